/*
 * Plays one new game from the main menu into level one through the harness. It checks movement,
 * the ammo each weapon key uses, and that pausing freezes scrolling until play resumes. It ends
 * with the level cheat. The tests read static game state that the running game shares, so each
 * assertion looks at that state directly after a harness call.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {

    @Test
    public void newGameFliesFightsPausesAndEndsLevelOne() throws Exception {
        MidletHarness.startToMainMenu();
        MidletHarness.startMenu(1);
        // The first start-menu entry is expected to be disabled here, while ProgressTest expects
        // it enabled after a restart with saved progress.
        assertEquals(false, ScreenController.startMenuEnabled[0]);
        MidletHarness.playFromBriefing();
        assertEquals(48, GameState.currentLevel.cellsX);
        assertTrue(Catalog.entities.length > 5);
        assertEquals(1, Catalog.player.type);
        assertEquals(GameState.armor, Catalog.player.health, 0.0F);

        float x = Catalog.player.x;
        float y = Catalog.player.y;
        // Holding RIGHT for 10 and UP for 5 must move the player more than 20 to the right and
        // more than 10 up, so UP makes y grow.
        MidletHarness.holdFor(MidletHarness.RIGHT, 10);
        MidletHarness.holdFor(MidletHarness.UP, 5);
        assertTrue(Catalog.player.x > x + 20);
        assertTrue(Catalog.player.y > y + 10);

        int before = EntityManager.count;
        MidletHarness.press(MidletHarness.FIRE);
        MidletHarness.frames(8);
        assertTrue("a burst puts shots in the air", EntityManager.count >= before + 2);
        int rockets = GameState.rockets;
        int bombs = GameState.bombs;
        int heavy = GameState.gunAmmo;
        // Between them the '*', '#' and '0' keys must use exactly one rocket, one bomb and one
        // heavy-gun round.
        MidletHarness.press('*');
        MidletHarness.frames(3);
        MidletHarness.press('#');
        MidletHarness.frames(3);
        MidletHarness.press('0');
        MidletHarness.frames(3);
        assertEquals(rockets - 1, GameState.rockets);
        assertEquals(bombs - 1, GameState.bombs);
        assertEquals(heavy - 1, GameState.gunAmmo);

        MidletHarness.pressUntil(MidletHarness.RIGHT_SOFT, "pause menu", new MidletHarness.Condition() {
            public boolean ok() { return GameScreen.state == 3 && ScreenController.state == 18; }
        });
        // While paused, the scroller's x must stay put for five frames, and it must grow again
        // after play resumes.
        float scrolled = GameState.scroller.x;
        MidletHarness.frames(5);
        assertEquals(scrolled, GameState.scroller.x, 0.0F);
        MidletHarness.pressUntil(MidletHarness.FIRE, "back in play", new MidletHarness.Condition() {
            public boolean ok() { return GameScreen.state == 9; }
        });
        MidletHarness.frames(3);
        assertTrue(GameState.scroller.x > scrolled);

        int points = GameState.points;
        // The cheat ends level one, moving play to level 2 and adding 1000 points.
        MidletHarness.cheat();
        assertEquals(2, GameState.level);
        assertEquals(points + 1000, GameState.points);
    }
}
