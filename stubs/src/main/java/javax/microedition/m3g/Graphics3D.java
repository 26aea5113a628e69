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

    /** target is a Graphics or an Image2D; binding twice without releasing is an error. */
    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        if (target == null) {
            throw new NullPointerException();
        }
        if (!(target instanceof Graphics) && !(target instanceof Image2D)) {
            throw new IllegalArgumentException();
        }
        if (this.target != null) {
            throw new IllegalStateException("a target is already bound");
        }
        this.target = target;
        this.depthBuffer = depthBuffer;
        this.hints = hints;
    }

    public void releaseTarget() {
        target = null;
    }

    /** background may be null. */
    public void clear(Background background) {
        checkBound();
    }

    /** The world must have an active camera. */
    public void render(World world) {
        if (world == null) {
            throw new NullPointerException();
        }
        checkBound();
        if (world.getActiveCamera() == null) {
            throw new IllegalStateException("world has no active camera");
        }
    }

    /** transform may be null (identity). */
    public void render(Node node, Transform transform) {
        if (node == null) {
            throw new NullPointerException();
        }
        if (!(node instanceof Mesh) && !(node instanceof Sprite3D) && !(node instanceof Group)) {
            throw new IllegalArgumentException();
        }
        checkBound();
    }

    /** transform may be null (identity); the other arguments may not. */
    public void render(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance, Transform transform) {
        if (vertices == null || triangles == null || appearance == null) {
            throw new NullPointerException();
        }
        checkBound();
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
        if (light == null) {
            throw new NullPointerException();
        }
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

    private void checkBound() {
        if (target == null) {
            throw new IllegalStateException("no target bound");
        }
    }
}
