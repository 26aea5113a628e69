// Stand-in for the JSR-184 class javax.microedition.m3g.Light, written for this game; it draws nothing.
package javax.microedition.m3g;

public class Light extends Node {
    public static final int AMBIENT = 128;
    public static final int DIRECTIONAL = 129;
    public static final int OMNI = 130;

    private int mode = DIRECTIONAL;
    private int color = 0x00FFFFFF;
    private float intensity = 1.0F;

    public Light() {
    }

    public void setMode(int mode) {
        // SPOT (131) is a valid JSR-184 mode too, though the game does not name it.
        this.mode = mode;
    }

    public void setColor(int rgb) {
        color = rgb;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
