// Stand-in for the JSR-184 class javax.microedition.m3g.Material, written for this game; it draws nothing.
package javax.microedition.m3g;

public class Material extends Object3D {
    public static final int AMBIENT = 1024;
    public static final int SPECULAR = 8192;

    private static final int DIFFUSE = 2048;
    private static final int EMISSIVE = 4096;

    // JSR-184 defaults.
    private int ambient = 0x00333333;
    private int diffuse = 0xFFCCCCCC;
    private int emissive = 0;
    private int specular = 0;
    private float shininess = 0.0F;
    private boolean vertexColorTracking;

    public Material() {
    }

    /** target is an OR of AMBIENT, DIFFUSE (2048), EMISSIVE (4096) and SPECULAR. */
    public void setColor(int target, int argb) {
        if ((target & AMBIENT) != 0) {
            ambient = argb;
        }
        if ((target & DIFFUSE) != 0) {
            diffuse = argb;
        }
        if ((target & EMISSIVE) != 0) {
            emissive = argb;
        }
        if ((target & SPECULAR) != 0) {
            specular = argb;
        }
    }

    /** 0 to 128. */
    public void setShininess(float shininess) {
        this.shininess = shininess;
    }

    public void setVertexColorTrackingEnable(boolean enable) {
        vertexColorTracking = enable;
    }
}
