// Stand-in for the JSR-184 class javax.microedition.m3g.Texture2D, written for this game; it draws nothing.
package javax.microedition.m3g;

public class Texture2D extends Transformable {
    private Image2D image;

    public Texture2D(Image2D image) {
        this.image = image;
    }
}
