import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossTest {

    @Test
    public void theBossStaysInViewAndFallsToThePlayersWeapons() throws Exception {
        MidletHarness.startToMainMenu();
        // What the shop sells: full armour and the best gun.
        GameState.level = 4;
        GameState.armor = GameState.armorBase + 3 * GameState.armorStep;
        GameState.machineGunLevel = 3;
        GameState.superRockets = 20;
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
        float held = GameState2.scroller.x;

        // Keep a little above the boss's guns where it will be, well clear of its body when it
        // comes close and low on the far side while it bombs; fire the gun and the rockets until
        // it falls.
        long end = System.currentTimeMillis() + 90000;
        int outside = 0;
        while (boss.health > 0) {
            assertTrue("the boss falls in time", System.currentTimeMillis() < end);
            assertTrue("the player lives", Catalog.player.health > 0);
            assertTrue("the view waits for the boss", GameState2.paused);
            assertEquals(held, GameState2.scroller.x, 0.0F);
            // It may overshoot the view's edge for a moment, but comes back.
            outside = Math.abs(boss.x - held) < GameState2.viewWidth / 2.0F + SpriteTable.boundsMax[14].x ? 0 : outside + 1;
            assertTrue("the boss stays in view", outside < 100);
            // Where the player will be once its momentum is spent.
            Catalog p = Catalog.player;
            float px = p.x + p.velocity.x * 10.0F;
            float py = p.y + p.velocity.y * 10.0F;
            float x = Math.max(boss.x - 250.0F, held - GameState2.viewWidth / 2.0F + 60.0F);
            float y = boss.y + boss.velocity.y * 10.0F + 22.0F;
            if (boss.y > 370.0F) {
                // Up there it drops bombs: stay low, on the side away from it.
                x = boss.x > held ? held - GameState2.viewWidth / 2.0F + 60.0F : held + GameState2.viewWidth / 2.0F - 60.0F;
                y = 0.0F;
            } else if (boss.x - p.x < 200.0F) {
                y = boss.y < 250.0F ? boss.y + 90.0F : boss.y - 90.0F;
            }
            y = Math.max(y, GameState2.heightAt(p.x, -p.z) + 40.0F);
            steer(MidletHarness.LEFT, px > x + 20.0F);
            steer(MidletHarness.RIGHT, px < x - 20.0F);
            steer(MidletHarness.UP, py < y - 5.0F);
            steer(MidletHarness.DOWN, py > y + 5.0F);
            MidletHarness.press(MidletHarness.FIRE);
            MidletHarness.press('*');
            MidletHarness.frames(1);
        }
        steer(MidletHarness.DOWN, false);
        steer(MidletHarness.LEFT, false);
        steer(MidletHarness.RIGHT, false);
        steer(MidletHarness.UP, true);
        MidletHarness.frames(10);
        steer(MidletHarness.UP, false);
        assertTrue(Catalog.player.health > 0);
        MidletHarness.waitFor("the boss to fall", 5000, new MidletHarness.Condition() {
            public boolean ok() { return !GameState2.paused; }
        });
        assertEquals(1, GameState2.objectCounts[14]);
        MidletHarness.waitFor("the level's end", 60000, new MidletHarness.Condition() {
            public boolean ok() { return ScreenController.state == 7 && GameScreen.state == 3; }
        });
        MidletHarness.frames(2);
        assertTrue(GameState2.scroller.x > held);
        assertEquals(5, GameState.level);
    }

    private static final boolean[] keysDown = new boolean[128];

    private static void steer(int key, boolean down) {
        if (keysDown[key] != down) {
            keysDown[key] = down;
            MidletHarness.hold(key, down);
        }
    }
}
