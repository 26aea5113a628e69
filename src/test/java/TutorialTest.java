/*
 * Walks the tutorial entered from start menu option 2, where GameScreen.level counts the step
 * reached. step presses a key until that count reaches the given number, enter waits for
 * GameScreen.state 10, and backToStartMenu waits for both states to read 3. One early exit checks
 * that leaving resets the step to 0. The test then re-enters and takes the steps in order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TutorialTest {

    private static void step(int key, final int next) throws InterruptedException {
        MidletHarness.pressUntil(key, "tutorial step " + next, new MidletHarness.Condition() {
            public boolean ok() { return GameScreen.level == next; }
        });
    }

    private static void enter() throws InterruptedException {
        MidletHarness.pressUntil(MidletHarness.FIRE, "tutorial", new MidletHarness.Condition() {
            public boolean ok() { return GameScreen.state == 10; }
        });
    }

    private static void backToStartMenu(int key) throws InterruptedException {
        MidletHarness.pressUntil(key, "start menu", new MidletHarness.Condition() {
            public boolean ok() { return GameScreen.state == 3 && ScreenController.state == 3; }
        });
    }

    @Test
    public void exitsEarlyThenTakesSevenStepsWithFreeAmmoAndAnImmortalPlayer() throws Exception {
        MidletHarness.startToMainMenu();
        MidletHarness.startMenu(2);
        enter();
        // RIGHT is pressed once without waiting, and the LEFT that follows is the press the step-1
        // condition waits on.
        MidletHarness.press(MidletHarness.RIGHT);
        step(MidletHarness.LEFT, 1);
        backToStartMenu(MidletHarness.RIGHT_SOFT);
        assertEquals(0, GameScreen.level);
        MidletHarness.select(2);
        enter();
        MidletHarness.press(MidletHarness.RIGHT);
        step(MidletHarness.LEFT, 1);
        MidletHarness.press(MidletHarness.DOWN);
        step(MidletHarness.UP, 2);
        step(MidletHarness.FIRE, 3);
        step('*', 4);
        step('#', 5);
        step('0', 6);
        // In the tutorial the player's health is Float.MAX_VALUE and cannon 4 has a count of
        // Integer.MAX_VALUE - 1.
        assertEquals(Float.MAX_VALUE, Catalog.player.health, 0.0F);
        assertEquals(Integer.MAX_VALUE - 1, Catalog.player.behavior.cannons[4].count);
        assertTrue("entities keep moving in the tutorial", Catalog.player.behavior.time > 10);
        backToStartMenu(MidletHarness.LEFT_SOFT);
        assertEquals(0, GameScreen.level);
    }
}
