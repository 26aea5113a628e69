// Stand-in for the JSR-184 class javax.microedition.m3g.Mesh, written for this game; it draws nothing.
package javax.microedition.m3g;

public class Mesh extends Node {
    private VertexBuffer vertices;
    private IndexBuffer submesh;
    private Appearance appearance;

    public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
        this.vertices = vertices;
        this.submesh = submesh;
        this.appearance = appearance;
    }
}
