import javax.microedition.lcdui.Image;

/**
 * The 2D art: HUD, menu and dialog pieces (sprites) and full images (menu logo and background,
 * death overlay, clouds, outro ground), filled by ResourceLoader.load.
 */
public final class ImageBank {
    public static Sprite[] sprites = new Sprite[33];
    public static Image[] images = new Image[7];
}
