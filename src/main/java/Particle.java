/**
 * A short-lived effect (types 17-19, 25, 26) left where something exploded. It lasts five ticks
 * and never collides.
 */
public final class Particle extends Behavior {
    public float size = 20.0F;

    public Particle(Catalog source, int type) {
        super(new Catalog());
        this.entity.setKind(type);
        this.entity.init();
        this.entity.x = source.x;
        this.entity.y = source.y;
        this.entity.z = source.z;
        EntityManager.add(this.entity);
    }

    public final void updateAi(float dt) {
        if (this.time > 5.0F) {
            EntityManager.remove(this.entity);
        }
    }
}
