// Stand-in for the JSR-184 class javax.microedition.m3g.Image2D, written for this game; it draws nothing.
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D {
    public static final int RGBA = 100;

    private int format;
    private Image image;
    private int width;
    private int height;

    /**
     * format is one of ALPHA (96) .. RGBA (100). Unlike JSR-184, a null image is accepted and
     * gives a 0 x 0 image, so the game still starts when its texture file is missing.
     */
    public Image2D(int format, Image image) {
        this.format = format;
        this.image = image;
        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
        }
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
