// Stand-in for the JSR-184 class javax.microedition.m3g.Sprite3D, written for this game; it draws nothing.
package javax.microedition.m3g;

public class Sprite3D extends Node {
    private boolean scaled;
    private Image2D image;
    private Appearance appearance;
    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;

    /** The crop starts as the whole image. */
    public Sprite3D(boolean scaled, Image2D image, Appearance appearance) {
        this.scaled = scaled;
        this.image = image;
        this.appearance = appearance;
        cropWidth = image.getWidth();
        cropHeight = image.getHeight();
    }

    public void setCrop(int cropX, int cropY, int width, int height) {
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropWidth = width;
        this.cropHeight = height;
    }

    public int getCropHeight() {
        return cropHeight;
    }
}
