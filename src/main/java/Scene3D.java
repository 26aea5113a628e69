import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;

/**
 * The M3G scene: camera, light, terrain texture and the model groups (one per model id, 0-30),
 * all children of one World with rendering off until a model is drawn. The models and the
 * terrain texture are blank placeholders.
 */
public final class Scene3D {
    public static Camera camera;
    public static Light light;
    public static Texture2D atlasTexture;
    public static World world;
    public static Group[] meshes = new Group[31];
    public static float[] scales = new float[31];

    /**
     * Needs camera to be set first.
     */
    public static void setupScene() {
        world = new World();
        world.addChild(camera);
        world.setActiveCamera(camera);
        light = new Light();
        light.setMode(Light.DIRECTIONAL);
        world.addChild(light);
        atlasTexture = new Texture2D(new Image2D(Image2D.RGBA, Image.createImage(256, 256)));
        for (int i = 0; i < meshes.length; ++i) {
            meshes[i] = new Group();
            meshes[i].setRenderingEnable(false);
            world.addChild(meshes[i]);
            scales[i] = 1.0F;
        }
    }
}
