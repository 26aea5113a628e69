import java.io.DataInputStream;
import java.util.Vector;

/**
 * One game entity (player, enemy, projectile, effect or scenery) and the per-type tables. Type
 * ids: 1 player; 2-13 and 22 enemies; 14-16 bosses; 17-19, 25 and 26 effects; 20 bullet, 21 bomb,
 * 23 rocket, 24 heavy bomb; 31-38 scenery baked into the terrain; 39-41 animated soldiers.
 */
public final class Catalog {
    private static final Object ENEMIES = new Object();
    public static Catalog player;
    /**
     * The level's objects in ascending x, the player among them.
     */
    public static Catalog[] entities;
    public static float[] radii = new float[60];
    // Health, score and price per type; ScreenController.configureTables fills them.
    public static int[] buildCosts = new int[60];
    public static int[] upgradeCosts = new int[60];
    public static int[] repairCosts = new int[60];
    /**
     * 100 + the Scene3D.meshes index of each type's model; 0 draws no model.
     */
    public static int[] meshIndex = new int[60];
    public static float[] frameRates = new float[60];
    /**
     * Results keys for types the results screen does not name itself; every type that can be
     * counted has its own case there, so none is needed.
     */
    public static String[] objectKeys = new String[60];
    // Units per tick towards the player for the moving enemies: fighter, patrol car, missile.
    private static final float[] SPEEDS = new float[60];

    public float x;
    public float y;
    public float z;
    public Vec3 velocity = new Vec3();
    public float pitch;
    public float yaw;
    public float roll;
    public float health;
    /**
     * Health taken from whatever this entity hits.
     */
    public float damage = 50.0F;
    public int type;
    public Behavior behavior;
    public Object group;
    /**
     * The boss bar warns while the charge is under 100; nothing drains it.
     */
    public Catalog battery = this;
    public float charge = 100.0F;

    static {
        int[] models = {0, 126, 106, 108, 110, 109, 122, 119, 125, 121, 105, 124, 120, 107, 114, 117, 118,
                0, 0, 0, 128, 129, 127, 127, 129};
        for (int i = 0; i < 60; ++i) {
            radii[i] = 50.0F;
            frameRates[i] = 1.0F;
            if (i < models.length) {
                meshIndex[i] = models[i];
            }
        }
        SPEEDS[3] = 4.0F;
        SPEEDS[4] = 1.0F;
        SPEEDS[22] = 6.0F;
    }

    public static Object targetGroup() {
        return ENEMIES;
    }

    public static Object defaultGroup() {
        return ENEMIES;
    }

    /**
     * Reads a .go file: one object a line, "type x y z" with a separator after the last value, in
     * ascending x. An empty line or a read error ends the list.
     */
    public static void loadObjects(String path) {
        Vector list = new Vector();
        player = null;
        try {
            DataInputStream in = new DataInputStream(Main.getResourceStream(path));
            String line;
            while ((line = Localizer.readTextLine(in, false)) != null) {
                Catalog c = new Catalog();
                c.setKind(Integer.parseInt(Localizer.getWord(line, 1)));
                c.init();
                c.x = Float.parseFloat(Localizer.getWord(line, 2));
                c.y = Float.parseFloat(Localizer.getWord(line, 3));
                c.z = Float.parseFloat(Localizer.getWord(line, 4));
                if (c.type == 1) {
                    player = c;
                }
                list.addElement(c);
            }
            in.close();
        } catch (Exception e) {
        }
        entities = new Catalog[list.size()];
        list.copyInto(entities);
    }

    public final void setKind(int type) {
        this.type = type;
    }

    /**
     * Full health for the type: the player's is its armor, others' come from buildCosts (at least
     * 1).
     */
    public final void init() {
        if (this.type == 1) {
            this.health = GameState.armor;
        } else {
            this.health = buildCosts[this.type] > 0 ? buildCosts[this.type] : 1;
        }
    }

    /**
     * Brings the object into play as the view reaches it. Scenery stays out of the entity table:
     * the terrain tiles draw it.
     */
    public final void activate() {
        if (this.type >= 31 && this.type <= 38) {
            return;
        }
        if (this.behavior == null) {
            if (this.type == 1) {
                new Player(this);
            } else if (this.type >= 14 && this.type <= 16) {
                new BossAi(this);
            } else if (this.type == 21 || this.type == 24) {
                new BombBehavior(this).attach(defaultGroup(), true);
            } else {
                new Behavior(this).attach(defaultGroup(), true);
                this.velocity.x = -SPEEDS[this.type];
            }
        }
        EntityManager.add(this);
    }

    /**
     * One tick: the behaviour, then the move by velocity. A solid entity with no health left
     * explodes, and anything a view width away from the camera is dropped.
     */
    public final void update(float dt) {
        if (this.behavior != null) {
            this.behavior.update(dt);
        }
        this.x += this.velocity.x * dt;
        this.y += this.velocity.y * dt;
        this.z += this.velocity.z * dt;
        if (this.behavior != null && this.behavior.solid && this.health <= 0.0F) {
            this.behavior.explode();
        }
        if (this != player && Math.abs(this.x - GameState.scroller.x) > GameState.viewWidth) {
            EntityManager.remove(this);
        }
    }

    public final boolean hit(Object group) {
        return this.group == group;
    }

    /**
     * Animation phase in 0..1, looping every ten ticks.
     */
    public final float frameTime() {
        return this.behavior == null ? 0.0F : this.behavior.time % 10.0F / 10.0F;
    }
}
