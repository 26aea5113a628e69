// Stand-in for the JSR-184 class javax.microedition.m3g.Background, written for this game; it draws nothing.
package javax.microedition.m3g;

public class Background extends Object3D {
    private boolean colorClear = true;
    private boolean depthClear = true;

    public Background() {
    }

    public void setColorClearEnable(boolean enable) {
        colorClear = enable;
    }

    public void setDepthClearEnable(boolean enable) {
        depthClear = enable;
    }
}
