/**
 * Integer 3-vector for node positions, rotations (4096 steps a turn) and scales.
 */
public final class IntVec3 {
    public int x;
    public int y;
    public int z;

    public IntVec3(int x, int y, int z) {
        this.set(x, y, z);
    }

    public final void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
