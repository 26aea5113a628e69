/**
 * Per-type geometry: the corners of each type's box around its position (boundsMin holds the
 * left and bottom offsets, boundsMax the right and top) and the weapon mount points of the player
 * and the bosses, one per slot, for an entity facing +x.
 */
public final class SpriteTable {
    public static Vec3[] boundsMin = new Vec3[60];
    public static Vec3[] boundsMax = new Vec3[60];
    public static Vec3[][] points = new Vec3[60][];

    static {
        for (int i = 0; i < 60; ++i) {
            box(i, 30.0F, 20.0F);
        }
        box(1, 60.0F, 24.0F);
        box(3, 50.0F, 16.0F);
        box(13, 120.0F, 40.0F);
        box(14, 120.0F, 50.0F);
        box(15, 120.0F, 50.0F);
        box(16, 140.0F, 40.0F);
        box(20, 8.0F, 4.0F);
        box(21, 10.0F, 10.0F);
        box(23, 16.0F, 6.0F);
        box(24, 16.0F, 16.0F);
        points[1] = new Vec3[]{new Vec3(30.0F, 0.0F, 0.0F), new Vec3(10.0F, -8.0F, 6.0F), new Vec3(10.0F, -8.0F, -6.0F), new Vec3(0.0F, -14.0F, 0.0F), new Vec3(0.0F, -14.0F, 0.0F)};
        for (int i = 14; i <= 16; ++i) {
            points[i] = new Vec3[]{new Vec3(60.0F, 0.0F, 0.0F), new Vec3(50.0F, 10.0F, 0.0F), new Vec3(50.0F, -10.0F, 0.0F), new Vec3(0.0F, -26.0F, 0.0F), new Vec3(60.0F, 5.0F, 0.0F)};
        }
    }

    private static void box(int type, float width, float height) {
        boundsMin[type] = new Vec3(-width / 2.0F, -height / 2.0F, -width / 2.0F);
        boundsMax[type] = new Vec3(width / 2.0F, height / 2.0F, width / 2.0F);
    }
}
