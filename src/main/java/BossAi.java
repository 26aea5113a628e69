/**
 * Runs a boss enemy through state bits on its behavior. Bit 1 steers it toward a target point, and
 * bits 2, 4 and 8 are three attacks that take turns. Each tick it keeps GameState's boss flags
 * current and, when idle, picks a new roaming target or a weighted random attack. It then fires
 * cannons until a hit counter runs out, which schedules the next attack 30 to 60 time units later.
 * The sweep attack reuses the steering bit to move between screen edges.
 */
public final class BossAi extends Behavior {
    private Vec3 target;
    /**
     * Shots left in the current attack. In each attack only one cannon counts it down, and that
     * cannon decides when the attack ends.
     */
    private int hitsRemaining;
    private float nextAttackTime = 30.0F;
    private boolean movingRight = true;

    public BossAi(Catalog e) {
        super(e);
        attach(Catalog.defaultGroup(), true);
        this.setState(1, true);
        // Five cannons are indexed below, so the sprite's point list must hold at least five
        // entries; cannon i is attached at point i.
        this.cannons = new Weapon[SpriteTable.points[this.entity.type].length];
        this.cannons[0] = new Weapon(3);
        this.cannons[1] = new Weapon(2);
        this.cannons[2] = new Weapon(2);
        this.cannons[3] = new Weapon(5);
        this.cannons[4] = new Weapon(6);
        this.cannons[0].attach(this.entity, 0);
        this.cannons[1].attach(this.entity, 1);
        this.cannons[2].attach(this.entity, 2);
        this.cannons[3].attach(this.entity, 3);
        this.cannons[4].attach(this.entity, 4);
        this.target = new Vec3(this.entity.x, this.entity.y, this.entity.z);
    }

