import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossTest {

    @Test
    public void theBossStaysInViewAndFallsToThePlayersWeapons() throws Exception {
        MidletHarness.startToMainMenu();
        // Full armour and the best gun, as the shop sells them, and a stock of super rockets.
        GameState.level = 4;
        GameState.armor = GameState.armorBase + 3 * GameState.armorStep;
        GameState.machineGunLevel = 3;
        GameState.superRockets = 20;
        MidletHarness.startMenu(0);
        MidletHarness.playFromBriefing();
        MidletHarness.hold(MidletHarness.RIGHT, true);
        MidletHarness.waitFor("the view near the boss", 60000, new MidletHarness.Condition() {
            public boolean ok() { return GameState.scroller.x > 1200; }
        });
        MidletHarness.hold(MidletHarness.RIGHT, false);
        MidletHarness.waitFor("the boss", 60000, new MidletHarness.Condition() {
            public boolean ok() { return GameState.focusObject != null; }
        });
        final Catalog boss = GameState.focusObject;
        assertEquals(14, boss.type);
        float held = GameState.scroller.x;

        // Keep a little above or below the boss's guns where it will be, well clear of its body
        // when it comes close, and low and out from under its bombs while it drops them; fire the
        // gun, and the rockets when level with it, until it falls.
        float left = held - GameState.viewWidth / 2.0F + 60.0F;
        float right = held + GameState.viewWidth / 2.0F - 60.0F;
        float end = GameState.totalTime + 3000.0F;
        int outside = 0;
        while (boss.health > 0) {
            assertTrue("the boss falls in time", GameState.totalTime < end);
            assertTrue("the player lives", Catalog.player.health > 0);
            assertTrue("the view waits for the boss", GameState.bossFight);
            assertEquals(held, GameState.scroller.x, 0.0F);
            // It may overshoot the view's edge for a moment, but comes back.
            outside = Math.abs(boss.x - held) < GameState.viewWidth / 2.0F + SpriteTable.boundsMax[14].x ? 0 : outside + 1;
            assertTrue("the boss stays in view", outside < 100);
            // Where the player will be once its momentum is spent.
            Catalog p = Catalog.player;
            float px = p.x + p.velocity.x * 10.0F;
            float py = p.y + p.velocity.y * 10.0F;
            float x = Math.max(boss.x - 250.0F, left);
            float y = boss.y + boss.velocity.y * 10.0F;
            y += y < 420.0F ? 22.0F : -15.0F;
            boolean level = Math.abs(y - p.y) < 20.0F;
            Catalog bomb = nearestBomb(boss, p);
            if (bomb != null) {
                x = boss.x > held ? left : right;
                if (Math.abs(bomb.x - p.x) < 80.0F) {
                    x = bomb.x > p.x && p.x > left + 40.0F || p.x > right - 40.0F ? p.x - 200.0F : p.x + 200.0F;
                }
                y = 0.0F;
                level = false;
            } else if (boss.x - p.x < 200.0F) {
                y = boss.y < 250.0F ? boss.y + 90.0F : boss.y - 90.0F;
                level = false;
            }
            y = Math.max(y, GameState.heightAt(p.x, -p.z) + 25.0F);
            steer(MidletHarness.LEFT, px > x + 20.0F);
            steer(MidletHarness.RIGHT, px < x - 20.0F);
            steer(MidletHarness.UP, py < y - 5.0F);
            steer(MidletHarness.DOWN, py > y + 5.0F);
            MidletHarness.press(MidletHarness.FIRE);
            if (level) {
                MidletHarness.press('*');
            }
            MidletHarness.frames(1);
        }
        // Climb clear of the ground and fly on to the level's end.
        steer(MidletHarness.DOWN, false);
        steer(MidletHarness.LEFT, false);
        steer(MidletHarness.RIGHT, false);
        steer(MidletHarness.UP, true);
        MidletHarness.frames(10);
        steer(MidletHarness.UP, false);
        assertTrue(Catalog.player.health > 0);
        MidletHarness.waitFor("the boss to fall", 5000, new MidletHarness.Condition() {
            public boolean ok() { return !GameState.bossFight; }
        });
        assertEquals(1, GameState.objectCounts[14]);
        MidletHarness.waitFor("the level's end", 60000, new MidletHarness.Condition() {
            public boolean ok() { return ScreenController.state == 7 && GameScreen.state == 3; }
        });
        MidletHarness.frames(2);
        assertTrue(GameState.scroller.x > held);
        assertEquals(5, GameState.level);
    }

    private static Catalog nearestBomb(Catalog boss, Catalog p) {
        Catalog nearest = null;
        for (int i = 0; i < EntityManager.count; ++i) {
            Catalog e = EntityManager.entities[i];
            if (e != null && e.type == 21 && e.group == boss.group && (nearest == null || Math.abs(e.x - p.x) < Math.abs(nearest.x - p.x))) {
                nearest = e;
            }
        }
        return nearest;
    }

    private static final boolean[] keysDown = new boolean[128];

    private static void steer(int key, boolean down) {
        if (keysDown[key] != down) {
            keysDown[key] = down;
            MidletHarness.hold(key, down);
        }
    }
}
