// Stand-in for the JSR-184 class javax.microedition.m3g.TriangleStripArray, written for this game; it draws nothing.
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
    private int firstIndex;
    private int[] stripLengths;

    /** Implicit indices firstIndex, firstIndex + 1, ...; each strip has at least 3 of them. */
    public TriangleStripArray(int firstIndex, int[] stripLengths) {
        if (stripLengths == null) {
            throw new NullPointerException();
        }
        if (stripLengths.length == 0) {
            throw new IllegalArgumentException();
        }
        int total = 0;
        for (int i = 0; i < stripLengths.length; i++) {
            if (stripLengths[i] < 3) {
                throw new IllegalArgumentException();
            }
            total += stripLengths[i];
        }
        if (firstIndex < 0 || firstIndex + total > 65536) {
            throw new IllegalArgumentException();
        }
        this.firstIndex = firstIndex;
        this.stripLengths = (int[]) stripLengths.clone();
    }
}
