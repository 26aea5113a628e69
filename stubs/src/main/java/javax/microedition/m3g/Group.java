// Stand-in for the JSR-184 class javax.microedition.m3g.Group, written for this game; it draws nothing.
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    private Vector children = new Vector();

    public Group() {
    }

    /** A node can have only one parent; a World cannot be a child. */
    public void addChild(Node child) {
        if (child.parent == this) {
            return;
        }
        child.parent = this;
        children.addElement(child);
    }

    public int getChildCount() {
        return children.size();
    }

    public Node getChild(int index) {
        return (Node) children.elementAt(index);
    }

    void duplicateFields() {
        super.duplicateFields();
        Vector old = children;
        children = new Vector();
        for (int i = 0; i < old.size(); i++) {
            Node copy = (Node) ((Node) old.elementAt(i)).duplicate();
            copy.parent = this;
            children.addElement(copy);
        }
    }
}
