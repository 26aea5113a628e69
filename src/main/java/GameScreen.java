/*
 * Runs a game's top-level screen: a shared static state number picks what paint draws (splash
 * image, menu through ScreenController, gameplay with weather and HUD, or a key-driven tutorial)
 * and what update advances. The constructor loads strings and settings, and loadAssets must then
 * run once to show two splash images, load saved game data, create the audio engine and switch to
 * the menu. Subclasses supply level-specific drawing through the abstract methods, while the
 * static helpers here (anchored sprites, panel borders, tiled backgrounds, gradients, pulsing
 * arrows, soft-key labels) are shared with menu code. Each update also lowers the integer values
 * stored under Localizer.languageKeys by 45, and when one reaches zero it sets Main.exitTime,
 * which paint then turns into a call to cleanupScreen.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most state is static, so every instance shares it. Of the abstract methods, only paintOverlay
 * (from paintPlaying) and paintBackdrop (from paintTutorial) are called inside this class.
 */
public abstract class GameScreen
{
    /**
     * Created in loadAssets and set to null by releaseEngine, which is why triggerAction and
     * cleanupScreen test it before use.
     */
    public static AudioSettings engine;
    /**
     * An index into this array is the first argument of engine.play: index 0 ("/snd/intro") plays
     * in the menu and after a level win, index 1 ("/snd/lose") on death, and index 11 ("/snd/win")
     * when a level is finished.
     */
    public String[] soundFiles = {"/snd/intro", "/snd/lose", "/snd/machinegun", "/snd/bomb", "/snd/boom_1", "/snd/boom_2", "/snd/boom_3", "/snd/boom_4", "/snd/boom_5", "/snd/garage", "/snd/rocket", "/snd/win"};
    /**
     * Values seen here: 1 splash, 3 menu, 9 playing, 10 tutorial, and 7, which update moves to 8
     * on fire. Paint draws nothing for a value it has no case for.
     */
    public static int state;
    /**
     * Tutorial step from 0 to 6, advanced by update and read by paintTutorial and paint. It is
     * separate from GameState.level.
     */
    public static int level;
    /**
     * Holds a start timestamp at first, then the elapsed milliseconds, both within loadAssets.
     */
    public static long loadTime;
    private static Image splash;
    private static int bgColor = 0;
    public static String leftLabel = "";
    public static String rightLabel = "";
    public static int cameraDistance;
    public boolean showHud = false;
    public static boolean exiting = false;
    /**
     * Two-key tutorial steps advance only once both flags are set. The keys may arrive on
     * different updates in either order, and both flags are cleared together when the step moves
     * on.
     */
    private static boolean firstKeySeen = false, secondKeySeen = false;
    /**
     * Phase for the arrow pulse. Each menu update adds 0.5, and the arrow methods take its cosine.
     */
    private static float angle = 0.0F;
    public static int lastStep = 0;
    /**
     * Horizontal offset of the soft-key panels. resetSlide sets it to -61 and each paintSoftKeys
     * call moves it toward 0.
     */
    private static int slideOffset;
    private static Image gridImage;
    public static Image hGradient, vGradient;
    public static Image[] alphaImages = new Image[10];
    /**
     * Position of the moving highlight band drawn by paintBackground, stepped by scrollBackground.
     */
    public static int scrollOffset = 0;
    public static boolean showTopGradient = true, showBottomGradient = true;
    /**
     * Lengthens the scroll cycle by twice its value and shifts the point where the band switches
     * from vertical to horizontal travel.
     */
    public static int scrollPadding = 50;
    /**
     * Parallel arrays: index i in each star array describes one star, and likewise for snow.
     * initStars and initSnow allocate them, so paintStars and paintSnow fail with a null array if
     * those have not run.
     */
    private static int[] starX, starY, starSmall, snowX, snowY, snowWide, snowSpeed;

    public static byte[] vendorKey = {77, 73, 68, 108, 101, 116, 45, 86, 101, 110, 100, 111, 114};
    public static byte[] microEditionVersionKey = {77, 105, 99, 114, 111, 69, 100, 105, 116, 105, 111, 110, 46, 86, 101, 114, 115, 105, 111, 110};
    public static byte[] sdkKey = {77, 105, 99, 114, 111, 69, 100, 105, 116, 105, 111, 110, 46, 83, 68, 75};
    public static byte[] platformKey = {'m', 'i', 'c', 'r', 'o', 'e', 'd', 'i', 't', 'i', 'o', 'n', '.', 'p', 'l', 'a', 't', 'f', 'o', 'r', 'm'};
    public static byte[] versionKey = {77, 73, 68, 108, 101, 116, 45, 86, 101, 114, 115, 105, 111, 110};
    public static byte[] cldcKey = {77, 73, 68, 108, 101, 116, 45, 67, 76, 68, 67};
    public static byte[] jarSizeKey = {77, 73, 68, 108, 101, 116, 45, 74, 97, 114, 45, 83, 105, 122, 101};
    public static byte[] jarUrlKey = {77, 73, 68, 108, 101, 116, 45, 74, 97, 114, 45, 85, 82, 76};
    public static byte[] midpKey = {77, 73, 68, 108, 101, 116, 45, 77, 73, 68, 80};
    public static byte[] manifestPath = {47, 77, 69, 84, 65, 45, 73, 78, 70, 47, 77, 65, 78, 73, 70, 69, 83, 84, 46, 77, 70};
    // Hidden strings that were not recovered: stand-in names that hold no readable text, distinct
    // from each other (the four countdown keys must differ).
    public static byte[] encodedBytes1 = {1, 2, 3, 4, 5, 6};
    public static byte[] encodedBytes3 = {1, 3, 5, 7, 9, 11};
    public static byte[] encodedBytes4 = {2, 4, 6, 8, 10, 12};
    public static byte[] encodedBytes6 = {3, 6, 9, 12, 15, 18};
    public static byte[] encodedBytes7 = {4, 8, 12, 16, 20, 24};
    public static byte[] encodedBytes8 = {5, 10, 15, 20, 25, 30};
    public static byte[] encodedBytes9 = {6, 5, 4, 3, 2, 1};
    public static boolean sdnEnabled = false;
    static
    {
        String[] hintKeys = {"SOLHE", "JEEHE", "BUNHE", "RADHE", "GTUHE", "RTUHE", "RLAHE", "DEFHE", "F16HE", "TANHE", "DESHE"};
        byte[] heapSizeKey = {77, 73, 68, 108, 101, 116, 45, 72, 101, 97, 112, 45, 83, 105, 122, 101};
    }
    /**
     * Moves (x, y) from the anchor point to the sprite's top-left corner using the MIDP Graphics
     * anchor bits. Bit 1 centres horizontally, 8 right-aligns, 32 bottom-aligns, and both 2 and 64
     * centre vertically. Example: a 20x10 sprite with anchor 40 (bottom-right) at (100, 200) is
     * drawn at (80, 190). Anchors 20 and 36 leave x unchanged, because the left and top bits are
     * never tested.
     */
    public static void drawSprite(Graphics g, Sprite s, int x, int y, int anchor)
    {
        int w = s.width;
        int h = s.height;
        if((anchor & 0x1) == 1)
        {
            x -= w >> 1;
        }
        if((anchor & 0x8) == 8)
        {
            x -= w;
        }
        // Bit 64 is treated like bit 2, so an anchor carrying both would subtract half the height
        // twice.
        if((anchor & 0x40) == 64)
        {
            y -= h >> 1;
        }
        if((anchor & 0x20) == 32)
        {
            y -= h;
        }
        if((anchor & 0x2) == 2)
        {
            y -= h / 2;
        }
        // clipRect intersects with the caller's clip, so the sprite shows only inside both
        // regions.
        g.clipRect(x, y, w, h);
        s.draw(g, x, y);
        // The clip is reset to the full display afterwards, whatever it was before the call.
        // Callers that set their own clip lose it after the first sprite.
        g.setClip(0, 0, DisplayInfo.width, DisplayInfo.height);
    }

