// Stand-in for the JSR-184 class javax.microedition.m3g.CompositingMode, written for this game; it draws nothing.
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;
    public static final int MODULATE = 66;

    private int blending = 68; // REPLACE, the JSR-184 default

    public CompositingMode() {
    }

    /** One of ALPHA (64), ALPHA_ADD (65), MODULATE (66), MODULATE_X2 (67), REPLACE (68). */
    public void setBlending(int mode) {
        blending = mode;
    }
}
