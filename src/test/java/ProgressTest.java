/*
 * Drives whole games through the harness to check progress between levels: results, garage and
 * shop purchases, death with and without lives left, name entry for the score table, saved
 * progress across a restart, and the ending after level 12. Helpers wrap the common steps: fire
 * presses one key, finishLevelOneToShop reaches the shop, and die kills the player and answers the
 * prompt. State numbers are checked through MidletHarness.state and the conditions, and each test
 * names the screen it expects.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProgressTest {

    /**
     * Presses one key and then gives the game two frames, enough for the single menu or shop step
     * each call stands for below.
     */
    private static void fire(int key) throws InterruptedException {
        MidletHarness.press(key);
        MidletHarness.frames(2);
    }

    /** New game, level 1 cheated to its end, on to the garage and the shop. */
    private static void finishLevelOneToShop() throws Exception {
        MidletHarness.startToMainMenu();
        MidletHarness.startMenu(1);
        MidletHarness.playFromBriefing();
        MidletHarness.cheat();
        // From the garage (state 11), RIGHT_SOFT leads on to the shop (state 12).
        MidletHarness.pressUntil(MidletHarness.FIRE, "garage", MidletHarness.state(11));
        MidletHarness.pressUntil(MidletHarness.RIGHT_SOFT, "shop", MidletHarness.state(12));
    }

    /**
     * The caller's key picks the prompt's branch: FIRE or RIGHT_SOFT in these tests. The wait,
     * limited to 5000, ends when GameScreen.state reaches 3, the value the tests see once the
     * level has closed.
     */
    private static void die(final int key) throws InterruptedException {
        // A fire press that reached the level after it started stays latched and would answer the prompt.
        KeyHandler.releaseAll();
        // Zero health is enough, and the three frames let the game notice the death before the key
        // press reaches the prompt.
        Catalog.player.health = 0;
        MidletHarness.frames(3);
        MidletHarness.press(key);
        MidletHarness.waitFor("the level to close", 5000, new MidletHarness.Condition() {
            public boolean ok() { return GameScreen.state == 3; }
        });
        MidletHarness.frames(2);
    }

    @Test
    public void resultsGarageShopAndTheNextLevel() throws Exception {
        // The level one cheat leaves exactly 1000 points, so the first item, armor, stays unsold.
        finishLevelOneToShop();
        assertEquals(1000, GameState.points);
        int armor = GameState.armor;
        fire(MidletHarness.FIRE);
        assertEquals("armor costs more than 1000", armor, GameState.armor);
        assertEquals(1000, GameState.points);
        // RIGHT moves to the item priced at GameState.engineCost, and buying it raises
        // machineGunLevel from 0 to 1.
        fire(MidletHarness.RIGHT);
        fire(MidletHarness.FIRE);
        assertEquals(1, GameState.machineGunLevel);
        assertEquals(1000 - GameState.engineCost, GameState.points);
        MidletHarness.pressUntil(MidletHarness.RIGHT_SOFT, "garage", MidletHarness.state(11));
        MidletHarness.pressUntil(MidletHarness.FIRE, "briefing", MidletHarness.state(6));
        assertEquals(2, GameState.level);
        MidletHarness.pressUntil(MidletHarness.FIRE, "level 2", new MidletHarness.Condition() {
            public boolean ok() { return GameScreen.state == 9; }
        });
        MidletHarness.frames(3);
        // The purchase shows in level two as cannon 0 being of type 2.
        assertEquals("the better gun is fitted", 2, Catalog.player.behavior.cannons[0].type);
    }

    @Test
    public void theShopSellsArmorThriceEnginesThriceAndRadarOnce() throws Exception {
        finishLevelOneToShop();
        // Enough points that price never limits the purchases below.
        GameState.points = 100000;
        int armor = GameState.armor;
        for (int i = 0; i < 3; ++i) {
            fire(MidletHarness.FIRE);
        }
        // Each armor purchase adds armorStep, and after the third the selection jumps to index 1.
        assertEquals(armor + 3 * GameState.armorStep, GameState.armor);
        assertEquals("sold out, the shop moves on", 1, ScreenController.shopSelection);
        for (int i = 0; i < 3; ++i) {
            fire(MidletHarness.FIRE);
        }
        assertEquals(3, GameState.machineGunLevel);
        assertEquals(2, ScreenController.shopSelection);
        // LEFT cannot return past index 2 once items 0 and 1 are sold out.
        fire(MidletHarness.LEFT);
        assertEquals("no way back to sold-out items", 2, ScreenController.shopSelection);
        // Three RIGHT presses reach the radar. Of the two FIRE presses that follow, only one buys,
        // since radar goes from 0 to 1 and radarCost is taken once.
        fire(MidletHarness.RIGHT);
        fire(MidletHarness.RIGHT);
        fire(MidletHarness.RIGHT);
        int points = GameState.points;
        fire(MidletHarness.FIRE);
        fire(MidletHarness.FIRE);
        assertEquals(1, GameState.radar);
        assertEquals(points - GameState.radarCost, GameState.points);
    }

    @Test
    public void deathOffersToContinueAndLosingTheLastLifeWipesProgress() throws Exception {
        MidletHarness.startToMainMenu();
        // startMenu(0) plays from the current GameState.level, so this game begins at level 3 with
        // 500 points.
        GameState.level = 3;
        GameState.points = 500;
        int lives = GameState.livesLeft;
        MidletHarness.startMenu(0);
        MidletHarness.playFromBriefing();
        // With lives left, FIRE at the death prompt leads to ScreenController.state 7 and costs
        // one life. FIRE from there reaches the garage with the level still 3.
        die(MidletHarness.FIRE);
        assertEquals(7, ScreenController.state);
        assertEquals(lives - 1, GameState.livesLeft);
        MidletHarness.pressUntil(MidletHarness.FIRE, "garage", MidletHarness.state(11));
        assertEquals(3, GameState.level);
        MidletHarness.pressUntil(MidletHarness.FIRE, "briefing", MidletHarness.state(6));
        MidletHarness.playFromBriefing();
        // With no lives left, RIGHT_SOFT at the prompt returns to state 0, and level, points and
        // lives are reset as for a new game.
        GameState.livesLeft = 0;
        die(MidletHarness.RIGHT_SOFT);
        assertEquals(0, ScreenController.state);
        assertEquals("a new game", 1, GameState.level);
        assertEquals(0, GameState.points);
        assertTrue(GameState.livesLeft > 0);
    }

    @Test
    public void gameOverWithAHighScoreTakesANameForTheTable() throws Exception {
        MidletHarness.startToMainMenu();
        MidletHarness.startMenu(1);
        MidletHarness.playFromBriefing();
        // With no lives and 700 points, death leads to name entry (state 13) with a six-character
        // name.
        GameState.livesLeft = 0;
        GameState.points = 700;
        die(MidletHarness.FIRE);
        assertEquals(13, ScreenController.state);
        assertEquals(6, GameState.nameInput.length());
        String charset = ScreenController.charset;
        // Putting the last glyph of charset first tests wrap-around: UP steps forward through
        // charset and wraps to its start, and DOWN steps back and wraps to its end.
        GameState.nameInput = charset.charAt(charset.length() - 1) + "BCDEF";
        fire(MidletHarness.UP);
        assertEquals("past the last glyph comes the first", charset.charAt(0), GameState.nameInput.charAt(0));
        fire(MidletHarness.DOWN);
        assertEquals(charset.charAt(charset.length() - 1), GameState.nameInput.charAt(0));
        fire(MidletHarness.UP);
        // The cursor stays at 0 on LEFT and stops at 5, the last of six positions, after seven
        // RIGHT presses.
        fire(MidletHarness.LEFT);
        assertEquals(0, ScreenController.cursorIndex);
        for (int i = 0; i < 7; ++i) {
            fire(MidletHarness.RIGHT);
        }
        assertEquals(5, ScreenController.cursorIndex);
        // The expected name has a space where F stood, so RIGHT_SOFT at cursor 5 blanks that
        // character.
        fire(MidletHarness.RIGHT_SOFT);
        assertEquals(charset.charAt(0) + "BCDE ", GameState.nameInput);
        // LEFT_SOFT leads to the upload question (state 10), and RIGHT_SOFT from there leads to
        // the table (state 9).
        MidletHarness.pressUntil(MidletHarness.LEFT_SOFT, "upload question", MidletHarness.state(10));
        MidletHarness.pressUntil(MidletHarness.RIGHT_SOFT, "score table", MidletHarness.state(9));
        String first = HighScores.formatScores()[0];
        assertTrue(first, first.indexOf(charset.charAt(0) + "BCDE") >= 0 && first.indexOf("700") >= 0);
        // Kept when the game ends without an upload.
        MidletHarness.stop();
        // Clearing the in-memory table before the restart means the matching first row cannot be
        // left over in memory.
        HighScores.resetScores();
        MidletHarness.restartToMainMenu();
        assertEquals(first, HighScores.formatScores()[0]);
    }

    @Test
    public void progressIsSavedAndContinuedAfterARestart() throws Exception {
        MidletHarness.startToMainMenu();
        // Progress is changed at the main menu, stop() runs, and the fields are then zeroed by
        // hand, so after the restart each value must be read back from what was kept across the
        // stop.
        GameState.level = 5;
        GameState.points = 1234;
        GameState.machineGunLevel = 2;
        GameState.rockets = 7;
        MidletHarness.stop();
        GameState.level = 1;
        GameState.points = 0;
        GameState.machineGunLevel = 0;
        GameState.rockets = 0;
        MidletHarness.restartToMainMenu();
        assertTrue(GameState.loaded);
        MidletHarness.startMenu(0);
        assertTrue(ScreenController.startMenuEnabled[0]);
        // With loaded progress, the first start-menu entry is enabled and selected, and FIRE
        // continues at the saved level.
        assertEquals(0, ScreenController.selectedIndex);
        MidletHarness.pressUntil(MidletHarness.FIRE, "briefing", MidletHarness.state(6));
        assertEquals(5, GameState.level);
        assertEquals(1234, GameState.points);
        assertEquals(2, GameState.machineGunLevel);
        assertEquals(7, GameState.rockets);
    }

    @Test
    public void afterLevelTwelveComesTheOutroThenTheNameEntry() throws Exception {
        MidletHarness.startToMainMenu();
        // Cheating through level 12 sets the level to 13. FIRE then leads to the outro (state 19)
        // instead of a briefing, and FIRE again leads to name entry (state 13).
        GameState.level = 12;
        MidletHarness.startMenu(0);
        MidletHarness.playFromBriefing();
        MidletHarness.cheat();
        assertEquals(13, GameState.level);
        MidletHarness.pressUntil(MidletHarness.FIRE, "outro", MidletHarness.state(19));
        MidletHarness.frames(5);
        assertFalse(Main.gameScreen == null);
        MidletHarness.pressUntil(MidletHarness.FIRE, "name entry", MidletHarness.state(13));
    }
}