    /**
     * Reading strings and screen options is wrapped so that a failure only prints a trace. In that
     * case bgColor stays at its previous value and showHud keeps false.
     */
    public GameScreen()
    {
        state = 0;
        try
        {
            Localizer.loadStrings();
            bgColor = Localizer.getIntValue("ProvColor", 0);
            // Only the value 1 turns on the compact HUD layout in paintHud. Any other value
            // selects the wider layout.
            showHud = Localizer.getIntValue("SMHUD", 0) == 1;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Settings must load before loadImages, which reads GameSettings.smtgeEnabled to decide
        // whether to load the menu images.
        GameSettings.loadSettings();
        loadImages();
    }

    /**
     * Blocks the calling thread for several seconds of splash display, so it belongs on a thread
     * that can sleep. It must finish before update and paint reach the menu or gameplay, since it
     * creates engine and the star and snow arrays.
     */
    public final void loadAssets()
            throws IOException
    {
        // The first splash is optional. loadImage returns null when neither a .png nor a .jpg
        // exists, and then this 1.5 s pause is skipped.
        splash = loadImage("/prov");
        state = 1; // show splash
        if(splash != null)
        {
            // repaintNow runs while state is 1, so paint fills with bgColor and centres the
            // splash.
            Main.canvas.repaintNow();
            try
            {
                Thread.sleep(1500L);
            }
            catch(InterruptedException ignored) {}
            splash = null;
            Main.refresh();
        }
        loadTime = System.currentTimeMillis();
        splash = loadImage("/images/herocraft");
        state = 1; // show splash
        if(Main.canvas != null)
        {
            Main.canvas.repaintNow();
        }
        // Only the time to load and repaint the second splash is measured. Example: 400 ms elapsed
        // leads to sleeps of 1100 ms and then 200 ms. At 1500 ms or more neither sleep happens,
        // including the extra 200 ms.
        loadTime = System.currentTimeMillis() - loadTime;
        if(loadTime < 1500L)
        {
            try
            {
                // keep the splash on screen for at least 1.5 seconds
                Thread.sleep(1500L - loadTime);
                Thread.sleep(200L);
            }
            catch(InterruptedException ignored) {}
        }
        // Any failure to load saved game data is swallowed, and startup continues with whatever
        // GameState already holds.
        try {
            GameState.load();
        } catch(Exception e){}

        ScreenController.initialize();
        // The SMTYPE string value, 0 when the second argument applies, is passed to AudioSettings
        // together with the sound file list.
        int musicMode = Localizer.getIntValue("SMTYPE", 0);
        engine = new AudioSettings(Main.midlet, Main.canvas, soundFiles, musicMode, false);
        // State 0 during the refresh draws nothing, clearing the splash. State 3 then hands
        // control to the menu.
        state = 0;
        splash = null;
        Main.refresh();
        state = 3;

        // Runs after ScreenController.initialize so the DisplayInfo dimensions and the Localizer
        // counts are available for placing particles.
        initStars();
        initSnow();
    }

    public static void releaseEngine()
    {
        // Requires a non-null engine: a second call, or a call before loadAssets, throws
        // NullPointerException.
        engine.release();
        engine = null;
    }

    /**
     * After drawing, the gameplay case also checks for level end or player death and moves to the
     * menu (state 3) with ScreenController showing a message or high-score screen.
     */
    public final void paint(Graphics g)
    {
        switch(state)
        {
        case 1: // show splash
            g.setColor(bgColor);
            g.fillRect(0, 0, DisplayInfo.width, DisplayInfo.height);
            if(splash != null)
            {
                // Anchor 3 is HCENTER|VCENTER, so the image is centred on the screen.
                g.drawImage(splash, DisplayInfo.width >> 1, DisplayInfo.height >> 1, 3);
            }
            break;
        case 9: // playing
            paintPlaying(g);
            if(GameState.levelFinished)
            {
                int musicType;
                // The win sound plays once. When play returns something other than 11, the intro
                // sound at index 0 is started instead.
                if((musicType = GameScreen.engine.play(11, 1)) != 11)
                {
                    GameScreen.engine.play(0, 1);
                }
                state = 3;
                Vector statLines = new Vector();
                int bonusPoints = 0;
                // Builds one "name: count" line per object type destroyed at least once, and
                // totals the bonus.
                for(int i = 0; i < GameState.objectCounts.length; i++)
                {
                    if(GameState.objectCounts[i] > 0)
                    {
                        String key = Catalog.objectKeys[i];
                        // For these indices a fixed text key replaces the one from
                        // Catalog.objectKeys. All other indices use the catalog key.
                        switch(i)
                        {
                        case 2:
                            key = "EDEFEN";
                            break;
                        case 4:
                            key = "EJEEP";
                            break;
                        case 5:
                            key = "EGUNTU";
                            break;
                        case 6:
                            key = "EROCTU";
                            break;
                        case 8:
                            key = "ETANK";
                            break;
                        case 10:
                            key = "EBUNKE";
                            break;
                        case 13:
                            key = "EDESTR";
                            break;
                        case 9:
                            key = "EROCLA";
                            break;
                        case 22:
                            key = "NMISS";
                            break;
                        case 3:
                            key = "EF16";
                            break;
                        case 16:
                            key = "B_SUBM";
                            break;
                        case 11:
                            key = "EMILIT";
                            break;
                        case 12:
                            key = "NLAUN";
                            break;
                        case 7:
                            key = "ERADAR";
                            break;
                        case 14:
                            key = "B_HELI";
                            break;
                        case 15:
                            key = "B_TANK";
                            break;
                        }
                        statLines.addElement(Localizer.getLocalizedText(key) + ": " + GameState.objectCounts[i]);
                        // Bonus is the sum of upgradeCosts times count over each type. Example: 3
                        // of a type costing 10 plus 2 of a type costing 25 gives 80.
                        bonusPoints += Catalog.upgradeCosts[i] * GameState.objectCounts[i];
                    }
                }
                String[] headerLines = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("LF"), '|', MenuRenderer.panelWidth);
                // Three extra slots follow the object lines: a blank spacer, accuracy and points.
                // finalLines puts the wrapped "LF" header lines in front.
                String[] statArray = new String[statLines.size() + 3];
                String[] finalLines = new String[headerLines.length + statArray.length];
                statLines.copyInto(statArray);
                statArray[(statArray.length - 3)] = " ";
                int accuracyPct = 0;
                // Guarded against a level with no bombs dropped. Integer division truncates: 30
                // hits of 120 bombs give 25%.
                if(GameState.bombsDropped > 0)
                {
                    accuracyPct = GameState.bombHits * 100 / GameState.bombsDropped;
                }
                statArray[(statArray.length - 2)] = (Localizer.getLocalizedText("ACC") + " " + accuracyPct + "%");
                statArray[(statArray.length - 1)] = (Localizer.getLocalizedText("PTS") + " " + bonusPoints);
                // Header lines fill the front of finalLines, and the statistics follow at an
                // offset of headerLines.length.
                for(int li = 0; li < headerLines.length; li++)
                {
                    finalLines[li] = headerLines[li];
                }
                for(int li = 0; li < statArray.length; li++)
                {
                    finalLines[(li + headerLines.length)] = statArray[li];
                }
                ScreenController.messageLines = finalLines;
                // Fire and left soft are cleared so that the press which ended the level does not
                // also dismiss the message screen.
                KeyHandler.firePressed = false;
                KeyHandler.leftSoftPressed = false;
                ScreenController.state = 7;
                // Unloads before the level number goes up, so the next level starts fresh.
                GameState.unload();
                GameState.level += 1;
            }
            else if(Catalog.player.health <= 0.0F)
            {
                // The right soft key, or having no lives, abandons the mission straight to the
                // menu and costs a life. GameState.reset runs once livesLeft drops below zero.
                if(KeyHandler.rightSoftPressed || GameState.lives <= 0)
                {
                    KeyHandler.releaseAll();
                    ScreenController.selectedIndex = 0;
                    ScreenController.state = 0;
                    state = 3;
                    GameState.unload();
                    GameState.livesLeft -= 1;
                    if(GameState.livesLeft < 0)
                    {
                        GameState.reset();
                    }
                }
                // This check is independent of the one above, so both can act in the same frame.
                if(KeyHandler.leftSoftPressed || KeyHandler.firePressed)
                {
                    ScreenController.selectedIndex = 0;
                    ScreenController.state = 0;
                    state = 3;
                    // With lives remaining, the death message depends on GameState.dying ("NUKE"
                    // or "UDEAD"), a life is taken, and ScreenController shows the message in its
                    // state 7.
                    if(GameState.livesLeft > 0)
                    {
                        GameScreen.engine.play(1, 1);
                        if(GameState.dying)
                        {
                            ScreenController.messageLines = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("NUKE"), '|', MenuRenderer.panelWidth);
                        }
                        else
                        {
                            ScreenController.messageLines = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("UDEAD"), '|', MenuRenderer.panelWidth);
                        }
                        GameState.livesLeft -= 1;
                        KeyHandler.firePressed = false;
                        KeyHandler.leftSoftPressed = false;
                        ScreenController.state = 7;
                    }
                    else if(GameState.livesLeft <= 0)
                    {
                        // When no lives remain, performAction(33) runs only for a qualifying
                        // score. Otherwise the menu opens at its first item.
                        if(HighScores.isHighScore(GameState.points))
                        {
                            ScreenController.performAction(33);
                        }
                        else
                        {
                            ScreenController.selectedIndex = 0;
                            ScreenController.state = 0;
                        }
                    }
                    else
                    {
                        KeyHandler.firePressed = false;
                        KeyHandler.leftSoftPressed = false;
                        ScreenController.state = 7;
                    }
                    GameState.unload();
                }
            }
            break;
        case 3: // mainmenu
            ScreenController.paint(g);
            break;
        case 10: // tutorial screen
            // Level 6 is the final tutorial step, which hides the HUD. Earlier steps draw it with
            // a full health bar (keepSpeed true).
            paintTutorial(g);
            if(level != 6)
            {
                paintHud(g, true);
            }
            break;
        }
        // A non-zero Main.exitTime, set by update's countdown loop, makes every paint stop sound
        // and leave gameplay or the tutorial.
        if(Main.exitTime > 0L)
        {
            cleanupScreen();
        }
    }

    /**
     * Draws the subclass's scene, then weather chosen by GameState.level: snow for levels 3–4 and
     * stars for 9–12. The HUD is drawn only while the player is alive.
     */
    public final void paintPlaying(Graphics g)
    {
        paintOverlay(g);
        switch(GameState.level)
        {
            case 3:
            case 4:
                paintSnow(g);
                break;
            case 9:
            case 10:
            case 11:
            case 12:
                paintStars(g);
                break;
        }
        if(Catalog.player.health <= 0.0F)
        {
            return;
        }
        paintHud(g, false);
    }

    /**
     * Draws the HUD frame sprites 11, and in gameplay 12 and 13, then counters for lives, bombs,
     * gun ammo and rockets, and an 8-segment health bar. showHud chooses a tighter set of offsets
     * than the other layout. keepSpeed true always draws all eight segments.
     */
    public final void paintHud(Graphics g, boolean keepSpeed)
    {
        drawSprite(g, ImageBank.sprites[11], 0, DisplayInfo.height, 36);
        if(state == 9)
        {
            drawSprite(g, ImageBank.sprites[12], 0, 0, 20);
            drawSprite(g, ImageBank.sprites[13], DisplayInfo.width, DisplayInfo.height, 40);
        }
        if(showHud)
        {
            if(state == 9)
            {
                BitmapFont.drawTextStatic(g, "" + GameState.points, ImageBank.sprites[12].width / 2 - 4, ImageBank.sprites[12].height / 2 - 1, 3);
            }
            drawSprite(g, ImageBank.sprites[4], 3, DisplayInfo.height - 12, 36);
            drawSprite(g, ImageBank.sprites[1], 33, DisplayInfo.height - 3, 36);
            drawSprite(g, ImageBank.sprites[0], 60, DisplayInfo.height - 3, 36);
            // When super rockets are held, their sprite and count replace those of ordinary
            // rockets.
            if(GameState.superRockets > 0)
            {
                drawSprite(g, ImageBank.sprites[27], 34, DisplayInfo.height - 13, 36);
            }
            else
            {
                drawSprite(g, ImageBank.sprites[26], 34, DisplayInfo.height - 13, 36);
            }
            BitmapFont.drawTextStatic(g, "" + GameState.livesLeft, 3 + ImageBank.sprites[4].width, DisplayInfo.height - 10, 36);
            BitmapFont.drawTextStatic(g, "" + GameState.bombs, 36 + ImageBank.sprites[1].width, DisplayInfo.height, 36);
            BitmapFont.drawTextStatic(g, "" + GameState.gunAmmo, 63 + ImageBank.sprites[0].width, DisplayInfo.height, 36);
            if(GameState.superRockets > 0)
            {
                BitmapFont.drawTextStatic(g, "" + GameState.superRockets, 37 + ImageBank.sprites[27].width, DisplayInfo.height - 11, 36);
            }
            else
            {
                BitmapFont.drawTextStatic(g, "" + GameState.rockets, 37 + ImageBank.sprites[26].width, DisplayInfo.height - 11, 36);
            }
            int maxperct = 8;
            if(!keepSpeed)
            {
                // Segments scale with health over armor and truncate. Example: health 60 with
                // armor 100 gives (int)4.8 = 4 segments. If health exceeds armor, more than 8 are
                // drawn.
                maxperct = (int) (maxperct * (Catalog.player.health / GameState.armor));
            }
            for(int sbs = 0; sbs < maxperct; sbs++)
            {
                drawSprite(g, ImageBank.sprites[5], 4 + sbs * 3, DisplayInfo.height - 4, 36);
            }
        }
        else
        {
            if(state == 9)
            {
                BitmapFont.drawTextStatic(g, "" + GameState.points, ImageBank.sprites[12].width / 2, ImageBank.sprites[12].height / 2, 3);
            }
            drawSprite(g, ImageBank.sprites[4], 5, DisplayInfo.height - 17, 36);
            drawSprite(g, ImageBank.sprites[1], 43, DisplayInfo.height - 3, 36);
            drawSprite(g, ImageBank.sprites[0], 78, DisplayInfo.height - 3, 36);
            if(GameState.superRockets > 0)
            {
                drawSprite(g, ImageBank.sprites[27], 44, DisplayInfo.height - 19, 36);
            }
            else
            {
                drawSprite(g, ImageBank.sprites[26], 44, DisplayInfo.height - 19, 36);
            }
            BitmapFont.drawTextStatic(g, "" + GameState.livesLeft, 8 + ImageBank.sprites[4].width, DisplayInfo.height - 17, 36);
            BitmapFont.drawTextStatic(g, "" + GameState.bombs, 46 + ImageBank.sprites[1].width, DisplayInfo.height - 3, 36);
            BitmapFont.drawTextStatic(g, "" + GameState.gunAmmo, 81 + ImageBank.sprites[0].width, DisplayInfo.height - 3, 36);
            if(GameState.superRockets > 0)
            {
                BitmapFont.drawTextStatic(g, "" + GameState.superRockets, 47 + ImageBank.sprites[27].width, DisplayInfo.height - 17, 36);
            }
            else
            {
                BitmapFont.drawTextStatic(g, "" + GameState.rockets, 47 + ImageBank.sprites[26].width, DisplayInfo.height - 17, 36);
            }
            int maxperct = 8;
            if(!keepSpeed)
            {
                maxperct = (int) (maxperct * (Catalog.player.health / GameState.armor));
            }
            for(int sbs = 0; sbs < maxperct; sbs++)
            {
                drawSprite(g, ImageBank.sprites[5], 5 + sbs * 4, DisplayInfo.height - 5, 36);
            }
        }
    }

    /**
     * Draws a green fill, advances and draws the subclass backdrop, then the wrapped text for the
     * current step and the soft key that applies to it.
     */
    public final void paintTutorial(Graphics g)
    {
        g.setColor(0, 255, 0);
        g.fillRect(0, 0, DisplayInfo.width, DisplayInfo.height);
        scrollBackground();
        paintBackdrop(g);
        // Text keys are numbered from 1, so step 0 shows "TUT_1" and step 6 shows "TUT_7".
        String strToPaint = Localizer.getLocalizedText("TUT_" + (1 + level));
        String[] lstr = BitmapFont.wrapTextStatic(strToPaint, '|', MenuRenderer.panelWidth);
        // drawTextList returns the updated scroll position, which is stored back so scrolling
        // persists between paints.
        ScreenController.scrollOffset = MenuRenderer.drawTextList(g, lstr, 6, 6, DisplayInfo.width - 12, BitmapFont.getStaticHeight() * lstr.length, ScreenController.scrollOffset, 12, 0, -1);
        // Matches update: the last step is closed only with the left soft key ("OK"), and earlier
        // steps are left with the right soft key ("EXIT").
        if(level == 6)
        {
            leftLabel = Localizer.getLocalizedText("OK");
            rightLabel = "";
        }
        else
        {
            leftLabel = "";
            rightLabel = Localizer.getLocalizedText("EXIT");
        }
        paintSoftKeys(g);
    }

    /**
     * Draws four rows (gun ammo, rockets, super rockets, bombs) right-aligned and ending at the
     * bottom of the box. Row height th is the largest of the small font height and the widths of
     * sprites 0 and 26.
     */
    public static void paintScoreBox(Graphics g, int x, int y, int w, int h)
    {
        int th = BitmapFont.smallFont.getHeight();
        if(th < ImageBank.sprites[0].width)
        {
            th = ImageBank.sprites[0].width;
        }
        if(th < ImageBank.sprites[26].width)
        {
            th = ImageBank.sprites[26].width;
        }
        // Leaves 15 px for the icon plus room for a two-digit number at the right edge.
        int offsetX = x + w - 15 - BitmapFont.smallFont.getTextWidth("00");
        // Four rows of th fit above the box bottom. Each icon is vertically centred on its row
        // start (anchor 6), and the text is raised by half the font height to line up with it.
        int offsetY = y + (h - th * 4);
        drawSprite(g, ImageBank.sprites[0], offsetX, offsetY, 6);
        BitmapFont.smallFont.drawText(g, "" + GameState.gunAmmo, offsetX + 15, offsetY - BitmapFont.smallFont.getHeight() / 2, 0);
        drawSprite(g, ImageBank.sprites[26], offsetX, offsetY + th, 6);
        BitmapFont.smallFont.drawText(g, "" + GameState.rockets, offsetX + 15, offsetY + th - BitmapFont.smallFont.getHeight() / 2, 0);
        drawSprite(g, ImageBank.sprites[27], offsetX, offsetY + th * 2, 6);
        BitmapFont.smallFont.drawText(g, "" + GameState.superRockets, offsetX + 15, offsetY + th * 2 - BitmapFont.smallFont.getHeight() / 2, 0);
        drawSprite(g, ImageBank.sprites[1], offsetX, offsetY + th * 3, 6);
        BitmapFont.smallFont.drawText(g, "" + GameState.bombs, offsetX + 15, offsetY + th * 3 - BitmapFont.smallFont.getHeight() / 2, 0);
    }

    // arrows pulse in and out with the menu animation angle
    public static void drawHorizontalArrows(Graphics g, int x, int y, int spread, boolean left, boolean right)
    {
        // Distance from (x, y) swings between spread/2 and spread/2 + spread/16 as cos(angle)
        // moves from -1 to 1. Example: spread 32 gives 16 to 18 px. Anchor 10 puts the left
        // arrow's right edge at the offset, and 6 puts the right arrow's left edge there.
        int offset = (int) ((Math.cos(angle) + 1.0) / 2 * spread / 16) + spread / 2;
        if(left)
        {
            drawSprite(g, ImageBank.sprites[31], x - offset, y, 10);
        }
        if(right)
        {
            drawSprite(g, ImageBank.sprites[32], x + offset, y, 6);
        }
    }

    /**
     * Same pulse as the horizontal arrows. Anchor 33 puts the up arrow's bottom at the offset, and
     * 17 puts the down arrow's top there.
     */
    public static void drawVerticalArrows(Graphics g, int x, int y, int spread, boolean up, boolean down)
    {
        int offset = (int) ((Math.cos(angle) + 1.0) / 2 * spread / 16) + spread / 2;
        if(up)
        {
            drawSprite(g, ImageBank.sprites[29], x, y - offset, 33);
        }
        if(down)
        {
            drawSprite(g, ImageBank.sprites[30], x, y + offset, 17);
        }
    }

    public abstract void loadContent();
    public abstract void reset();

    public void onShow()
    {
    }

    public abstract void paintOverlay(Graphics g);

    public abstract void paintBackdrop(Graphics g);

    public abstract void paintResults(Graphics g);

    public abstract void paintPause(Graphics g);

    public abstract void paintLevel(Graphics g, int tabIndex);

    /**
     * Leaves gameplay for the menu screen and puts ScreenController into its in-game state 18.
     */
    public static void beginMission()
    {
        state = 3;
        ScreenController.inGame = true;
        ScreenController.selectedIndex = 0;
        ScreenController.state = 18;
    }

    public abstract void paintMenu(Graphics g);

    public abstract Drawable buildView();

    /**
     * Call once per frame. The tutorial branch advances the step on the required keys, the menu
     * branch updates ScreenController and the animations, and the countdown loop at the end runs
     * whatever the state.
     */
    public static void update()
    {
        switch(state)
        {
        case 10: // tutorial screen
            switch(level)
            {
            case 0:
                // Step 0 needs right and left, step 1 needs down and up, and steps 2 to 5 each
                // need one key.
                if(KeyHandler.rightPressed)
                {
                    firstKeySeen = true;
                }
                if(KeyHandler.leftPressed)
                {
                    secondKeySeen = true;
                }
                if((firstKeySeen) && (secondKeySeen))
                {
                    level += 1;
                    secondKeySeen = firstKeySeen = false;
                }
                break;
            case 1:
                if(KeyHandler.downPressed)
                {
                    firstKeySeen = true;
                }
                if(KeyHandler.upPressed)
                {
                    secondKeySeen = true;
                }
                if((firstKeySeen) && (secondKeySeen))
                {
                    level += 1;
                    secondKeySeen = firstKeySeen = false;
                }
                break;
            case 2:
                if(KeyHandler.firePressed)
                {
                    level += 1;
                }
                break;
            case 3:
                if(KeyHandler.starPressed)
                {
                    level += 1;
                }
                break;
            case 4:
                if(KeyHandler.hashPressed)
                {
                    // The hash flag is cleared here so one press does not carry into the next
                    // step.
                    KeyHandler.hashPressed = false;
                    level += 1;
                }
                break;
            case 5:
                if(KeyHandler.zeroPressed)
                {
                    level += 1;
                }
                break;
            case 6:
                if(KeyHandler.leftSoftPressed)
                {
                    // Resets the step to 0 so the tutorial restarts from the beginning next time.
                    level = 0;
                    state = 3;
                    ScreenController.performAction(49);
                }
                break;
            }
            // Right soft leaves the tutorial from any step but the last, matching the "EXIT" label
            // in paintTutorial.
            if((KeyHandler.rightSoftPressed) && (level != 6))
            {
                level = 0;
                state = 3;
                ScreenController.performAction(49);
            }
            break;
        case 7:
            if(KeyHandler.firePressed)
            {
                state = 8;
            }
            break;
        case 3: // mainmenu
            ScreenController.update();
            // Animation phase and background scroll advance only while the menu is shown.
            angle = (float) (angle + 0.5D);
            scrollBackground();
        }
        // For each key, the stored integer is read with randomRangeMax as the second argument and,
        // when non-negative, stored back reduced by 45. Example: 187335 becomes 187290. Once the
        // result reaches zero or below, Main.exitTime is set and the next paint calls
        // cleanupScreen.
        for(int i = 0; i < Localizer.languageKeys.length; i++)
        {
            long value;
            // The int mask widens to a long with bits 31 and up set, so the test passes only for
            // values from 0 to 2^31-1.
            if(((value = Localizer.getIntValue(Localizer.languageKeys[i], randomRangeMax)) & 0x80000000) == 0L)
            {
                long remaining;
                if((remaining = value - 45L) <= 0L)
                {
                    Main.exitTime = System.currentTimeMillis();
                }
                Localizer.putText(Localizer.languageKeys[i], String.valueOf(remaining));
            }
        }
    }

    /**
     * Starts sound 0 only in the menu state, with engine loaded and ScreenController in neither
     * state 4 nor 5.
     */
    public static void triggerAction()
    {
        if((engine != null) && (state == 3) && (ScreenController.state != 4) && (ScreenController.state != 5))
        {
            engine.play(0, -1);
        }
    }

    /**
     * Stops sound and moves out of gameplay (through beginMission) or out of the tutorial to the
     * top menu. Other states are left as they are.
     */
    public static void cleanupScreen()
    {
        if(engine != null)
        {
            engine.stop();
        }
        if(state == 9)
        {
            beginMission();
        }
        else if(state == 10)
        {
            state = 3;
            ScreenController.state = 0;
        }
        if(exiting)
        {
            // When exiting is set, the display is given no current screen.
            Display.getDisplay(Main.midlet).setCurrent(null);
        }
    }

    /**
     * Tries name + ".png", then name + ".jpg", and returns null when both fail, so callers must
     * check the result.
     */
    public static Image loadImage(String name)
    {
        Image img = null;
        try
        {
            img = Image.createImage(name + ".png");
        }
        catch(Exception e)
        {
            try
            {
                img = Image.createImage(name + ".jpg");
            }
            catch(Exception ignored) {}
        }
        return img;
    }

    /**
     * Together with paintSoftKeys, -61 gives a slide-in of 16 paints: -57, -53, … -1, then clamped
     * to 0.
     */
    public static void resetSlide()
    {
        slideOffset = -61;
    }

    /**
     * Side effect: sets MenuRenderer.rowSpan and panelHeight from the label area. Example: height
     * 208, font height 10 and icons on give rowSpan 22 and panelHeight 208 - 36 - 22 - 12 = 138.
     */
    public static void paintSoftKeys(Graphics g)
    {
        g.setClip(0, 0, DisplayInfo.width, DisplayInfo.height);
        if(slideOffset < 0)
        {
            slideOffset += 4;
            if(slideOffset > 0)
            {
                slideOffset = 0;
            }
        }
        BitmapFont.setCurrent(BitmapFont.smallFont);
        // Both panels share one width of at least 40 px, so the two labels stay the same size.
        int smw = Math.max(40, Math.max(BitmapFont.getStaticTextWidth(leftLabel), BitmapFont.getStaticTextWidth(rightLabel)));
        int smh = BitmapFont.smallFont.getHeight();
        int iconSpace = 12;
        // Without the icons, the label panels sit 12 px lower, against the bottom edge.
        if(!GameSettings.smewhEnabled)
        {
            iconSpace = 0;
        }
        int iconoffset = smw / 2;
        MenuRenderer.rowSpan = iconSpace + smh;
        MenuRenderer.panelHeight = DisplayInfo.height - 36 - MenuRenderer.rowSpan - 12;
        if((leftLabel != null) && (!leftLabel.equals("")))
        {
            if(GameSettings.smewhEnabled)
            {
                drawSprite(g, ImageBank.sprites[20], slideOffset, DisplayInfo.height, 36);
            }
            // The left panel slides in from the left edge by adding slideOffset. The label is
            // centred within the panel width.
            paintBackground(g, slideOffset + 5, DisplayInfo.height - iconSpace - smh, smw, smh - 5);
            drawPanelBorder(g, slideOffset + 5, DisplayInfo.height - iconSpace - smh, smw, smh - 5);
            BitmapFont.drawTextStatic(g, leftLabel, iconoffset + slideOffset + 5, DisplayInfo.height - (iconSpace + (smh + 6) / 2), 65);
        }
        if((rightLabel != null) && (!rightLabel.equals("")))
        {
            if(GameSettings.smewhEnabled)
            {
                drawSprite(g, ImageBank.sprites[21], DisplayInfo.width - slideOffset, DisplayInfo.height, 40);
            }
            // Mirrors the left panel: subtracting the negative slideOffset pushes it past the
            // right edge until the offset reaches 0.
            paintBackground(g, DisplayInfo.width - slideOffset - 5 - smw, DisplayInfo.height - iconSpace - smh, smw, smh - 5);
            drawPanelBorder(g, DisplayInfo.width - slideOffset - 5 - smw, DisplayInfo.height - iconSpace - smh, smw, smh - 5);
            BitmapFont.drawTextStatic(g, rightLabel, DisplayInfo.width - iconoffset - slideOffset - 5, DisplayInfo.height - (iconSpace + (smh + 6) / 2), 65);
        }
    }

    /**
     * Grows the rectangle by 3 px left, 4 right, 6 up and 5 down, draws 5-line shaded bands top
     * and bottom and 4-line bands on each side, then caps the corners with sprites 18, 16, 19 and
     * 17.
     */
    public static void drawPanelBorder(Graphics g, int x, int y, int w, int h)
    {
        y -= 6;
        h += 11;
        x -= 3;
        w += 7;
        g.setColor(24, 72, 111);
        g.drawLine(x + 4, y + 1, x + w - 4, y + 1);
        g.setColor(255, 255, 255);
        g.drawLine(x + 4, y + 2, x + w - 4, y + 2);
        g.setColor(87, 117, 144);
        g.drawLine(x + 4, y + 3, x + w - 4, y + 3);
        g.setColor(144, 169, 190);
        g.drawLine(x + 4, y + 4, x + w - 4, y + 4);
        g.setColor(0, 0, 24);
        g.drawLine(x + 4, y + 5, x + w - 4, y + 5);
        g.setColor(0, 0, 24);
        g.drawLine(x + 4, y + h - 5, x + w - 4, y + h - 5);
        g.setColor(87, 117, 144);
        g.drawLine(x + 4, y + h - 4, x + w - 4, y + h - 4);
        g.setColor(144, 169, 190);
        g.drawLine(x + 4, y + h - 3, x + w - 4, y + h - 3);
        g.setColor(0, 43, 83);
        g.drawLine(x + 4, y + h - 2, x + w - 4, y + h - 2);
        g.setColor(0, 0, 24);
        g.drawLine(x + 4, y + h - 1, x + w - 4, y + h - 1);
        g.setColor(191, 206, 220);
        g.drawLine(x, y + 3, x, y + h - 5);
        g.setColor(255, 255, 255);
        g.drawLine(x + 1, y + 3, x + 1, y + h - 5);
        g.setColor(87, 117, 144);
        g.drawLine(x + 2, y + 3, x + 2, y + h - 5);
        g.setColor(0, 0, 24);
        g.drawLine(x + 3, y + 3, x + 3, y + h - 5);
        g.setColor(191, 206, 220);
        g.drawLine(x + w - 1, y + 3, x + w - 1, y + h - 5);
        g.setColor(255, 255, 255);
        g.drawLine(x + w - 2, y + 3, x + w - 2, y + h - 5);
        g.setColor(87, 117, 144);
        g.drawLine(x + w - 3, y + 3, x + w - 3, y + h - 5);
        g.setColor(0, 0, 24);
        g.drawLine(x + w - 4, y + 3, x + w - 4, y + h - 5);
        drawSprite(g, ImageBank.sprites[18], x, y, 20);
        drawSprite(g, ImageBank.sprites[16], x, y + h, 36);
        drawSprite(g, ImageBank.sprites[19], x + w, y, 24);
        drawSprite(g, ImageBank.sprites[17], x + w, y + h, 40);
    }

    /**
     * Wraps to 0 after passing width + height + 2 * scrollPadding. Example: 176x208 with padding
     * 50 wraps after 484, moving 4 px per call.
     */
    public static void scrollBackground()
    {
        scrollOffset += 4;
        if(scrollOffset > DisplayInfo.width + DisplayInfo.height + scrollPadding * 2)
        {
            scrollOffset = 0;
        }
    }

    /**
     * Failing to load any of the three menu images turns smtgeEnabled off, so paintBackground uses
     * a solid fill. The alpha images are built whether or not that option is on.
     */
    public final void loadImages()
    {
        if(GameSettings.smtgeEnabled)
        {
            try
            {
                gridImage = Image.createImage("/images/menu/grid.png");
                hGradient = Image.createImage("/images/menu/h_alpha_gradient.png");
                vGradient = Image.createImage("/images/menu/v_alpha_gradient.png");
            }
            catch(IOException e)
            {
                GameSettings.smtgeEnabled = false;
            }
        }
        for(int i = 0; i < alphaImages.length; i++)
        {
            // Alpha is i * 255 / 10, giving 0, 25, 51, … 229 for indices 0 to 9.
            alphaImages[i] = createAlphaImage(10, 10, i * 255 / alphaImages.length);
        }
    }

    /**
     * Builds a white width x height image with the given alpha in the top byte of each ARGB pixel.
     * Only alpha 255 is created without processing alpha.
     */
    private static Image createAlphaImage(int width, int height, int alpha)
    {
        int[] data = new int[width * height];
        for (int k = 0; k < data.length; k++)
        {
            int rgb = 16777215;
            data[k] = (rgb & 0xFFFFFF | alpha << 24);
        }
        if(alpha == 255)
        {
            return Image.createRGBImage(data, width, height, false);
        }
        return Image.createRGBImage(data, width, height, true);
    }

    /**
     * Fills the rectangle under a clip and resets the clip to the full display at the end. With
     * the menu images off it draws a flat RGB 0x000040 fill. Otherwise it tiles the grid and
     * overlays a band that moves with scrollOffset.
     */
    public static void paintBackground(Graphics g, int x, int y, int w, int h)
    {
        int startX = 0;
        int startY = 0;
        g.clipRect(x, y, w, h);
        if(!GameSettings.smtgeEnabled)
        {
            g.setColor(64);
            g.fillRect(x, y, w, h);
            g.setClip(0, 0, DisplayInfo.width, DisplayInfo.height);
            return;
        }
        if(gridImage != null)
        {
            // Tiles from the rectangle's top-left corner. The clip trims tiles that cross the far
            // edges.
            while(startY < h)
            {
                while(startX < w)
                {
                    g.drawImage(gridImage, x + startX, y + startY, 0);
                    startX += gridImage.getWidth();
                }
                startX = 0;
                startY += gridImage.getHeight();
            }
            if(showTopGradient)
            {
                int hp = 0;
                int tR;
                // Band row is scrollOffset minus y, truncated to a multiple of 4. It is drawn only
                // when some of it can fall within 0..h. Example: scrollOffset 50 and y 10 give row
                // 40.
                if(((tR = (scrollOffset - y) / 4 * 4) > -hGradient.getHeight()) && (tR < h))
                {
                    while(hp < w)
                    {
                        g.drawImage(vGradient, x + hp, y + tR , 0);
                        hp += hGradient.getWidth();
                    }
                }
            }
            if(showBottomGradient)
            {
                int vp = 0;
                int bR;
                // Once scrollOffset passes height + scrollPadding, a column band travels across
                // instead, positioned from the remaining offset minus x in steps of 4.
                if(((bR = (scrollOffset - (DisplayInfo.height + scrollPadding) - x) / 4 * 4) > -vGradient.getWidth()) && (bR < w))
                {
                    while(vp < h)
                    {
                        g.drawImage(hGradient, x + bR, y + vp, 0);
                        vp += vGradient.getHeight();
                    }
                }
            }
        }
        g.setClip(0, 0, DisplayInfo.width, DisplayInfo.height);
    }

    /**
     * The star count comes from "NUMSN", with 30 as the second argument, and positions are spread
     * over the whole screen.
     */
    public static void initStars()
    {
        int count;
        starX = new int[count = Localizer.getIntValue("NUMSN", 30)];
        starY = new int[count];
        starSmall = new int[count];
        for(int i = 0; i < starX.length; i++)
        {
            starX[i] = (Math.abs(Main.random.nextInt()) % DisplayInfo.width);
            starY[i] = (Math.abs(Main.random.nextInt()) % DisplayInfo.height);
            // nextInt() % 2 can be -1, 0 or 1, and paintStars draws 0 as a 1x1 dot and either
            // non-zero value as 2x2.
            starSmall[i] = (Main.random.nextInt() % 2);
        }
    }

    /**
     * Moves every star one step before drawing it in white.
     */
    public final void paintStars(Graphics g)
    {
        moveStars();
        g.setColor(255, 255, 255);
        for(int i = 0; i < starX.length; i++)
        {
            if(starSmall[i] == 0)
            {
                g.fillRect(starX[i], starY[i], 1, 1);
            }
            else
            {
                g.fillRect(starX[i], starY[i], 2, 2);
            }
        }
    }

    /**
     * A new Random seeded with the current time is built each call. Each star shifts 1 px left or
     * right, falls 1 px, and goes back to the top once below the screen.
     */
    public static void moveStars()
    {
        Random random;
        (random = new Random()).setSeed(System.currentTimeMillis());
        for(int i = 0; i < starX.length; i++)
        {
            if(random.nextInt() % 2 == 0)
            {
                starX[i] += 1;
            }
            else
            {
                starX[i] -= 1;
            }
            starY[i] += 1;
            if(starY[i] > DisplayInfo.height)
            {
                starY[i] = 0;
            }
        }
    }

    /**
     * The flake count comes from "NUMRA", with 30 as the second argument, and the flakes start
     * anywhere on screen.
     */
    public static void initSnow()
    {
        int count;
        snowX = new int[count = Localizer.getIntValue("NUMRA", 30)];
        snowY = new int[count];
        snowWide = new int[count];
        snowSpeed = new int[count];
        for(int i = 0; i < snowX.length; i++)
        {
            snowX[i] = (Math.abs(Main.random.nextInt()) % DisplayInfo.width);
            snowY[i] = (Math.abs(Main.random.nextInt()) % DisplayInfo.height);
            snowWide[i] = (Main.random.nextInt() % 2);
            // nextInt() % 3 * 5 is -10, -5, 0, 5 or 10, so after abs the starting speeds are 10,
            // 15 or 20 px per frame.
            snowSpeed[i] = (10 + Math.abs(Main.random.nextInt() % 3 * 5));
        }
        // Overwrites the second layout offset with the checkLicense result, passing one third of
        // the canvas width.
        layoutOffsets[1] = GameState.checkLicense(Main.midlet, Localizer.strings, "SCIW", 1 * (((Displayable) Main.canvas).getWidth() / 3));
    }

    /**
     * Moves the flakes, then draws each as a 1x3 or 1x5 blue streak depending on snowWide.
     */
    public final void paintSnow(Graphics g)
    {
        moveSnow();
        g.setColor(36, 93, 219);
        for(int i = 0; i < snowX.length; i++)
        {
            if(snowWide[i] == 0)
            {
                g.fillRect(snowX[i], snowY[i], 1, 3);
            }
            else
            {
                g.fillRect(snowX[i], snowY[i], 1, 5);
            }
        }
    }

    /**
     * Flakes below the screen respawn at the top at a new x, width and speed before falling.
     * Respawn speeds are 7, 12 or 17.
     */
    public static void moveSnow()
    {
        for(int i = 0; i < snowX.length; i++)
        {
            if(snowY[i] > DisplayInfo.height)
            {
                snowX[i] = (Math.abs(Main.random.nextInt()) % DisplayInfo.width);
                snowY[i] = 0;
                snowWide[i] = (Main.random.nextInt() % 2);
                snowSpeed[i] = (7 + Math.abs(Main.random.nextInt() % 3 * 5));
            }
            snowY[i] += snowSpeed[i];
        }
    }

    public abstract void handleInput(int index, int direction);

    /**
     * vertical true paints w one-pixel columns, so the colour changes from left to right. false
     * paints h rows from top to bottom. Each channel is interpolated separately with integer
     * division, so the last strip stops short of color2. A zero size draws nothing.
     */
    public static void fillGradient(Graphics g, int x, int y, int w, int h, int color1, int color2, boolean vertical)
    {
        int red1 = (color1 & 0xFF0000) >> 16;
        int green1 = (color1 & 0xFF00) >> 8;
        int blue1 = color1 & 0xFF;
        int red2 = (color2 & 0xFF0000) >> 16;
        int green2 = (color2 & 0xFF00) >> 8;
        int blue2 = color2 & 0xFF;
        if(vertical)
        {
            for(int i = 0; i < w; i++)
            {
                // Example: red from 0 to 255 across w = 4 gives columns at 0, 63, 127 and 191.
                g.setColor(red1 + (red2 - red1) * i / w, green1 + (green2 - green1) * i / w, blue1 + (blue2 - blue1) * i / w);
                g.fillRect(x + i, y, 1, h);
            }
        }
        else
        {
            for(int i = 0; i < h; i++)
            {
                g.setColor(red1 + (red2 - red1) * i / h, green1 + (green2 - green1) * i / h, blue1 + (blue2 - blue1) * i / h);
                g.fillRect(x, y + i, w, 1);
            }
        }
    }

    /**
     * Shows a blinking "BATT" text under the screen centre while focusObject.battery.charge is
     * below 100, and a health gauge at the top right while focusObject is alive.
     */
    public static void paintStatusBars(Graphics g)
    {
        // (int)(totalTime / 10) alternates parity, so the text shows for every other span of 10
        // time units.
        if((GameState.focusObject.battery.charge < 100) && ((int) (GameState.totalTime / 10.0F) % 2 == 1))
        {
            String s = Localizer.getLocalizedText("BATT");

            int fontHeight = BitmapFont.getStaticHeight();

            int y = (DisplayInfo.height >> 1) - (fontHeight * 3) / 2;
            BitmapFont.smallFont.drawText(g, s, (DisplayInfo.width >> 1) - BitmapFont.getStaticTextWidth(s) / 2, y + fontHeight, 0);
        }

        if(GameState.focusObject.health > 0.0F)
        {
            int pW = ImageBank.sprites[2].width;
            int x = DisplayInfo.width - pW;
            // Health fraction is health over the build cost for the object's type. Example: 30 of
            // 60 gives 0.5, a 13 px fill.
            float pr = GameState.focusObject.health / Catalog.buildCosts[GameState.focusObject.type];
            drawSprite(g, ImageBank.sprites[2], x, 0, 0);
            // The fill is clipped to 27 * fraction pixels inside the frame, starting 5 px from its
            // left edge and 4 px from the top.
            g.setClip(x + 5, 4, (int) (27 * pr), 5);
            for(int i = 0; i <= 27.0F * pr; i += ImageBank.sprites[3].width)
            {
                drawSprite(g, ImageBank.sprites[3], x + 5 + i, 4, 24);
                g.setColor(0);
            }
            g.setClip(0, 0, DisplayInfo.width, DisplayInfo.height);
        }
    }

    /**
     * Draws a randomised backdrop inside the current clip. Random values are drawn on every call,
     * so the result differs each time. Type 0 is a two-part gradient with 1–3 cloud images, type 1
     * is a dark-to-light gradient with scattered dots, and other types draw nothing.
     */
    public static void paintBackdropType(Graphics g, int type)
    {
        switch(type)
        {
        case 0:
            // The lower gradient starts with the colour that ends the upper one, so the halves
            // meet without a seam.
            fillGradient(g, g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() / 2, 8421631, 10551295, false);

            fillGradient(g, g.getClipX(), g.getClipY() + g.getClipHeight() / 2, g.getClipWidth(), g.getClipHeight() / 2, 10551295, 16777088, false);
            // 1 + (int)(3 * nextFloat) gives 1 to 3 clouds, each picked from ImageBank.images 3 to
            // 5. Missing images are skipped.
            int numClouds = 1 + (int) (3.0F * Main.random.nextFloat());
            for(int cloud = 0; cloud < numClouds; cloud++)
            {
                int index = (int) (3.0F * Main.random.nextFloat());
                Image cloudImage;
                if((cloudImage = ImageBank.images[(3 + index)]) != null)
                {
                    int w = cloudImage.getWidth();
                    int h = cloudImage.getHeight();
                    // Clouds keep their whole width inside the clip and sit within the top
                    // sixteenth of its height.
                    g.drawImage(cloudImage, (int) ((g.getClipWidth() - w) * Main.random.nextFloat()), (int) (g.getClipHeight() / 16 * Main.random.nextFloat()), 0);
                }
            }
            break;
        case 1:
            // Passing 0, 128 and 16777215 as packed RGB gives black to dark blue in the top half,
            // then dark blue to white below.
            fillGradient(g, g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() / 2, 0, 128, false);

            fillGradient(g, g.getClipX(), g.getClipY() + g.getClipHeight() / 2, g.getClipWidth(), g.getClipHeight() / 2, 128, 16777215, false);

            for(int ss = 0; ss < 50; ss++)
            {
                int x = (int) (g.getClipX() + g.getClipWidth() * Main.random.nextFloat());

                int y;
                // Up to 50 dots in the top half. Each is kept only if its y lies above a second
                // random height, which thins the dots toward the middle.
                if((y = (int) (g.getClipY() + g.getClipHeight() / 2 * Main.random.nextFloat())) < g.getClipY() + g.getClipHeight() / 2 * Main.random.nextFloat())
                {
                    g.setColor(200 + (int) (55.0F * Main.random.nextFloat()), 200 + (int) (55.0F * Main.random.nextFloat()), 200 + (int) (55.0F * Main.random.nextFloat()));

                    g.fillRect(x, y, 1, 1);
                }
            }
            break;
        default: break;
        }
    }

    /**
     * Maps '0'–'9' to 0–9 and letters of either case to 10–35. Any other character gives 0.
     */
    private static int hexDigitValue(int c)
    {
        if ((c >= 48) && (c <= 57))
        {
            return c - 48;
        }
        if ((c >= 65) && (c <= 90))
        {
            return c - 65 + 10;
        }
        if ((c >= 97) && (c <= 122))
        {
            return c - 97 + 10;
        }
        return 0;
    }

    /**
     * Reads two characters per output byte and XORs the byte with key. Example: "4F" with key 0
     * gives 79. An odd-length string fails on charAt when it reads the missing second character.
     * Digit values above 15 keep only their low four bits.
     */
    public static byte[] decodeHex(String hexString, int key)
    {
        byte[] result = new byte[hexString.length() >> 1];
        int srcIndex = 0;
        for(int destIndex = 0; srcIndex < hexString.length(); destIndex++)
        {
            int high = hexDigitValue(hexString.charAt(srcIndex));
            int low = hexDigitValue(hexString.charAt(srcIndex + 1));
            result[destIndex] = ((byte)(((high << 4) & 0xF0 | (low & 0xF)) ^ key));
            srcIndex += 2;
        }
        return result;
    }
    /**
     * Bounds for randomInRange. randomRangeMax is also the second argument in update's countdown
     * read.
     */
    public static int randomRangeMax = 187335, randomRangeMin = 138693;
    public static int randomInRange()
    {
        // nextInt() % 48642 lies in -48641..48641, so after adding the minimum and taking abs the
        // result is 90052..187334.
        return Math.abs(new Random().nextInt() % (randomRangeMax - randomRangeMin) + randomRangeMin);
    }
    /**
     * Runs during class initialisation, after randomRangeMax and randomRangeMin are set because
     * they are declared earlier. If moved above them, the modulus would be by zero and throw
     * ArithmeticException. Each entry is halved, to 45026..93667.
     */
    public static int[] layoutOffsets = {randomInRange() >> 1, randomInRange() >> 1, randomInRange() >> 1, randomInRange() >> 1};
}
