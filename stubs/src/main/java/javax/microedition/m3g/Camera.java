// Stand-in for the JSR-184 class javax.microedition.m3g.Camera, written for this game; it draws nothing.
package javax.microedition.m3g;

public class Camera extends Node {
    public static final int GENERIC = 48;
    public static final int PARALLEL = 49;
    public static final int PERSPECTIVE = 50;

    private int projectionType = GENERIC;
    private float[] params = new float[4];
    private Transform projection = new Transform();

    public Camera() {
    }

    /** height is the viewing volume height in camera units. */
    public void setParallel(float height, float aspectRatio, float near, float far) {
        store(PARALLEL, height, aspectRatio, near, far);
        float d = far - near;
        projection.set(new float[]{
                2.0F / (aspectRatio * height), 0, 0, 0,
                0, 2.0F / height, 0, 0,
                0, 0, -2.0F / d, -(near + far) / d,
                0, 0, 0, 1});
    }

    /** fovy is the vertical field of view in degrees. */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        store(PERSPECTIVE, fovy, aspectRatio, near, far);
        float h = (float) Math.tan(Math.toRadians(fovy / 2.0));
        float d = far - near;
        projection.set(new float[]{
                1.0F / (aspectRatio * h), 0, 0, 0,
                0, 1.0F / h, 0, 0,
                0, 0, -(near + far) / d, -2.0F * near * far / d,
                0, 0, -1, 0});
    }

    /** Writes the projection matrix and returns GENERIC, PARALLEL or PERSPECTIVE. */
    public int getProjection(Transform transform) {
        if (transform != null) {
            transform.set(projection);
        }
        return projectionType;
    }

    private void store(int type, float p0, float aspectRatio, float near, float far) {
        projectionType = type;
        params[0] = p0;
        params[1] = aspectRatio;
        params[2] = near;
        params[3] = far;
    }

    void duplicateFields() {
        super.duplicateFields();
        params = (float[]) params.clone();
        Transform t = new Transform();
        t.set(projection);
        projection = t;
    }
}
