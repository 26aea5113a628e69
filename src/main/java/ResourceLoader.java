import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Loads the 2D art at start-up, and frames each level load: reset starts the level's random
 * sequence, nextInt seeds the tiles, finish prepares the renderer for the new level.
 */
public final class ResourceLoader {
    /**
     * Set once the art is loaded; the loading gauge waits for it.
     */
    public static boolean loaded = false;
    private Random random = new Random();

    /**
     * A missing image is left null; the drawing code skips null images but not null sprites.
     */
    public final void load() {
        int total = ImageBank.sprites.length + ImageBank.images.length;
        for (int i = 0; i < total; ++i) {
            try {
                if (i < ImageBank.sprites.length) {
                    ImageBank.sprites[i] = new Sprite(Image.createImage("/images/sprites/" + i + ".png"));
                } else {
                    ImageBank.images[i - ImageBank.sprites.length] = Image.createImage("/images/bank/" + (i - ImageBank.sprites.length) + ".png");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MenuRenderer.setPercent((i + 1) * 100 / total);
        }
        loaded = true;
    }

    public final void reset() {
        this.random = new Random(GameState.level);
    }

    public final int nextInt() {
        return this.random.nextInt();
    }

    public final void finish() {
        Main.gameScreen.onShow();
        Main.gameScreen.reset();
    }
}
