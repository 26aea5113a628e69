/*
 * Runs the game's menu screens as a static state machine keyed by the integer state, from the
 * first language or sound prompt through the options, help, high-score, garage, shop and
 * name-entry screens. initialize reads key codes and flags through Localizer, fills the price
 * tables, builds the enabled-flag arrays and the localized text through loadText, then picks the
 * first screen. Each frame the caller runs update, which reads the KeyHandler flags for the
 * current state, moves selectedIndex, scrollOffset, shopSelection or cursorIndex, and hands
 * numbered actions to performAction. performAction changes state and updates GameState,
 * GameScreen.engine and HighScores. paint draws the current state with MenuRenderer and BitmapFont
 * and writes the value returned by drawTextList back into scrollOffset; initialize must run before
 * update or paint, because the menu arrays are null until it does.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Every member is static, so the whole application shares one menu state machine and an instance
 * carries nothing.
 */
public final class ScreenController
{

    public ScreenController() {}

    /**
     * When Localizer has no value, the soft-key codes default to -6 and -7 and their alternates to
     * 0. Everything set here is read by update and paint, so this must run before the first frame.
     */
    public static void initialize() {
        KeyHandler.keyLeftSoft = Localizer.getIntValue("LSK1", -6);
        KeyHandler.keyLeftSoftAlt = Localizer.getIntValue("LSK2", 0);
        KeyHandler.keyRightSoft = Localizer.getIntValue("RSK1", -7);
        KeyHandler.keyRightSoftAlt = Localizer.getIntValue("RSK2", 0);
        // Main.canvas.reset() runs only when the CMDLR text equals exactly "TRUE"; any other text,
        // including a different case, skips it.
        if (Localizer.getText("CMDLR").equals("TRUE")) {
            Main.canvas.reset();
        }
        // Main.maxRounds falls back to 0 when MAXRDR is absent.
        Main.maxRounds = Localizer.getIntValue("MAXRDR", 0);
        // This only ever turns GameScreen.sdnEnabled on; a value other than 1 leaves whatever it
        // held before.
        if (Localizer.getIntValue("SDN", 0) == 1) {
            GameScreen.sdnEnabled = true;
        }
        // The price tables are filled before any shop action can read GameState's costs or the
        // Catalog arrays.
        configureTables();
        // Entry 5 of the main menu (MOREG) is enabled only when GameSettings.wapJavaEnabled is
        // true; the navigation loops in update skip disabled entries.
        boolean useWapJava = GameSettings.wapJavaEnabled;
        // Flags are in the same order as mainMenuItems, so index i of each array describes the
        // same row in drawCheckList.
        mainMenuEnabled = (new boolean[] {
            true, true, true, true, true, useWapJava, true
        });
        startMenuEnabled = (new boolean[] {
            true, true, true
        });
        // Option 1 (vibration) is enabled only when a vibra is present, and option 3 (language)
        // only when Localizer reports more than one language.
        optionEnabled = (new boolean[] {
            true, GameSettings.vibraPresent, true, Localizer.multiLanguage
        });
        helpMenuEnabled = (new boolean[] {
            true, true, true
        });
        pauseMenuEnabled = (new boolean[] {
            true, true, true, true
        });
        scoreMenuEnabled = (new boolean[] {
            true, true, true
        });
        // Six flags, one per shop item and per shopDescLines entry. Entries 0 and 1 are
        // recalculated from the armor and machine-gun levels in update state 12 and in actions 19,
        // 20 and 21.
        shopEnabled = (new boolean[] {
            true, true, true, true, true, true
        });
        // Name entry can only produce characters drawn by BitmapFont.boldFont.
        charset = BitmapFont.boldFont.getAllText();
        HighScores.scoreUrl = Localizer.getText("URLH");
        // loadText builds the item arrays whose lengths bound the down-navigation loops in update.
        loadText();
        // The first screen is the language list (22, with EXIT on the right soft key) only when
        // several languages exist and GameState.loaded is false. Otherwise it is the sound prompt
        // (4).
        if (Localizer.multiLanguage && !GameState.loaded) {
            state = 22;
            return;
        } else {
            state = 4;
            return;
        }
    }

