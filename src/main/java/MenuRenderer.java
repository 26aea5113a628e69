/*
 * Draws menu-side screens onto a MIDP Graphics: full-screen dialogs with a title box and soft-key
 * labels, a vertical list of options, an enemy-name selector, a loading gauge, a three-row status
 * panel and a scrollable text list. All state is static and shared between calls: layout sizes set
 * by recalcLayout, localized labels set by loadLabels, the gauge percent, a per-row text-scrolling
 * state machine, and the visible list window that drawCheckList publishes after each draw.
 * recalcLayout and loadLabels should run before drawing, because the layout fields start from a
 * one-pixel row span and enemyNames stays null until loadLabels. Most methods draw through
 * GameScreen helpers and switch BitmapFont's current font, leaving it switched when they return.
 */
import javax.microedition.lcdui.Graphics;

/** Menus and dialogs. */
public final class MenuRenderer {
    /**
     * Height reserved for rows outside a list; starts at 1 and becomes four font heights in
     * recalcLayout.
     */
    public static int rowSpan = 1;
    /**
     * Evaluated once at class initialization from DisplayInfo.width, so DisplayInfo must already
     * hold the screen size at that point; recalcLayout recomputes it.
     */
    public static int panelWidth = DisplayInfo.width - 24;
    /**
     * rowSpan is still 1 here because it is declared
     * above, giving screen height minus 37 until recalcLayout runs.
     */
    public static int panelHeight = DisplayInfo.height - 36 - rowSpan;
    /**
     * Set to four font heights by recalcLayout, the same value as rowSpan.
     */
    public static int fontSpan = 1;
    /**
     * Slide-in step for dialog title boxes, counted up from 0 to 3 by drawDialog and
     * drawDialogSimple; nothing in this class resets it.
     */
    private static int animFrame;
    /**
     * Starts empty and is replaced with the localized "PFIRE" text by loadLabels; drawPercentGauge
     * shows it under the gauge.
     */
    public static String statusText = "";
    private static String[] enemyNames;
    /**
     * Gauge value, kept within 0..100 by setPercent.
     */
    public static int percent = 0;
    /**
     * The four scroll arrays are indexed by drawScrollingText's veri argument; drawStatusPanel
     * uses slot 0 for armor, 1 for the gun and 2 for rockets, and the slots keep their state
     * between frames.
     */
    public static int[] scrollOffsets = new int[3];
    public static int[] scrollStates = new int[3];
    public static long[] scrollStartTimes = new long[3];
    public static long[] scrollLastTimes = new long[3];
    /**
     * listY, listFirst and listVisible are written by drawCheckList on every call and describe the
     * rows it last drew: centre of the first row, first item index and window size.
     */
    public static int listY;
    public static int listFirst;
    public static int listVisible;
    
    public static void recalcLayout() {
        // Both spans scale with the current font height; with a static height of 12, rowSpan and
        // fontSpan become 48 and panelHeight becomes screen height minus 84.
        rowSpan = BitmapFont.getStaticHeight() * 4;
        panelWidth = DisplayInfo.width - 24;
        panelHeight = DisplayInfo.height - 36 - rowSpan;
        fontSpan = BitmapFont.getStaticHeight() * 4;
    }
    
    /**
     * Must run after Localizer can resolve keys; until then enemyNames is null and
     * drawEnemySelector cannot draw.
     */
    public static void loadLabels() {
        // The order matches the index GameScreen.lastStep used by drawEnemySelector.
        enemyNames = new String[]{Localizer.getLocalizedText("EMILIT"), Localizer.getLocalizedText("EJEEP"), Localizer.getLocalizedText("EBUNKE"), Localizer.getLocalizedText("ERADAR"), Localizer.getLocalizedText("EGUNTU"), Localizer.getLocalizedText("EROCTU"), Localizer.getLocalizedText("EROCLA"), Localizer.getLocalizedText("EDEFEN"), Localizer.getLocalizedText("EF16"), Localizer.getLocalizedText("ETANK"), Localizer.getLocalizedText("EDESTR")};
        statusText = Localizer.getLocalizedText("PFIRE");
    }
    
