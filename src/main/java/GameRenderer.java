/*
 * Draws the game's screens with the M3G API over MIDP Graphics: the scrolling level and its
 * entities, a death scene, an outro, and turning model views for the results, pause and level
 * screens. The constructor and loadContent build shared appearances, sprites cut from one texture
 * sheet, a textured quad, camera and light, all held in static fields that the paint methods
 * reuse. With defaultEnabled, terrain is rendered one view width at a time into frontImage and
 * backImage, which are swapped and redrawn when the scroller crosses a tile border. Each frame
 * blits both images offset by the scroll, and drawEntities then draws the entities live on top.
 * onShow must create the images before reset draws into backImage.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

/**
 * Most render state is static, so every instance shares one Graphics3D, one set of appearances and
 * sprites, and the animation counters.
 */
public final class GameRenderer extends GameScreen {

    /**
     * Indexed by lastStep. Each entry is both the Scene3D.scales index and the model id passed to
     * render in paintResults.
     */
    public static final int[] menuSpriteIds = new int[]{
            24, 10, 5, 19, 9, 22, 21, 6, 8, 25, 7
    };

    /**
     * Passed to paintBackdropType each time a tile image is redrawn; paintOverlay passes 0 instead
     * when tiles are not prerendered.
     */
    public static int clipOffset = 0;
    /**
     * Holds the terrain tile centred at scrollBaseX + (tileIndex - 1) * viewWidth, and is drawn at
     * the left.
     */
    public Image frontImage = null;
    /**
     * Holds the tile one view width to the right of frontImage, centred at scrollBaseX + tileIndex
     * * viewWidth.
     */
    public Image backImage = null;
    /**
     * Death-scene terrain image; drawDyingScene builds it once while it is null, and reset clears
     * it so the next death builds it again.
     */
    public Image cachedImage;
    /**
     * levelBaseY at the moment frontImage was rendered. It is swapped together with the image, so
     * the gap to the current levelBaseY becomes that image's vertical offset.
     */
    public float frontY;
    /**
     * levelBaseY at the moment backImage was rendered; it is swapped and used in the same way as
     * frontY.
     */
    public float backY;
    /**
     * Index of the tile held in backImage, counted in view widths from scrollBaseX. reset sets it
     * to 0.
     */
    private int tileIndex;
    /**
     * World x of tile 0's centre, taken from the player's x in reset; all tile positions and
     * scroll offsets are measured from it.
     */
    private float scrollBaseX;

    /**
     * Ping-pong frame counters. A indexes the 4 walkSprites and runs 0..3; B (runSprites) and C
     * (idleSprites) run 0..5. The Dir fields hold +1 or -1.
     */
    private static int animStepA = 0;
    private static int animStepB = 0;
    private static int animStepC = 0;
    private static int animDirA = 1;
    private static int animDirB = 1;
    private static int animDirC = 1;

    /**
     * Shared 3D context. Every bind in this class goes through it and is released in a finally
     * block.
     */
    public static Graphics3D g3d = Graphics3D.getInstance();
    /**
     * Scratch output of aimCamera: the eye point handed to MathUtil.lookAt.
     */
    public static float[] cameraPosition = new float[3];
    public static float[] viewDirection;
    /**
     * Homogeneous directions with w = 0, so transforming them applies rotation without
     * translation. zAxis seeds the view direction and yAxis is the up vector for lookAt.
     */
    public static float[] zAxis = new float[]{0f, 0f, 1f, 0f};
    public static float[] yAxis = new float[]{0f, 1f, 0f, 0f};

    /**
     * Lit appearance for the terrain meshes
     */
    public static Appearance terrainAppearance;

    /**
     * Blended variant of the terrain appearance
     */
    public static Appearance blendedAppearance;

    /**
     * Textured appearance for the quad mesh
     */
    public static Appearance quadAppearance;

    /**
     * Built over the whole sheet with unit scale; as an unscaled sprite it draws at its crop size
     * in pixels.
     */
    public static Sprite3D unscaledSprite;
    public static Sprite3D shadowSprite;
    /**
     * Clears depth but keeps colour, so 3D drawn after a clear lands on the 2D backdrop already
     * painted into the target.
     */
    public static Background background;

    /**
     * The quad's buffers. After the constructor these no longer belong to quadMesh, and
     * setQuadTexCoords rewrites their texture coordinates before each direct draw.
     */
    private static VertexBuffer quadVbo;
    private static IndexBuffer quadIbo;
    private static Mesh quadMesh;

    /**
     * Animation frames picked by animStepA, animStepB and animStepC for entity types 41, 40 and 39
     * in drawEntities.
     */
    private static Sprite3D[] walkSprites;
    private static Sprite3D[] runSprites;
    private static Sprite3D[] idleSprites;
    /**
     * Single-frame sprites, duplicated per placed prop in renderScene for entity types 31 to 38.
     */
    private static Sprite3D sprite1;
    private static Sprite3D sprite3;
    private static Sprite3D sprite4;
    private static Sprite3D sprite5;
    private static Sprite3D sprite6;
    private static Sprite3D sprite7;
    private static Sprite3D sprite8;
    private static Sprite3D sprite9;
    private static Sprite3D sprite10;

    /**
     * Scratch transforms shared by the draw methods. Each use resets them first, so nothing
     * carries over between entities.
     */
    public static Transform worldTransform = new Transform();
    public static Transform baseTransform = new Transform();
    public static Transform offsetTransform = new Transform();
    public static Transform scaleTransform = new Transform();

    /**
     * Camera pose in drawEntities. drawParticles later overwrites it with the inverse pose to move
     * points into camera space.
     */
    public Transform cameraTransform = new Transform();
    /**
     * Projection captured by the last renderScene call. drawParticles projects with it, so at
     * least one renderScene call must come before.
     */
    public Transform projectionTransform = new Transform();

    /**
     * A 6 by 6 grid laid out with 600-unit spacing, with a TerrainMesh attached.
     */
    public TileSprite terrainGrid;

    /**
     * Outro state, set only by loadContent on levels above 12. paintMenu reads all three.
     */
    public Catalog outroEntity;
    public float outroScroll;
    public String[] outroLines;

    /**
     * Animation phase for paintMenu and paintPause. It rises by 0.1 per call and wraps to 0 once
     * it passes 1.
     */
    private float phase = 0.0F;
    /**
     * Degrees of turn for the results model, 5 more on each paintResults call.
     */
    private static int spinAngle = 0;
    /**
     * Radians of turn for the pause model, 0.1 more on each paintPause call.
     */
    public float rotationAngle = 0.0F;
    /**
     * Degrees of turn for the level-screen model. It starts at -1024 and rises by 5 on each
     * paintLevel call.
     */
    public int menuRotation = -1024;

