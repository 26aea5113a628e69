import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. startApp sets up the screen, fonts, renderer and score table, then a thread shows
 * the splash screens and runs the game loop (GameScreen.update, then a repaint that paints and, in
 * play, advances the level) until running is cleared.
 */
public final class Main extends MIDlet implements Runnable {
    private static final long FRAME_MS = 40L;
    public static Main midlet;
    public static View canvas;
    public static GameScreen gameScreen;
    public static Random random = new Random();
    public static ResourceLoader loader = new ResourceLoader();
    public static boolean running = false;
    public static long exitTime = 0L;
    public static long pendingMs = 0L;
    public static String version = "1.0";
    public static int maxRounds = 0;
    /**
     * Shown while scores upload; the canvas itself, so the game is back on screen afterwards.
     */
    public static Displayable uploadScreen;
    private Thread thread;

    protected void startApp() {
        // Resumed after an interruption: the menu music starts again.
        if (this.thread != null) {
            GameScreen.triggerAction();
            return;
        }
        midlet = this;
        canvas = new View();
        canvas.setFullScreenMode(true);
        DisplayInfo.setSize(canvas.getWidth(), canvas.getHeight());
        uploadScreen = canvas;
        Display.getDisplay(this).setCurrent(canvas);
        BitmapFont.plainFont = new BitmapFont(this, "/fonts/plain/");
        BitmapFont.boldFont = new BitmapFont(this, "/fonts/bold/");
        BitmapFont.smallFont = new BitmapFont(this, "/fonts/small/");
        BitmapFont.setCurrent(BitmapFont.plainFont);
        MenuRenderer.recalcLayout();
        gameScreen = new GameRenderer();
        HighScores.loadScores();
        running = true;
        this.thread = new Thread(this);
        this.thread.start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
    }

    public void run() {
        try {
            loader.load();
            gameScreen.loadAssets();
            while (running) {
                long start = System.currentTimeMillis();
                canvas.beginFrame();
                GameScreen.update();
                canvas.repaintNow();
                canvas.endFrame();
                long rest = FRAME_MS - (System.currentTimeMillis() - start);
                if (rest > 0L) {
                    Thread.sleep(rest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameScreen.releaseEngine();
        GameState.save();
        HighScores.saveScores();
        this.notifyDestroyed();
    }

    public static InputStream getResourceStream(String path) {
        return Main.class.getResourceAsStream(path);
    }

    /**
     * Asks for a repaint, as after a splash, a text reload or a step of the loading gauge.
     */
    public static void refresh() {
        canvas.repaint();
    }

    /**
     * Between load steps and before screen-sized images are allocated.
     */
    public static void markLoadStep() {
        System.gc();
    }

    /**
     * The Canvas the game paints into; its keys go to KeyHandler.
     */
    public static final class View extends Canvas {
        // Keys released before the frame began let go only after it, so a short press is seen
        // by at least one update; a new press of the key cancels its pending release.
        private Vector releases = new Vector();
        private Vector releasing = new Vector();

        protected void paint(Graphics g) {
            if (gameScreen != null) {
                gameScreen.paint(g);
            }
        }

        public synchronized void keyPressed(int keyCode) {
            Integer code = new Integer(keyCode);
            this.releases.removeElement(code);
            this.releasing.removeElement(code);
            KeyHandler.onKeyEvent(keyCode, true, this);
        }

        protected synchronized void keyReleased(int keyCode) {
            this.releases.addElement(new Integer(keyCode));
        }

        synchronized void beginFrame() {
            Vector taken = this.releases;
            this.releases = this.releasing;
            this.releasing = taken;
        }

        synchronized void endFrame() {
            for (int i = 0; i < this.releasing.size(); ++i) {
                KeyHandler.onKeyEvent(((Integer)this.releasing.elementAt(i)).intValue(), false, this);
            }
            this.releasing.removeAllElements();
        }

        public void sizeChanged(int w, int h) {
            DisplayInfo.setSize(w, h);
        }

        public void repaintNow() {
            this.repaint();
            this.serviceRepaints();
        }

        /**
         * Drops every held key.
         */
        public void reset() {
            KeyHandler.releaseAll();
        }
    }
}
