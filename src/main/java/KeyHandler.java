import javax.microedition.lcdui.Canvas;

/**
 * Turns MIDP key events into static pressed flags that game code polls, and watches presses for a
 * fixed key-code sequence that toggles cheatActivated. Soft keys are matched by their own codes
 * first. After that, Canvas game actions or raw keypad codes pick the direction, zero, fire, star
 * and hash flags. releaseAll clears every flag but leaves the cheat progress and the cheat toggle
 * as they are.
 */
public final class KeyHandler {
    public static int keyLeftSoft = -6;
    public static int keyLeftSoftAlt = 21;
    public static int keyRightSoft = -7;
    public static int keyRightSoftAlt = 22;
    public static int keyMenu = 23;
    public static boolean leftPressed = false;
    public static boolean rightPressed = false;
    public static boolean upPressed = false;
    public static boolean firePressed = false;
    public static boolean downPressed = false;
    public static boolean leftSoftPressed = false;
    public static boolean rightSoftPressed = false;
    public static boolean starPressed = false;
    public static boolean hashPressed = false;
    public static boolean zeroPressed = false;
    public static int[] cheatSequence = new int[] { 55, 49, 51, 57 };
    /**
     * Index of the next expected code in cheatSequence; it resets on completion, so it always
     * stays below the array length.
     */
    private static int cheatProgress = 0;
    public static boolean cheatActivated = false;

    public static void onKeyEvent(final int keyCode, final boolean pressed, final Canvas canvas) {
        if (pressed) {
            // Only presses count. A wrong key resets progress to 0 and is not itself taken as a
            // new first entry.
            if (KeyHandler.cheatSequence[KeyHandler.cheatProgress] == keyCode) {
                ++KeyHandler.cheatProgress;
                if (KeyHandler.cheatProgress == KeyHandler.cheatSequence.length) {
                    KeyHandler.cheatProgress = 0;
                    // Completing the sequence flips the toggle, so entering it again turns it back
                    // off.
                    KeyHandler.cheatActivated = !KeyHandler.cheatActivated;
                }
            }
            else {
                KeyHandler.cheatProgress = 0;
            }
        }
        if (keyCode == KeyHandler.keyLeftSoft || keyCode == KeyHandler.keyLeftSoftAlt) {
            KeyHandler.leftSoftPressed = pressed;
            return;
        }
        if (keyCode == KeyHandler.keyRightSoft || keyCode == KeyHandler.keyRightSoftAlt) {
            KeyHandler.rightSoftPressed = pressed;
            return;
        }
        int gameAction = 0;
        try {
            // getGameAction can throw for codes with no mapping; gameAction then stays 0, and only
            // raw codes can match below.
            gameAction = canvas.getGameAction(keyCode);
        }
        catch (final Exception ex) {}
        // Game actions 1, 2, 5, 6 and 8 are Canvas.UP, LEFT, RIGHT, DOWN and FIRE.
        if (gameAction == 1 || keyCode == 50) {
            KeyHandler.upPressed = pressed;
        }
        else if (gameAction == 2 || keyCode == 52) {
            KeyHandler.leftPressed = pressed;
        }
        else if (gameAction == 5 || keyCode == 54) {
            KeyHandler.rightPressed = pressed;
        }
        else if (keyCode == 48) {
            KeyHandler.zeroPressed = pressed;
        }
        else if (gameAction == 6 || keyCode == 56) {
            KeyHandler.downPressed = pressed;
        }
        else {
            // Fire takes FIRE, code 53 or keyMenu. Codes 49, 51, 55 and 57, the values in
            // cheatSequence, change no flag.
            if (gameAction != 8 && keyCode != 53 && keyCode != KeyHandler.keyMenu) {
                if (keyCode == 51) {
                    return;
                }
                if (keyCode == 49) {
                    return;
                }
                if (keyCode == 55) {
                    return;
                }
                if (keyCode == 57) {
                    return;
                }
                if (keyCode == 42) {
                    KeyHandler.starPressed = pressed;
                }
                else if (keyCode == 35) {
                    KeyHandler.hashPressed = pressed;
                }
                return;
            }
            KeyHandler.firePressed = pressed;
        }
    }

    public static void releaseAll() {
        KeyHandler.leftPressed = false;
        KeyHandler.rightPressed = false;
        KeyHandler.upPressed = false;
        KeyHandler.firePressed = false;
        KeyHandler.downPressed = false;
        KeyHandler.leftSoftPressed = false;
        KeyHandler.rightSoftPressed = false;
        KeyHandler.starPressed = false;
        KeyHandler.hashPressed = false;
        KeyHandler.zeroPressed = false;
    }
}