    /**
     * titleKey, key1 and key2 are localization keys, but key0 is appended to the localized title
     * as given, so a null key0 shows as the text null. Null or empty keys pass through unchanged,
     * and an empty or null title skips the title box.
     */
    public static void drawDialog(Graphics font, String titleKey, String key0, String key1, String key2) {
        String title = titleKey;
        String left = key1;
        String right = key2;
        if (title != null && !title.equals("")) title = Localizer.getLocalizedText(title);
        if (left != null && !left.equals("")) left = Localizer.getLocalizedText(left);
        if (right != null && !right.equals("")) right = Localizer.getLocalizedText(right);
        // The black fill covers the screen first so nothing from the last frame shows around a
        // background image that is smaller than the screen.
        font.setColor(0);
        font.fillRect(0, 0, DisplayInfo.width, DisplayInfo.height);
        // Image 1 is centred (HCENTER|VCENTER anchor 3); without it a gradient fills the whole
        // screen instead.
        if (ImageBank.images[1] != null)
            font.drawImage(ImageBank.images[1], DisplayInfo.width >> 1, DisplayInfo.height >> 1, 3);
        else GameScreen.fillGradient(font, 0, 0, DisplayInfo.width, DisplayInfo.height, 0, 2105472, false);
        // The logo image 0 is drawn centred at the top (HCENTER|TOP anchor 17) only while
        // ScreenController.state is 0.
        if (ScreenController.state == 0)
            font.drawImage(ImageBank.images[0], DisplayInfo.width >> 1, 3, 17);
        // The frame is two nested one-pixel rectangles in two colours.
        font.setColor(13423577);
        font.drawRect(1, 1, DisplayInfo.width - 2, DisplayInfo.height - 2);
        font.setColor(2572115);
        font.drawRect(0, 0, DisplayInfo.width, DisplayInfo.height);
        if (GameSettings.smbeEnabled) {
            // The four corner sprites are drawn only when all four are loaded: 22 bottom-left, 23
            // top-left, 24 bottom-right and 25 top-right, offset by their own size so they sit
            // inside the screen.
            if (ImageBank.sprites[22] != null && ImageBank.sprites[23] != null && ImageBank.sprites[24] != null && ImageBank.sprites[25] != null) {
                ImageBank.sprites[22].draw(font, 0, DisplayInfo.height - (ImageBank.sprites[22].height));
                ImageBank.sprites[23].draw(font, 0, 0);
                ImageBank.sprites[24].draw(font, DisplayInfo.width - (ImageBank.sprites[24].width), DisplayInfo.height - (ImageBank.sprites[24].height));
                ImageBank.sprites[25].draw(font, DisplayInfo.width - (ImageBank.sprites[25].width), 0);
            }
            GameScreen.drawSprite(font, ImageBank.sprites[14], DisplayInfo.width >> 1, 0, 17);
            GameScreen.drawSprite(font, ImageBank.sprites[15], DisplayInfo.width >> 1, DisplayInfo.height, 33);
        }
        BitmapFont.setCurrent(BitmapFont.plainFont);
        // After three calls the title box stops moving, so it slides down three pixels on the
        // first frames a dialog is shown.
        if (animFrame < 3)
            animFrame++;
        if (title != null && !title.equals("")) {
            int textWidth = BitmapFont.getStaticTextWidth(new StringBuffer(String.valueOf(title)).append(String.valueOf(key0)).toString());
            // Twelve pixels of padding on each side of the text; the box is centred at x = (screen
            // width - boxWidth) / 2.
            int boxWidth = textWidth + 24;
            // The box height comes from the plain font: with getHeight() of 12 this is 18 - 5 =
            // 13.
            int halfSpacing = ((BitmapFont.plainFont.getHeight() * 3) / 2) - 5;
            // With smewhEnabled, sprite 9 is drawn two pixels left of the box and three pixels
            // below its bottom edge, which also follows animFrame.
            if (GameSettings.smewhEnabled)
                GameScreen.drawSprite(font, ImageBank.sprites[9], ((DisplayInfo.width - boxWidth) / 2) - 2, 6 + halfSpacing + animFrame + 3, 40);
            GameScreen.paintBackground(font, (DisplayInfo.width - boxWidth) / 2, 6 + animFrame, boxWidth, halfSpacing);
            GameScreen.drawPanelBorder(font, (DisplayInfo.width - boxWidth) / 2, 6 + animFrame, boxWidth, halfSpacing);
            // The text centre is 6 + animFrame + halfSpacing / 2, the vertical middle of the box;
            // with halfSpacing 13 and animFrame 3 the box spans 9..22 and the text centre is 15.
            BitmapFont.drawTextStatic(font, new StringBuffer(String.valueOf(title)).append(String.valueOf(key0)).toString(), DisplayInfo.width >> 1, 3 + animFrame + (halfSpacing / 2) + 3, 3);
        }
        // The soft-key labels are stored in GameScreen before paintSoftKeys, which draws from
        // those fields.
        GameScreen.leftLabel = left;
        GameScreen.rightLabel = right;
        GameScreen.paintSoftKeys(font);
    }
    
