// Stand-in for the JSR-184 class javax.microedition.m3g.VertexArray, written for this game; it draws nothing.
package javax.microedition.m3g;

public class VertexArray extends Object3D {
    private int vertexCount;
    private int componentCount;
    private int componentSize;
    private byte[] bytes;
    private short[] shorts;

    /** numComponents 2 to 4; componentSize 1 (byte values) or 2 (short values). */
    public VertexArray(int numVertices, int numComponents, int componentSize) {
        if (numVertices < 1 || numVertices > 65535 || numComponents < 2 || numComponents > 4
                || componentSize < 1 || componentSize > 2) {
            throw new IllegalArgumentException();
        }
        vertexCount = numVertices;
        componentCount = numComponents;
        this.componentSize = componentSize;
        if (componentSize == 1) {
            bytes = new byte[numVertices * numComponents];
        } else {
            shorts = new short[numVertices * numComponents];
        }
    }

    public void set(int firstVertex, int numVertices, short[] values) {
        if (shorts == null) {
            throw new IllegalStateException("component size is not 2");
        }
        check(firstVertex, numVertices, values.length);
        System.arraycopy(values, 0, shorts, firstVertex * componentCount, numVertices * componentCount);
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        if (bytes == null) {
            throw new IllegalStateException("component size is not 1");
        }
        check(firstVertex, numVertices, values.length);
        System.arraycopy(values, 0, bytes, firstVertex * componentCount, numVertices * componentCount);
    }

    int getVertexCount() {
        return vertexCount;
    }

    private void check(int firstVertex, int numVertices, int valueCount) {
        if (numVertices < 0 || valueCount < numVertices * componentCount) {
            throw new IllegalArgumentException();
        }
        if (firstVertex < 0 || firstVertex + numVertices > vertexCount) {
            throw new IndexOutOfBoundsException();
        }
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
