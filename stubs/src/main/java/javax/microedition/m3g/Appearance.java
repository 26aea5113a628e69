// Stand-in for the JSR-184 class javax.microedition.m3g.Appearance, written for this game; it draws nothing.
package javax.microedition.m3g;

public class Appearance extends Object3D {
    private Material material;
    private PolygonMode polygonMode;
    private CompositingMode compositingMode;
    private Texture2D[] textures = new Texture2D[2];

    public Appearance() {
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }

    public void setCompositingMode(CompositingMode compositingMode) {
        this.compositingMode = compositingMode;
    }

    /** index is the texture unit, 0 or 1 here; null removes the texture. */
    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }

    void duplicateFields() {
        super.duplicateFields();
        textures = (Texture2D[]) textures.clone();
    }
}