    /**
     * Builds every shared resource. Scene3D.setupScene and the terrain grid come last, after the
     * camera they may use exists.
     */
    public GameRenderer() {
        Image tex = null;
        try {
            // A failed load is only printed; tex then stays null, and the Image2D built from it
            // further down cannot be created.
            tex = Image.createImage("/m3g/sprites.png");
        } catch (IOException e) {

            e.printStackTrace();
        }

        Material terrainMaterial = new Material();

        // This PolygonMode is shared by the terrain, blended and quad appearances. Its clockwise
        // winding defines which faces are front for culling, and two-sided lighting lights back
        // faces as well.
        PolygonMode pmSolid = new PolygonMode();
        pmSolid.setTwoSidedLightingEnable(true);
        pmSolid.setWinding(PolygonMode.WINDING_CW);

        terrainAppearance = new Appearance();
        terrainAppearance.setMaterial(terrainMaterial);

        // With vertex colour tracking, each vertex's colour drives ambient and diffuse, so terrain
        // colour comes from the mesh. Only specular (white) and shininess 100 come from the
        // material.
        terrainMaterial.setVertexColorTrackingEnable(true);
        terrainMaterial.setColor(Material.SPECULAR, 0xFFFFFFFF);
        terrainMaterial.setColor(Material.AMBIENT, 0x40404040);
        terrainMaterial.setShininess(100.0F);

        terrainAppearance.setPolygonMode(pmSolid);

        CompositingMode blendMode = new CompositingMode();
        // MODULATE multiplies the incoming colour with what is already in the frame buffer, so
        // terrain drawn with blendedAppearance tints the image beneath it.
        blendMode.setBlending(CompositingMode.MODULATE);

        blendedAppearance = new Appearance();
        // It shares the same Material and PolygonMode objects, so a change to either one affects
        // both appearances.
        blendedAppearance.setMaterial(terrainMaterial);
        blendedAppearance.setPolygonMode(pmSolid);
        blendedAppearance.setCompositingMode(blendMode);

        // One RGBA image of the whole sheet backs the quad texture and every sprite. Crops select
        // regions of it in pixels.
        Image2D sm = new Image2D(Image2D.RGBA, tex);

        CompositingMode cm = new CompositingMode();

        // The one CompositingMode chosen here is shared by the quad and all sprites. MODULATE
        // multiplies with the frame buffer, while ALPHA blends by the texel's alpha.
        if (GameSettings.modulateSprites) {
            cm.setBlending(CompositingMode.MODULATE);
        } else {
            cm.setBlending(CompositingMode.ALPHA);
        }

        quadAppearance = new Appearance();
        quadAppearance.setTexture(0, new Texture2D(sm));

        quadAppearance.setCompositingMode(cm);
        quadAppearance.setPolygonMode(pmSolid);

        Appearance spAppearance = new Appearance();
        spAppearance.setCompositingMode(cm);

        // false makes the sprite unscaled, so it draws at its crop size in pixels and the
        // transform only places it.
        unscaledSprite = new Sprite3D(false, sm, spAppearance);
        unscaledSprite.scale(1.0F, 1.0F, 1.0F);

        // true makes shadowSprite sized by its transform, which the shadow code relies on; its crop
        // is set again before each shadow render.
        shadowSprite = new Sprite3D(true, sm, spAppearance);
        shadowSprite.setCrop(0, 0, 10, 10);
        // Every frame sprite gets the same image and appearance, so they differ only in crop.
        createSprites(sm, spAppearance);

        // The first quad spans -10..10 in x and y, and its texture coordinates crop the 16 by 8
        // texel block at (34, 154).
        buildQuad(-10, -10, 20, 20);
        setQuadTexCoords(34, 154, 16, 8);

        // quadMesh holds on to the first vertex buffer, with its fixed crop. drawEntities draws
        // entity types 17 to 19 with it.
        quadMesh = new Mesh(quadVbo, quadIbo, quadAppearance);
        // This replaces quadVbo and quadIbo, so quadMesh keeps the first buffer. The new buffer
        // has no texture coordinates until setQuadTexCoords runs, which the type 25 and 26 draws
        // do before rendering it.
        buildQuad(-10, -10, 20, 20);

        background = new Background();
        background.setDepthClearEnable(true);
        background.setColorClearEnable(false);

        // Orthographic camera with height viewHeight and clip planes 1..4096; loadContent and
        // renderScene widen the clip range to 0.1..10000.
        Scene3D.camera = new Camera();
        Scene3D.camera.setParallel(GameState.viewHeight, DisplayInfo.aspectRatio, 1.0F, 4096.0F);
        Scene3D.setupScene();
        terrainGrid = new TileSprite();
        // Six by six tiles, 600 units apart in both directions, starting at the origin.
        terrainGrid.setLayout(0.0F, 0.0F, 0.0F, 6, 6, 600F, 600F);
        terrainGrid.attachTo(new TerrainMesh());
    }

    /**
     * Builds a quad mesh from raw vertex data.
     */
    private static void buildQuad(int x, int y, int width, int height) {
        // The corner order (x+w, y), (x, y), (x+w, y+h), (x, y+h) forms two triangles as a strip.
        // For (-10, -10, 20, 20) it gives (10,-10), (-10,-10), (10,10), (-10,10).
        short[] vertices = new short[]{
                (short) (x + width), (short) y, 0, (short) x, (short) y, 0,
                (short) (x + width), (short) (y + height), 0, (short) x, (short) (y + height), 0
        };

        // Every normal component is 127, so every normal points along the (1, 1, 1) diagonal.
        byte[] normals = new byte[vertices.length];
        for (int i = 0; i < normals.length; i++) {
            normals[i] = 127;
        }

        // Four vertices of three 16-bit components; positions use scale 1 and no bias.
        VertexArray va = new VertexArray(vertices.length / 3, 3, 2);
        va.set(0, vertices.length / 3, vertices);

        VertexArray na = new VertexArray(normals.length / 3, 3, 1);
        na.set(0, normals.length / 3, normals);

        quadVbo = new VertexBuffer();
        quadVbo.setPositions(va, 1.0F, null);
        quadVbo.setNormals(na);
        // One strip of four implicit indices starting at vertex 0, which makes the two triangles.
        quadIbo = new TriangleStripArray(0, new int[]{4});
    }

    /**
     * Sets the texture coordinates for the quad.
     */
    private static void setQuadTexCoords(int x, int y, int width, int height) {
        // Texel corners follow the same order as the vertices in buildQuad, so (x+w, y) lands on
        // the first vertex.
        short[] texCoords = new short[]{
                (short) (x + width), (short) y,
                (short) x, (short) y,
                (short) (x + width), (short) (y + height),
                (short) x, (short) (y + height)
        };

        VertexArray va = new VertexArray(texCoords.length / 2, 2, 2);
        va.set(0, texCoords.length / 2, texCoords);
        // The 1/256 scale turns texel units into texture coordinates, so texel 34 becomes about
        // 0.133.
        quadVbo.setTexCoords(0, va, 1.0F / 256, null);
    }

    /**
     * Creates sprites with crop regions.
     */
    private static void createSprites(Image2D tex, Appearance appearance) {
        // Crop arguments are x, y, width and height in sheet pixels. Walking has 4 frames, while
        // running and idle have 6 each.
        walkSprites = new Sprite3D[4];
        for (int i = 0; i < walkSprites.length; i++) {
            walkSprites[i] = new Sprite3D(false, tex, appearance);
            walkSprites[i].scale(1.0F, 1.0F, 1.0F);
        }
        walkSprites[0].setCrop(39, 64, 37, 17);
        walkSprites[1].setCrop(77, 63, 37, 19);
        walkSprites[2].setCrop(115, 56, 37, 25);
        walkSprites[3].setCrop(153, 56, 37, 25);

        runSprites = new Sprite3D[6];
        for (int i = 0; i < runSprites.length; i++) {
            runSprites[i] = new Sprite3D(false, tex, appearance);
            runSprites[i].scale(1.0F, 1.0F, 1.0F);
        }
        runSprites[0].setCrop(0, 82, 25, 18);
        runSprites[1].setCrop(26, 82, 24, 16);
        runSprites[2].setCrop(51, 82, 24, 19);
        runSprites[3].setCrop(76, 82, 19, 27);
        runSprites[4].setCrop(96, 82, 19, 23);
        runSprites[5].setCrop(116, 82, 25, 13);

        idleSprites = new Sprite3D[6];
        for (int i = 0; i < idleSprites.length; i++) {
            idleSprites[i] = new Sprite3D(false, tex, appearance);
            idleSprites[i].scale(1.0F, 1.0F, 1.0F);
        }
        idleSprites[0].setCrop(0, 0, 52, 28);
        idleSprites[1].setCrop(53, 0, 52, 28);
        idleSprites[2].setCrop(106, 0, 51, 35);
        idleSprites[3].setCrop(158, 0, 46, 43);
        idleSprites[4].setCrop(205, 0, 41, 47);
        idleSprites[5].setCrop(0, 29, 38, 52);

        sprite1 = new Sprite3D(false, tex, appearance);
        sprite1.setCrop(109, 106, 33, 52);
        sprite1.scale(1.0F, 1.0F, 1.0F);

        sprite10 = new Sprite3D(false, tex, appearance);
        sprite10.setCrop(0, 101, 44, 51);
        sprite10.scale(1.0F, 1.0F, 1.0F);

        sprite9 = new Sprite3D(false, tex, appearance);
        sprite9.setCrop(39, 29, 52, 34);
        sprite9.scale(1.0F, 1.0F, 1.0F);

        sprite8 = new Sprite3D(false, tex, appearance);
        sprite8.setCrop(157, 43, 16, 13);
        sprite8.scale(1.0F, 1.0F, 1.0F);

        sprite7 = new Sprite3D(false, tex, appearance);
        sprite7.setCrop(174, 44, 13, 8);
        sprite7.scale(1.0F, 1.0F, 1.0F);

        sprite6 = new Sprite3D(false, tex, appearance);
        sprite6.setCrop(143, 82, 35, 52);
        sprite6.scale(1.0F, 1.0F, 1.0F);

        sprite5 = new Sprite3D(false, tex, appearance);
        sprite5.setCrop(182, 90, 42, 31);
        sprite5.scale(1.0F, 1.0F, 1.0F);

        sprite4 = new Sprite3D(false, tex, appearance);
        sprite4.setCrop(137, 36, 19, 13);
        sprite4.scale(1.0F, 1.0F, 1.0F);

        // Its crop matches the one the shadow code sets on shadowSprite.
        sprite3 = new Sprite3D(false, tex, appearance);
        sprite3.setCrop(232, 147, 23, 22);
        sprite3.scale(1.0F, 1.0F, 1.0F);
    }