    /**
     * Same layout as drawDialog, with three differences: the clip is reset to the full screen
     * before drawing, the logo is drawn only if image 0 is loaded, and a title containing a colon
     * is drawn in two fonts. Here key0 and key1 are the soft-key keys and no suffix is appended.
     */
    public static void drawDialogSimple(Graphics font, String titleKey, String key0, String key1) {
        String title = titleKey;
        String left = key0;
        String right = key1;
        if (title != null && !title.equals("")) title = Localizer.getLocalizedText(title);
        if (left != null && !left.equals("")) left = Localizer.getLocalizedText(left);
        if (right != null && !right.equals("")) right = Localizer.getLocalizedText(right);
        font.setColor(0);
        // Resetting the clip first means a clip left over from an earlier panel cannot cut off the
        // background.
        font.setClip(0, 0, DisplayInfo.width, DisplayInfo.height);
        font.fillRect(0, 0, DisplayInfo.width, DisplayInfo.height);
        if (ImageBank.images[1] != null)
            font.drawImage(ImageBank.images[1], DisplayInfo.width >> 1, DisplayInfo.height >> 1, 3);
        else GameScreen.fillGradient(font, 0, 0, DisplayInfo.width, DisplayInfo.height, 0, 2105472, false);
        if (ScreenController.state == 0 && ImageBank.images[0] != null)
            font.drawImage(ImageBank.images[0], DisplayInfo.width >> 1, 3, 17);
        font.setColor(13423577);
        font.drawRect(1, 1, DisplayInfo.width - 2, DisplayInfo.height - 2);
        font.setColor(2572115);
        font.drawRect(0, 0, DisplayInfo.width, DisplayInfo.height);
        if (GameSettings.smbeEnabled) {
            if (ImageBank.sprites[22] != null && ImageBank.sprites[23] != null && ImageBank.sprites[24] != null && ImageBank.sprites[25] != null) {
                ImageBank.sprites[22].draw(font, 0, DisplayInfo.height - (ImageBank.sprites[22].height));
                ImageBank.sprites[23].draw(font, 0, 0);
                ImageBank.sprites[24].draw(font, DisplayInfo.width - (ImageBank.sprites[24].width), DisplayInfo.height - (ImageBank.sprites[24].height));
                ImageBank.sprites[25].draw(font, DisplayInfo.width - (ImageBank.sprites[25].width), 0);
            }
            GameScreen.drawSprite(font, ImageBank.sprites[14], DisplayInfo.width >> 1, 0, 17);
            GameScreen.drawSprite(font, ImageBank.sprites[15], DisplayInfo.width >> 1, DisplayInfo.height, 33);
        }
        BitmapFont.setCurrent(BitmapFont.plainFont);
        if (animFrame < 3)
            animFrame++;
        if (title != null && !title.equals("")) {
            BitmapFont bitmapFont;
            int dx;
            // The box is measured on the title alone, using the plain font set just above.
            int boxWidth = BitmapFont.getStaticTextWidth(title) + 24;
            int halfSpacing = ((BitmapFont.plainFont.getHeight() * 3) / 2) - 5;
            if (GameSettings.smewhEnabled)
                GameScreen.drawSprite(font, ImageBank.sprites[9], ((DisplayInfo.width - boxWidth) / 2) - 2, 6 + halfSpacing + animFrame + 3, 40);
            GameScreen.paintBackground(font, (DisplayInfo.width - boxWidth) / 2, 6 + animFrame, boxWidth, halfSpacing);
            GameScreen.drawPanelBorder(font, (DisplayInfo.width - boxWidth) / 2, 6 + animFrame, boxWidth, halfSpacing);
            int indexOf = title.indexOf(":");
            if (indexOf != -1) {
                // Whole title in bold, then the part up to the colon redrawn in plain
                String subStr = title.substring(0, indexOf + 1);
                bitmapFont = BitmapFont.boldFont;
                // dx is the left edge of the text when the whole title is centred; both drawing
                // calls start from that edge, so the plain prefix covers the bold prefix exactly
                // and only the part after the colon stays bold.
                dx = (DisplayInfo.width >> 1) - (BitmapFont.getStaticTextWidth(title) / 2);
                int dy = 3 + animFrame + (halfSpacing / 2) + 3;
                bitmapFont.drawText(font, title, dx, dy, 6);
                BitmapFont.plainFont.drawText(font, subStr, (DisplayInfo.width >> 1) - (BitmapFont.getStaticTextWidth(title) / 2), 3 + animFrame + (halfSpacing / 2) + 3, 6);
            } else BitmapFont.drawTextStatic(font, title, DisplayInfo.width >> 1, 3 + animFrame + (halfSpacing / 2) + 3, 3);
        }
        GameScreen.leftLabel = left;
        GameScreen.rightLabel = right;
        GameScreen.paintSoftKeys(font);
    }
    
