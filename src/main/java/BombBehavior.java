/**
 * Drives a falling bomb. Each AI tick adds downward velocity and tips the sprite over while it
 * wobbles. A ground check bounces it and drains its health, and an explosion passes its range on
 * to each overlapping entity through EntityManager.notifyNearby. The tilt and sway fields carry
 * over between ticks, and the entity type picks whether they drive pitch or roll.
 */
public final class BombBehavior extends Behavior {
    /**
     * Reach handed to nearby entities on explosion: 200 by default, 1000 for type 24.
     */
    public float range;
    private float tilt;
    private float sway;

    public BombBehavior(Catalog e) {
        super(e);
        this.range = 200.0F;
        this.tilt = 0.0F;
        this.sway = 0.0F;
        if (super.entity.type == 24) {
            this.range = 1000.0F;
        }
    }

    public final void updateAi(float dt) {
        super.entity.velocity.y += -1.0F * dt;
        if (this.tilt < 1.5707963267948966) {
            // Tilt grows by pi/64 per call, not per dt, until it is no longer below pi/2, which
            // takes about 32 calls.
            this.tilt += 0.04908738521234052;
        }
        // The sway amplitude shrinks as tilt grows: pi/8 at tilt 0 and pi/16 at tilt pi/2.
        this.sway = (float)((Math.cos(this.time / 2.0F) * 3.141592653589793 / 8) * (1.5707963267948966 - this.tilt * 0.5) / 1.5707963267948966);
        if (super.entity.type == 2) {
            super.entity.pitch = this.tilt + this.sway;
        } else if (super.entity.type == 21 || super.entity.type == 24) {
            if (Math.cos(super.entity.yaw) >= 0.0) {
                super.entity.roll = this.tilt + this.sway;
            } else {
                super.entity.roll = -this.tilt + this.sway;
            }
        }
    }

    public final boolean collide(Catalog other) {
        boolean hit = this.hitBy(other);
        // The hit counts only when the other entity's hit check against the target group also
        // succeeds.
        if (hit && other.hit(Catalog.targetGroup())) {
            GameState.bombHits++;
        }
        return hit;
    }

    public final boolean checkGround() {
        try {
            float groundY = GameState.heightAt(super.entity.x, -super.entity.z);
            if (super.entity.y + SpriteTable.boundsMin[super.entity.type].y < groundY) {
                super.entity.y = groundY - SpriteTable.boundsMin[super.entity.type].y;
                // The bounce keeps a fifth of the speed with the sign flipped, so a y velocity of
                // -5 becomes 1.
                super.entity.velocity.y = -super.entity.velocity.y * 0.2F;
                super.entity.health -= 10000;
                if (super.entity.health <= 0) {
                    new Vec3((int)super.entity.x, (int)super.entity.y, (int)super.entity.z);
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public final boolean explode() {
        if (super.explode()) {
            EntityManager.notifyNearby(super.entity, this.range, Catalog.radii[super.entity.type]);
        }
        return super.explode();
    }
}
