/*
 * Walks each main-menu entry from a fresh first run: option toggles and the language picker, the
 * three help pages, about, the more-games hand-off of an address to the phone, and the score table
 * with its reset. Screens are recognised by ScreenController.state numbers, and after each key the
 * test waits for frames so the game has acted on it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenusTest {

    /** From the main menu, opens entry index. */
    private static void open(int index, int expected) throws InterruptedException {
        MidletHarness.select(index);
        // Waits for the expected screen state, then two more frames, so the next key reaches the
        // new screen.
        MidletHarness.pressUntil(MidletHarness.FIRE, "screen " + expected, MidletHarness.state(expected));
    }

    private static void fire() throws InterruptedException {
        // Two frames let the frame that handles the press finish before the test reads the setting
        // it changed.
        MidletHarness.press(MidletHarness.FIRE);
        MidletHarness.frames(2);
    }

    @Test
    public void optionsToggleSoundVibrationEffectsAndSwitchLanguage() throws Exception {
        MidletHarness.startToMainMenu();
        // Options opens with its first row, sound, selected; each FIRE flips the setting, so two
        // presses restore it.
        open(1, 1);
        fire();
        assertFalse(AudioSettings.soundEnabled);
        fire();
        assertTrue(AudioSettings.soundEnabled);
        MidletHarness.select(1);
        fire();
        assertFalse(AudioSettings.vibrationEnabled);
        fire();
        assertTrue(AudioSettings.vibrationEnabled);
        MidletHarness.select(2);
        int difficulty = GameState.difficulty;
        fire();
        // Difficulty cycles through three values, so from 2 one press gives 0.
        assertEquals((difficulty + 1) % 3, GameState.difficulty);
        MidletHarness.select(3);
        MidletHarness.pressUntil(MidletHarness.FIRE, "language picker", MidletHarness.state(23));
        MidletHarness.select(1);
        MidletHarness.pressUntil(MidletHarness.FIRE, "options again", MidletHarness.state(1));
        // After language 1 is picked, the main menu's first item must be that language's text for
        // PLAY and not PLAY in any letter case.
        assertEquals(1, Localizer.getLanguageIndex());
        assertEquals(Localizer.getLocalizedText("PLAY"), ScreenController.mainMenuItems[0]);
        assertFalse("PLAY".equals(ScreenController.mainMenuItems[0].toUpperCase()));
        MidletHarness.pressUntil(MidletHarness.RIGHT_SOFT, "main menu", MidletHarness.state(0));
    }

    @Test
    public void helpShowsEnemiesControlsAndWeapons() throws Exception {
        MidletHarness.startToMainMenu();
        open(3, 14);
        MidletHarness.pressUntil(MidletHarness.FIRE, "enemies", MidletHarness.state(16));
        assertEquals(0, GameScreen.lastStep);
        // The enemies page starts at entry 0; RIGHT steps to 1, and two LEFT presses must stop at
        // 0.
        MidletHarness.pressUntil(MidletHarness.RIGHT, "next enemy", new MidletHarness.Condition() {
            public boolean ok() { return GameScreen.lastStep == 1; }
        });
        MidletHarness.press(MidletHarness.LEFT);
        MidletHarness.frames(2);
        MidletHarness.press(MidletHarness.LEFT);
        MidletHarness.frames(2);
        assertEquals("the first entry is the limit", 0, GameScreen.lastStep);
        MidletHarness.pressUntil(MidletHarness.RIGHT_SOFT, "help menu", MidletHarness.state(14));
        MidletHarness.select(1);
        MidletHarness.pressUntil(MidletHarness.FIRE, "controls", MidletHarness.state(15));
        assertTrue(ScreenController.helpControlLines.length > 1);
        MidletHarness.pressUntil(MidletHarness.RIGHT_SOFT, "help menu", MidletHarness.state(14));
        MidletHarness.select(2);
        MidletHarness.pressUntil(MidletHarness.FIRE, "weapons", MidletHarness.state(17));
        MidletHarness.pressUntil(MidletHarness.RIGHT_SOFT, "help menu", MidletHarness.state(14));
        MidletHarness.pressUntil(MidletHarness.RIGHT_SOFT, "main menu", MidletHarness.state(0));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        MidletHarness.startToMainMenu();
        open(4, 2);
        assertTrue(ScreenController.aboutLines[0].indexOf(Main.version) > 0);
        MidletHarness.pressUntil(MidletHarness.RIGHT_SOFT, "main menu", MidletHarness.state(0));
    }

    @Test
    public void moreGamesHandsTheAddressToThePhoneAndEndsWhenThePhoneTakesIt() throws Exception {
        MidletHarness.startToMainMenu();
        MidletHarness.select(5);
        fire();
        // The localized WAP_URL text reaches the harness's platformRequest; answered false, the
        // game keeps running, and the next FIRE, answered true, must end it.
        assertEquals(Localizer.getText("WAP_URL"), MidletHarness.requested);
        assertTrue("the phone did not need the game to end", Main.running);
        MidletHarness.platformExits = true;
        MidletHarness.press(MidletHarness.FIRE);
        MidletHarness.waitFor("the game to end", 5000, new MidletHarness.Condition() {
            public boolean ok() { return !Main.running; }
        });
        // platformExits is static and the emulator lives for the whole JVM, so it is set back for
        // later tests.
        MidletHarness.platformExits = false;
    }

    @Test
    public void scoresShowAndResetTheTable() throws Exception {
        MidletHarness.startToMainMenu();
        HighScores.setPlayerName("ACE");
        HighScores.addScore(5000);
        open(2, 8);
        MidletHarness.pressUntil(MidletHarness.FIRE, "score table", MidletHarness.state(9));
        String[] lines = HighScores.formatScores();
        // Ten lines, with ACE's 5000 on top; the scores menu's second entry then clears ACE from
        // the first line.
        assertEquals(10, lines.length);
        assertTrue(lines[0], lines[0].indexOf("ACE") >= 0 && lines[0].indexOf("5000") >= 0);
        MidletHarness.pressUntil(MidletHarness.RIGHT_SOFT, "scores menu", MidletHarness.state(8));
        MidletHarness.select(1);
        MidletHarness.pressUntil(MidletHarness.FIRE, "score table", MidletHarness.state(9));
        assertTrue(HighScores.formatScores()[0].indexOf("ACE") < 0);
    }
}
