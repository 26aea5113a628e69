/**
 * Holds global feature flags and the screen size, with built-in defaults that loadSettings
 * overwrites from Localizer values. A flag counts as on only for the exact text TRUE, and a read
 * screen size is pushed to Main.canvas.
 */
public final class GameSettings {
    public static boolean wapJavaEnabled;
    public static boolean vibraPresent;
    public static boolean salphEnabled = false;
    public static boolean smbeEnabled = false;
    public static boolean smewhEnabled = true;
    public static boolean smtgeEnabled = false;
    public static boolean sjecnEnabled = false;
    public static boolean sjeacEnabled = false;
    /**
     * loadSettings never reads defaultEnabled or fallbackEnabled, so these two keep the values set
     * here.
     */
    public static boolean defaultEnabled = true;
    public static boolean sjelEnabled = false;
    public static boolean sjefEnabled = false;
    public static boolean sjesEnabled = false;
    public static boolean sj2deEnabled = true;
    public static boolean fallbackEnabled = true;
    // Renderer options with fixed values: sprite blending, shadows, 2D particle dots, animated
    // effects and soldiers, and the full death scene.
    public static boolean modulateSprites = false;
    public static boolean blobShadows = false;
    public static boolean flatParticles = true;
    public static boolean animatedEffects = true;
    public static boolean animatedSprites = true;
    public static boolean detailedDeathScene = true;
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static void loadSettings() {
        // Wap_Java is on only when the integer read equals 1.
        GameSettings.wapJavaEnabled = Localizer.getIntValue("Wap_Java", 1) == 1;
        // The comparison is case-sensitive, so any text other than exactly TRUE turns the flag
        // off.
        GameSettings.vibraPresent = Localizer.getText("VIBRA_PRESENT").equals("TRUE");
        GameSettings.smbeEnabled = Localizer.getText("SMBE").equals("TRUE");
        GameSettings.smewhEnabled = Localizer.getText("SMEWH").equals("TRUE");
        GameSettings.smtgeEnabled = Localizer.getText("SMTGE").equals("TRUE");
        GameSettings.sjecnEnabled = Localizer.getText("SJECN").equals("TRUE");
        GameSettings.sjeacEnabled = Localizer.getText("SJEAC").equals("TRUE");
        GameSettings.sjelEnabled = Localizer.getText("SJEL").equals("TRUE");
        GameSettings.sjefEnabled = Localizer.getText("SJEF").equals("TRUE");
        GameSettings.sjesEnabled = Localizer.getText("SJES").equals("TRUE");
        GameSettings.sj2deEnabled = Localizer.getText("SJ2DE").equals("TRUE");
        GameSettings.screenWidth = Localizer.getIntValue("SCSW", 0);
        GameSettings.screenHeight = Localizer.getIntValue("SCSH", 0);
        // sizeChanged runs when either dimension is nonzero, so the other one may be passed as 0.
        if (GameSettings.screenWidth != 0 || GameSettings.screenHeight != 0) {
            Main.canvas.sizeChanged(GameSettings.screenWidth, GameSettings.screenHeight);
        }
        // SALPH is read only after the canvas resize.
        GameSettings.salphEnabled = Localizer.getText("SALPH").equals("TRUE");
    }
}
