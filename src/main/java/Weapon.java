/**
 * One weapon slot of a player or boss. update sets the firing angle and fire shoots
 * when the slot is ready, returning whether it did. The cooldown counts down one per tick in
 * Behavior.update.
 */
public final class Weapon {
    // Indexed by weapon type: 1-4 the gun levels, 5 bomb, 6 rocket, 7 super rocket, 9 heavy bomb.
    private static final int[] PROJECTILES = {0, 20, 20, 20, 20, 21, 23, 23, 0, 24};
    private static final float[] DAMAGE = {0, 5, 8, 12, 20, 150, 40, 80, 0, 500};
    private static final int[] RELOAD = {0, 2, 2, 2, 2, 10, 8, 8, 0, 50};
    // Bombs (speed 0) leave with their owner's velocity and fall.
    private static final float[] SPEED = {0, 20, 20, 20, 20, 0, 15, 20, 0, 0};
    public int type;
    public int count;
    public int cooldown = 0;
    private float angle = 0.0F;
    private Catalog owner;
    private int slot;

    public Weapon(int type) {
        this(type, Integer.MAX_VALUE);
    }

    public Weapon(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public final void attach(Catalog owner, int slot) {
        this.owner = owner;
        this.slot = slot;
    }

    public final void update(float angle) {
        this.angle = angle;
    }

    public final boolean isReady() {
        return this.cooldown == 0;
    }

    public final boolean fire() {
        if (!this.isReady() || this.count <= 0) {
            return false;
        }
        --this.count;
        this.cooldown = RELOAD[this.type];
        // The mount point is mirrored for an owner that faces -x (yaw pi).
        float facing = Math.cos(this.owner.yaw) < 0.0 ? -1.0F : 1.0F;
        Vec3 mount = SpriteTable.points[this.owner.type][this.slot];
        Catalog shot = new Catalog();
        shot.setKind(PROJECTILES[this.type]);
        shot.init();
        shot.activate();
        shot.behavior.attach(this.owner.group, true);
        shot.x = this.owner.x + facing * mount.x;
        shot.y = this.owner.y + mount.y;
        shot.z = this.owner.z + mount.z;
        shot.damage = DAMAGE[this.type];
        shot.yaw = this.owner.yaw;
        if (SPEED[this.type] > 0.0F) {
            shot.velocity.x = facing * SPEED[this.type] * (float)Math.cos(this.angle);
            shot.velocity.y = SPEED[this.type] * (float)Math.sin(this.angle);
        } else {
            shot.velocity.x = this.owner.velocity.x;
            shot.velocity.y = this.owner.velocity.y;
            // Dropped bombs count as shots for the level's accuracy.
            if (this.owner == Catalog.player) {
                ++GameState.bombsDropped;
            }
        }
        return true;
    }
}
