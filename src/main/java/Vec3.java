/**
 * Float 3-vector for positions, velocities, normals and per-type offsets.
 */
public final class Vec3 {
    public float x;
    public float y;
    public float z;

    public Vec3() {
    }

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void add(Vec3 v) {
        this.x += v.x;
        this.y += v.y;
        this.z += v.z;
    }

    /**
     * A zero vector is left as it is.
     */
    public final void normalize() {
        float length = (float)Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
        if (length > 0.0F) {
            this.x /= length;
            this.y /= length;
            this.z /= length;
        }
    }

    /**
     * Turns the vector about the y axis by the given angle in radians.
     */
    public final void setAngle(float angle) {
        float cos = (float)Math.cos(angle);
        float sin = (float)Math.sin(angle);
        float newX = this.x * cos + this.z * sin;
        this.z = this.z * cos - this.x * sin;
        this.x = newX;
    }
}
