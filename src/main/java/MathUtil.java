import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

/**
 * Vector helpers for placing the menu and outro cameras.
 */
public final class MathUtil {

    /**
     * Scales the vector to unit length; a zero vector is left as it is.
     */
    public static void normalize(float[] v) {
        float length = 0.0F;
        for (int i = 0; i < v.length; ++i) {
            length += v[i] * v[i];
        }
        length = (float)Math.sqrt(length);
        if (length > 0.0F) {
            for (int i = 0; i < v.length; ++i) {
                v[i] /= length;
            }
        }
    }

    private static float[] cross(float[] a, float[] b) {
        return new float[]{a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0], 0.0F};
    }

    /**
     * Places the camera at eye looking at target, with up as the rough up direction. The last
     * argument is not used.
     */
    public static void lookAt(Camera camera, float[] eye, float[] target, float[] up, Transform unused) {
        // The camera looks down its own -z, so its z axis points from the target back to the eye.
        float[] zAxis = new float[]{eye[0] - target[0], eye[1] - target[1], eye[2] - target[2], 0.0F};
        normalize(zAxis);
        float[] xAxis = cross(up, zAxis);
        normalize(xAxis);
        float[] yAxis = cross(zAxis, xAxis);
        Transform t = new Transform();
        t.set(new float[]{
                xAxis[0], yAxis[0], zAxis[0], eye[0],
                xAxis[1], yAxis[1], zAxis[1], eye[1],
                xAxis[2], yAxis[2], zAxis[2], eye[2],
                0.0F, 0.0F, 0.0F, 1.0F});
        camera.setTransform(t);
    }
}
