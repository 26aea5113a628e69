// Stand-in for the JSR-184 class javax.microedition.m3g.Transformable, written for this game; it draws nothing.
package javax.microedition.m3g;

/** Translation T, orientation R (angle and axis), scale S and a general matrix M; composite T R S M. */
public abstract class Transformable extends Object3D {
    private float[] translation = new float[3];
    private float[] orientation = new float[]{0.0F, 0.0F, 0.0F, 1.0F};
    private float[] scale = new float[]{1.0F, 1.0F, 1.0F};
    private Transform transform = new Transform();

    Transformable() {
    }

    public void setTranslation(float tx, float ty, float tz) {
        translation[0] = tx;
        translation[1] = ty;
        translation[2] = tz;
    }

    public void getTranslation(float[] xyz) {
        System.arraycopy(translation, 0, xyz, 0, 3);
    }

    /** Angle in degrees about the axis (ax, ay, az). */
    public void setOrientation(float angle, float ax, float ay, float az) {
        orientation[0] = angle;
        orientation[1] = ax;
        orientation[2] = ay;
        orientation[3] = az;
    }

    public void setScale(float sx, float sy, float sz) {
        scale[0] = sx;
        scale[1] = sy;
        scale[2] = sz;
    }

    /** Multiplies the current scale component. */
    public void scale(float sx, float sy, float sz) {
        scale[0] *= sx;
        scale[1] *= sy;
        scale[2] *= sz;
    }

    /** Copies the given matrix into the general component; null means identity. */
    public void setTransform(Transform transform) {
        if (transform == null) {
            this.transform.setIdentity();
        } else {
            this.transform.set(transform);
        }
    }

    public void getTransform(Transform transform) {
        transform.set(this.transform);
    }

    /** Writes T * R * S * M into the given Transform. */
    public void getCompositeTransform(Transform transform) {
        transform.setIdentity();
        transform.postTranslate(translation[0], translation[1], translation[2]);
        if (orientation[0] != 0.0F) {
            transform.postRotate(orientation[0], orientation[1], orientation[2], orientation[3]);
        }
        transform.postScale(scale[0], scale[1], scale[2]);
        transform.postMultiply(this.transform);
    }

    void duplicateFields() {
        super.duplicateFields();
        translation = (float[]) translation.clone();
        orientation = (float[]) orientation.clone();
        scale = (float[]) scale.clone();
        Transform t = new Transform();
        t.set(transform);
        transform = t;
    }
}
