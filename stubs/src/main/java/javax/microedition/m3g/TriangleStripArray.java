// Stand-in for the JSR-184 class javax.microedition.m3g.TriangleStripArray, written for this game; it draws nothing.
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
    private int firstIndex;
    private int[] stripLengths;

    /** Implicit indices firstIndex, firstIndex + 1, ...; each strip has at least 3 of them. */
    public TriangleStripArray(int firstIndex, int[] stripLengths) {
        int total = 0;
        for (int i = 0; i < stripLengths.length; i++) {
            total += stripLengths[i];
        }
        this.firstIndex = firstIndex;
        this.stripLengths = (int[]) stripLengths.clone();
    }
}