    public final void updateAi(float dt) {
        if (this.entity.health > 0) {
            // While the boss has health it holds the focus and keeps GameState.bossFight set. The
            // flag clears once health reaches zero.
            GameState.focusObject = this.entity;
            GameState.bossFight = true;
        } else {
            GameState.bossFight = false;
        }

        this.entity.pitch = (float)Math.sin(this.time / 10) / 4;
        this.entity.yaw = 3.1415927F;

        // Random movement target
        if (!this.hasState(1) && this.chance(0.1F)) {
            this.addState(1);
            // Target x runs from scroller.x up to half of the view width minus sprite 14's width.
            // Target y starts at ground height plus sprite 14's top and then moves a random
            // fraction of the way to 450.
            this.target.x = GameState.scroller.x + (GameState.viewWidth - SpriteTable.boundsMax[14].x) * this.random.nextFloat() / 2.0F;
            float h = GameState.currentLevel.heightAt(this.target.x, -this.entity.z);
            this.target.y = h + SpriteTable.boundsMax[14].y;
            this.target.y += (450.0F - this.target.y) * this.random.nextFloat();
            this.target.z = this.entity.z;
        }

        // Steer towards target
        if (this.hasState(1)) {
            Vec3 dir = new Vec3();
            dir.x = this.target.x - this.entity.x;
            dir.y = this.target.y - this.entity.y;
            dir.z = this.target.z - this.entity.z;
            // Arrival means being within 10 units on both x and y; z is not tested. The push below
            // still applies on the arrival tick.
            if (dir.x < 10.0F && dir.x > -10.0F && dir.y < 10.0F && dir.y > -10.0F) {
                this.removeState(1);
            }
            dir.normalize();
            this.entity.velocity.x += dir.x * 3.0F;
            this.entity.velocity.y += dir.y * 3.0F;
            this.entity.velocity.z += dir.z * 3.0F;
            // Only the x and y speeds are clamped to plus or minus 5; z is left unclamped.
            if (this.entity.velocity.x > 5.0F) {
                this.entity.velocity.x = 5.0F;
            }
            if (this.entity.velocity.x < -5.0F) {
                this.entity.velocity.x = -5.0F;
            }
            if (this.entity.velocity.y > 5.0F) {
                this.entity.velocity.y = 5.0F;
            }
            if (this.entity.velocity.y < -5.0F) {
                this.entity.velocity.y = -5.0F;
            }
        }

        // Pick weighted random attack
        if (this.time > 50.0F && !this.hasState(2) && !this.hasState(8) && !this.hasState(4) && this.time >= this.nextAttackTime) {
            // r runs from 0 to 99. Values below 60 (60%) start the multi-cannon attack, 60 to 79
            // (20%) the single cannon, and the rest (20%) the ten-shot sweep. The random hit count
            // comes out as 3, 4 or 5.
            int r = (int)(this.random.nextFloat() * 100.0F);
            if (r < 60) {
                this.hitsRemaining = (int)(3.0F + 3.0F * this.random.nextFloat());
                this.addState(2);
            } else if (r < 80) {
                this.hitsRemaining = (int)(3.0F + 3.0F * this.random.nextFloat());
                this.addState(4);
            } else {
                this.hitsRemaining = 10;
                this.addState(8);
            }
        }

        // Multi-cannon attack
        if (this.hasState(2)) {
            if (this.cannons[0].isReady()) {
                // Only cannon 0 decrements the count; cannons 1 and 2 fire at plus and minus a
                // quarter pi whenever they are ready.
                this.cannons[0].update(0.0F);
                this.cannons[0].fire();
                this.hitsRemaining--;
            }
            if (this.cannons[1].isReady()) {
                this.cannons[1].update(0.7853982F);
                this.cannons[1].fire();
            }
            if (this.cannons[2].isReady()) {
                this.cannons[2].update(-0.7853982F);
                this.cannons[2].fire();
            }
            if (this.hitsRemaining <= 0) {
                // The next attack waits 30 to 60 time units past the current time.
                this.nextAttackTime = this.time + 30.0F + 30.0F * this.random.nextFloat();
                this.removeState(2);
            }
        }

        // Single-cannon attack
        if (this.hasState(4)) {
            if (this.cannons[4].isReady()) {
                this.cannons[4].update(0.0F);
                this.cannons[4].fire();
                this.hitsRemaining--;
            }
            if (this.hitsRemaining <= 0) {
                this.nextAttackTime = this.time + 30.0F + 30.0F * this.random.nextFloat();
                this.removeState(4);
            }
        }

        // Side-to-side sweep attack
        if (this.hasState(8)) {
            // Shots fire only once the boss has reached at least this height.
            float bottomY = 450.0F + SpriteTable.boundsMin[this.entity.type].y * 2.0F;
            // Each time the previous leg is finished, the direction flips and a new edge target is
            // set, so the boss sweeps back and forth until the ten shots are spent.
            if (!this.hasState(1)) {
                this.movingRight = !this.movingRight;
                if (this.movingRight) {
                    this.target.x = GameState.scroller.x - GameState.viewWidth / 2.0F;
                    this.target.y = 450.0F + SpriteTable.boundsMin[this.entity.type].y;
                } else {
                    this.target.x = GameState.scroller.x + GameState.viewWidth / 2.0F - SpriteTable.boundsMax[this.entity.type].x;
                    this.target.y = 450.0F + SpriteTable.boundsMin[this.entity.type].y;
                }
                this.addState(1);
            }
            if (this.entity.y >= bottomY) {
                if (this.cannons[3].isReady()) {
                    this.cannons[3].fire();
                    this.hitsRemaining--;
                }
                if (this.hitsRemaining <= 0) {
                    this.nextAttackTime = this.time + 30.0F + 30.0F * this.random.nextFloat();
                    this.removeState(8);
                }
            }
        }
    }

    public final boolean collide(Catalog collider) {
        boolean hit = this.hitBy(collider);
        return hit;
    }

    public final boolean checkGround() {
        float groundY = GameState.currentLevel.heightAt(this.entity.x, -this.entity.z);
        // Pushes the boss back above the ground without touching its velocity.
        if (this.entity.y + SpriteTable.boundsMin[this.entity.type].y < groundY) {
            this.entity.y = groundY - SpriteTable.boundsMin[this.entity.type].y;
            return true;
        }
        return false;
    }
}