    /**
     * Advances animation frames for sprites.
     */
    private static void advanceAnimation() {
        // Each counter turns around when it reaches either end. A steps 0,1,2,3,2,1,0,1 and so on,
        // and B and C bounce between 0 and 5 the same way.
        animStepA += animDirA;
        animStepB += animDirB;
        animStepC += animDirC;
        if (animStepA == 0 || animStepA == 3) animDirA *= -1;
        if (animStepB == 0 || animStepB == 5) animDirB *= -1;
        if (animStepC == 0 || animStepC == 5) animDirC *= -1;
    }

    /**
     * Prepares a level: it textures the terrain appearances, sets up the outro on late levels,
     * widens the camera's clip range, installs the light and sets stage to 0.
     */
    public final void loadContent() {
        new PositionedNode(0, 0, 0, 0, 0, 0, 4096, 4096, 4096);
        // The atlas is attached here instead of in the constructor, so Scene3D.atlasTexture must
        // be ready before this call.
        terrainAppearance.setTexture(0, Scene3D.atlasTexture);
        blendedAppearance.setTexture(0, Scene3D.atlasTexture);

        if (GameState.level > 12) {
            outroEntity = new Catalog();
            outroEntity.setKind(1);
            outroEntity.init();
            outroEntity.z = -100.0F;

            // The localized text is split on '|' and wrapped to the screen width. paintMenu draws
            // the result line by line.
            outroLines = BitmapFont.wrapTextStatic(Localizer.getLocalizedText("OUTRO"), '|', DisplayInfo.width);
            outroScroll = 0.0F;
        }

        Scene3D.camera.setParallel(GameState.viewHeight, DisplayInfo.aspectRatio, 0.1F, 10000F);
        worldTransform.setIdentity();
        // Light direction: a 45-degree turn about the (-1, 1, 0) axis. renderScene and the menu
        // painters use the same turn.
        worldTransform.postRotate(45.0F, -1.0F, 1.0F, 0.0F);
        g3d.resetLights();
        g3d.addLight(Scene3D.light, worldTransform);
        GameState.stage = 0;
    }

    /**
     * Reloads the level, anchors the tiles at the player and, with defaultEnabled, prerenders tile
     * 0 into backImage. frontImage is not drawn here; the first forward tile crossing moves
     * backImage to the front.
     */
    public final void reset() {
        loadContent();

        scrollBaseX = Catalog.player.x;
        tileIndex = 0;
        cachedImage = null;

        if (GameSettings.defaultEnabled) {
            MenuRenderer.setPercent(95);

            // backImage must already exist, which onShow ensures; otherwise this dereferences
            // null.
            Graphics g = backImage.getGraphics();
            paintBackdropType(g, clipOffset);
            // With tileIndex 0, this is the centre of tile 0, which is scrollBaseX.
            float tileX = scrollBaseX + tileIndex * GameState.viewWidth;
            backY = GameState.levelBaseY();
            float tileY = backY;

            try {
                // Bound without a depth buffer; later primitives simply paint over earlier ones in
                // the tile image.
                g3d.bindTarget(g, false, 0);
                renderScene(tileX, tileY);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                // The nested catch keeps a failing releaseTarget from escaping reset.
                try {
                    g3d.releaseTarget();
                } catch (Exception exception) {
                }
            }
        }
    }

    /**
     * Creates the screen-sized tile images once. Later calls reuse them unless drawDyingScene has
     * dropped them.
     */
    public final void onShow() {
        if (GameSettings.defaultEnabled) {
            Main.markLoadStep();
            if (frontImage == null) {
                frontImage = Image.createImage(DisplayInfo.width, DisplayInfo.height);
            }
            if (backImage == null) {
                backImage = Image.createImage(DisplayInfo.width, DisplayInfo.height);
            }
        }
    }

    /**
     * Renders terrain and placed props for an orthographic camera centred on (viewX, viewY).
     * Terrain bases and water use immediate mode, the queued terrain tops follow a depth clear,
     * and a World built this call holds the prop sprites. The outer catch swallows any exception,
     * so a failure leaves only what was drawn up to that point.
     */
    private void renderScene(float viewX, float viewY) {
        try {
            World world = new World();
            Camera worldCamera = null;
            Light worldLight = null;
            float halfView = GameState.viewWidth / 2.0F;

            // Shifts the loaded level window until it covers the view span viewX ± halfView. Each
            // loop ends only once scrollLeft or scrollRight moves originX far enough.
            while (viewX - halfView < GameState.currentLevel.originX) {
                GameState.currentLevel.scrollLeft();
            }

            while (viewX + halfView > GameState.currentLevel.originX + GameState.currentLevel.worldWidth) {
                GameState.currentLevel.scrollRight();
            }

            Scene3D.camera.setParallel(GameState.viewHeight, DisplayInfo.aspectRatio, 0.1F, 10000F);
            Transform transform = new Transform();
            transform.setIdentity();
            // Camera at height 100 above the view centre, tilted -22 degrees about x so it looks
            // down the slope. drawEntities uses the same pose so live entities line up with the
            // tiles.
            transform.postTranslate(viewX, viewY, 100F);
            transform.postRotate(-22F, 1.0F, 0.0F, 0.0F);
            g3d.setCamera(Scene3D.camera, transform);
            // Saved for drawParticles, which projects points by hand.
            Scene3D.camera.getProjection(projectionTransform);

            Object3D cameraCopy;
            do {
                // The World gets its own copy because a node can belong to only one parent, and
                // the shared Scene3D.camera must stay free.
                cameraCopy = Scene3D.camera.duplicate();
            }
            while (!(cameraCopy instanceof Camera));

            if (null != cameraCopy && cameraCopy instanceof Camera) {
                worldCamera = (Camera) cameraCopy;
                worldCamera.setTransform(transform);
            }

            transform.setIdentity();
            transform.postRotate(45F, -1.0F, 1.0F, 0.0F);
            g3d.resetLights();
            // The light set here serves the immediate-mode terrain draws; the copy made next goes
            // into the World for the sprites.
            g3d.addLight(Scene3D.light, transform);

            Object3D lightCopy;
            do {
                lightCopy = Scene3D.light.duplicate();
            }
            while (!(lightCopy instanceof Light));

            if (null != lightCopy && lightCopy instanceof Light) {
                worldLight = (Light) lightCopy;
                worldLight.setTransform(transform);
            }

            if (null != worldCamera) {
                world.addChild(worldCamera);
            }

            if (null != lightCopy) {
                world.addChild(worldLight);
            }

            if (null != worldCamera) {
                world.setActiveCamera(worldCamera);
            }

            world.setRenderingEnable(true);
            // render(world) first clears with the World's background. Colour clearing is off so
            // the terrain already drawn survives, while depth clearing stays at its default of on.
            Background sceneBackground = new Background();
            sceneBackground.setColorClearEnable(false);
            world.setBackground(sceneBackground);
            transform.setIdentity();
            // Top meshes of visible tiles wait here until after the depth clear further down.
            Vector queuedTops = new Vector();

            for (int i = 0; i < GameState.tiles.length; i++) {
                TileSprite terrain = GameState.tiles[i][0];
                // Overlap test between the tile span and the view. With viewX 500 and halfView 120
                // the view is 380..620, so a tile at pivotX 300 with width 100 (ending at 400) is
                // drawn.
                if (terrain.pivotX + terrain.getWidth() > viewX - halfView && terrain.pivotX < (viewX + halfView)) {
                    TerrainMesh baseMesh = (TerrainMesh) terrain.leftLink;
                    TerrainMesh topMesh = (TerrainMesh) terrain.rightLink;
                    // Only the base mesh's buffers are checked, and its top mesh is queued only
                    // when the base can be drawn.
                    if (baseMesh.vertexBuffer != null && baseMesh.stripArray != null) {
                        g3d.render(baseMesh.vertexBuffer, baseMesh.stripArray, terrainAppearance, transform);
                        queuedTops.addElement(topMesh);
                    }
                }
            }

            Sprite3D placedSprite = null;

            for (int i = 0; i < Catalog.entities.length; i++) {
                Catalog entity = Catalog.entities[i];
                float margin = 50.0F;
                boolean behindView = entity.x < (GameState.scroller.x - halfView - margin);
                boolean aheadOfView = entity.x > (GameState.scroller.x + halfView + margin);
                if (!behindView || !aheadOfView) {
                    transform.setIdentity();
                    transform.postTranslate(entity.x, entity.y, entity.z);
                    Object3D spriteCopy;
                    // Types 31 to 38 each pick one sprite; any other type adds nothing. Types 31
                    // to 35 are lifted by a per-type count of worldScale units, so with worldScale
                    // 2 a type 31 prop rises 50.
                    switch (entity.type) {
                        case 31:
                            transform.postTranslate(0.0F, 25 * (GameState.worldScale), 0.0F);
                            // A fresh copy per prop per call lets the same sprite appear several
                            // times in one World.
                            if (null != (spriteCopy = sprite10.duplicate()) && spriteCopy instanceof Sprite3D) {
                                (placedSprite = (Sprite3D) spriteCopy).setTransform(transform);
                                world.addChild(placedSprite);
                            }
                            break;

                        case 32:
                            transform.postTranslate(0.0F, 26 * (GameState.worldScale), 0.0F);
                            if (null != (spriteCopy = sprite6.duplicate()) && spriteCopy instanceof Sprite3D) {
                                (placedSprite = (Sprite3D) spriteCopy).setTransform(transform);
                                world.addChild(placedSprite);
                            }
                            break;

                        case 33:
                            transform.postTranslate(0.0F, 15 * (GameState.worldScale), 0.0F);
                            if (null != (spriteCopy = sprite5.duplicate()) && spriteCopy instanceof Sprite3D) {
                                (placedSprite = (Sprite3D) spriteCopy).setTransform(transform);
                                world.addChild(placedSprite);
                            }
                            break;

                        case 34:
                            transform.postTranslate(0.0F, 17 * (GameState.worldScale), 0.0F);
                            if (null != (spriteCopy = sprite9.duplicate()) && spriteCopy instanceof Sprite3D) {
                                (placedSprite = (Sprite3D) spriteCopy).setTransform(transform);
                                world.addChild(placedSprite);
                            }
                            break;


                        case 35:
                            transform.postTranslate(0.0F, 26 * (GameState.worldScale), 0.0F);
                            if (null != (spriteCopy = sprite1.duplicate()) && spriteCopy instanceof Sprite3D) {
                                (placedSprite = (Sprite3D) spriteCopy).setTransform(transform);
                                world.addChild(placedSprite);
                            }
                            break;

                        case 36:
                            if (null != (spriteCopy = sprite4.duplicate()) && spriteCopy instanceof Sprite3D) {
                                (placedSprite = (Sprite3D) spriteCopy).setTransform(transform);
                                world.addChild(placedSprite);
                            }
                            break;

                        case 37:
                            if (null != (spriteCopy = sprite8.duplicate()) && spriteCopy instanceof Sprite3D) {
                                (placedSprite = (Sprite3D) spriteCopy).setTransform(transform);
                                world.addChild(placedSprite);
                            }
                            break;

                        case 38:
                            if (null != (spriteCopy = sprite7.duplicate()) && spriteCopy instanceof Sprite3D) {
                                (placedSprite = (Sprite3D) spriteCopy).setTransform(transform);
                                world.addChild(placedSprite);
                            }
                            break;

                        default:
                            break;
                    }
                }
            }

            transform.setIdentity();

            // Water is skipped before stage 0 and while dying. It uses the MODULATE appearance, so
            // it tints the terrain beneath instead of covering it.
            if (GameState.stage >= 0 && !GameState.dying) {
                for (int i = 0; i < GameState.currentLevel.waters.length; i++) {
                    TileSprite tile = GameState.currentLevel.waters[i];
                    // Unlike the terrain test, this overlap test includes the edges.
                    if (tile.pivotX <= (viewX + halfView) && tile.pivotX + tile.getWidth() >= (viewX - halfView)) {
                        TerrainMesh baseMesh = (TerrainMesh) GameState.currentLevel.waters[i].leftLink;
                        g3d.render(baseMesh.vertexBuffer, baseMesh.stripArray, blendedAppearance, transform);
                        TerrainMesh topMesh = (TerrainMesh) GameState.currentLevel.waters[i].rightLink;
                        g3d.render(topMesh.vertexBuffer, topMesh.stripArray, blendedAppearance, transform);
                    }
                }
            }

            // With a depth buffer bound, this clears depth only, because colour clearing is off.
            // The terrain tops queued in queuedTops are drawn after it, so base and
            // scroll-buffer meshes drawn earlier can never hide them; moving the queued loop
            // before this clear changes which surfaces win.
            g3d.clear(background);

            for (int i = 0; i < queuedTops.size(); i++) {
                TerrainMesh queuedMesh = (TerrainMesh) queuedTops.elementAt(i);
                g3d.render(queuedMesh.vertexBuffer, queuedMesh.stripArray, terrainAppearance, transform);
            }

            // Draws the prop sprites last, so they land over all terrain drawn above.
            g3d.render(world);
        } catch (Exception exception) {
        }
    }

