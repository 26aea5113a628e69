// Stand-in for the JSR-184 class javax.microedition.m3g.Graphics3D, written for this game; it draws nothing.
package javax.microedition.m3g;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Keeps the target, camera and lights it is given; clear and render draw nothing. */
public class Graphics3D {
    private static Graphics3D instance;

    private Object target;
    private boolean depthBuffer;
    private int hints;
    private Camera camera;
    private Transform cameraTransform = new Transform();
    private Vector lights = new Vector();
    private Vector lightTransforms = new Vector();

    private Graphics3D() {
    }

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    /** target is a Graphics or an Image2D. */
    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        this.target = target;
        this.depthBuffer = depthBuffer;
        this.hints = hints;
    }

    public void releaseTarget() {
        target = null;
    }

    /** background may be null. */
    public void clear(Background background) {
    }

    public void render(World world) {
    }

    /** transform may be null (identity). */
    public void render(Node node, Transform transform) {
    }

    /** transform may be null (identity). */
    public void render(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance, Transform transform) {
    }

    /** Keeps the camera and a copy of its transform (null means identity). */
    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
        if (transform == null) {
            cameraTransform.setIdentity();
        } else {
            cameraTransform.set(transform);
        }
    }

    /** Keeps the light and a copy of its transform; returns the light's index. */
    public int addLight(Light light, Transform transform) {
        Transform t = new Transform();
        if (transform != null) {
            t.set(transform);
        }
        lights.addElement(light);
        lightTransforms.addElement(t);
        return lights.size() - 1;
    }

    public void resetLights() {
        lights.removeAllElements();
        lightTransforms.removeAllElements();
    }
}
