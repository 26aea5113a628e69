/*
 * Drives the exit path from the main menu: the right soft key raises the exit question (screen
 * state 21), a second right soft press answers no and returns to the menu with the MIDlet still
 * running, and after asking again FIRE answers yes.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {
    private static final MidletHarness.Condition CONFIRM = new MidletHarness.Condition() {
        public boolean ok() { return ScreenController.state == 21; }
    };

    @Test
    public void exitAsksFirstAndYesEndsTheMidlet() throws Exception {
        MidletHarness.startToMainMenu();
        MidletHarness.pressUntil(MidletHarness.RIGHT_SOFT, "exit question", CONFIRM);
        MidletHarness.pressUntil(MidletHarness.RIGHT_SOFT, "back to the menu on NO", new MidletHarness.Condition() {
            public boolean ok() { return ScreenController.state == 0; }
        });
        assertTrue(Main.running);
        MidletHarness.pressUntil(MidletHarness.RIGHT_SOFT, "exit question", CONFIRM);
        // The MIDlet's end shows as the game loop clearing GameScreen.engine and Main.running
        // turning false.
        MidletHarness.press(MidletHarness.FIRE);
        MidletHarness.waitFor("the MIDlet to end", 5000, new MidletHarness.Condition() {
            public boolean ok() { return GameScreen.engine == null; }
        });
        assertFalse(Main.running);
    }
}