    /**
     * Draws all entities.
     */
    private void drawEntities(float cameraX, float cameraY) {
        // Restores the orthographic camera, because the menu painters switch Scene3D.camera to
        // perspective.
        Scene3D.camera.setParallel(GameState.viewHeight, DisplayInfo.aspectRatio, 0.1F, 10000F);
        // The shared animation counters advance once per call, so their frame rate follows how
        // often this runs.
        advanceAnimation();

        cameraTransform.setIdentity();
        cameraTransform.postTranslate(cameraX, cameraY, 100.0F);
        cameraTransform.postRotate(-22.0F, 1.0F, 0.0F, 0.0F);
        g3d.setCamera(Scene3D.camera, cameraTransform);

        for (int i = 0; i < EntityManager.count; i++) {
            worldTransform.setIdentity();
            Catalog entity = EntityManager.entities[i];
            // A ±100 margin around the entity's x keeps entities that stick into the view from
            // being culled too early.
            float left = entity.x - 100;
            float right = entity.x + 100;

            if (right < GameState.scroller.x - GameState.viewWidth / 2.0F || left > GameState.scroller.x + GameState.viewWidth / 2.0F) {
                continue;
            }

            if (GameSettings.blobShadows) {
                switch (entity.type) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 8:
                    case 9:
                    case 11:
                    case 14:
                    case 15:
                        if (GameState.stage >= 1) {
                            // The shadow lies on the ground under the centre of the bounds. Its
                            // size shrinks in a straight line with height above ground and reaches
                            // zero at 150. For example, bounds width 20, worldScale 2 and height
                            // 75 give scale 10 × 0.5 = 5, drawn 15 by 5.
                            float groundY = GameState.heightAt(entity.x, -entity.z);
                            float heightAbove = (entity.y + SpriteTable.boundsMin[entity.type].y) - groundY;
                            float boundsWidth = SpriteTable.boundsMax[entity.type].x - SpriteTable.boundsMin[entity.type].x;
                            float centerX = (SpriteTable.boundsMin[entity.type].x + SpriteTable.boundsMax[entity.type].x) / 2.0F;
                            Transform shadowTransform = new Transform();
                            shadowTransform.postTranslate(entity.x + centerX, groundY, entity.z);
                            float shadowScale = (boundsWidth / GameState.worldScale) * (1.0F - heightAbove / 150F);
                            // At 150 or more above the ground the scale is 0 or less, and no
                            // shadow is drawn.
                            if (shadowScale > 0.0F) {
                                shadowTransform.postScale(3F * shadowScale, 1.0F * shadowScale, 1.0F);
                                // shadowSprite is a scaled sprite, so postScale sizes it. The
                                // unscaled sprites are drawn at their crop size in pixels whatever
                                // the transform scale.
                                shadowSprite.setCrop(232, 147, 23, 22);
                                g3d.render(shadowSprite, shadowTransform);
                                break;
                            }
                        }
                        break;

                    case 5:
                    case 6:
                    case 10:
                    case 13:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 21:
                        break;

                    default:
                        break;
                }
            }

            switch (entity.type) {
                case 17:
                case 18:
                case 19:
                    // With flatParticles these types are skipped here, and drawParticles paints
                    // them as dots instead.
                    if (GameSettings.flatParticles) {
                        break;
                    }
                    // The width flickers by ±10% with cos(time), and the type sets the size. Type
                    // 19 at cos 1 gives scaleX 2 × 1.3 × 1.1 = 2.86 and scaleY 1.3, so the 20-unit
                    // quad draws about 57 by 26.
                    float flicker = 1.0F + (float) Math.cos(entity.behavior.time) * 0.1F;
                    float sizeFactor = 1.0F;
                    if (entity.type == 17) {
                        sizeFactor = 0.7F;
                    }
                    if (entity.type == 18) {
                        sizeFactor = 1.0F;
                    }
                    if (entity.type == 19) {
                        sizeFactor = 1.3F;
                    }
                    float scaleX = 2.0F * sizeFactor * flicker;
                    float scaleY = 1.0F * sizeFactor;
                    worldTransform.postMultiply(baseTransform);
                    worldTransform.postScale(scaleX, scaleY, 1.0F);
                    g3d.render(quadMesh, worldTransform);
                    break;

                case 25:
                    if (GameSettings.flatParticles) {
                        break;
                    }
                    // The size shrinks to zero as time goes from 0 to 5. The frame, int(7 × time /
                    // 5), walks 8-texel cells: frames 0 to 3 on row 153, and 4 or more on row 161
                    // from x 0. At time 3 the frame is 4, cropping (0, 161).
                    int particleSize = (int) (((Particle) entity.behavior).size * (5F - entity.behavior.time) / 5F);
                    int cropY = 153;
                    int cropX;
                    int frame;
                    if ((frame = (int) ((7 * (entity.behavior.time)) / 5F)) >= 4) {
                        cropY = 161;
                        cropX = 8 * (frame - 4);
                    } else {
                        cropX = 8 * frame;
                    }
                    setQuadTexCoords(cropX, cropY, 8, 8);
                    scaleTransform.setIdentity();
                    // The quad is 20 units wide, so scaling by size/10 draws it 2 × particleSize
                    // across.
                    scaleTransform.postScale((float) particleSize / 10, (float) particleSize / 10, 1.0F);
                    worldTransform.postMultiply(baseTransform);
                    worldTransform.postMultiply(scaleTransform);
                    // This draws the direct quadVbo with the crop just set, not quadMesh.
                    g3d.render(quadVbo, quadIbo, quadAppearance, worldTransform);
                    break;

                case 26:
                    if (GameSettings.animatedEffects) {
                        // Steps to the next 20-texel cell every 2 time units, each cell 19 by 16
                        // on row 171.
                        setQuadTexCoords(0 + 20 * (int) ((1.0F * (entity.behavior.time)) / 2.0F),
                                171, 19, 16);
                        scaleTransform.setIdentity();
                        scaleTransform.postScale(3F, 3F, 1.0F);
                        offsetTransform.setIdentity();
                        offsetTransform.postTranslate(20.0F, 0.0F, 0.0F);
                        // The scale applies to the vertex first and the offset after it, so the
                        // quad spans -30..30 and is then moved to -10..50 in x.
                        worldTransform.postMultiply(baseTransform);
                        worldTransform.postMultiply(offsetTransform);
                        worldTransform.postMultiply(scaleTransform);
                        g3d.render(quadVbo, quadIbo, quadAppearance, worldTransform);
                    }
                    break;

                case 39:
                    if (GameSettings.animatedSprites) {
                        // The lift is half the crop height, in whole pixels, times worldScale, so
                        // the sprite's bottom sits at the entity's y. A 25-pixel frame lifts 12 ×
                        // worldScale.
                        int cropHeight = idleSprites[animStepC].getCropHeight();
                        float lift = (cropHeight / 2) * (GameState.worldScale);
                        worldTransform.setIdentity();
                        worldTransform.postTranslate(entity.x, entity.y, entity.z);
                        worldTransform.postTranslate(0.0F, lift, 0.0F);
                        g3d.render(idleSprites[animStepC], worldTransform);
                    }
                    break;

                case 40:
                    if (GameSettings.animatedSprites) {
                        int cropHeight = runSprites[animStepB].getCropHeight();
                        float lift = (cropHeight / 2) * (GameState.worldScale);
                        worldTransform.setIdentity();
                        worldTransform.postTranslate(entity.x, entity.y, entity.z);
                        worldTransform.postTranslate(0.0F, lift, 0.0F);
                        g3d.render(runSprites[animStepB], worldTransform);
                    }
                    break;

                case 41:
                    if (GameSettings.animatedSprites) {
                        int cropHeight = walkSprites[animStepA].getCropHeight();
                        float lift = (cropHeight / 2) * (GameState.worldScale);
                        worldTransform.setIdentity();
                        worldTransform.postTranslate(entity.x, entity.y, entity.z);
                        worldTransform.postTranslate(0.0F, lift, 0.0F);
                        g3d.render(walkSprites[animStepA], worldTransform);
                    }
                    break;

                default: {
                    // meshIndex 0 leaves the scale at 1. Only ids above 100 with a loaded group
                    // are drawn, from Scene3D.meshes at id - 100.
                    int meshId = Catalog.meshIndex[entity.type];
                    float scale = 1.0F;
                    if (meshId != 0) {
                        scale = Scene3D.scales[meshId - 100];
                    }
                    worldTransform.setIdentity();
                    worldTransform.postTranslate(entity.x, entity.y, entity.z);
                    // Angles are radians converted to degrees. pitch turns about -z, yaw about y
                    // and roll about x, applied in that order.
                    worldTransform.postRotate((entity.pitch * 180F) / (float) Math.PI, 0.0F, 0.0F, -1.0F);
                    worldTransform.postRotate(((entity.yaw) * 180F) / (float) Math.PI, 0.0F, 1.0F, 0.0F);
                    worldTransform.postRotate(((entity.roll) * 180F) / ((float) Math.PI), 1.0F, 0.0F, 0.0F);
                    worldTransform.postScale(scale, scale, scale);
                    if (meshId > 100 && Scene3D.meshes[meshId - 100] != null) {
                        // The entity's frame time is scaled by its type's frame rate relative to
                        // type 11's. With equal rates, frameTime 0.5 gives keyframe 1916.
                        int keyframe = (int) (3833F * Catalog.frameRates[entity.type] * entity.frameTime() / Catalog.frameRates[11]);
                        Group meshGroup = Scene3D.meshes[meshId - 100];
                        // A type 10 entity with no health left swaps to group 30.
                        if (entity.type == 10 && entity.health <= 0.0F) {
                            meshGroup = Scene3D.meshes[30];
                        }
                        if (meshGroup != null) {
                            meshGroup.animate(keyframe);
                            // The group is enabled only around its own draw. The inner catch means
                            // it is disabled again even if rendering throws.
                            meshGroup.setRenderingEnable(true);
                            try {
                                g3d.render(meshGroup, worldTransform);
                            } catch (Exception e) {
                            }
                            meshGroup.setRenderingEnable(false);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Updates the game state and re-renders a background buffer when the view crosses a tile border.
     */
    private void updateScrollBuffers() {
        // Steps the game by 1.0 before the tiles are checked, so the scroll test sees this frame's
        // scroller.
        GameState.update(1.0F);
        if (GameSettings.defaultEnabled) {
            // The scroller's position in tile units. With scrollBaseX 0, viewWidth 240 and x 300
            // it is 1.25; if tileIndex is 1, that passes, tileIndex becomes 2, the images swap,
            // and backImage is redrawn centred at 480.
            float tilePosition = (GameState.scroller.x - scrollBaseX) / GameState.viewWidth;
            if (tilePosition > tileIndex) {
                tileIndex = (int) tilePosition + 1;
                Image temp = frontImage;
                frontImage = backImage;
                backImage = temp;
                float spot = frontY;
                frontY = backY;
                backY = spot;
                Graphics g = backImage.getGraphics();
                paintBackdropType(g, clipOffset);
                float tileX = scrollBaseX + tileIndex * GameState.viewWidth;
                backY = GameState.levelBaseY();
                float tileY = backY;

                try {
                    // Fetches the Graphics3D singleton again before binding.
                    g3d = Graphics3D.getInstance();
                    g3d.bindTarget(g, false, 0);
                    renderScene(tileX, tileY);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {
                    try {
                        g3d.releaseTarget();
                    } catch (Exception exception) {
                    }
                }
            }
            // Moving back: with tileIndex 2 and x 200, 0.83 is below 1, so tileIndex becomes 1.
            // backImage takes the old front, and frontImage is redrawn centred at 0.
            if (tilePosition < tileIndex - 1) {
                tileIndex = (int) tilePosition + 1;
                Image temp = backImage;
                backImage = frontImage;
                frontImage = temp;
                float spot = backY;
                backY = frontY;
                frontY = spot;
                Graphics g = frontImage.getGraphics();
                paintBackdropType(g, clipOffset);

                float tileX = scrollBaseX + (tileIndex - 1) * GameState.viewWidth;
                frontY = GameState.levelBaseY();
                float tileY = frontY;

                try {
                    g3d.bindTarget(g, false, 0);
                    renderScene(tileX, tileY);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {
                    try {
                        g3d.releaseTarget();
                    } catch (Exception exception) {
                    }
                }
            }
        }
    }

    private void advanceScroll() {
        // This is the same tile swap as updateScrollBuffers, except that it calls
        // GameState.updateCamera (no scrolling) instead of update, binds with a depth buffer, and
        // lets a releaseTarget failure propagate.
        GameState.updateCamera();
        if (GameSettings.defaultEnabled) {
            float tilePosition = (GameState.scroller.x - scrollBaseX) / GameState.viewWidth;
            if (tilePosition > tileIndex) {
                tileIndex = (int) tilePosition + 1;
                Image temp = frontImage;
                frontImage = backImage;
                backImage = temp;
                float spot = frontY;
                frontY = backY;
                backY = spot;
                Graphics g = backImage.getGraphics();
                paintBackdropType(g, clipOffset);
                float tileX = scrollBaseX + tileIndex * GameState.viewWidth;
                backY = GameState.levelBaseY();
                float tileY = backY;
                try {
                    // Unlike updateScrollBuffers, this binds with a depth buffer, so the depth
                    // clear in renderScene takes effect.
                    g3d.bindTarget(g, true, 0);
                    renderScene(tileX, tileY);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {
                    g3d.releaseTarget();
                }
            }
            if (tilePosition < tileIndex - 1) {
                tileIndex = (int) tilePosition + 1;
                Image temp = backImage;
                backImage = frontImage;
                frontImage = temp;
                float spot = backY;
                backY = frontY;
                frontY = spot;
                Graphics g = frontImage.getGraphics();
                paintBackdropType(g, clipOffset);
                float tileX = scrollBaseX + (tileIndex - 1) * GameState.viewWidth;
                frontY = GameState.levelBaseY();
                float tileY = frontY;

                try {
                    g3d.bindTarget(g, true, 0);
                    renderScene(tileX, tileY);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {
                    g3d.releaseTarget();
                }
            }
        }
    }

    /**
     * Draws the play view without stepping the game: tiles first, then entities, then flat
     * particles.
     */
    public final void paintBackdrop(Graphics g) {
        advanceScroll();
        // The camera is truncated to whole world units before drawing.
        float cameraX = (int) GameState.scroller.x;
        float cameraY = (int) GameState.scroller.y;

        if (GameSettings.defaultEnabled) {
            // Pixel distance from frontImage's centre to the camera. When the scroller sits
            // exactly on that centre, the image draws at x 0.
            int scrollDelta = (int) ((GameState.scroller.x - scrollBaseX - (tileIndex - 1) * GameState.viewWidth) / GameState.worldScale);
            float baseY = GameState.levelBaseY();
            // Vertical offset in pixels since the image was rendered. baseY 100, frontY 80 and
            // worldScale 2 move it 10 pixels down.
            float frontOffset = (baseY - frontY) / GameState.worldScale;
            float backOffset = (baseY - backY) / GameState.worldScale;
            g.drawImage(frontImage, 0 - scrollDelta, (int) frontOffset, Graphics.LEFT | Graphics.TOP);
            // Anchor 0 counts as TOP | LEFT. backImage sits one image width right of frontImage.
            g.drawImage(backImage, 0 - scrollDelta + frontImage.getWidth(), (int) backOffset, 0);
        }

        try {
            g3d.bindTarget(g, false, 0);
            drawEntities(cameraX, cameraY);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            g3d.releaseTarget();
        }

        drawParticles(g, cameraX, cameraY);
    }

    /**
     * Main game render - draws 3D world, entities, UI overlays, and particles.
     */
    public final void paintOverlay(Graphics g) {
        updateScrollBuffers();
        float cameraX = (int) GameState.scroller.x;
        float cameraY = (int) GameState.scroller.y;

        // While dying, drawDyingScene replaces the placedSprite, but the continue prompt below still
        // draws over either path.
        if (GameState.dying) {
            drawDyingScene(g, cameraX, cameraY);
        } else {

            if (GameSettings.defaultEnabled) {
                int scrollDelta = (int) ((GameState.scroller.x - scrollBaseX - (tileIndex - 1) * GameState.viewWidth) / GameState.worldScale);
                float targetY = GameState.levelBaseY();
                float frontOffset = (targetY - frontY) / GameState.worldScale;
                float backOffset = (targetY - backY) / GameState.worldScale;
                g.drawImage(frontImage, -scrollDelta, (int) frontOffset, Graphics.LEFT | Graphics.TOP);
                g.drawImage(backImage, -scrollDelta + frontImage.getWidth(), (int) backOffset, Graphics.LEFT | Graphics.TOP);
            }

            // Without prerendered tiles, the backdrop and the full placedSprite are drawn every frame.
            if (!GameSettings.defaultEnabled) {
                paintBackdropType(g, 0);
            }

            try {
                g3d.bindTarget(g, false, 0);

                if (!GameSettings.defaultEnabled) {
                    renderScene(cameraX, cameraY);
                }

                drawEntities(cameraX, cameraY);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                try {
                    g3d.releaseTarget();
                } catch (Exception exception) {
                }
            }

            drawParticles(g, cameraX, cameraY);
        }

        // Draw continue dialog if hero is dead
        if (Catalog.player.health <= 0.0F) {
            String prompt = null;
            int promptY = BitmapFont.getStaticHeight();

            // With lives left it offers YES/NO under a continue question and shows the lives count
            // at screen centre; otherwise it offers only OK with the game-over text.
            if (GameState.livesLeft > 0) {
                // leftLabel and rightLabel are set before paintSoftKeys draws them further down.
                leftLabel = Localizer.getLocalizedText("YES");
                rightLabel = Localizer.getLocalizedText("NO");
                prompt = String.valueOf(Localizer.getLocalizedText("CONTI")).concat(" ?");
                String livesText = "" + GameState.lives;
                BitmapFont.smallFont.drawText(g, livesText, (DisplayInfo.width >> 1) - (BitmapFont.getStaticTextWidth(livesText) / 2), (DisplayInfo.height >> 1), 0);
            } else {
                leftLabel = Localizer.getLocalizedText("OK");
                rightLabel = "";
                prompt = Localizer.getLocalizedText("GO");
            }

            drawPanelBorder(g, 0, 0, g.getClipWidth(), g.getClipHeight());
            paintSoftKeys(g);
            // The prompt is centred one font height above the middle, so it sits over the lives
            // count.
            BitmapFont.boldFont.drawText(g, prompt, (DisplayInfo.width >> 1) - (BitmapFont.getStaticTextWidth(prompt) / 2), (DisplayInfo.height >> 1) - promptY, 0);
        }

        if (GameState.bossFight) {
            paintStatusBars(g);
        }
    }

    /**
     * Draws entities of types 17, 18, 19 and 25 as flat coloured dots.
     */
    private void drawParticles(Graphics g, float cameraX, float cameraY) {
        // Only with flatParticles, so each of these types is drawn either here or in drawEntities,
        // never both.
        if (!GameSettings.flatParticles) return;

        for (int i = 0; i < EntityManager.count; i++) {
            Catalog entity = EntityManager.entities[i];

            if ((!(entity.x < GameState.scroller.x - GameState.viewWidth / 2.0F)
                    || !(entity.x > GameState.scroller.x + GameState.viewWidth / 2.0F))
                    && (entity.type == 17 || entity.type == 18 || entity.type == 19 || entity.type == 25)) {
                float[] worldPos = new float[]{entity.x, entity.y, entity.z, 1.0F};

                // cameraTransform becomes the inverse of the camera pose used in renderScene and
                // drawEntities. Rotating -22 degrees about -x undoes the tilt, and the negated
                // translation undoes the position, including the 100 along z.
                cameraTransform.setIdentity();
                // Inverting the camera means undoing the tilt before the position, so the rotation
                // comes first here, the reverse of the camera's own order.
                cameraTransform.postRotate(-22F, -1.0F, 0.0F, 0.0F);
                cameraTransform.postTranslate(-cameraX, -cameraY, -100F);
                cameraTransform.transform(worldPos);

                // renderScene always stores an orthographic projection, whose w stays 1, so x and
                // y come out as -1..1 without dividing by w.
                projectionTransform.transform(worldPos);

                // Maps -1..1 onto the screen, with y flipped. At width 240, x 0.5 lands at 120 +
                // 60 = 180.
                int screenX = (int) ((DisplayInfo.width / 2) + ((DisplayInfo.width / 2) * worldPos[0]));
                int screenY = (int) ((DisplayInfo.height / 2) - ((DisplayInfo.height / 2) * worldPos[1]));
                int particleSize = 1;
                // Red with a random green from 0 to 254 each frame, so the dot flickers between
                // red and yellow.
                int particleColor = 0xFF0000 | (int) (Main.random.nextFloat() * 255) << 8;

                if (entity.type == 17) {
                    particleSize = 3;
                }
                if (entity.type == 18) {
                    particleSize = 4;
                }
                if (entity.type == 19) {
                    particleSize = 5;
                }
                if (entity.type == 25) {
                    // The type 25 size shrinks with time, plus a floor of 4 and a bit more on
                    // wider screens.
                    particleSize = (int) ((((Particle) entity.behavior).size / 4) * (5F - entity.behavior.time) / 5F);
                    particleSize = particleSize + 4 + (DisplayInfo.width / 64);
                    // The frame runs 0 to 15 over 5 time units. Below 8, green falls from 255 by
                    // 32 per frame, going from yellow to red; from 8 on, a grey fades from 128
                    // toward 16. Frame 10 gives grey 96.
                    int frame = (int) ((16F * (entity.behavior.time)) / 5F);
                    if (frame >= 8) {
                        int grey = (16 - frame) * 16;
                        particleColor = grey << 16 | grey << 8 | grey;
                    } else {
                        particleColor = 0xFF0000 + ((255 - frame * 32) << 8) + 0;
                    }
                }
                g.setColor(particleColor);
                // The dot is centred on the projected point.
                g.fillArc(
                        screenX - particleSize / 2, screenY - particleSize / 2,
                        particleSize, particleSize,
                        0, 360
                );
            }
        }
    }

    /**
     * Outro screen: a sky gradient, scrolling images, a model drifting away, and the wrapped outro
     * text. It needs loadContent to have run on a level above 12.
     */
    public final void paintMenu(Graphics g) {
        fillGradient(g, g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() / 2, 0x8080FF, 0xA0FFFF, false);
        fillGradient(g, g.getClipX(), g.getClipY() + g.getClipHeight() / 2, g.getClipWidth(), g.getClipHeight() / 2, 0xA0FFFF, 0xFFFF80, false);
        g.drawImage(ImageBank.images[3], (int) outroScroll % DisplayInfo.width, 0, 0);
        // + binds tighter than >>, so this image moves at half speed. With scroll 100 and width
        // 240 it draws at 170.
        g.drawImage(ImageBank.images[4], ((int) outroScroll + DisplayInfo.width >> 1) % DisplayInfo.width, 0, 0);
        g.drawImage(ImageBank.images[6], DisplayInfo.width >> 1, DisplayInfo.height, Graphics.BOTTOM | Graphics.HCENTER);

        outroScroll++;

        PositionedNode outroCam = new PositionedNode(0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1);

        // The entity recedes 5 units a frame at a fixed height, swaying in x as sway follows
        // cos(scroll / 10).
        float sway = (float) Math.cos(outroScroll / 10.0F);
        outroEntity.z = outroEntity.z - 5;
        outroEntity.y = -300F;
        outroEntity.x = outroEntity.x - (int) (sway * 10.0F);

        PositionedNode outroPose = new PositionedNode((int) outroEntity.x, (int) outroEntity.y, (int) outroEntity.z, 0, 0, 0, 0, 90, 0, 1, 1, 1);
        outroPose.rotate(0, (int) ((sway * 30) / Math.PI), 0);

        Scene3D.camera.setPerspective(90.0F, DisplayInfo.aspectRatio, 1F, 5000F);
        Transform lightPos = new Transform();
        lightPos.setIdentity();

        Scene3D.light.setTransform(lightPos);

        GameScreen.cameraDistance = 192;
        aimCamera(0, 180, outroCam);
        g3d.bindTarget(g, true, 12);
        // Clears depth only, so the gradient and images painted above stay visible.
        g3d.clear(background);
        Transform lightPose = new Transform();
        lightPose.setIdentity();
        lightPose.postRotate(45F, -1.0F, 1.0F, 0.0F);
        g3d.resetLights();
        g3d.addLight(Scene3D.light, lightPose);
        phase = (float) (phase + 0.1D);

        if (phase > 1.0F) {
            phase = 0.0F;
        }

        // phase takes about eleven steps per cycle, so the group shows that many keyframes spread
        // over its animation.
        int keyframe = (int) (3833 * Catalog.frameRates[1] / Catalog.frameRates[11] * phase);

        Scene3D.meshes[26].animate(keyframe);
        outroPose.render(g3d, 26);
        g3d.releaseTarget();
        // The clip is reset to the full screen before the text is drawn.
        g.setClip(0, 0, DisplayInfo.width, DisplayInfo.height);

        int lineHeight = BitmapFont.getStaticHeight();

        for (int i = 0; i < outroLines.length; i++) {
            BitmapFont.getStaticTextWidth(outroLines[i]);
            BitmapFont.setCurrent(BitmapFont.boldFont);
            // Lines stack down from the vertical centre, one font height apart.
            BitmapFont.drawTextStatic(g, outroLines[i], DisplayInfo.width >> 1, (DisplayInfo.height >> 1) + lineHeight * i, 3);
        }

    }

    /**
     * Creates a new terrain mesh view.
     */
    public final Drawable buildView() {
        return new TerrainMesh();
    }

    /**
     * Draws the placedSprite over a red gradient with a pre-rendered, faded terrain image and a fading overlay.
     */
    private void drawDyingScene(Graphics g, float cameraX, float cameraY) {
        // Without detailedDeathScene only a black-to-orange gradient is drawn.
        if (!GameSettings.detailedDeathScene) {
            fillGradient(g, 0, 0, DisplayInfo.width, DisplayInfo.height, 0x000000, 0xFF4000, false);
            return;
        } else {
            if (cachedImage == null) {
                // The tile images are dropped here; onShow creates them again only because they
                // are null.
                frontImage = null;
                backImage = null;
                Main.markLoadStep();
                cachedImage = Image.createImage(DisplayInfo.width, DisplayInfo.height);
                Graphics bg = cachedImage.getGraphics();
                bg.setColor(0, 0, 0);
                bg.fillRect(0, 0, DisplayInfo.width, DisplayInfo.height);

                try {
                    g3d.bindTarget(bg, true, 0);
                    renderScene(cameraX, cameraY);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {
                    g3d.releaseTarget();
                }

                int scratch[] = new int[DisplayInfo.width * DisplayInfo.height];
                cachedImage.getRGB(scratch, 0, cachedImage.getWidth(), 0, 0, cachedImage.getWidth(), cachedImage.getHeight());

                // Each column is scanned top to bottom. Black pixels take row 0's colour with zero
                // alpha, so they all end up transparent once processAlpha is applied.
                for (int col = 0; col < cachedImage.getWidth(); col++) {
                    int firstOpaque = -1;

                    for (int row = 0; row < cachedImage.getHeight(); row++) {
                        int pos = row * cachedImage.getWidth() + col;
                        if ((scratch[pos] & 0xffffff) == 0) {
                            scratch[pos] = scratch[col] & 0xffffff;
                            firstOpaque = -1;
                            continue;
                        }
                        if (firstOpaque == -1) {
                            firstOpaque = row;
                        }
                        // Blue is dropped and red kept. Green fades to 0 over the 20 rows below
                        // the top of each non-black run; green 200 five rows down becomes 150.
                        int red = (scratch[pos] & 0xff0000) >> 16;
                        int green = (scratch[pos] & 0xff00) >> 8;
                        int fadedGreen = 0;
                        if (firstOpaque != -1) {
                            float fade = 1.0F - (float) (row - firstOpaque) / 20;
                            if (fade > 0.0F) {
                                fadedGreen = (int) (fade * green);
                            }
                        }
                        scratch[pos] = red << 16 | fadedGreen << 8 | 0xff000000;
                    }
                }

                // processAlpha true makes the zero-alpha pixels written above transparent.
                cachedImage = Image.createRGBImage(scratch, DisplayInfo.width, DisplayInfo.height, true);
            }

            // Half the dying time in pixels, never negative, by which the terrain image slides
            // down.
            int subtractY = (int) (GameState.deathTime / 2.0F);

            if (subtractY < 0) {
                subtractY = 0;
            }

            g.setColor(0, 0, 0);
            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
            fillGradient(g, 0, 0, DisplayInfo.width, DisplayInfo.height, 0x000000, 0xFF4000, false);

            if (ImageBank.images[2] != null) {
                g.drawImage(ImageBank.images[2], 0, 0, 0);
            }

            g.drawImage(cachedImage, 0, subtractY, 0);

            try {
                g3d.bindTarget(g, true, 0);
                // The camera's y moves by the same slide turned into world units, at viewHeight /
                // height per pixel, so entities track the image.
                drawEntities(cameraX, cameraY + subtractY * GameState.viewHeight / DisplayInfo.height);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                g3d.releaseTarget();
            }

            // k is negative until the dying time reaches 18, which shows a full white screen and
            // returns early. After that, overlays go from the last alphaImages entry toward the
            // first; once k reaches their count, none is drawn.
            int k = 1 + (int) (GameState.deathTime / 2.0F) - 10;

            if (k < alphaImages.length) {
                if (k < 0) {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, DisplayInfo.width, DisplayInfo.height);
                    return;
                }
                Image mat = alphaImages[alphaImages.length - 1 - k];

                // The overlay image is tiled over the whole clip area.
                for (int i = 0; i < g.getClipHeight(); i += mat.getHeight()) {
                    for (int tileX = 0; tileX < g.getClipWidth(); tileX += mat.getWidth()) {
                        g.drawImage(mat, tileX, i, 0);
                    }
                }
            }
        }
    }

    /**
     * Shows the model chosen by lastStep turning in place under a perspective camera.
     */
    public final void paintResults(Graphics g) {
        Scene3D.meshes[24].animate(0);
        spinAngle += 5;
        // lastStep must already be within menuSpriteIds, since this read comes before the range
        // check below. The scale is cut to an integer, so 1.8 becomes 1.
        int scale = (int) Scene3D.scales[menuSpriteIds[lastStep]];
        PositionedNode modelPose = new PositionedNode(0, 0, 0, 0, 0, 0, 0, spinAngle, 0, scale, scale, scale);

        Scene3D.camera.setPerspective(90.0F, DisplayInfo.aspectRatio, 1.0F, 1000F);
        cameraDistance = 192;

        aimCamera(-30, 180, modelPose);
        g3d.bindTarget(g, true, 12);
        g3d.clear(background);

        Transform lightPose;
        (lightPose = new Transform()).setIdentity();
        lightPose.postRotate(45F, -1.0F, 1.0F, 0.0F);
        g3d.resetLights();
        g3d.addLight(Scene3D.light, lightPose);

        if (lastStep >= 0 && lastStep < menuSpriteIds.length) {
            modelPose.render(g3d, menuSpriteIds[lastStep]);
        }

        g3d.releaseTarget();
    }

    /**
     * Pause screen: model 26 turning and animating under a perspective camera aimed at a point 50
     * units below the origin.
     */
    public final void paintPause(Graphics g) {
        g.setClip(0, 0, DisplayInfo.width, DisplayInfo.height);

        Vec3 A;
        (A = new Vec3()).x = SpriteTable.points[1][1].x;
        A.y = SpriteTable.points[1][1].y;
        A.z = SpriteTable.points[1][1].z;

        Vec3 B;
        (B = new Vec3()).x = SpriteTable.points[1][2].x;
        B.y = SpriteTable.points[1][2].y;
        B.z = SpriteTable.points[1][2].z;

        A.setAngle(0.0F);
        B.setAngle(0.0F);

        // Taken before the increment, so the first call shows 0 degrees. rotationAngle 0.5 gives
        // 28.
        int degrees = (int) ((rotationAngle * 180) / Math.PI);
        rotationAngle += 0.1F;

        PositionedNode cameraPose = new PositionedNode(0, -50, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1);
        PositionedNode linear = new PositionedNode(0, 0, 0, 0, 0, 0, 0, degrees, 0, 1, 1, 1);
        new PositionedNode((int) A.x, (int) A.y, (int) A.z, 0, 0, 0, 0, degrees, 0, 1, 1, 1);
        new PositionedNode((int) B.x, (int) B.y, (int) B.z, 0, 0, 0, 0, degrees, 0, 1, 1, 1);

        Scene3D.camera.setPerspective(90.0F, DisplayInfo.aspectRatio, 1.0F, 1000F);
        Transform lightTransform = new Transform();
        lightTransform.setIdentity();
        Scene3D.light.setTransform(lightTransform);

        GameScreen.cameraDistance = 192;

        aimCamera(-35, 180, cameraPose);
        g3d.bindTarget(g, true, 12);
        g3d.clear(background);

        Transform lightPose = new Transform();
        lightPose.setIdentity();
        lightPose.postRotate(45F, -1.0F, 1.0F, 0.0F);
        g3d.resetLights();
        g3d.addLight(Scene3D.light, lightPose);
        phase = (float) (phase + 0.1D);

        if (phase > 1.0F) {
            phase = 0.0F;
        }

        // Same keyframe rule as paintMenu, advancing with the shared phase.
        int scaledKeyframe = (int) (3833 * Catalog.frameRates[1] / Catalog.frameRates[11] * phase);
        Scene3D.meshes[26].animate(scaledKeyframe);

        linear.render(g3d, 26);
        g3d.releaseTarget();
    }

    /**
     * Shows the model for the selected tab turning under a closer, narrower camera. A tab outside
     * 0..5 keeps spriteId 1.
     */
    public final void paintLevel(Graphics g, int tabIndex) {
        PositionedNode slidePose = new PositionedNode(0, -30, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1);
        PositionedNode modelPose = new PositionedNode(0, 0, 0, 0, 0, 0, 0, menuRotation, 0, 1, 1, 1);
        int spriteId = 1;
        switch (tabIndex) {
            case 0:
                // Tab 0's model is lowered 15 units.
                modelPose.translate(0, -15, 0);

                int idx;
                // Tab 0 picks 101, 102 or 103 by how many steps the armor lies above armorBase.
                // Zero steps gives 101; two or more, or a negative count, gives 103.
                if ((idx = (GameState.armor - GameState.armorBase) / GameState.armorStep) == 0) {
                    spriteId = 101;
                } else if (idx == 1) {
                    spriteId = 102;
                } else {
                    spriteId = 103;
                }
                break;

            case 1:
                // Tab 1 picks 111 for machine gun level 0, 112 for level 1 and 113 otherwise.
                if ((idx = GameState.machineGunLevel + 1) == 1) {
                    spriteId = 111;
                } else if (idx == 2) {
                    spriteId = 112;
                } else {
                    spriteId = 113;
                }
                break;

            case 2:
                spriteId = 104;
                break;

            case 3:
                spriteId = 116;
                break;

            case 4:
                spriteId = 123;
                break;

            case 5:
                spriteId = 115;
                break;
        }

        menuRotation += 5;
        Scene3D.camera.setPerspective(60.0F, DisplayInfo.aspectRatio, 1.0F, 1000F);

        // 128 brings the camera nearer than the 192 used by the other model screens.
        GameScreen.cameraDistance = 128;
        aimCamera(-30, 180, slidePose);
        g3d.bindTarget(g, true, 12);
        g3d.clear(background);

        Transform lightPose;
        (lightPose = new Transform()).setIdentity();
        lightPose.setIdentity();
        lightPose.postTranslate(0.0F, 100F, 100F);
        lightPose.postRotate(45F, -1.0F, 1.0F, 0.0F);
        g3d.resetLights();
        g3d.addLight(Scene3D.light, lightPose);
        // Sprite ids sit 100 above the index render receives, matching the meshId - 100 indexing
        // in drawEntities.
        modelPose.render(g3d, spriteId - 100);
        g3d.releaseTarget();
    }

    /**
     * Places the camera at cameraDistance from the target along the rotated z axis and points it at the target.
     */
    private static void aimCamera(int pitch, int yaw, PositionedNode posedMesh) {
        // The direction is +z turned by yaw about y and then by pitch about x, since postRotate
        // applies the later rotation to the vector first. The camera sits at target - direction *
        // cameraDistance: pitch -30, yaw 180 and distance 192 give direction (0, -0.5, -0.866),
        // placing the camera about 96 above and 166 along +z from the target.
        viewDirection = new float[4];
        System.arraycopy(zAxis, 0, viewDirection, 0, zAxis.length);

        Transform transform = new Transform();
        transform.postRotate(pitch, 1.0F, 0.0F, 0.0F);
        transform.postRotate(yaw, 0.0F, 1.0F, 0.0F);
        transform.transform(viewDirection);
        // w is forced to 0 so the vector is treated as a direction when it is normalized.
        viewDirection[3] = 0.0F;
        MathUtil.normalize(viewDirection);

        // cameraDistance is read here, so callers set it before calling aimCamera.
        cameraPosition[0] = posedMesh.position.x - viewDirection[0] * cameraDistance;
        cameraPosition[1] = posedMesh.position.y - viewDirection[1] * cameraDistance;
        cameraPosition[2] = posedMesh.position.z - viewDirection[2] * cameraDistance;
        // Aims the shared camera at the node's position with +y as up.
        MathUtil.lookAt(Scene3D.camera, cameraPosition,
                new float[]{
                        posedMesh.position.x,
                        posedMesh.position.y,
                        posedMesh.position.z
                }, yAxis, null);
    }

    /**
     * Stores index as lastStep only when it is a valid menuSpriteIds index; direction is not read.
     */
    public final void handleInput(int index, int direction) {
        if (index > -1 && index < menuSpriteIds.length) {
            lastStep = index;
        }

    }
}
