// Stand-in for the JSR-184 class javax.microedition.m3g.Node, written for this game; it draws nothing.
package javax.microedition.m3g;

public abstract class Node extends Transformable {
    Node parent;
    private boolean renderingEnabled = true;

    Node() {
    }

    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }

    public boolean isRenderingEnabled() {
        return renderingEnabled;
    }

    void duplicateFields() {
        super.duplicateFields();
        // A duplicate starts without a parent.
        parent = null;
    }
}
