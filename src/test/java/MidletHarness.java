import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * The game in an in-process MicroEmulator (no UI, in-memory record stores, the 240x320 device of
 * -Dmidlet.device), set up like org.microemu.app.Headless; one emulator per JVM. Keys are the
 * phone's: the number keys and the soft keys.
 */
public final class MidletHarness {
    public static final int UP = '2', DOWN = '8', LEFT = '4', RIGHT = '6', FIRE = '5';
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    private static Common emulator;
    private static MIDlet midlet;
    /** The last URL the game handed to the phone, and whether the phone then needs the MIDlet to exit. */
    public static String requested;
    public static boolean platformExits;
    private static final AtomicInteger frames = new AtomicInteger();

    private MidletHarness() {
    }

    private static synchronized void boot() {
        if (emulator != null) {
            return;
        }
        final NoUiDisplayComponent displayComponent = new NoUiDisplayComponent();
        displayComponent.addDisplayRepaintListener(new DisplayRepaintListener() {
            public void repaintInvoked(MutableImage image) {
                frames.incrementAndGet();
            }
        });
        EmulatorContext context = new EmulatorContext() {
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) { return MidletHarness.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) {
                requested = url;
                return platformExits;
            }
        };
        Common c = new Common(context);
        List<String> params = new ArrayList<String>(Arrays.asList("--rms", "memory", "--appclassloader", "system"));
        String device = System.getProperty("midlet.device");
        if (device != null && device.length() > 0) {
            params.add("-d");
            params.add(device);
        }
        c.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        emulator = c;
    }

    /** Closes the running game, as the phone does, and waits for its loop to end. */
    public static synchronized void stop() throws Exception {
        if (midlet != null) {
            MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
            midlet = null;
            waitFor("the game loop to end", 10000, new Condition() {
                public boolean ok() { return GameScreen.engine == null; }
            });
            Thread.sleep(100);
        }
    }

    /** Starts the game's MIDlet on the calling thread, as Headless does, after closing a running one. */
    public static synchronized MIDlet start() throws Exception {
        boot();
        stop();
        emulator.initParams(new ArrayList<String>(Arrays.asList("--appclassloader", "system", "Main")), null, J2SEDevice.class);
        emulator.initMIDlet(true);
        midlet = MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    /** A short press: down and up, as the phone's event thread delivers them. */
    public static void press(int keyCode) {
        DisplayAccess da = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        da.keyPressed(keyCode);
        da.keyReleased(keyCode);
    }

    public static void hold(int keyCode, boolean down) {
        DisplayAccess da = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        if (down) {
            da.keyPressed(keyCode);
        } else {
            da.keyReleased(keyCode);
        }
    }

    public interface Condition {
        boolean ok();
    }

    public static void waitFor(String what, long timeoutMs, Condition c) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Waits until the game has painted n more frames, so the frame that acted on a key is over. */
    public static void frames(int n) throws InterruptedException {
        final int target = frames.get() + n;
        waitFor(n + " frames", 15000, new Condition() {
            public boolean ok() { return frames.get() >= target; }
        });
    }

    public static Condition state(final int screenState) {
        return new Condition() {
            public boolean ok() { return ScreenController.state == screenState; }
        };
    }

    /** Presses a key and waits for the game to reach a state and finish that frame. */
    public static void pressUntil(int keyCode, String what, Condition c) throws InterruptedException {
        press(keyCode);
        waitFor(what, 15000, c);
        frames(2);
    }

    /** Holds a key down for n frames. */
    public static void holdFor(int keyCode, int n) throws InterruptedException {
        hold(keyCode, true);
        frames(n);
        hold(keyCode, false);
        frames(2);
    }

    /** From the main menu: PLAY, then the start menu entry at index (0 continue, 1 new game, 2 tutorial). */
    public static void startMenu(int index) throws InterruptedException {
        pressUntil(FIRE, "start menu", new Condition() {
            public boolean ok() { return ScreenController.state == 3; }
        });
        select(index);
    }

    /** Moves a menu's selection to index. */
    public static void select(int index) throws InterruptedException {
        while (ScreenController.selectedIndex > index) {
            press(UP);
            frames(2);
        }
        while (ScreenController.selectedIndex < index) {
            press(DOWN);
            frames(2);
        }
    }

    /** In play: the 7-1-3-9 cheat finishes the level; waits for the results. */
    public static void cheat() throws InterruptedException {
        press('7');
        press('1');
        press('3');
        press('9');
        waitFor("results", 5000, new Condition() {
            public boolean ok() { return ScreenController.state == 7 && GameScreen.state == 3; }
        });
        frames(2);
    }

    /** From the start menu: through the briefing into the loaded level. */
    public static void playFromBriefing() throws InterruptedException {
        pressUntil(FIRE, "briefing", new Condition() {
            public boolean ok() { return ScreenController.state == 6; }
        });
        pressUntil(FIRE, "level in play", new Condition() {
            public boolean ok() { return GameScreen.state == 9; }
        });
    }

    /** A first start on a new phone: no saved game or scores, then up to the main menu. */
    public static MIDlet startToMainMenu() throws Exception {
        boot();
        stop();
        ((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
        GameState.reset();
        ((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
        GameState.loaded = false;
        return restartToMainMenu();
    }

    /** Starts the game and answers its questions (on a first run English, then sound on) up to the main menu. */
    public static MIDlet restartToMainMenu() throws Exception {
        MIDlet m = start();
        waitFor("first question", 10000, new Condition() {
            public boolean ok() { return GameScreen.state == 3 && (ScreenController.state == 22 || ScreenController.state == 4); }
        });
        frames(2);
        if (ScreenController.state == 22) {
            pressUntil(FIRE, "sound question", new Condition() {
                public boolean ok() { return ScreenController.state == 4; }
            });
        }
        pressUntil(FIRE, "loading gauge", new Condition() {
            public boolean ok() { return ScreenController.state == 5; }
        });
        waitFor("loaded", 5000, new Condition() {
            public boolean ok() { return ResourceLoader.loaded; }
        });
        pressUntil(FIRE, "main menu", new Condition() {
            public boolean ok() { return ScreenController.state == 0; }
        });
        return m;
    }
}
