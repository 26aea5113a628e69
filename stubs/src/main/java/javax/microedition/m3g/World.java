// Stand-in for the JSR-184 class javax.microedition.m3g.World, written for this game; it draws nothing.
package javax.microedition.m3g;

public class World extends Group {
    private Camera activeCamera;
    private Background background;

    public World() {
    }

    public void setActiveCamera(Camera camera) {
        activeCamera = camera;
    }

    public Camera getActiveCamera() {
        return activeCamera;
    }

    /** null means no background. */
    public void setBackground(Background background) {
        this.background = background;
    }
}
