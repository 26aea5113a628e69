public final class TileSprite extends GridObject {
    public Drawable leftLink;
    public Drawable rightLink;
    /**
     * angle is static, so an advanceAngle call on any instance moves the animation of every tile
     * sprite by 0.02 rad.
     */
    public static float angle = 0.0F;
    private static float sinAngle = 0.0F;
    private static float cosAngle = 0.0F;

    public final void advanceAngle() {
        angle += 0.02F;
        sinAngle = (float)Math.sin(angle);
        cosAngle = (float)Math.cos(angle);
    }

    public final void setLayout(float x, float y, float z, int cellsX, int cellsY, float cellSizeX, float cellSizeY) {
        // getWidth and getHeight below must run after these assignments so the centring uses the
        // new layout.
        this.cellsX = cellsX;
        this.cellsY = cellsY;
        this.cellSizeX = cellSizeX;
        this.cellSizeY = cellSizeY;
        super.pivotX = x - this.getWidth() / 2.0F;
        this.pivotY = y - this.getHeight() / 2.0F;
        this.pivotZ = z;
    }

    public final void attachTo(Drawable d1) {
        this.leftLink = d1;
        this.leftLink.map = this;
        this.leftLink.refresh();
    }

    public final void attachBoth(Drawable d1, Drawable d2) {
        this.leftLink = d1;
        this.rightLink = d2;
        this.leftLink.map = this;
        this.leftLink.refresh();
        this.rightLink.map = this;
        // The right link covers one band, from row this.cellsY to this.cellsY + 1, across the full
        // width.
        this.rightLink.setBounds(0, this.cellsY, this.cellsX, this.cellsY + 1);
    }

    public final boolean containsPoint(float px, float py) {
        return px >= super.pivotX && px <= super.pivotX + this.getWidth() && py >= this.pivotY && py <= this.pivotY + this.getHeight();
    }

    public final Vec3 vertexAt(int col, int row) {
        Vec3 pos = new Vec3();
        // Slots past this.cellsY sit at the base y and 400 units further back in depth.
        if (row <= this.cellsY) {
            pos.x = super.pivotX + col * this.cellSizeX;
            pos.y = this.pivotY + (this.cellsY - row) * this.cellSizeY;
            pos.z = this.pivotZ;
        } else {
            pos.x = super.pivotX + col * this.cellSizeX;
            pos.y = this.pivotY;
            pos.z = this.pivotZ - 400.0F;
        }
        return pos;
    }

    public final Vec3 normalAt(int col, int row) {
        Vec3 offset = new Vec3();
        offset.x = 0.0F;
        offset.y = 0.0F;
        offset.z = 1.0F;
        return offset;
    }

    public final float[] uvAt(int col, int row) {
        float[] uv = new float[4];
        // Rows below this.cellsY get a drifting window inside the 0.25..0.5 square: with sin 0, uv[0]
        // is 0.3125 and uv[2] is 0.4375. Other rows use the fixed quad 0.75..0.99 by 0.25..0.49.
        if (row < this.cellsY) {
            float uStep = 0.25F;
            float vStep = 0.25F;
            float uHalf = uStep / 2.0F;
            float vHalf = vStep / 2.0F;
            uv[0] = (sinAngle / 2.0F + 0.5F) * uHalf + 0.25F;
            uv[1] = (cosAngle / 2.0F + 0.5F) * vHalf + 0.25F;
            uv[2] = uv[0] + uStep - uHalf;
            uv[3] = uv[1] + (vStep - vHalf);
        } else {
            uv[0] = 0.75F;
            uv[1] = 0.25F;
            uv[2] = 0.99F;
            uv[3] = 0.49F;
        }
        return uv;
    }

    /**
     * Gives the tile its two meshes from the game screen's mesh factory and builds them over this
     * sprite's own layout. The seeds vary nothing in these meshes; a tile without a layout builds
     * empty meshes until build places it on a map.
     */
    public final void randomize(int seedA, int seedB) {
        this.attachBoth(Main.gameScreen.buildView(), Main.gameScreen.buildView());
    }

    /**
     * Places the tile on the map cells hStart..hStart + hSegments and rebuilds its meshes there:
     * the left link covers all the given rows, the right link the front row alone.
     */
    public final void build(TerrainMap map, int hStart, int vStart, int hSegments, int vSegments) {
        super.pivotX = map.pivotX + hStart * map.cellSizeX;
        this.cellsX = hSegments;
        this.cellSizeX = map.cellSizeX;
        this.leftLink.map = map;
        this.leftLink.buildMesh(hStart, vStart, hSegments, vSegments);
        this.rightLink.map = map;
        this.rightLink.buildMesh(hStart, vStart, hSegments, 1);
    }
}