    /**
     * Rebuilds every localized string and wrapped text block. It is called from initialize and
     * again after a language is chosen in states 22 and 23, so nothing built here may be cached
     * elsewhere under the old language. Text is split on '|' and wrapped to
     * MenuRenderer.panelWidth.
     */
    private static void loadText() {
        int i;
        MenuRenderer.loadLabels();
        if (Localizer.multiLanguage) {
            languageNames = new String[Localizer.languages.length];
            languageEnabled = new boolean[Localizer.languages.length];
            for (i = 0; i < languageNames.length; i++) {
                // Localizer.getText appears to return the key itself when there is no entry. So
                // for a language code c, a result equal to "LNG_N_" + c counts as missing, and the
                // name falls back to getLocalizedText(c).
                languageNames[i] = Localizer.getText((new StringBuilder("LNG_N_")).append(Localizer.languages[i]).toString());
                if (languageNames[i].equals((new StringBuilder("LNG_N_")).append(Localizer.languages[i]).toString())) {
                    languageNames[i] = Localizer.getLocalizedText(Localizer.languages[i]);
                }
                // Every language is selectable; languageEnabled exists only so drawCheckList and
                // the shared navigation loops can treat this list like the other menus.
                languageEnabled[i] = true;
            }

        }
        // The order must match the switch in update state 0: 0 play (action 6), 1 options (7), 2
        // scores (30), 3 help (4), 4 about (5), 5 MOREG (47), 6 exit (11).
        mainMenuItems = (new String[] {
            Localizer.getLocalizedText("PLAY"), Localizer.getLocalizedText("OPTIO"), Localizer.getLocalizedText("SCORE"), Localizer.getLocalizedText("HELP"), Localizer.getLocalizedText("ABOUT"), Localizer.getLocalizedText("MOREG"), Localizer.getLocalizedText("EXIT")
        });
        // The order matches update state 3: 0 continue (action 8, briefing), 1 new game (action 9,
        // save then briefing), 2 tutorial (action 10).
        startMenuItems = (new String[]
        {
            Localizer.getLocalizedText("CONTI"), Localizer.getLocalizedText("NEWG"), Localizer.getLocalizedText("TUTOR")
        });
        // The order matches update state 1: 0 toggles sound (action 12), 1 toggles vibration (13),
        // 2 cycles GameState.difficulty (14), 3 opens the language list (50). The first three
        // labels carry a trailing space; the language label does not.
        optionItems = (new String[] {
            (new StringBuilder()).append(Localizer.getLocalizedText("SOUND")).append(" ").toString(), (new StringBuilder()).append(Localizer.getLocalizedText("VIBRO")).append(" ").toString(), (new StringBuilder()).append(Localizer.getLocalizedText("EFFEC")).append(" ").toString(), Localizer.getLocalizedText("LNG")
        });
        // The order matches update state 14: 0 enemies (action 40), 1 controls (39), 2 weapons
        // (41).
        helpMenuItems = (new String[] {
            Localizer.getLocalizedText("ENEMI"), Localizer.getLocalizedText("CONTR"), Localizer.getLocalizedText("WEAPO")
        });
        // The order matches update state 18: 0 continue (action 44), 1 options (7), 2 help (4), 3
        // main menu (45).
        pauseMenuItems = (new String[] {
            Localizer.getLocalizedText("CONTI"), Localizer.getLocalizedText("OPTIO"), Localizer.getLocalizedText("HELP"), Localizer.getLocalizedText("MAINM")
        });
        // The order matches update state 8: 0 shows the list, 1 resets the scores first, 2 uploads
        // them first; all three then go to the list (action 31).
        scoreMenuItems = (new String[] {
            Localizer.getLocalizedText("HSHOW"), Localizer.getLocalizedText("HRST"), Localizer.getLocalizedText("HDWND")
        });
        // The version line and the ABOTT text are joined with two '|' characters before being
        // wrapped on '|'.
        aboutLines = BitmapFont.wrapTextStatic((new StringBuilder()).append(Localizer.getLocalizedText("VERS")).append(": ").append(Main.version).append("||").append(Localizer.getLocalizedText("ABOTT")).toString(), '|', MenuRenderer.panelWidth);
        confirmLines = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("ISSOU"), '|', MenuRenderer.panelWidth);
        exitConfirmLines = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("EXGM"), '|', MenuRenderer.panelWidth);
        saveConfirmLines = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("SHST"), '|', MenuRenderer.panelWidth);
        // Indexed by shopSelection, which is also the offset in performAction(20 + shopSelection),
        // so item k buys through action 20 + k.
        shopDescLines = new String[6][];
        shopDescLines[0] = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("SHIT0"), '|', MenuRenderer.panelWidth);
        shopDescLines[1] = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("SHIT1"), '|', MenuRenderer.panelWidth);
        shopDescLines[2] = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("SHIT2"), '|', MenuRenderer.panelWidth);
        shopDescLines[3] = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("SHIT3"), '|', MenuRenderer.panelWidth);
        shopDescLines[4] = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("SHIT4"), '|', MenuRenderer.panelWidth);
        shopDescLines[5] = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("SHIT5"), '|', MenuRenderer.panelWidth);
        // Eleven names in the same order as enemyHelpLines.
        enemyNames = new String[11];
        enemyNames[0] = Localizer.getLocalizedText("EMILIT");
        enemyNames[1] = Localizer.getLocalizedText("EJEEP");
        enemyNames[2] = Localizer.getLocalizedText("EBUNKE");
        enemyNames[3] = Localizer.getLocalizedText("ERADAR");
        enemyNames[4] = Localizer.getLocalizedText("EGUNTU");
        enemyNames[5] = Localizer.getLocalizedText("EROCTU");
        enemyNames[6] = Localizer.getLocalizedText("EROCLA");
        enemyNames[7] = Localizer.getLocalizedText("EDEFEN");
        enemyNames[8] = Localizer.getLocalizedText("EF16");
        enemyNames[9] = Localizer.getLocalizedText("ETANK");
        enemyNames[10] = Localizer.getLocalizedText("EDESTR");
        // paint state 16 indexes this with GameScreen.lastStep, so the eleven entries set here
        // bound that value to 0..10.
        enemyHelpLines = new String[11][];
        enemyHelpLines[0] = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("SOLHE"), '|', MenuRenderer.panelWidth);
        enemyHelpLines[1] = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("JEEHE"), '|', MenuRenderer.panelWidth);
        enemyHelpLines[2] = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("BUNHE"), '|', MenuRenderer.panelWidth);
        enemyHelpLines[3] = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("RADHE"), '|', MenuRenderer.panelWidth);
        enemyHelpLines[4] = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("GTUHE"), '|', MenuRenderer.panelWidth);
        enemyHelpLines[5] = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("RTUHE"), '|', MenuRenderer.panelWidth);
        enemyHelpLines[6] = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("RLAHE"), '|', MenuRenderer.panelWidth);
        enemyHelpLines[7] = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("DEFHE"), '|', MenuRenderer.panelWidth);
        enemyHelpLines[8] = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("F16HE"), '|', MenuRenderer.panelWidth);
        enemyHelpLines[9] = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("TANHE"), '|', MenuRenderer.panelWidth);
        enemyHelpLines[10] = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("DESHE"), '|', MenuRenderer.panelWidth);
        helpWeaponLines = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("HELPW"), '|', MenuRenderer.panelWidth);
        helpControlLines = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("HELPC"), '|', MenuRenderer.panelWidth);
        MenuRenderer.statusText = Localizer.getLocalizedText("PFIRE");
    }

    /**
     * Runs once per frame and acts only on the branch for the current state. Most branches clear
     * the key flags they consume so that one press acts once. Many actions change state; the new
     * screen takes effect on the next frame. After the switch, a positive Main.pendingMs forces
     * action 5 whatever the state was.
     */
    public static void update() {
        switch (state) {
        case 0: // '\0'
            // A positive Main.pendingMs fakes a fire press on entry 4 (about), so the switch below
            // runs action 5, which then picks state 24 instead of 2.
            if (Main.pendingMs > 0L) {
                KeyHandler.firePressed = true;
                selectedIndex = 4;
            }
            if (KeyHandler.firePressed || KeyHandler.leftSoftPressed) {
                switch (selectedIndex) {
                case 0: // '\0'
                    // Continue is offered only after level 1, and the start menu opens on continue
                    // (0) when it is offered, otherwise on new game (1), so the cursor never rests
                    // on a disabled row.
                    if (GameState.level > 1) {
                        startMenuEnabled[0] = true;
                        selectedIndex = 0;
                    } else {
                        startMenuEnabled[0] = false;
                        selectedIndex = 1;
                    }
                    performAction(6);
                    break;

                case 1: // '\001'
                    performAction(7);
                    break;

                case 2: // '\002'
                    performAction(30);
                    break;

                case 3: // '\003'
                    performAction(4);
                    break;

                case 4: // '\004'
                    performAction(5);
                    break;

                case 5: // '\005'
                    performAction(47);
                    break;

                case 6: // '\006'
                    performAction(11);
                    break;
                }
                // The flags are cleared after the action so that the next frame does not act on
                // the same press again.
                KeyHandler.leftSoftPressed = false;
                KeyHandler.firePressed = false;
            }
            // Up walks from the row above toward 0 and stops on the first enabled row, or at 0. If
            // row 0 is also disabled, the selection does not move. Example: with row 5 disabled
            // and selection 6, j tries 5 and then 4, so the selection becomes 4.
            if (KeyHandler.upPressed && selectedIndex > 0) {
                int j;
                for (j = selectedIndex - 1; !mainMenuEnabled[j] && j > 0; j--) {
                    ;
                }
                if (mainMenuEnabled[j]) {
                    selectedIndex = j;
                }
                KeyHandler.upPressed = false;
            }
            // Down mirrors up and stops at the last row. Example: with row 5 disabled and
            // selection 4, k tries 5 and then 6, so the selection becomes 6; if 6 were disabled
            // too, the selection would stay at 4.
            if (KeyHandler.downPressed && selectedIndex < mainMenuItems.length - 1) {
                int k;
                for (k = selectedIndex + 1; !mainMenuEnabled[k] && k < mainMenuItems.length - 1; k++) {
                    ;
                }
                if (mainMenuEnabled[k]) {
                    selectedIndex = k;
                }
                KeyHandler.downPressed = false;
            }
            // The right soft key asks for exit confirmation through action 11 (state 21).
            if (KeyHandler.rightSoftPressed) {
                performAction(11);
            }
            break;

        case 1: // '\001'
            // When opened during play, the right soft key calls GameScreen.beginMission(); from
            // the main menu it clears the flag and returns to state 0 on row 0.
            if (KeyHandler.rightSoftPressed) {
                if (inGame) {
                    GameScreen.beginMission();
                } else {
                    KeyHandler.rightSoftPressed = false;
                    state = 0;
                    selectedIndex = 0;
                }
            }
            // scrollOffset is reset after any option action, so a text screen opened from here
            // starts at its top.
            if (KeyHandler.firePressed || KeyHandler.leftSoftPressed) {
                switch (selectedIndex) {
                case 0: // '\0'
                    performAction(12);
                    break;

                case 1: // '\001'
                    performAction(13);
                    break;

                case 2: // '\002'
                    performAction(14);
                    break;

                case 3: // '\003'
                    performAction(50);
                    break;
                }
                KeyHandler.leftSoftPressed = false;
                KeyHandler.firePressed = false;
                scrollOffset = 0;
            }
            if (KeyHandler.upPressed && selectedIndex > 0) {
                int l;
                for (l = selectedIndex - 1; !optionEnabled[l] && l > 0; l--) {
                    ;
                }
                if (optionEnabled[l]) {
                    selectedIndex = l;
                }
                KeyHandler.upPressed = false;
            }
            if (KeyHandler.downPressed && selectedIndex < optionItems.length - 1) {
                int i1;
                for (i1 = selectedIndex + 1; !optionEnabled[i1] && i1 < optionItems.length - 1; i1++) {
                    ;
                }
                if (optionEnabled[i1]) {
                    selectedIndex = i1;
                }
                KeyHandler.downPressed = false;
            }
            break;

        // Both about variants share input. Up and down move the text by half a font line, for
        // example 6 pixels with a 12-pixel font. paint overwrites scrollOffset with what
        // drawTextList returns, so it settles there.
        case 2: // '\002'
        case 24: // '\030'
            if (KeyHandler.upPressed) {
                scrollOffset = scrollOffset + BitmapFont.getStaticHeight() / 2;
            }
            if (KeyHandler.downPressed) {
                scrollOffset = scrollOffset - BitmapFont.getStaticHeight() / 2;
            }
            // Plain about (2) returns through action 27. About entered with pending time (24) goes
            // to action 47, which stops the game only if the WAP_URL link opens.
            if (KeyHandler.rightSoftPressed) {
                KeyHandler.rightSoftPressed = false;
                selectedIndex = 0;
                if (state == 2) {
                    performAction(27);
                } else {
                    performAction(47);
                }
            }
            break;

        case 3: // '\003'
            // The right soft key returns to the main menu at row 0.
            if (KeyHandler.rightSoftPressed) {
                state = 0;
                selectedIndex = 0;
                KeyHandler.rightSoftPressed = false;
            }
            if (KeyHandler.firePressed || KeyHandler.leftSoftPressed) {
                // Continue shows the current level's briefing (8). New game saves first (9, which
                // falls through to 8). Tutorial loads the tutorial level (10).
                switch (selectedIndex) {
                case 0: // '\0'
                    performAction(8);
                    break;

                case 1: // '\001'
                    performAction(9);
                    break;

                case 2: // '\002'
                    performAction(10);
                    break;
                }
                KeyHandler.leftSoftPressed = false;
                KeyHandler.firePressed = false;
                scrollOffset = 0;
            }
            if (KeyHandler.upPressed && selectedIndex > 0) {
                int j1;
                for (j1 = selectedIndex - 1; !startMenuEnabled[j1] && j1 > 0; j1--) {
                    ;
                }
                if (startMenuEnabled[j1]) {
                    selectedIndex = j1;
                }
                KeyHandler.upPressed = false;
            }
            if (KeyHandler.downPressed && selectedIndex < startMenuItems.length - 1) {
                int k1;
                for (k1 = selectedIndex + 1; !startMenuEnabled[k1] && k1 < startMenuItems.length - 1; k1++) {
                    ;
                }
                if (startMenuEnabled[k1]) {
                    selectedIndex = k1;
                }
                KeyHandler.downPressed = false;
            }
            break;

        // The answer to the sound prompt: fire or the left soft key turns sound on (16), the right
        // soft key turns it off (17). Both go to the loading screen, state 5.
        case 4: // '\004'
            if (KeyHandler.firePressed || KeyHandler.leftSoftPressed) {
                performAction(16);
            }
            if (KeyHandler.rightSoftPressed) {
                performAction(17);
            }
            break;

        case 5: // '\005'
            // Action 29 stops GameScreen.engine on every frame of this state. Fire is ignored until
            // ResourceLoader.loaded is set, then the menu opens.
            performAction(29);
            if (ResourceLoader.loaded) {
                if (KeyHandler.firePressed) {
                    performAction(27);
                    KeyHandler.firePressed = false;
                }
            }
            break;

        // The mission briefing. Fire starts loading by zeroing the gauge and entering state 20,
        // which calls action 28 on every frame.
        case 6: // '\006'
            if (KeyHandler.upPressed) {
                scrollOffset = scrollOffset + BitmapFont.getStaticHeight() / 2;
            }
            if (KeyHandler.downPressed) {
                scrollOffset = scrollOffset - BitmapFont.getStaticHeight() / 2;
            }
            if (KeyHandler.firePressed || KeyHandler.leftSoftPressed) {
                KeyHandler.leftSoftPressed = false;
                KeyHandler.firePressed = false;
                MenuRenderer.percent = 0;
                state = 20;
            }
            // Back goes through action 27, which leads to the pause menu during play and to the
            // main menu otherwise.
            if (KeyHandler.rightSoftPressed) {
                KeyHandler.rightSoftPressed = false;
                selectedIndex = 0;
                performAction(27);
            }
            break;

        // Shows messageLines. Confirming goes either to Main.gameScreen's content (state 19) or to
        // the garage through action 18.
        case 7: // '\007'
            if (KeyHandler.upPressed) {
                scrollOffset = scrollOffset + BitmapFont.getStaticHeight() / 2;
            }
            if (KeyHandler.downPressed) {
                scrollOffset = scrollOffset - BitmapFont.getStaticHeight() / 2;
            }
            if (KeyHandler.firePressed || KeyHandler.leftSoftPressed) {
                // Level numbers above 12 take the same branch as action 28: the content is loaded
                // and state 19 is entered instead of a level file.
                if (GameState.level > 12) {
                    KeyHandler.releaseAll();
                    Main.gameScreen.loadContent();
                    state = 19;
                } else {
                    performAction(18);
                }
            }
            break;

        case 8: // '\b'
            if (KeyHandler.rightSoftPressed) {
                KeyHandler.rightSoftPressed = false;
                state = 0;
                selectedIndex = 0;
            }
            if (KeyHandler.firePressed || KeyHandler.leftSoftPressed) {
                switch (selectedIndex) {
                case 0: // '\0'
                    performAction(31);
                    break;

                case 1: // '\001'
                    // The reset happens before action 31, so the list shown afterwards is already
                    // empty of old scores.
                    HighScores.resetScores();
                    performAction(31);
                    break;

                case 2: // '\002'
                    HighScores.uploadScores();
                    performAction(31);
                    break;
                }
                KeyHandler.leftSoftPressed = false;
                KeyHandler.firePressed = false;
                scrollOffset = 0;
            }
            if (KeyHandler.upPressed && selectedIndex > 0) {
                int l1;
                for (l1 = selectedIndex - 1; !scoreMenuEnabled[l1] && l1 > 0; l1--) {
                    ;
                }
                if (scoreMenuEnabled[l1]) {
                    selectedIndex = l1;
                }
                KeyHandler.upPressed = false;
            }
            if (KeyHandler.downPressed && selectedIndex < scoreMenuEnabled.length - 1) {
                int i2;
                for (i2 = selectedIndex + 1; !scoreMenuEnabled[i2] && i2 < scoreMenuEnabled.length - 1; i2++) {
                    ;
                }
                if (scoreMenuEnabled[i2]) {
                    selectedIndex = i2;
                }
                KeyHandler.downPressed = false;
            }
            break;

        // The high-score list; back returns to the score menu through action 30.
        case 9: // '\t'
            if (KeyHandler.upPressed) {
                scrollOffset = scrollOffset + BitmapFont.getStaticHeight() / 2;
            }
            if (KeyHandler.downPressed) {
                scrollOffset = scrollOffset - BitmapFont.getStaticHeight() / 2;
            }
            if (KeyHandler.rightSoftPressed) {
                selectedIndex = 0;
                performAction(30);
            }
            break;

        // The upload prompt reached after name entry (action 32). Both answers end on the score
        // list; only yes uploads.
        case 10: // '\n'
            if (KeyHandler.firePressed || KeyHandler.leftSoftPressed) {
                selectedIndex = 0;
                HighScores.uploadScores();
                performAction(31);
            }
            if (KeyHandler.rightSoftPressed) {
                selectedIndex = 0;
                performAction(31);
            }
            break;

        // Garage: fire shows the briefing for GameState.level (action 8), and the right soft key
        // opens the shop (action 19).
        case 11: // '\013'
            if (KeyHandler.firePressed || KeyHandler.leftSoftPressed) {
                KeyHandler.leftSoftPressed = false;
                KeyHandler.firePressed = false;
                performAction(8);
            }
            if (KeyHandler.rightSoftPressed) {
                KeyHandler.rightSoftPressed = false;
                performAction(19);
            }
            break;

        case 12: // '\f'
        {
            // Armor level = 1 + (armor - armorBase) / armorStep. With base 200 and step 150, armor
            // 200, 350, 500 and 650 give levels 1, 2, 3 and 4, so armor stays buyable up to 500
            // and is disabled once it reaches 650.
            int di = 1 + (GameState.armor - GameState.armorBase) / GameState.armorStep;
            shopEnabled[0] = di <= 3;
            shopEnabled[1] = GameState.machineGunLevel < 3;
            if (KeyHandler.upPressed) {
                scrollOffset = scrollOffset + BitmapFont.getStaticHeight() / 2;
            }
            if (KeyHandler.downPressed) {
                scrollOffset = scrollOffset - BitmapFont.getStaticHeight() / 2;
            }
            // i3 becomes the nearest enabled item to the left and j3 the nearest to the right, or
            // -1 when there is none. The loops stop at the ends, and the end index is checked
            // afterwards. Example: at 0 with item 1 disabled, j3 becomes 2.
            int i3 = -1;
            int j3 = -1;
            if (shopSelection < shopEnabled.length - 1) {
                int l3;
                for (l3 = shopSelection + 1; l3 < shopEnabled.length - 1 && !shopEnabled[l3]; l3++) {
                    ;
                }
                if (shopEnabled[l3]) {
                    j3 = l3;
                }
            }
            if (shopSelection > 0) {
                int i4;
                for (i4 = shopSelection - 1; i4 > 0 && !shopEnabled[i4]; i4--) {
                    ;
                }
                if (shopEnabled[i4]) {
                    i3 = i4;
                }
            }
            // Left and right move between items; scrollOffset resets so each description starts at
            // its top.
            if (KeyHandler.leftPressed) {
                if (i3 != -1) {
                    shopSelection = i3;
                    scrollOffset = 0;
                }
                KeyHandler.leftPressed = false;
            }
            if (KeyHandler.rightPressed) {
                if (j3 != -1) {
                    shopSelection = j3;
                    scrollOffset = 0;
                }
                KeyHandler.rightPressed = false;
            }
            // Buys the shown item through actions 20 to 25: armor, machine gun, shields, ammo,
            // fuel and radar in order.
            if (KeyHandler.firePressed || KeyHandler.leftSoftPressed) {
                KeyHandler.leftSoftPressed = false;
                KeyHandler.firePressed = false;
                performAction(20 + shopSelection);
            }
            // The right soft key leaves the shop for the garage (action 18).
            if (KeyHandler.rightSoftPressed) {
                performAction(18);
            }
            break;
        }

        // Name entry on the fixed-length string that action 33 prepares. The cursor character is
        // changed in place, so the length never changes while this screen is active.
        case 13: // '\r'
            int j2;
            int k2;
            // up/down cycle the character under the cursor through the charset
            if (KeyHandler.upPressed) {
                // indexOf gives -1 for a character outside charset, so it becomes index 0. Past
                // the last character it wraps to 0 as well. Example: for a two-character charset,
                // stepping up from index 1 gives 2, which wraps to 0.
                j2 = charset.indexOf(GameState.nameInput.charAt(cursorIndex)) + 1;
                if (j2 >= charset.length()) {
                    j2 = 0;
                }
                // The three branches rebuild the string with only the cursor character replaced;
                // they differ only in whether a prefix or suffix exists.
                if (cursorIndex == 0) {
                    GameState.nameInput = (new StringBuilder()).append(charset.charAt(j2)).append(GameState.nameInput.substring(cursorIndex + 1, GameState.nameInput.length())).toString();
                } else
                if (cursorIndex == GameState.nameInput.length() - 1) {
                    GameState.nameInput = (new StringBuilder()).append(GameState.nameInput.substring(0, cursorIndex)).append(charset.charAt(j2)).toString();
                } else {
                    GameState.nameInput = (new StringBuilder()).append(GameState.nameInput.substring(0, cursorIndex)).append(charset.charAt(j2)).append(GameState.nameInput.substring(cursorIndex + 1, GameState.nameInput.length())).toString();
                }
            }
            if (KeyHandler.downPressed) {
                // Stepping down wraps below 0 to the last character; a character outside charset
                // gives -2, which also wraps to the last character.
                k2 = charset.indexOf(GameState.nameInput.charAt(cursorIndex)) - 1;
                if (k2 < 0) {
                    k2 = charset.length() - 1;
                }
                if (cursorIndex == 0) {
                    GameState.nameInput = (new StringBuilder()).append(charset.charAt(k2)).append(GameState.nameInput.substring(cursorIndex + 1, GameState.nameInput.length())).toString();
                } else
                if (cursorIndex == GameState.nameInput.length() - 1) {
                    GameState.nameInput = (new StringBuilder()).append(GameState.nameInput.substring(0, cursorIndex)).append(charset.charAt(k2)).toString();
                } else {
                    GameState.nameInput = (new StringBuilder()).append(GameState.nameInput.substring(0, cursorIndex)).append(charset.charAt(k2)).append(GameState.nameInput.substring(cursorIndex + 1, GameState.nameInput.length())).toString();
                }
            }
            // The cursor stays within 0..length-1 of nameInput.
            if (KeyHandler.leftPressed && cursorIndex > 0) {
                cursorIndex--;
            }
            if (KeyHandler.rightPressed && cursorIndex < GameState.nameInput.length() - 1) {
                cursorIndex++;
            }
            // CLEAR replaces only the character under the cursor with a space; trailing spaces are
            // removed later when the name is confirmed.
            if (KeyHandler.rightSoftPressed) {
                GameState.nameInput = (new StringBuilder()).append(GameState.nameInput.substring(0, cursorIndex)).append(" ").append(GameState.nameInput.substring(cursorIndex + 1, GameState.nameInput.length())).toString();
            }
            // Confirming trims the padding, records the name and GameState.points in HighScores,
            // saves, and moves to the upload prompt through action 32 (state 10).
            if (KeyHandler.leftSoftPressed) {
                GameState.nameInput = GameState.nameInput.trim();
                if (GameState.nameInput.length() == 0) {
                    GameState.nameInput = "";
                }
                HighScores.setPlayerName(GameState.nameInput);
                HighScores.addScore(GameState.points);
                GameState.save();
                performAction(32);
            }
            // KeyHandler.releaseAll runs on every frame of this state after all keys have been
            // read, so held keys do not repeat from one frame's flags into the next.
            KeyHandler.releaseAll();
            break;

        // The help menu; its actions are listed with helpMenuItems in loadText.
        case 14: // '\016'
            if (KeyHandler.firePressed || KeyHandler.leftSoftPressed) {
                switch (selectedIndex) {
                case 0: // '\0'
                    performAction(40);
                    break;

                case 1: // '\001'
                    performAction(39);
                    break;

                case 2: // '\002'
                    performAction(41);
                    break;
                }
                KeyHandler.leftSoftPressed = false;
                KeyHandler.firePressed = false;
            }
            if (KeyHandler.upPressed && selectedIndex > 0) {
                int l2;
                for (l2 = selectedIndex - 1; !helpMenuEnabled[l2] && l2 > 0; l2--) {
                    ;
                }
                if (helpMenuEnabled[l2]) {
                    selectedIndex = l2;
                }
                KeyHandler.upPressed = false;
            }
            if (KeyHandler.downPressed && selectedIndex < helpMenuItems.length - 1) {
                int i3 = 0;
                for (i3 = selectedIndex + 1; !helpMenuEnabled[i3] && i3 < helpMenuItems.length - 1; i3++) {
                    ;
                }
                if (helpMenuEnabled[i3]) {
                    selectedIndex = i3;
                }
                KeyHandler.downPressed = false;
            }
            // Back from help uses action 27, so it returns to the pause menu during play.
            if (KeyHandler.rightSoftPressed) {
                selectedIndex = 0;
                performAction(27);
            }
            break;

        // The control help text; back returns to the help menu through action 4.
        case 15: // '\017'
            if (KeyHandler.upPressed) {
                scrollOffset = scrollOffset + BitmapFont.getStaticHeight() / 2;
            }
            if (KeyHandler.downPressed) {
                scrollOffset = scrollOffset - BitmapFont.getStaticHeight() / 2;
            }
            if (KeyHandler.rightSoftPressed) {
                performAction(4);
            }
            break;

        case 16: // '\020'
            // Left and right step Main.gameScreen through entries. paint indexes enemyHelpLines, which
            // has 11 entries, with GameScreen.lastStep, so it must stay within 0..10.
            if (KeyHandler.rightPressed) {
                KeyHandler.rightPressed = false;
                performAction(42);
            }
            if (KeyHandler.leftPressed) {
                KeyHandler.leftPressed = false;
                performAction(43);
            }
            if (KeyHandler.upPressed) {
                scrollOffset = scrollOffset + BitmapFont.getStaticHeight() / 2;
            }
            if (KeyHandler.downPressed) {
                scrollOffset = scrollOffset - BitmapFont.getStaticHeight() / 2;
            }
            // Back returns to the help menu through action 4.
            if (KeyHandler.rightSoftPressed) {
                performAction(4);
            }
            break;

        // The weapon help text; back returns to the help menu.
        case 17: // '\021'
            if (KeyHandler.upPressed) {
                scrollOffset = scrollOffset + BitmapFont.getStaticHeight() / 2;
            }
            if (KeyHandler.downPressed) {
                scrollOffset = scrollOffset - BitmapFont.getStaticHeight() / 2;
            }
            if (KeyHandler.rightSoftPressed) {
                performAction(4);
            }
            break;

        // The pause menu. Unlike the other lists, it has no right soft key handling, so only
        // continue (row 0) resumes play.
        case 18: // '\022'
            if (KeyHandler.upPressed && selectedIndex > 0) {
                int j3;
                for (j3 = selectedIndex - 1; !pauseMenuEnabled[j3] && j3 > 0; j3--) {
                    ;
                }
                if (pauseMenuEnabled[j3]) {
                    selectedIndex = j3;
                }
                KeyHandler.upPressed = false;
            }
            if (KeyHandler.downPressed && selectedIndex < pauseMenuItems.length - 1) {
                int k3;
                for (k3 = selectedIndex + 1; !pauseMenuEnabled[k3] && k3 < pauseMenuItems.length - 1; k3++) {
                    ;
                }
                if (pauseMenuEnabled[k3]) {
                    selectedIndex = k3;
                }
                KeyHandler.downPressed = false;
            }
            if (KeyHandler.firePressed || KeyHandler.leftSoftPressed) {
                // The keys are released before the action so that the fire press that chose the
                // row does not reach the next screen.
                KeyHandler.releaseAll();
                switch (selectedIndex) {
                case 0: // '\0'
                    performAction(44);
                    break;

                case 1: // '\001'
                    performAction(7);
                    break;

                case 2: // '\002'
                    performAction(4);
                    break;

                case 3: // '\003'
                    performAction(45);
                    break;
                }
            }
            break;

        // After Main.gameScreen's content, a score that qualifies goes to name entry (action 33);
        // any other goes back to the menu.
        case 19: // '\023'
            if (KeyHandler.leftSoftPressed || KeyHandler.firePressed) {
                KeyHandler.leftSoftPressed = false;
                KeyHandler.firePressed = false;
                if (HighScores.isHighScore(GameState.points)) {
                    performAction(33);
                } else {
                    selectedIndex = 0;
                    performAction(27);
                }
            }
            break;

        // The loading screen. Action 28 runs on every frame while the state stays 20.
        case 20: // '\024'
            performAction(28);
            break;

        case 21: // '\025'
            // Yes ends the application by clearing Main.running; no returns to the menu.
            if (KeyHandler.firePressed || KeyHandler.leftSoftPressed) {
                Main.running = false;
            }
            if (KeyHandler.rightSoftPressed) {
                selectedIndex = 0;
                performAction(27);
            }
            break;

        // Language selection, shared by the startup list (22) and the options entry (23).
        case 22: // '\026'
        case 23: // '\027'
            if (KeyHandler.rightSoftPressed) {
                // At startup the right soft key quits. The return skips the Main.pendingMs check
                // at the end of update.
                if (state == 22) {
                    Main.running = false;
                    return;
                }
                performAction(7);
            }
            if (KeyHandler.firePressed || KeyHandler.leftSoftPressed) {
                // selectedIndex is passed straight to Localizer.setLanguage, so languageNames must
                // stay in the order of Localizer.languages. loadText then rebuilds every string in
                // the new language.
                Localizer.setLanguage(selectedIndex);
                loadText();
                scrollOffset = 0;
                KeyHandler.releaseAll();
                // Startup moves on to the sound prompt; from options, action 7 returns to the
                // options list.
                if (state == 22) {
                    state = 4;
                } else {
                    performAction(7);
                }
            }
            if (KeyHandler.upPressed && selectedIndex > 0) {
                int k4;
                for (k4 = selectedIndex - 1; !languageEnabled[k4] && k4 > 0; k4--) {
                    ;
                }
                if (languageEnabled[k4]) {
                    selectedIndex = k4;
                }
                KeyHandler.upPressed = false;
            }
            if (KeyHandler.downPressed && selectedIndex < languageEnabled.length - 1) {
                int l4;
                for (l4 = selectedIndex + 1; !languageEnabled[l4] && l4 < languageEnabled.length - 1; l4++) {
                    ;
                }
                if (languageEnabled[l4]) {
                    selectedIndex = l4;
                }
                KeyHandler.downPressed = false;
            }
            break;
        }
        // Pending time jumps to the about screen on every frame it stays positive, whatever screen
        // was running.
        if (Main.pendingMs > 0L) {
            performAction(5);
        }
    }

    /**
     * Draws the current state. It changes no state except scrollOffset, canScrollLeft and
     * canScrollRight. Titles and soft-key labels are passed as the same text keys that loadText
     * looks up.
     */
    public static void paint(Graphics g) {
        switch (state) {
        case 0: // '\0'
            MenuRenderer.drawDialogSimple(g, "", "OK", "EXIT");
            MenuRenderer.drawCheckList(g, mainMenuItems, mainMenuEnabled, selectedIndex);
            return;

        case 1: // '\001'
            MenuRenderer.drawDialogSimple(g, "OPTIO", "CHANG", "BACK");
            MenuRenderer.drawCheckList(g, optionItems, optionEnabled, selectedIndex);
            return;

        case 2: // '\002'
        case 24: // '\030'
            // The right soft label reads OK on the variant entered with pending time (24) and BACK
            // otherwise.
            String s = "BACK";
            if (state == 24) {
                s = "OK";
            }
            MenuRenderer.drawDialogSimple(g, "ABOTC", "", s);
            // The value returned by drawTextList is stored back into scrollOffset, so the next
            // update scrolls from what was actually drawn.
            scrollOffset = MenuRenderer.drawTextList(g, aboutLines, 12, 36, MenuRenderer.panelWidth, MenuRenderer.panelHeight, scrollOffset, 12 + MenuRenderer.panelWidth / 2, 1, -1);
            return;

        case 3: // '\003'
            MenuRenderer.drawDialogSimple(g, "SELGT", "OK", "BACK");
            MenuRenderer.drawCheckList(g, startMenuItems, startMenuEnabled, selectedIndex);
            return;

        case 4: // '\004'
            MenuRenderer.drawDialogSimple(g, "", "YES", "NO");
            // The confirmation lines are centred vertically: the block height is lines × (font
            // height + 3), and the first line starts at half the screen height minus half the
            // block. Example: 3 lines at height 10 on a 320-pixel screen give a block of 39 and
            // rows at 141, 154 and 167.
            int i = confirmLines.length * (BitmapFont.getStaticHeight() + 3);
            int j = BitmapFont.getStaticHeight() + 3;
            int k = DisplayInfo.height / 2 - i / 2;
            for (int i1 = 0; i1 < confirmLines.length; i1++) {
                BitmapFont.drawTextStatic(g, confirmLines[i1], DisplayInfo.width >> 1, k + i1 * j, 3);
            }

            break;

        case 5: // '\005'
            MenuRenderer.drawDialogSimple(g, "", "", "");
            MenuRenderer.drawPercentGauge(g);
            return;

        case 6: // '\006'
            MenuRenderer.drawDialogSimple(g, "BRIEF", "OK", "BACK");
            // The briefing text is placed from the panel's left edge (x 12, mode 0); the other
            // text screens pass the panel centre with mode 1.
            scrollOffset = MenuRenderer.drawTextList(g, briefingLines, 12, 36, MenuRenderer.panelWidth, MenuRenderer.panelHeight, scrollOffset, 12, 0, -1);
            return;

        case 7: // '\007'
            MenuRenderer.drawDialogSimple(g, "", "OK", "");
            scrollOffset = MenuRenderer.drawTextList(g, messageLines, 12, 36, MenuRenderer.panelWidth, MenuRenderer.panelHeight, scrollOffset, 12 + MenuRenderer.panelWidth / 2, 1, -1);
            return;

        case 8: // '\b'
            MenuRenderer.drawDialogSimple(g, "SCORE", "OK", "BACK");
            MenuRenderer.drawCheckList(g, scoreMenuItems, scoreMenuEnabled, selectedIndex);
            return;

        case 9: // '\t'
            MenuRenderer.drawDialogSimple(g, "SCORE", "", "BACK");
            scrollOffset = MenuRenderer.drawTextList(g, HighScores.formatScores(), 12, 36, MenuRenderer.panelWidth, MenuRenderer.panelHeight, scrollOffset, 12 + MenuRenderer.panelWidth / 2, 1, -1);
            return;

        case 10: // '\n'
            MenuRenderer.drawDialogSimple(g, "", "YES", "NO");
            int j1 = saveConfirmLines.length * (BitmapFont.getStaticHeight() + 3);
            int k1 = BitmapFont.getStaticHeight() + 3;
            int l1 = DisplayInfo.height / 2 - j1 / 2;
            for (int l = 0; l < saveConfirmLines.length; l++) {
                BitmapFont.drawTextStatic(g, saveConfirmLines[l], DisplayInfo.width >> 1, l1 + l * k1, 3);
            }

            break;

        case 11: // '\013'
            MenuRenderer.drawDialogSimple(g, "GARAG", "OK", "SHOP");
            // The garage splits the panel: the upper part minus one fontSpan, with a status strip
            // of fontSpan height at the bottom.
            MenuRenderer.drawClippedPanel(g, 12, 36, MenuRenderer.panelWidth, MenuRenderer.panelHeight - MenuRenderer.fontSpan);
            MenuRenderer.drawStatusPanel(g, 12, 36 + MenuRenderer.panelHeight - MenuRenderer.fontSpan, MenuRenderer.panelWidth, MenuRenderer.fontSpan);
            return;

        case 12: // '\f'
            // Repeats update's neighbour search, so the shop arrows show only when left or right
            // would really move the selection.
            int i2 = -1;
            int i3 = -1;
            if (shopSelection < shopEnabled.length - 1) {
                int k5;
                for (k5 = shopSelection + 1; k5 < shopEnabled.length - 1 && !shopEnabled[k5]; k5++) {
                    ;
                }
                if (shopEnabled[k5]) {
                    i3 = k5;
                }
            }
            if (shopSelection > 0) {
                int l5;
                for (l5 = shopSelection - 1; l5 > 0 && !shopEnabled[l5]; l5--) {
                    ;
                }
                if (shopEnabled[l5]) {
                    i2 = l5;
                }
            }
            if (i2 == -1) {
                canScrollLeft = false;
            } else {
                canScrollLeft = true;
            }
            if (i3 == -1) {
                canScrollRight = false;
            } else {
                canScrollRight = true;
            }
            // The shop title shows POINT followed by ": " and GameState.points.
            MenuRenderer.drawDialog(g, "POINT", (new StringBuilder(": ")).append(GameState.points).toString(), "BUY", "BACK");
            MenuRenderer.drawListItem(g, shopSelection, 12, 36, MenuRenderer.panelWidth, MenuRenderer.panelHeight - MenuRenderer.fontSpan, shopDescLines, canScrollLeft, canScrollRight);
            // The description of the selected item scrolls in the bottom fontSpan strip; unlike
            // the other screens, this call passes shopSelection instead of -1 as the last
            // argument.
            scrollOffset = MenuRenderer.drawTextList(g, shopDescLines[shopSelection], 12, 36 + MenuRenderer.panelHeight - MenuRenderer.fontSpan, MenuRenderer.panelWidth, MenuRenderer.fontSpan, scrollOffset, 12, 0, shopSelection);
            return;

        case 13: // '\r'
            MenuRenderer.drawDialogSimple(g, "YNA", "OK", "CLEAR");
            // The x position of the first character's centre: half of (screen width - width("M") ×
            // length), plus half of width("M"). The shift binds after the subtraction. Example:
            // width 176, "M" 10 wide, 6 characters: (176 - 60) >> 1 = 58, plus 5 gives 63.
            int l2 = (DisplayInfo.width - BitmapFont.getStaticTextWidth("M") * GameState.nameInput.length() >> 1) + (BitmapFont.getStaticTextWidth("M") >> 1);
            for (int j3 = 0; j3 < GameState.nameInput.length(); j3++) {
                if (j3 == cursorIndex) {
                    BitmapFont.setCurrent(BitmapFont.boldFont);
                } else {
                    BitmapFont.setCurrent(BitmapFont.plainFont);
                }
                // Characters are spaced by the width of "m" but centred using the width of "M".
                // The cursor character is drawn in BitmapFont.boldFont and the rest in plainFont.
                BitmapFont.drawTextStatic(g, (new StringBuilder()).append(GameState.nameInput.charAt(j3)).toString(), l2 + BitmapFont.getStaticTextWidth("m") * j3, DisplayInfo.height / 2, 3);
                if (j3 == cursorIndex) {
                    // The cursor box is one character ("m") wide and one font height tall, centred
                    // on the character, starting one pixel to its left.
                    int k3 = (l2 + BitmapFont.getStaticTextWidth("m") * j3) - 1;
                    int i4 = DisplayInfo.height / 2;
                    int j4 = BitmapFont.getStaticTextWidth("m");
                    int k4 = BitmapFont.getStaticHeight();
                    g.setColor(0, 0, 255);
                    g.drawRect(k3 - j4 / 2, i4 - k4 / 2, j4, k4);
                }

                // The horizontal arrows span the width of "m" times the name length plus two,
                // around the screen centre.
                GameScreen.drawHorizontalArrows(g, DisplayInfo.width >> 1, DisplayInfo.height >> 1, BitmapFont.getStaticTextWidth("m") * (GameState.nameInput.length() + 2), true, true);
                if (j3 == cursorIndex) {
                    // Vertical arrows mark the character that up and down will change; they span
                    // four font heights.
                    GameScreen.drawVerticalArrows(g, l2 + BitmapFont.getStaticTextWidth("m") * j3, DisplayInfo.height >> 1, BitmapFont.getStaticHeight() * 4, true, true);
                }
            }

            break;

        case 14: // '\016'
            MenuRenderer.drawDialogSimple(g, "HELP", "OK", "BACK");
            MenuRenderer.drawCheckList(g, helpMenuItems, helpMenuEnabled, selectedIndex);
            return;

        case 15: // '\017'
            MenuRenderer.drawDialogSimple(g, "CONTR", "", "BACK");
            scrollOffset = MenuRenderer.drawTextList(g, helpControlLines, 12, 36, MenuRenderer.panelWidth, MenuRenderer.panelHeight, scrollOffset, 12 + MenuRenderer.panelWidth / 2, 1, -1);
            return;

        case 16: // '\020'
            MenuRenderer.drawDialogSimple(g, "ENEMI", "", "BACK");
            MenuRenderer.drawEnemySelector(g);
            // The enemy text starts one and a half font lines below the screen centre. Example:
            // height 320 and font 10 give 160 + 20 - 5 = 175. The text area ends rowSpan + 10
            // pixels above the bottom of the screen.
            int j2 = DisplayInfo.height / 2 + BitmapFont.getStaticHeight() * 2 - BitmapFont.getStaticHeight() / 2;
            scrollOffset = MenuRenderer.drawTextList(g, enemyHelpLines[GameScreen.lastStep], 12, j2, MenuRenderer.panelWidth, (DisplayInfo.height - j2) - MenuRenderer.rowSpan - 10, scrollOffset, 12 + MenuRenderer.panelWidth / 2, 1, -1);
            return;

        case 17: // '\021'
            MenuRenderer.drawDialogSimple(g, "WEAPO", "", "BACK");
            scrollOffset = MenuRenderer.drawTextList(g, helpWeaponLines, 12, 36, MenuRenderer.panelWidth, MenuRenderer.panelHeight, scrollOffset, 12 + MenuRenderer.panelWidth / 2, 1, -1);
            return;

        case 18: // '\022'
            MenuRenderer.drawDialogSimple(g, "PAUSE", "OK", "");
            MenuRenderer.drawCheckList(g, pauseMenuItems, pauseMenuEnabled, selectedIndex);
            return;

        case 19: // '\023'
            // The clip is reset to the full screen before drawing is handed to
            // Main.gameScreen.paintMenu.
            g.setClip(0, 0, DisplayInfo.width, DisplayInfo.height);
            Main.gameScreen.paintMenu(g);
            return;

        case 20: // '\024'
            MenuRenderer.drawDialogSimple(g, "", "", "");
            MenuRenderer.drawPercentGauge(g);
            return;

        case 21: // '\025'
            MenuRenderer.drawDialogSimple(g, "", "YES", "NO");
            int j5 = exitConfirmLines.length * (BitmapFont.getStaticHeight() + 3);
            int k2 = BitmapFont.getStaticHeight() + 3;
            int l3 = DisplayInfo.height / 2 - j5 / 2;
            for (int l4 = 0; l4 < exitConfirmLines.length; l4++) {
                BitmapFont.drawTextStatic(g, exitConfirmLines[l4], DisplayInfo.width >> 1, l3 + l4 * k2, 3);
            }

            break;

        case 22: // '\026'
        case 23: // '\027'
            // The label mirrors update: in state 22 the right soft key exits, in state 23 it goes
            // back to the options.
            String s1 = "EXIT";
            if (state == 23) {
                s1 = "BACK";
            }
            MenuRenderer.drawDialogSimple(g, "LNG", "SELEC", s1);
            MenuRenderer.drawCheckList(g, languageNames, languageEnabled, selectedIndex);
            return;

        default:
            MenuRenderer.drawDialogSimple(g, "SOMETHING", "aga", "aga");
            break;
        }
    }

    /**
     * The central dispatcher for every menu transition and side effect. scrollOffset is zeroed for
     * every number, so any text screen entered this way starts at its top; numbers without a case
     * change nothing else.
     */
    public static void performAction(int i) {
        scrollOffset = 0;
        switch (i) {
        default:
            break;

        // Resumes play from the pause menu: sounds stop, inGame clears, and GameScreen takes over
        // with its state 9.
        case 44: // ','
            GameScreen.engine.stopAll();
            inGame = false;
            GameScreen.state = 9;
            KeyHandler.releaseAll();
            break;

        // Leaves a running game for the main menu: GameState is unloaded and sound 0 is restarted
        // with -1, the same call used whenever the main menu is entered.
        case 45: // '-'
            selectedIndex = 0;
            inGame = false;
            state = 0;
            GameState.unload();
            GameScreen.engine.stopAll();
            GameScreen.engine.play(0, -1);
            break;

        // The application stops only when openWapUrl reports that the link was opened.
        case 47: // '/'
            if (openWapUrl()) {
                Main.running = false;
            }
            break;

        // With pending time, state 24 is used instead of 2, so leaving the about screen leads to
        // action 47.
        case 5: // '\005'
            scrollOffset = 0;
            state = 2;
            if (Main.pendingMs > 0L) {
                state = 24;
                return;
            }
            break;

        // The name is padded with eight spaces and cut to six, so nameInput always has exactly six
        // characters for the fixed-position editor. Example: "BOB" becomes "BOB" followed by three
        // spaces. An empty or null name starts from the localized DEFNA text.
        case 33: // '!'
            KeyHandler.releaseAll();
            if (GameState.nameInput == null || GameState.nameInput.equals("")) {
                GameState.nameInput = Localizer.getLocalizedText("DEFNA");
            }
            GameState.nameInput = (new StringBuilder()).append(GameState.nameInput).append("        ").toString();
            if (GameState.nameInput.length() > 6) {
                GameState.nameInput = GameState.nameInput.substring(0, 6);
            }
            cursorIndex = 0;
            state = 13;
            break;

        // Toggling sound also starts or stops playback at once, so the change is heard
        // immediately.
        case 12: // '\f'
            AudioSettings.soundEnabled = !AudioSettings.soundEnabled;
            if (AudioSettings.soundEnabled) {
                GameScreen.engine.play(0, -1);
            } else {
                GameScreen.engine.stopAll();
            }
            break;

        // vibrate(500) runs only when vibration is switched on, never when it is switched off.
        case 13: // '\r'
            AudioSettings.vibrationEnabled = !AudioSettings.vibrationEnabled;
            if (AudioSettings.vibrationEnabled) {
                AudioSettings.vibrate(500);
            }
            break;

        // Both answers to the sound prompt lead to state 5, where nothing is accepted until
        // ResourceLoader.loaded is true.
        case 16: // '\020'
            AudioSettings.soundEnabled = true;
            state = 5;
            break;

        case 17: // '\021'
            AudioSettings.soundEnabled = false;
            state = 5;
            break;

        // The keys are released so that the press that opened help does not also choose a help
        // row.
        case 4: // '\004'
            KeyHandler.releaseAll();
            selectedIndex = 0;
            state = 14;
            break;

        case 40: // '('
            state = 16;
            // The enemy help always opens on entry 0; actions 42 and 43 then step
            // GameScreen.lastStep.
            GameScreen.lastStep = 0;
            break;

        case 41: // ')'
            state = 17;
            break;

        case 6: // '\006'
            state = 3;
            break;

        // Opens the start menu on its first enabled row, stopping at the last index even if that
        // row is disabled, and restarts sound 0.
        case 49: // '1'
            selectedIndex = 0;
            while (selectedIndex < startMenuEnabled.length - 1 && !startMenuEnabled[selectedIndex]) {
                selectedIndex++;
            }
            KeyHandler.releaseAll();
            GameScreen.engine.play(0, -1);
            state = 3;
            break;

        // Back to the pause menu during play, otherwise to the main menu with the menu sound
        // restarted from the beginning.
        case 27: {
            selectedIndex = 0;
            if (inGame) {
                state = 18;
            } else {
                state = 0;
                GameScreen.engine.stopAll();
                GameScreen.engine.play(0, -1);
            }
            KeyHandler.releaseAll();
            break;
        }
        case 25:
            // Radar can be bought only once: the purchase requires enough points and a radar count
            // of 0 or less.
            if (GameState.points >= GameState.radarCost && GameState.radar <= 0) {
                GameState.radar = 1;
                GameState.points -= GameState.radarCost;
                GameScreen.engine.play(9, 1);
            }
            break;

        // Fuel, ammo and shields can be bought again and again while points cover the price; each
        // purchase plays sound 9.
        case 24:
            if (GameState.points >= GameState.fuelCost) {
                GameState.fuel++;
                GameState.points -= GameState.fuelCost;
                GameScreen.engine.play(9, 1);
            }
            break;

        case 23:
            if (GameState.points >= GameState.ammoCost) {
                GameState.ammo++;
                GameState.points -= GameState.ammoCost;
                GameScreen.engine.play(9, 1);
            }
            break;

        case 22:
            if (GameState.points >= GameState.shieldCost) {
                GameState.shields++;
                GameState.points -= GameState.shieldCost;
                GameScreen.engine.play(9, 1);
            }
            break;

        // The machine gun is priced with engineCost and is capped at level 3. At the cap its shop
        // entry is disabled and key code 54 is passed to Main.canvas.keyPressed.
        case 21:
            if (GameState.points >= GameState.engineCost && GameState.machineGunLevel < 3) {
                GameState.machineGunLevel++;
                GameState.points -= GameState.engineCost;
                GameScreen.engine.play(9, 1);
                shopEnabled[1] = GameState.machineGunLevel < 3;
                if (!shopEnabled[1]) {
                    Main.canvas.keyPressed(54);
                }
            }
            break;

        // Armor is checked only against points here; the level cap comes from the shop flag.
        // Example: armor 500 → 650 gives level 4, so entry 0 is disabled and key code 54 is sent.
        case 20:
            if (GameState.points >= GameState.armorCost) {
                GameState.armor += GameState.armorStep;
                GameState.points -= GameState.armorCost;
                GameScreen.engine.play(9, 1);
                int j = 1 + (GameState.armor - GameState.armorBase) / GameState.armorStep;
                shopEnabled[0] = j <= 3;
                if (!shopEnabled[0]) {
                    Main.canvas.keyPressed(54);
                }
            }
            break;

        // Entering the shop recomputes the two capped entries, then selects the first enabled
        // item, falling back to the last index.
        case 19:
            int armorLevel = 1 + (GameState.armor - GameState.armorBase) / GameState.armorStep;
            shopEnabled[0] = armorLevel <= 3;
            shopEnabled[1] = GameState.machineGunLevel < 3;
            shopSelection = 0;
            while (shopSelection < shopEnabled.length - 1 && !shopEnabled[shopSelection]) {
                shopSelection++;
            }
            state = 12;
            break;

        case 18:
            KeyHandler.releaseAll();
            state = 11;
            break;

        case 11:
            KeyHandler.releaseAll();
            state = 21;
            break;

        // Loads the tutorial level files behind the loading gauge and puts GameScreen in state 10.
        // The player's health is set to Float.MAX_VALUE after loading, so the loaded value does
        // not apply.
        case 10:
            GameScreen.engine.stopAll();
            MenuRenderer.percent = 0;
            state = 20;
            GameState.loadLevel("/levels/level_tutorial.hm", "/levels/level_tutorial.go");
            GameScreen.state = 10;
            Catalog.player.health = Float.MAX_VALUE;
            break;

        // There is no break: the save is followed by case 8's briefing.
        case 9:
            GameState.save();

        case 8:
            // The briefing key is BRLVL followed by the level number, for example BRLVL3 for level
            // 3.
            briefingLines = BitmapFont.wrapTextStatic(Localizer.getLocalizedText((new StringBuilder("BRLVL")).append(GameState.level).toString()), '|', MenuRenderer.panelWidth);
            state = 6;
            break;

        // Records the trimmed name and GameState.points, saves, and opens the score menu.
        case 38:
            HighScores.setPlayerName(String.valueOf(GameState.nameInput).trim());
            HighScores.addScore(GameState.points);
            GameState.save();
            state = 8;
            break;

        case 31:
            KeyHandler.releaseAll();
            state = 9;
            break;

        case 39:
            state = 15;
            break;

        case 32:
            KeyHandler.releaseAll();
            state = 10;
            break;

        // Steps Main.gameScreen to the next (42) or previous (43) enemy entry; the second argument
        // is -1 or 1 respectively.
        case 42:
            Main.gameScreen.handleInput(GameScreen.lastStep + 1, -1);
            break;

        case 43:
            Main.gameScreen.handleInput(GameScreen.lastStep - 1, 1);
            break;

        case 30:
            selectedIndex = 0;
            state = 8;
            KeyHandler.releaseAll();
            break;

        case 29: // '\035'
            GameScreen.engine.stop();
            break;

        // Level numbers above 12 load Main.gameScreen's content into state 19. Otherwise
        // "/levels/level" + level + ".hm" and ".go" are loaded, for example /levels/level4.hm for
        // level 4, and GameScreen.state becomes 9 while this state is left unchanged. An exception
        // is printed and leaves state 20, so the next frame tries again.
        case 28: // '\034'
            try {
                if (GameState.level > 12) {
                    Main.gameScreen.loadContent();
                    state = 19;
                    KeyHandler.leftSoftPressed = false;
                    KeyHandler.rightSoftPressed = false;
                } else {
                    GameScreen.engine.stopAll();
                    GameState.loadLevel((new StringBuilder("/levels/level")).append(GameState.level).append(".hm").toString(), (new StringBuilder("/levels/level")).append(GameState.level).append(".go").toString());
                    GameScreen.state = 9;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            break;

        // The language list opens on the current language, taken from Localizer.getLanguageIndex.
        case 50: // '2'
            KeyHandler.releaseAll();
            selectedIndex = Localizer.getLanguageIndex();
            state = 23;
            break;

        case 7: // '\007'
            selectedIndex = 0;
            state = 1;
            KeyHandler.releaseAll();
            break;

        // Difficulty cycles through 0..2: stepping up from 2 gives 0, and action 15 steps down
        // from 0 to 2.
        case 14: // '\016'
            GameState.difficulty++;
            if (GameState.difficulty > 2) {
                GameState.difficulty = 0;
            }
            break;

        case 15: // '\017'
            GameState.difficulty--;
            if (GameState.difficulty < 0) {
                GameState.difficulty = 2;
            }
            break;
        }
    }

    /**
     * Returns true only when WAP_URL has a real entry (getText does not return the key itself) and
     * DisplayInfo.openUrl reports success. Any exception yields false.
     */
    private static boolean openWapUrl() {
        boolean flag = false;
        String text;
        if (!(text = Localizer.getText("WAP_URL")).equals("WAP_URL")) {
            try {
                flag = DisplayInfo.openUrl(text);
            } catch (Exception exception) {
            }
        }

        return flag;
    }

    /**
     * Writes fixed prices into Catalog.buildCosts, upgradeCosts and repairCosts at the indices
     * shown; indices not listed keep their previous values.
     */
    private static void configureTables() {
        Catalog.buildCosts[2] = 60;
        Catalog.buildCosts[13] = 60;
        Catalog.buildCosts[3] = 40;
        Catalog.buildCosts[1] = 250;
        Catalog.buildCosts[5] = 50;
        Catalog.buildCosts[6] = 50;
        Catalog.buildCosts[8] = 70;
        Catalog.buildCosts[9] = 60;
        Catalog.buildCosts[4] = 30;
        Catalog.buildCosts[11] = 10;
        Catalog.buildCosts[10] = 100;
        Catalog.buildCosts[7] = 50;
        Catalog.buildCosts[12] = 50;
        Catalog.buildCosts[14] = 1500;
        Catalog.buildCosts[15] = 1000;
        Catalog.buildCosts[16] = 2000;
        Catalog.buildCosts[22] = 50;
        Catalog.upgradeCosts[11] = 15;
        Catalog.upgradeCosts[4] = 35;
        Catalog.upgradeCosts[10] = 50;
        Catalog.upgradeCosts[5] = 50;
        Catalog.upgradeCosts[6] = 50;
        Catalog.upgradeCosts[7] = 50;
        Catalog.upgradeCosts[2] = 50;
        Catalog.upgradeCosts[8] = 150;
        Catalog.upgradeCosts[9] = 200;
        Catalog.upgradeCosts[22] = 150;
        Catalog.upgradeCosts[12] = 50;
        Catalog.upgradeCosts[3] = 200;
        Catalog.upgradeCosts[13] = 80;
        Catalog.upgradeCosts[14] = 1000;
        Catalog.upgradeCosts[15] = 750;
        Catalog.upgradeCosts[16] = 1500;
        Catalog.repairCosts[1] = 100;
        Catalog.repairCosts[17] = 10;
        Catalog.repairCosts[18] = 15;
        Catalog.repairCosts[19] = 20;
        Catalog.repairCosts[21] = 60;
        Catalog.repairCosts[24] = 250;
        Catalog.repairCosts[20] = 60;
        Catalog.repairCosts[23] = 60;
        // armorBase and armorStep feed the armor-level formula in update state 12 and actions 19
        // and 20; with these values armor is capped after three purchases.
        GameState.armorBase = 200;
        GameState.armorStep = 150;
        GameState.armorCost = 1200;
        GameState.shieldCost = 30;
        GameState.engineCost = 750;
        GameState.ammoCost = 30;
        GameState.fuelCost = 50;
        GameState.radarCost = 300;
    }

    /**
     * A single-entry default used until loadText replaces it, which happens only when
     * Localizer.multiLanguage is true.
     */
    public static String languageNames[] = {
        "ENGLISH"
    };
    public static boolean languageEnabled[] = {
        true
    };
    /**
     * Empty until initialize copies the bold font's characters.
     */
    public static String charset = "";
    /**
     * The position in nameInput edited in state 13; action 33 resets it to 0.
     */
    public static int cursorIndex = 0;
    /**
     * The current screen, 0 to 24. update and paint switch on it, and mostly performAction sets
     * it.
     */
    public static int state;
    /**
     * Chooses between the pause menu and the main menu in action 27, and makes the options' right
     * soft key call GameScreen.beginMission.
     */
    public static boolean inGame;
    /**
     * One cursor shared by every list screen; the actions that open a list reset it or set it to a
     * meaningful row.
     */
    public static int selectedIndex = 0;
    /**
     * The vertical text offset in pixels. update changes it by half a font line, performAction
     * zeroes it, and paint replaces it with drawTextList's result.
     */
    public static int scrollOffset = 0;
    public static String mainMenuItems[];
    public static boolean mainMenuEnabled[];
    public static String startMenuItems[];
    public static boolean startMenuEnabled[];
    public static String optionItems[];
    public static boolean optionEnabled[];
    /**
     * Null until action 8 wraps the briefing for the current level.
     */
    public static String briefingLines[] = null;
    public static String aboutLines[];
    public static String helpControlLines[];
    public static String helpWeaponLines[];
    public static String enemyHelpLines[][];
    public static String enemyNames[];
    public static String pauseMenuItems[];
    public static boolean pauseMenuEnabled[];
    public static String messageLines[];
    public static String shopDescLines[][];
    /**
     * The shop item shown; action 19 sets it to the first enabled item.
     */
    public static int shopSelection = 0;
    public static boolean shopEnabled[];
    /**
     * Written only by paint state 12, from the same neighbour search that update uses, and passed
     * to drawListItem.
     */
    public static boolean canScrollLeft;
    public static boolean canScrollRight;
    public static String helpMenuItems[];
    public static boolean helpMenuEnabled[];
    public static String confirmLines[];
    public static String exitConfirmLines[];
    public static String saveConfirmLines[];
    public static String scoreMenuItems[];
    public static boolean scoreMenuEnabled[];

}
