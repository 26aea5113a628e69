/**
 * A mesh built over a section of a grid. Subclasses build the geometry in buildMesh; refresh covers
 * the whole grid and setBounds a rectangle of its cells.
 */
public abstract class Drawable {
    public GridObject map;

    /**
     * Builds hSegments by vSegments cells from cell (dx, dz). The base class keeps no geometry.
     */
    public void buildMesh(int dx, int dz, int hSegments, int vSegments) {
    }

    public final void refresh() {
        this.buildMesh(0, 0, this.map.cellsX, this.map.cellsY);
    }

    public final void setBounds(int x0, int z0, int x1, int z1) {
        this.buildMesh(x0, z0, x1 - x0, z1 - z0);
    }
}
