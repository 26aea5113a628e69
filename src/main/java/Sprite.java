import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A 2D image drawn with its top-left corner at the given point.
 */
public final class Sprite {
    public int width;
    public int height;
    private Image image;

    public Sprite(Image image) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
    }

    public final void draw(Graphics g, int x, int y) {
        g.drawImage(this.image, x, y, Graphics.LEFT | Graphics.TOP);
    }
}
