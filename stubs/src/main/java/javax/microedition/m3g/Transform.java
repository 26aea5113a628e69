// Stand-in for the JSR-184 class javax.microedition.m3g.Transform, written for this game; it draws nothing.
package javax.microedition.m3g;

/** A 4x4 float matrix, row-major, applied to column vectors (v' = M v). */
public class Transform {
    private final float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++) {
            m[i] = (i % 5 == 0) ? 1.0F : 0.0F;
        }
    }

    public void set(Transform transform) {
        System.arraycopy(transform.m, 0, m, 0, 16);
    }

    public void set(float[] matrix) {
        // A matrix shorter than 16 floats fails here in System.arraycopy with an
        // IndexOutOfBoundsException, whereas JSR-184 throws IllegalArgumentException for it.
        System.arraycopy(matrix, 0, m, 0, 16);
    }

    public void get(float[] matrix) {
        System.arraycopy(m, 0, matrix, 0, 16);
    }

    public void postMultiply(Transform transform) {
        mul(transform.m);
    }

    public void postTranslate(float tx, float ty, float tz) {
        mul(new float[]{1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1});
    }

    public void postScale(float sx, float sy, float sz) {
        mul(new float[]{sx, 0, 0, 0, 0, sy, 0, 0, 0, 0, sz, 0, 0, 0, 0, 1});
    }

    /** Rotation by angle degrees about the axis (ax, ay, az), counter-clockwise looking down the axis. */
    public void postRotate(float angle, float ax, float ay, float az) {
        if (angle == 0.0F) {
            return;
        }
        // A zero axis with a nonzero angle makes len 0 here, so the rotation fills the matrix with
        // NaN, whereas JSR-184 throws IllegalArgumentException.
        double len = Math.sqrt((double) ax * ax + (double) ay * ay + (double) az * az);
        double x = ax / len, y = ay / len, z = az / len;
        double r = Math.toRadians(angle);
        double c = Math.cos(r), s = Math.sin(r), t = 1.0 - c;
        mul(new float[]{
                (float) (x * x * t + c), (float) (x * y * t - z * s), (float) (x * z * t + y * s), 0,
                (float) (y * x * t + z * s), (float) (y * y * t + c), (float) (y * z * t - x * s), 0,
                (float) (z * x * t - y * s), (float) (z * y * t + x * s), (float) (z * z * t + c), 0,
                0, 0, 0, 1});
    }

    /** Throws ArithmeticException if the matrix cannot be inverted. */
    public void invert() {
        double[] a = new double[16];
        double[] inv = new double[16];
        for (int i = 0; i < 16; i++) {
            a[i] = m[i];
            inv[i] = (i % 5 == 0) ? 1.0 : 0.0;
        }
        // Gauss-Jordan elimination with partial pivoting.
        for (int col = 0; col < 4; col++) {
            int pivot = col;
            for (int row = col + 1; row < 4; row++) {
                if (Math.abs(a[row * 4 + col]) > Math.abs(a[pivot * 4 + col])) {
                    pivot = row;
                }
            }
            if (a[pivot * 4 + col] == 0.0) {
                throw new ArithmeticException("singular matrix");
            }
            if (pivot != col) {
                for (int k = 0; k < 4; k++) {
                    double tmp = a[col * 4 + k];
                    a[col * 4 + k] = a[pivot * 4 + k];
                    a[pivot * 4 + k] = tmp;
                    tmp = inv[col * 4 + k];
                    inv[col * 4 + k] = inv[pivot * 4 + k];
                    inv[pivot * 4 + k] = tmp;
                }
            }
            double p = a[col * 4 + col];
            for (int k = 0; k < 4; k++) {
                a[col * 4 + k] /= p;
                inv[col * 4 + k] /= p;
            }
            for (int row = 0; row < 4; row++) {
                if (row != col) {
                    double f = a[row * 4 + col];
                    if (f != 0.0) {
                        for (int k = 0; k < 4; k++) {
                            a[row * 4 + k] -= f * a[col * 4 + k];
                            inv[row * 4 + k] -= f * inv[col * 4 + k];
                        }
                    }
                }
            }
        }
        for (int i = 0; i < 16; i++) {
            m[i] = (float) inv[i];
        }
    }

    public void transpose() {
        for (int r = 0; r < 4; r++) {
            for (int c = r + 1; c < 4; c++) {
                float tmp = m[r * 4 + c];
                m[r * 4 + c] = m[c * 4 + r];
                m[c * 4 + r] = tmp;
            }
        }
    }

    /** Replaces each 4-component vector in the array by this matrix times it. */
    public void transform(float[] vectors) {
        // A length that is not a multiple of 4 throws ArrayIndexOutOfBoundsException here, after
        // the earlier whole vectors have already been changed, whereas JSR-184 throws
        // IllegalArgumentException for it.
        for (int i = 0; i < vectors.length; i += 4) {
            float x = vectors[i], y = vectors[i + 1], z = vectors[i + 2], w = vectors[i + 3];
            for (int r = 0; r < 4; r++) {
                vectors[i + r] = m[r * 4] * x + m[r * 4 + 1] * y + m[r * 4 + 2] * z + m[r * 4 + 3] * w;
            }
        }
    }

    /** this = this * b, with b row-major. */
    private void mul(float[] b) {
        float[] r = new float[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                float s = 0.0F;
                for (int k = 0; k < 4; k++) {
                    s += m[i * 4 + k] * b[k * 4 + j];
                }
                r[i * 4 + j] = s;
            }
        }
        System.arraycopy(r, 0, m, 0, 16);
    }
}