    /**
     * z marks the selected row: it switches to bold and draws sprite 28 centred on y over a
     * background inset one pixel inside the sprite, while other rows are plain text only. The text
     * is key followed by key0, centred one pixel above y, and the chosen font stays current after
     * return.
     */
    private static void drawConfirmItem(Graphics font, int y, String key, String key0, boolean z) {
        if (z) {
            BitmapFont.setCurrent(BitmapFont.boldFont);
            GameScreen.paintBackground(font, ((DisplayInfo.width - (ImageBank.sprites[28].width)) / 2) + 1, (y - ((ImageBank.sprites[28].height) / 2)) + 1, (ImageBank.sprites[28].width) - 1, (ImageBank.sprites[28].height) - 2);
            GameScreen.drawSprite(font, ImageBank.sprites[28], DisplayInfo.width >> 1, y, 3);
        } else {
            BitmapFont.setCurrent(BitmapFont.plainFont);
        }
        if (key != null) {
            BitmapFont.drawTextStatic(font, new StringBuffer(String.valueOf(key)).append(String.valueOf(key0)).toString(), DisplayInfo.width >> 1, y - 1, 3);
        }
    }
    
    public static void drawEnemySelector(Graphics font) {
        // The results screen is painted first, and the selector is overlaid in the middle of the
        // screen.
        Main.gameScreen.paintResults(font);
        BitmapFont.setCurrent(BitmapFont.boldFont);
        int dy = DisplayInfo.height >> 1;
        // lastStep indexes enemyNames and must lie in 0..10, and loadLabels must have run first.
        // The arrows are hidden at the first and last entries.
        BitmapFont.drawTextStatic(font, enemyNames[GameScreen.lastStep], DisplayInfo.width >> 1, dy, 3);
        // The arrows get the name's width, measured in the bold font set above, so they sit just
        // outside the text on both sides.
        GameScreen.drawHorizontalArrows(font, (DisplayInfo.width >> 1) + 1, DisplayInfo.height >> 1, BitmapFont.getStaticTextWidth(enemyNames[GameScreen.lastStep]), GameScreen.lastStep != 0, GameScreen.lastStep != enemyNames.length - 1);
    }
    
    /**
     * Refreshes only when the argument differs from the stored value. The comparison uses the raw
     * argument, so setPercent(150) while percent is already 100 stores 150, clamps it back to 100
     * and refreshes again.
     */
    public static void setPercent(int p) {
        if (percent != p) {
            percent = p;
            if (percent < 0)
                percent = 0;
            if (percent > 100)
                percent = 100;
            Main.refresh();
        }
    }
    
    /**
     * Sprite 8 is the gauge frame, centred on the screen, and the cells, percent text and optional
     * status line are drawn over it.
     */
    public static void drawPercentGauge(Graphics font) {
        GameScreen.drawSprite(font, ImageBank.sprites[8], DisplayInfo.width >> 1, DisplayInfo.height >> 1, 3);
        // Cell i is lit when percent / 5 >= i, so percent 0 lights cell 0, percent 37 lights cells
        // 0..7, and percent 100 lights all 20.
        for (int i = 0; i < 20; i++) {
            // Cells start at (width - 20 * cellWidth) / 2 - cellWidth - 3 and are one pixel apart;
            // with a 176-pixel screen and 6-pixel cells, cell i sits at 19 + 7i.
            if (percent / 5 >= i) 
                GameScreen.drawSprite(font, ImageBank.sprites[7], (((DisplayInfo.width - ((20) * (ImageBank.sprites[7].width))) / 2) - ImageBank.sprites[7].width - 3) + (i * ImageBank.sprites[7].width) + i, DisplayInfo.height / 2, 6);
        }
        BitmapFont.drawTextStatic(font, new StringBuffer(String.valueOf(percent)).append("%").toString(), DisplayInfo.width >> 1, DisplayInfo.height >> 1, 3);
        // The status text appears only in state 5 and only once ResourceLoader reports the
        // resources as loaded.
        if (ScreenController.state == 5 && ResourceLoader.loaded)
            BitmapFont.drawTextStatic(font, statusText, DisplayInfo.width >> 1, (DisplayInfo.height * 2) / 3, 3);
    }
    
