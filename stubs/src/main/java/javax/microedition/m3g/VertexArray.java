// Stand-in for the JSR-184 class javax.microedition.m3g.VertexArray, written for this game; it draws nothing.
package javax.microedition.m3g;

public class VertexArray extends Object3D {
    private int componentCount;
    private byte[] bytes;
    private short[] shorts;

    /** numComponents 2 to 4; componentSize 1 (byte values) or 2 (short values). */
    public VertexArray(int numVertices, int numComponents, int componentSize) {
        componentCount = numComponents;
        // Any componentSize other than 1 gets short storage here, whereas JSR-184 rejects sizes
        // outside 1 and 2 with IllegalArgumentException.
        if (componentSize == 1) {
            bytes = new byte[numVertices * numComponents];
        } else {
            shorts = new short[numVertices * numComponents];
        }
    }

    public void set(int firstVertex, int numVertices, short[] values) {
        System.arraycopy(values, 0, shorts, firstVertex * componentCount, numVertices * componentCount);
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        System.arraycopy(values, 0, bytes, firstVertex * componentCount, numVertices * componentCount);
    }

    void duplicateFields() {
        super.duplicateFields();
        if (bytes != null) {
            bytes = (byte[]) bytes.clone();
        }
        if (shorts != null) {
            shorts = (short[]) shorts.clone();
        }
    }
}
