// Stand-in for the JSR-184 class javax.microedition.m3g.PolygonMode, written for this game; it draws nothing.
package javax.microedition.m3g;

public class PolygonMode extends Object3D {
    public static final int WINDING_CW = 169;

    private int winding = 168; // WINDING_CCW, the JSR-184 default
    private boolean twoSidedLighting;

    public PolygonMode() {
    }

    /** WINDING_CCW (168) or WINDING_CW (169). */
    public void setWinding(int mode) {
        winding = mode;
    }

    public void setTwoSidedLightingEnable(boolean enable) {
        twoSidedLighting = enable;
    }
}
