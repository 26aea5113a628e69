// Stand-in for the JSR-184 class javax.microedition.m3g.VertexBuffer, written for this game; it draws nothing.
package javax.microedition.m3g;

public class VertexBuffer extends Object3D {
    private VertexArray positions;
    private float positionScale = 1.0F;
    private float[] positionBias = new float[3];
    private VertexArray normals;
    private VertexArray[] texCoords = new VertexArray[2];
    private float[] texCoordScale = new float[]{1.0F, 1.0F};
    private float[][] texCoordBias = new float[2][3];

    public VertexBuffer() {
    }

    /** bias may be null, meaning no bias. */
    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
        positionScale = scale;
        positionBias = copyBias(bias);
    }

    public void setNormals(VertexArray normals) {
        this.normals = normals;
    }

    /** index is the texture unit, 0 or 1 here; bias may be null. */
    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        this.texCoords[index] = texCoords;
        texCoordScale[index] = scale;
        texCoordBias[index] = copyBias(bias);
    }

    private static float[] copyBias(float[] bias) {
        float[] b = new float[3];
        if (bias != null) {
            // A bias shorter than 3 is padded with zeros here, whereas JSR-184 throws
            // IllegalArgumentException for a non-null bias with fewer than 3 elements.
            System.arraycopy(bias, 0, b, 0, Math.min(3, bias.length));
        }
        return b;
    }

    void duplicateFields() {
        super.duplicateFields();
        positionBias = (float[]) positionBias.clone();
        texCoords = (VertexArray[]) texCoords.clone();
        texCoordScale = (float[]) texCoordScale.clone();
        float[][] b = new float[texCoordBias.length][];
        for (int i = 0; i < b.length; i++) {
            b[i] = (float[]) texCoordBias[i].clone();
        }
        texCoordBias = b;
    }
}
