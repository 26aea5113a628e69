import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossTest {

    @Test
    public void theBossHoldsTheViewUntilItDies() throws Exception {
        MidletHarness.startToMainMenu();
        GameState.level = 4;
        MidletHarness.startMenu(0);
        MidletHarness.playFromBriefing();
        MidletHarness.hold(MidletHarness.RIGHT, true);
        MidletHarness.waitFor("the view near the boss", 60000, new MidletHarness.Condition() {
            public boolean ok() { return GameState2.scroller.x > 1200; }
        });
        MidletHarness.hold(MidletHarness.RIGHT, false);
        MidletHarness.waitFor("the boss", 60000, new MidletHarness.Condition() {
            public boolean ok() { return GameState2.focusObject != null; }
        });
        final Catalog boss = GameState2.focusObject;
        assertEquals(14, boss.type);
        assertTrue(GameState2.paused);
        MidletHarness.frames(5);
        float held = GameState2.scroller.x;
        MidletHarness.frames(10);
        assertEquals(held, GameState2.scroller.x, 0.0F);
        assertTrue(boss.health > 0);

        assertTrue(Catalog.player.health > 0);
        boss.health = 0;
        MidletHarness.waitFor("the boss to fall", 5000, new MidletHarness.Condition() {
            public boolean ok() { return !GameState2.paused; }
        });
        MidletHarness.frames(5);
        assertEquals(1, GameState2.objectCounts[14]);
        assertFalse(boss == EntityManager.entities[0]);
        assertTrue(GameState2.scroller.x > held);
    }
}