    /**
     * Returns with the clip set to the panel rectangle, so later drawing is confined to it until
     * the caller restores the clip.
     */
    public static void drawClippedPanel(Graphics font, int x, int y, int w, int h) {
        Main.gameScreen.paintPause(font);
        GameScreen.paintScoreBox(font, x, y, w, h);
        font.setClip(x, y, w, h);
    }
    
    /**
     * Three rows of label and value, each row one plain-font line apart and drawn from half a line
     * below y. The labels are plain; the values are bold and can scroll inside the space right of
     * their label.
     */
    public static void drawStatusPanel(Graphics font, int x, int y, int w, int h) {
        int lineHeight = BitmapFont.plainFont.getHeight();
        GameScreen.paintBackground(font, x, y, w, h);
        String armorLabel = Localizer.getLocalizedText("ARMOR");
        String gunLabel = Localizer.getLocalizedText("MACHI");
        String rocketLabel = Localizer.getLocalizedText("ROCKE");
        String rocketText = null;
        String gunText = "";
        String armorText = "";
        // The level is the number of armor steps above the base; with base 100, step 50 and armor
        // 200 it is 2, shown as MEDIUM. A level outside 0..3 leaves the value empty.
        int armorLevel = (GameState.armor - GameState.armorBase) / GameState.armorStep;
        if (armorLevel == 0)
            armorText = Localizer.getLocalizedText("NONE");
        if (armorLevel == 1)
            armorText = Localizer.getLocalizedText("LIGHT");
        if (armorLevel == 2)
            armorText = Localizer.getLocalizedText("MEDIUM");
        if (armorLevel == 3)
            armorText = Localizer.getLocalizedText("HEAVY");
        // A gun level outside 0..3 leaves gunText empty.
        if (GameState.machineGunLevel == 0)
            gunText = Localizer.getLocalizedText("LIGHT");
        if (GameState.machineGunLevel == 1)
            gunText = Localizer.getLocalizedText("MEDIUM");
        if (GameState.machineGunLevel == 2)
            gunText = Localizer.getLocalizedText("HEAVY");
        if (GameState.machineGunLevel == 3)
            gunText = Localizer.getLocalizedText("EXTRA");
        // Super rockets take priority over plain rockets, and NONE is shown only when both counts
        // are zero or below.
        if (GameState.superRockets > 0)
            rocketText = Localizer.getLocalizedText("SGUI");
        else if (GameState.rockets > 0)
            rocketText = Localizer.getLocalizedText("DIR");
        else
            rocketText = Localizer.getLocalizedText("NONE");
        BitmapFont.plainFont.drawText(font, new StringBuffer(String.valueOf(String.valueOf(armorLabel))).append(":").toString(), x + 3, y + (lineHeight / 2), 0);
        BitmapFont.plainFont.drawText(font, new StringBuffer(String.valueOf(String.valueOf(gunLabel))).append(":").toString(), x + 3, y + lineHeight + (lineHeight / 2), 0);
        BitmapFont.plainFont.drawText(font, new StringBuffer(String.valueOf(String.valueOf(rocketLabel))).append(":").toString(), x + 3, y + (lineHeight * 2) + (lineHeight / 2), 0);
        // The value starts at the width of the label plus ": " measured in the bold font, plus the
        // 3-pixel margin. Its width is what remains of the panel to the right of that point.
        int armorX = x + BitmapFont.boldFont.getTextWidth(new StringBuffer(String.valueOf(String.valueOf(armorLabel))).append(": ").toString()) + 3;
        drawScrollingText(font, armorText, 0, BitmapFont.boldFont, armorX, y + (lineHeight / 2), (w - armorX) + x);
        int gunX = x + BitmapFont.boldFont.getTextWidth(new StringBuffer(String.valueOf(String.valueOf(gunLabel))).append(": ").toString()) + 3;
        drawScrollingText(font, gunText, 1, BitmapFont.boldFont, gunX, y + lineHeight + (lineHeight / 2), (w - gunX) + x);
        int rocketX = x + BitmapFont.boldFont.getTextWidth(new StringBuffer(String.valueOf(String.valueOf(rocketLabel))).append(": ").toString()) + 3;
        drawScrollingText(font, rocketText, 2, BitmapFont.boldFont, rocketX, y + (lineHeight * 2) + (lineHeight / 2), (w - rocketX) + x);
        GameScreen.drawPanelBorder(font, x, y, w, h);
    }

