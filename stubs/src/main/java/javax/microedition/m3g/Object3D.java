// Stand-in for the JSR-184 class javax.microedition.m3g.Object3D, written for this game; it draws nothing.
package javax.microedition.m3g;

public abstract class Object3D implements Cloneable {
    private int userID;

    Object3D() {
    }

    public final void setUserID(int userID) {
        this.userID = userID;
    }

    public final int getUserID() {
        return userID;
    }

    /** Nothing is animated here; the result means "valid forever", as in JSR-184. */
    public final int animate(int time) {
        return Integer.MAX_VALUE;
    }

    /** A copy of the same runtime class: a shallow copy of the fields, then duplicateFields(). */
    public final Object3D duplicate() {
        Object3D copy;
        try {
            copy = (Object3D) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e.toString());
        }
        copy.duplicateFields();
        return copy;
    }

    /** Called on a fresh copy; subclasses replace fields the copy must not share. */
    void duplicateFields() {
    }
}
