/**
 * Keeps the live entities in a fixed array of 100 slots, packed into the first count entries, and
 * steps them once per frame. updateAll updates each entity, then tests every pair for collisions
 * and finally runs ground checks. add and remove keep the slots packed, and notifyNearby fans an
 * explosion out to the entities that overlap the caller.
 */
public final class EntityManager {
    public static int count = 0;
    public static Catalog[] entities;

    static {
        EntityManager.entities = new Catalog[100];
    }

    public static void clear() {
        for (int i = 0; i < EntityManager.entities.length; ++i) {
            EntityManager.entities[i] = null;
        }
        EntityManager.count = 0;
    }

    public static void updateAll(float dt) {
        // While GameState.dying is set, every entity loses 5 health after each update.
        for (int i = 0; i < EntityManager.count; ++i) {
            // Assumes the first count slots are all non-null.
            final Catalog entity = EntityManager.entities[i];
            entity.update(dt);
            if (GameState.dying) {
                final Catalog catalog = entity;
                catalog.health -= 5.0f;
            }
        }
        resolveCollisions();
    }

    private static void resolveCollisions() {
        // Each unordered pair is visited once, and both sides get collide so each reacts on its
        // own; entities without a behavior are skipped.
        for (int i = 0; i < EntityManager.count - 1; ++i) {
            final Catalog a = EntityManager.entities[i];
            if (a.behavior != null) {
                for (int j = i + 1; j < EntityManager.count; ++j) {
                    final Catalog b = EntityManager.entities[j];
                    if (b.behavior != null) {
                        a.behavior.collide(b);
                        b.behavior.collide(a);
                    }
                }
            }
        }
        // Ground checks run only after every collision in the frame has been handled.
        for (int i = 0; i < EntityManager.count; ++i) {
            final Catalog entity = EntityManager.entities[i];
            if (entity.behavior != null) {
                entity.behavior.checkGround();
            }
        }
    }

    public static void notifyNearby(final Catalog caller, final float range, final float fallbackRange) {
        for (int i = 0; i < EntityManager.count; ++i) {
            if (caller != EntityManager.entities[i] && EntityManager.entities[i].behavior != null && Behavior.overlaps(caller, EntityManager.entities[i])) {
                EntityManager.entities[i].behavior.notify(caller.x, caller.y, range, fallbackRange);
            }
        }
    }

    /**
     * Duplicates are ignored, and once 100 entities are held, new ones are dropped without notice.
     */
    public static void add(final Catalog cat) {
        for (int i = 0; i < EntityManager.count; ++i) {
            if (EntityManager.entities[i] == cat) {
                return;
            }
        }
        if (EntityManager.count < 100) {
            EntityManager.entities[EntityManager.count] = cat;
            ++EntityManager.count;
        }
    }

    public static void remove(final Catalog cat) {
        for (int i = 0; i < EntityManager.count; ++i) {
            if (EntityManager.entities[i] == cat) {
                // The last entity moves into the freed slot, so the order of entities is not kept.
                EntityManager.entities[i] = EntityManager.entities[EntityManager.count - 1];
                --EntityManager.count;
            }
        }
    }
}
