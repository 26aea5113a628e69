/*
 * Answers the first-start questions up to the main menu and checks what is left: sound on, English
 * as the first language, and seven main menu items headed by Play with the first selected. It also
 * checks that DOWN moves the selection from 0 to 1 and that UP moves it back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartupTest {

    @Test
    public void startsThroughTheFirstRunQuestionsToTheMainMenu() throws Exception {
        MidletHarness.startToMainMenu();
        assertTrue(AudioSettings.soundEnabled);
        assertEquals("English", ScreenController.languageNames[0]);
        assertEquals(7, ScreenController.mainMenuItems.length);
        assertEquals("PLAY", ScreenController.mainMenuItems[0].toUpperCase());
        assertEquals(0, ScreenController.selectedIndex);
        MidletHarness.pressUntil(MidletHarness.DOWN, "selection moves down", new MidletHarness.Condition() {
            public boolean ok() { return ScreenController.selectedIndex == 1; }
        });
        MidletHarness.pressUntil(MidletHarness.UP, "selection moves up", new MidletHarness.Condition() {
            public boolean ok() { return ScreenController.selectedIndex == 0; }
        });
    }
}