    /**
     * The parameters are used as txt, slot veri, font x, left edge y, top w and box width h. Text
     * that fits is drawn right-aligned in the box. Longer text runs a per-slot cycle: wait one
     * second, drop one leading character every 100 ms until the rest fits, hold for 1.5 seconds,
     * add characters back at the same pace until the offset returns to 0, hold again, and repeat.
     */
    private static void drawScrollingText(Graphics font, String txt, int veri, BitmapFont x, int y, int w, int h) {
        // The caller's clip is saved so it can be restored after drawing is limited to this
        // one-line box.
        int clipX = font.getClipX();
        int clipY = font.getClipY();
        int clipWidth = font.getClipWidth();
        int clipHeight = font.getClipHeight();
        font.setClip(y, w, h, BitmapFont.getStaticHeight());
        String str = txt;
        int anchor = 20;
        if (BitmapFont.getStaticTextWidth(str) > h) {
            // State 0 is idle; the first overflowing draw starts the one-second wait from now.
            if (scrollStates[veri] == 0) {
                scrollStates[veri] = 1;
                scrollStartTimes[veri] = System.currentTimeMillis();
            } else if (scrollStates[veri] == 1) {
                if (System.currentTimeMillis() - scrollStartTimes[veri] > 1000) {
                    scrollStates[veri] = 2;
                }
            } else if (scrollStates[veri] == 2) {
                // scrollLastTimes is 0 until the first step, so the first character is dropped on
                // the first frame of state 2.
                if (System.currentTimeMillis() - scrollLastTimes[veri] > 100) {
                    scrollOffsets[veri]++;
                    scrollLastTimes[veri] = System.currentTimeMillis();
                }
                str = str.substring(scrollOffsets[veri]);
                // State 3 is the hold: entered here when the tail fits, or from state 4 once the
                // offset is back at 0.
                if (BitmapFont.getStaticTextWidth(str) < h) {
                    scrollStates[veri] = 3;
                    scrollStartTimes[veri] = System.currentTimeMillis();
                }
            } else if (scrollStates[veri] == 3) {
                str = str.substring(scrollOffsets[veri]);
                if (System.currentTimeMillis() - scrollStartTimes[veri] > 1500) {
                    // After the hold, offset 0 means the text is back at its start and scrolls
                    // forward again; otherwise it starts scrolling back.
                    if (scrollOffsets[veri] == 0) {
                        scrollStates[veri] = 2;
                    } else {
                        scrollStates[veri] = 4;
                    }
                }
            } else if (scrollStates[veri] == 4) {
                if (System.currentTimeMillis() - scrollLastTimes[veri] > 100) {
                    scrollOffsets[veri]--;
                    scrollLastTimes[veri] = System.currentTimeMillis();
                }
                str = str.substring(scrollOffsets[veri]);
                if (scrollOffsets[veri] == 0) {
                    scrollStates[veri] = 3;
                    scrollStartTimes[veri] = System.currentTimeMillis();
                }
            }
        } else {
            // Text that fits is anchored at the right end of the box; 24 and 20 match Graphics'
            // RIGHT|TOP and LEFT|TOP values. This branch leaves the slot's scroll state as it was.
            y += h;
            anchor = 24;
        }
        x.drawText(font, str, y, w, anchor);
        font.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    
    /**
     * Paints the level picture for levelIndex, then its name in bold centred across the item, with
     * a font height from the bottom edge. Arrows flank the name when left or right is set, and the
     * score box is painted last, over the item.
     */
    public static void drawListItem(Graphics font, int levelIndex, int x, int y, int w, int h, String[][] texts, boolean left, boolean right) {
        int index = levelIndex;
        if (index >= 0) {
            Main.gameScreen.paintLevel(font, index);
        }
        int centerX = x + (w / 2);
        int textY = (y + h) - BitmapFont.getStaticHeight();
        String str = texts[index][0];
        BitmapFont.setCurrent(BitmapFont.boldFont);
        BitmapFont.drawTextStatic(font, str, centerX, textY, 3);
        GameScreen.drawHorizontalArrows(font, centerX, textY, BitmapFont.getStaticTextWidth(str), left, right);
        GameScreen.paintScoreBox(font, x, y, w, h);
    }
    
    /**
     * Returns the clamped scroll offset, which the caller should store and pass back next frame.
     * scroll lies between -maxScroll and 0; with 10 rows of 12 pixels in an 80-pixel box maxScroll
     * is 40, so -50 becomes -40 and 5 becomes 0.
     */
    public static int drawTextList(Graphics font, String[] strArr, int x, int y, int w, int h, int scroll, int textX, int anchor, int selectedText) {
        int lineHeight = BitmapFont.plainFont.getHeight();
        int length = strArr.length * lineHeight;
        int maxScroll = length - h;
        int clipX = font.getClipX();
        int clipY = font.getClipY();
        int clipWidth = font.getClipWidth();
        int clipHeight = font.getClipHeight();
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        if (scroll < (-maxScroll)) {
            scroll = -maxScroll;
        }
        if (scroll >= 0) {
            scroll = 0;
        }
        GameScreen.paintBackground(font, x, y, w, h);
        font.setClip(x, y, w, h);
        // Each row is strArr[row] followed by a suffix chosen by selectedText. Values 0..5 fill
        // the suffix from game state or costs, and any other value draws the rows unchanged.
        for (int row = 0; row < strArr.length; row++) {
            String str = "";
            boolean hidden = false;
            // Known upgrade pages hide the first row, so the rest move up a line
            boolean shiftUp = false;
            if (selectedText == 0) {
                // The level names are rebuilt on every row pass. nextLevel is one above the
                // current armor level, so row 2 names the next level and is left bare once armor
                // is HEAVY, since index 4 is past the array.
                String[] levelNames = {Localizer.getLocalizedText("NONE"), Localizer.getLocalizedText("LIGHT"), Localizer.getLocalizedText("MEDIUM"), Localizer.getLocalizedText("HEAVY")};
                int nextLevel = 1 + ((GameState.armor - GameState.armorBase) / GameState.armorStep);
                if (row == 0) {
                    hidden = true;
                }
                if (row == 1) {
                    str = new StringBuffer("").append(GameState.armor).toString();
                }
                if (row == 2 && nextLevel < levelNames.length) {
                    str = levelNames[nextLevel];
                }
                if (row == 3) {
                    // Row 3 shows the armor value after one more step.
                    str = new StringBuffer("").append(GameState.armor + GameState.armorStep).toString();
                }
                shiftUp = true;
            }
            if (selectedText == 1) {
                String[] levelNames = {Localizer.getLocalizedText("LIGHT"), Localizer.getLocalizedText("MEDIUM"), Localizer.getLocalizedText("HEAVY"), Localizer.getLocalizedText("EXTRA")};
                if (row == 0) {
                    hidden = true;
                }
                if (row == 1) {
                    str = new StringBuffer("").append(GameState.machineGunValue).toString();
                }
                // Row 2 names the next gun level and stays bare at level 3 (EXTRA).
                if (row == 2 && GameState.machineGunLevel + 1 < levelNames.length) {
                    str = levelNames[GameState.machineGunLevel + 1];
                }
                // The cost row uses cost 18 at level 0 and cost 19 at levels 1 and 2, with the
                // FAST note at level 2; level 3 leaves the row bare.
                if (row == 3) {
                    if (GameState.machineGunLevel == 0) {
                        str = new StringBuffer("").append(Catalog.repairCosts[18]).toString();
                    }
                    if (GameState.machineGunLevel == 1) {
                        str = new StringBuffer("").append(Catalog.repairCosts[19]).toString();
                    }
                    if (GameState.machineGunLevel == 2) {
                        String fastText = Localizer.getLocalizedText("FAST");
                        str = new StringBuffer("").append(Catalog.repairCosts[19]).append(" (").append(fastText).append(")").toString();
                    }
                }
                shiftUp = true;
            }
            if (selectedText == 2) {
                if (row == 0) {
                    hidden = true;
                }
                if (row == 1) {
                    str = new StringBuffer("").append(GameState.shields).toString();
                }
                if (row == 2) {
                    str = new StringBuffer("").append(Catalog.repairCosts[21]).toString();
                }
                shiftUp = true;
            }
            if (selectedText == 3) {
                if (row == 0) {
                    hidden = true;
                }
                if (row == 1) {
                    str = new StringBuffer("").append(GameState.ammo).toString();
                }
                if (row == 3) {
                    str = new StringBuffer("").append(Catalog.repairCosts[20]).toString();
                }
                shiftUp = true;
            }
            if (selectedText == 4) {
                if (row == 0) {
                    hidden = true;
                }
                if (row == 1) {
                    str = new StringBuffer("").append(GameState.fuel).toString();
                }
                if (row == 3) {
                    str = new StringBuffer("").append(Catalog.repairCosts[23]).toString();
                }
                shiftUp = true;
            }
            if (selectedText == 5) {
                if (row == 0) {
                    hidden = true;
                }
                if (row == 1) {
                    str = new StringBuffer("").append(GameState.radar).toString();
                }
                shiftUp = true;
            }
            // Rows move up with a negative scroll. With shiftUp the hidden row 0 leaves no gap, so
            // row 1 is drawn at y + scroll.
            int rowY = row * lineHeight + y + scroll;
            if (shiftUp) {
                rowY -= lineHeight;
            }
            if (!hidden) {
                // Row 1 is drawn twice from the same point: the label plus value in bold, then the
                // label alone in plain over it, so only the value stays bold.
                if (row == 1) {
                    BitmapFont.boldFont.drawText(font, new StringBuffer(String.valueOf(String.valueOf(strArr[row]))).append(str).toString(), textX, rowY, anchor);
                    BitmapFont.plainFont.drawText(font, strArr[row], textX, rowY, anchor);
                } else {
                    BitmapFont.plainFont.drawText(font, new StringBuffer(String.valueOf(String.valueOf(strArr[row]))).append(str).toString(), textX, rowY, anchor);
                }
            }
        }
        // The caller's clip is restored before the border, so the border is not cut by the list
        // clip.
        font.setClip(clipX, clipY, clipWidth, clipHeight);
        GameScreen.drawPanelBorder(font, x, y, w, h);
        return scroll;
    }
    
    /**
     * Draws a window of items ending at the selected one. visible must have at least as many
     * entries as items, and hidden entries still take a place in the window, so fewer than
     * listVisible rows can be drawn.
     */
    public static void drawCheckList(Graphics font, String[] items, boolean[] visible, int selected) {
        int boxHeight = ImageBank.sprites[28].height;
        // Window size is the screen height left after rowSpan, divided by the row height plus 5;
        // with height 208, rowSpan 48 and 20-pixel rows this gives 160 / 25 = 6.
        listVisible = (DisplayInfo.height - (rowSpan)) / (boxHeight + 5);
        // With 6 visible rows and selected 8, listFirst is 3 and items 3..8 are drawn; any
        // selection below 5 gives 0.
        listFirst = selected - listVisible + 1;
        if (listFirst < 0) listFirst = 0;
        // listVisible and listFirst are already updated when an empty or null list returns here.
        if (items == null || items.length <= 0)
            return;
        int count = 0;
        for (int j = 0; j < (items.length); j++)
            if (visible[j])
                count++;
        if (count > listVisible) count = listVisible;
        // Centres the drawn rows vertically: 6 rows of 20 pixels on a 208-pixel screen give (208 -
        // 120) / 2 + 10 = 54 as the centre of the first row.
        listY = ((DisplayInfo.height - (count * boxHeight)) / 2) + (boxHeight / 2);
        int row = 0;
        for (int j = listFirst; j < Math.min(listFirst + listVisible, items.length); j++)
            if (visible[j]) {
                String optLabel = optionLabel(j);
                // Rows are placed one after another in drawing order, skipping hidden items, and
                // each row's option value is appended to its text.
                drawConfirmItem(font, listY + row * boxHeight, items[j], optLabel, j == selected);
                row++;
            }
    }
    
    /**
     * Labels exist only in state 1: index 0 is sound, 1 vibration and 2 difficulty. Anything else,
     * including a difficulty outside 0..2, gives "".
     */
    private static String optionLabel(int index) {
        String label = "";
        if (ScreenController.state == 1) {
            if (index == 0) {
                if (AudioSettings.soundEnabled)
                    label = Localizer.getLocalizedText("ON");
                else
                    label = Localizer.getLocalizedText("OFF");
            }
            if (index == 1) {
                if (AudioSettings.vibrationEnabled)
                    label = Localizer.getLocalizedText("ON");
                else
                    label = Localizer.getLocalizedText("OFF");
            }
            if (index == 2) {
                if (GameState.difficulty == 0) label = Localizer.getLocalizedText("LOW");
                if (GameState.difficulty == 1) label = Localizer.getLocalizedText("MED");
                if (GameState.difficulty == 2) label = Localizer.getLocalizedText("HIGH");
            }
        }
        return label;
    }
}
