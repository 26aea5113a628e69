import java.util.Random;

/**
 * The AI of one entity. This base class is the plain behaviour of ground and air units: they keep
 * their velocity, take damage from what hits them, rest on the ground and explode when destroyed.
 * Subclasses override updateAi, collide, checkGround and notify.
 */
public class Behavior {
    public Catalog entity;
    /**
     * Ticks since the behaviour was created.
     */
    public float time = 0.0F;
    public Random random = Main.random;
    public Weapon[] cannons = new Weapon[0];
    /**
     * Solid entities collide and explode once their health is gone.
     */
    public boolean solid = false;
    private int state = 0;
    private boolean exploded = false;

    public Behavior(Catalog e) {
        this.entity = e;
        e.behavior = this;
    }

    /**
     * Joins the entity to a side; entities of the same side never hit each other.
     */
    public final void attach(Object group, boolean solid) {
        this.entity.group = group;
        this.solid = solid;
    }

    public final void setState(int bit, boolean on) {
        if (on) {
            this.addState(bit);
        } else {
            this.removeState(bit);
        }
    }

    public final boolean hasState(int bit) {
        return (this.state & bit) != 0;
    }

    public final void addState(int bit) {
        this.state |= bit;
    }

    public final void removeState(int bit) {
        this.state &= ~bit;
    }

    public final boolean chance(float p) {
        return this.random.nextFloat() < p;
    }

    /**
     * True when the two entities' boxes (SpriteTable bounds around their positions) meet.
     */
    public static boolean overlaps(Catalog a, Catalog b) {
        return a.x + SpriteTable.boundsMin[a.type].x <= b.x + SpriteTable.boundsMax[b.type].x
                && b.x + SpriteTable.boundsMin[b.type].x <= a.x + SpriteTable.boundsMax[a.type].x
                && a.y + SpriteTable.boundsMin[a.type].y <= b.y + SpriteTable.boundsMax[b.type].y
                && b.y + SpriteTable.boundsMin[b.type].y <= a.y + SpriteTable.boundsMax[a.type].y;
    }

    /**
     * One tick: the age and the weapons' cooldowns advance, then the AI runs.
     */
    public final void update(float dt) {
        this.time += dt;
        for (int i = 0; i < this.cannons.length; ++i) {
            if (this.cannons[i].cooldown > 0) {
                --this.cannons[i].cooldown;
            }
        }
        this.updateAi(dt);
    }

    public void updateAi(float dt) {
    }

    /**
     * The entity takes the other's damage when both are solid, on different sides and overlap.
     */
    public final boolean hitBy(Catalog other) {
        if (!this.solid || other.behavior == null || !other.behavior.solid || other.group == this.entity.group || !overlaps(this.entity, other)) {
            return false;
        }
        this.entity.health -= other.damage;
        return true;
    }

    public boolean collide(Catalog other) {
        return this.hitBy(other);
    }

    /**
     * Rests the entity on the ground, as BossAi does.
     */
    public boolean checkGround() {
        float groundY = GameState.heightAt(this.entity.x, -this.entity.z);
        if (this.entity.y + SpriteTable.boundsMin[this.entity.type].y < groundY) {
            this.entity.y = groundY - SpriteTable.boundsMin[this.entity.type].y;
            this.entity.velocity.y = 0.0F;
            return true;
        }
        return false;
    }

    /**
     * A blast at (x, y) reaching range costs the entity that much health. A player killed by a
     * blast starts the death scene.
     */
    public void notify(float x, float y, float range, float fallbackRange) {
        float dx = this.entity.x - x;
        float dy = this.entity.y - y;
        if (dx * dx + dy * dy <= range * range) {
            this.entity.health -= range;
            if (this.entity == Catalog.player && this.entity.health <= 0.0F) {
                GameState.dying = true;
            }
        }
    }

    /**
     * True once the entity has reached the right end of the level.
     */
    public boolean checkGoal() {
        return this.entity.x >= GameState.currentLevel.pivotX + GameState.currentLevel.getWidth();
    }

    /**
     * Runs once: leaves an explosion, plays a blast, scores an enemy kill and drops the entity
     * (a dead player stays Catalog.player for the continue prompt). Later calls return false.
     */
    public boolean explode() {
        if (this.exploded) {
            return false;
        }
        this.exploded = true;
        new Particle(this.entity, GameSettings.animatedEffects ? 26 : 25);
        GameScreen.engine.play(4 + this.random.nextInt(5), 1);
        if (this.entity.group == Catalog.defaultGroup() && Catalog.buildCosts[this.entity.type] > 0) {
            ++GameState.objectCounts[this.entity.type];
            GameState.points += Catalog.upgradeCosts[this.entity.type];
        }
        EntityManager.remove(this.entity);
        return true;
    }
}
