/*
 * Checks single rules of play while the game sits at its language picker. These cover the level
 * file readers, object activation as the view scrolls, weapon cooldown and ammo, ground contact,
 * kill scoring and the level end. The game is started once for the class, and level one is
 * reloaded before every test, so each test begins from the same terrain and object list while
 * sharing the static game state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules play rests on, run in the emulator while the game waits on its first menu.
 */
public class RulesTest {

    @BeforeClass
    public static void startGame() throws Exception {
        MidletHarness.start();
        // State 22 is the language picker, and the wait for start-up is limited to 10000.
        MidletHarness.waitFor("language picker", 10000, new MidletHarness.Condition() {
            public boolean ok() { return ScreenController.state == 22; }
        });
    }

    @Before
    public void loadLevelOne() {
        // After this load EntityManager.count is 0, as the activation test checks.
        GameState.loadLevel("/levels/level1.hm", "/levels/level1.go");
    }

    /**
     * setKind and init run before the position is written, and activate comes last, after the
     * entity is placed.
     */
    private static Catalog spawn(int type, float x, float y) {
        Catalog c = new Catalog();
        c.setKind(type);
        c.init();
        c.x = x;
        c.y = y;
        c.activate();
        return c;
    }

    @Test
    public void terrainReaderLoadsHeightsAndWaterAndFailsAtTheFirstError() {
        TerrainMap sea = new TerrainMap();
        sea.load("/levels/level6.hm");
        assertEquals(48, sea.cellsX);
        assertEquals(4, sea.cellsY);
        assertEquals(1, sea.waters.length);
        // Level 6 is 48 by 4 cells with one water body. x 1300 lies over the water and reads the
        // surface height 0, x 300 is land above 0, and x -500 is off the grid.
        assertEquals("water raises the ground to its surface", 0.0F, sea.heightAt(1300, 0), 0.001F);
        assertTrue(sea.heightAt(300, 0) > 0.0F);
        assertEquals("outside the grid", 0.0F, sea.heightAt(-500, 0), 0.0F);

        // A malformed file and an absent one must each throw a RuntimeException.
        String[] bad = {"/levels/broken.hm", "/levels/none.hm"};
        for (int i = 0; i < bad.length; i++) {
            try {
                new TerrainMap().load(bad[i]);
                fail(bad[i] + " loads as if it were whole");
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    public void objectReaderKeepsFileOrderAndStopsAtABadLine() {
        // Level 4's objects keep file order, which is sorted by x, with the player first and type
        // 14 last.
        Catalog.loadObjects("/levels/level4.go");
        assertEquals(1, Catalog.entities[0].type);
        assertTrue(Catalog.player == Catalog.entities[0]);
        assertEquals(14, Catalog.entities[Catalog.entities.length - 1].type);
        for (int i = 1; i < Catalog.entities.length; ++i) {
            assertTrue(Catalog.entities[i - 1].x <= Catalog.entities[i].x);
        }
        // A bad line stops reading and keeps what came before it, two objects for this file. An
        // absent file gives an empty array and no player.
        Catalog.loadObjects("/levels/broken.go");
        assertEquals(2, Catalog.entities.length);
        Catalog.loadObjects("/levels/none.go");
        assertEquals(0, Catalog.entities.length);
        assertNull(Catalog.player);
    }

    @Test
    public void objectsActivateInOrderAsTheViewReachesThemAndSceneryStaysOut() {
        assertEquals(0, EntityManager.count);
        // With the scroller at its start, only the player is active. After moving the scroller to
        // 1000, each object whose x is below scroller.x plus half of viewWidth must be listed,
        // except types 31 to 38, which never are.
        GameState.update(1.0F);
        assertEquals("only the player is in view", 1, EntityManager.count);
        GameState.scroller.x = 1000;
        GameState.update(1.0F);
        int active = EntityManager.count;
        for (int i = 0; i < Catalog.entities.length; ++i) {
            Catalog c = Catalog.entities[i];
            boolean listed = false;
            for (int j = 0; j < EntityManager.count; ++j) {
                listed |= EntityManager.entities[j] == c;
            }
            boolean reached = c.x < GameState.scroller.x + GameState.viewWidth / 2.0F;
            assertEquals("object " + i + " of type " + c.type, reached && (c.type < 31 || c.type > 38), listed);
        }
        assertTrue(active > 3);
    }

    @Test
    public void aRocketDestroysAnEnemyWhichIsCountedAndScored() {
        // The player at x 900 fires a rocket from slot 1 at the jeep at x 1000, with friend 12
        // higher in y. After ten updates, the jeep must be counted in objectCounts[4], scored at
        // upgradeCosts[4] and gone from the active list, while friend keeps its full health of
        // buildCosts[11].
        Catalog.player.activate();
        Catalog.player.x = 900;
        Catalog.player.y = 200;
        GameState.scroller.x = 1000;
        Catalog jeep = spawn(4, 1000, 200);
        Catalog friend = spawn(11, 1000, 212);
        Weapon rocket = new Weapon(6, 1);
        rocket.attach(Catalog.player, 1);
        int points = GameState.points;
        assertTrue(rocket.fire());
        for (int i = 0; i < 10; ++i) {
            EntityManager.updateAll(1.0F);
        }
        assertEquals(1, GameState.objectCounts[4]);
        assertEquals(points + Catalog.upgradeCosts[4], GameState.points);
        assertEquals("enemies never hurt each other", Catalog.buildCosts[11], friend.health, 0.0F);
        for (int i = 0; i < EntityManager.count; ++i) {
            assertFalse(EntityManager.entities[i] == jeep);
        }
    }

    @Test
    public void weaponsFireWhenCooledDownAndWhileAmmoLasts() {
        Catalog.player.activate();
        // This bomb weapon has count 0 after one shot, and clearing its cooldown shows that an
        // empty weapon still refuses to fire.
        Weapon bombs = new Weapon(5, 1);
        bombs.attach(Catalog.player, 3);
        int shots = GameState.bombsDropped;
        assertTrue(bombs.fire());
        assertEquals(0, bombs.count);
        assertEquals("a dropped bomb counts for accuracy", shots + 1, GameState.bombsDropped);
        assertFalse(bombs.isReady());
        bombs.cooldown = 0;
        assertFalse("no ammo left", bombs.fire());
        // The one-argument gun fires at once and refuses an immediate second shot.
        Weapon gun = new Weapon(1);
        gun.attach(Catalog.player, 0);
        assertTrue(gun.fire());
        assertFalse("cooling down", gun.fire());
    }

    @Test
    public void theGroundStopsUnitsDamagesThePlayerAndBouncesBombs() {
        // A tank placed at y -100 is moved so that y equals heightAt minus boundsMin[8].y, which
        // puts the bottom of its bounds on the ground.
        Catalog tank = spawn(8, 1000, -100);
        tank.behavior.checkGround();
        assertEquals(GameState.heightAt(1000, 0) - SpriteTable.boundsMin[8].y, tank.y, 0.001F);

        Catalog.player.activate();
        Catalog.player.x = 1000;
        Catalog.player.y = -100;
        float health = Catalog.player.health;
        // The player gets the same placement, but ground contact also reports true and costs 10000
        // health.
        assertTrue(Catalog.player.behavior.checkGround());
        assertEquals(health - 10000, Catalog.player.health, 0.0F);
        assertEquals(GameState.heightAt(1000, 0) - SpriteTable.boundsMin[1].y, Catalog.player.y, 0.001F);

        // A bomb falling at velocity.y -10 reports contact, comes back with velocity.y 2, and has
        // health at or below 0.
        Catalog bomb = spawn(21, 1200, -100);
        bomb.velocity.y = -10;
        assertTrue(bomb.behavior.checkGround());
        assertEquals(2.0F, bomb.velocity.y, 0.001F);
        assertTrue(bomb.health <= 0);
    }

    @Test
    public void theLevelEndsWhenTheViewReachesItsRightEnd() {
        // One update at the start leaves the level unfinished. With the scroller one unit short of
        // getWidth minus viewWidth and the player beside it, the next update finishes it.
        GameState.update(1.0F);
        assertFalse(GameState.levelFinished);
        GameState.scroller.x = GameState.currentLevel.getWidth() - GameState.viewWidth - 1;
        Catalog.player.x = GameState.scroller.x;
        GameState.update(1.0F);
        assertTrue(GameState.levelFinished);
    }
}
