/**
 * Screen metrics, filled by Main before any class that reads them in a static initialiser loads.
 */
public final class DisplayInfo {
    public static int width = 240;
    public static int height = 320;
    public static float aspectRatio = 1.5F;

    public static void setSize(int w, int h) {
        width = w;
        height = h;
        aspectRatio = (float)w / (float)h;
    }

    /**
     * Hands the URL to the phone. True means the MIDlet must exit before the phone can open it.
     */
    public static boolean openUrl(String url) throws Exception {
        return Main.midlet.platformRequest(url);
    }
}
