public final class TileSprite extends Rect {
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

    public final void setLayout(float x, float y, float z, int rows, int cols, float colW, float rowH) {
        // rows is stored in width and cols in row. getWidth and getHeight below must run after
        // these assignments so the centring uses the new layout.
        this.width = rows;
        this.row = cols;
        this.colWidth = colW;
        this.rowHeight = rowH;
        super.x = x - this.getWidth() / 2.0F;
        this.y = y - this.getHeight() / 2.0F;
        this.depth = z;
    }

    public final void attachTo(Drawable d1) {
        this.leftLink = d1;
        this.leftLink.owner = this;
        this.leftLink.refresh();
    }

    public final void attachBoth(Drawable d1, Drawable d2) {
        this.leftLink = d1;
        this.rightLink = d2;
        this.leftLink.owner = this;
        this.leftLink.refresh();
        this.rightLink.owner = this;
        // The right link covers one band, from row this.row to this.row + 1, across the full
        // width.
        this.rightLink.setBounds(0, this.row, this.width, this.row + 1);
    }

    public final boolean containsPoint(float px, float py) {
        return px >= super.x && px <= super.x + this.getWidth() && py >= this.y && py <= this.y + this.getHeight();
    }

    public final Vec3 slotPosition(int col, int row) {
        Vec3 pos = new Vec3();
        // Slots past this.row sit at the base y and 400 units further back in depth.
        if (row <= this.row) {
            pos.x = super.x + col * this.colWidth;
            pos.y = this.y + (this.row - row) * this.rowHeight;
            pos.z = this.depth;
        } else {
            pos.x = super.x + col * this.colWidth;
            pos.y = this.y;
            pos.z = this.depth - 400.0F;
        }
        return pos;
    }

    public final Vec3 defaultOffset(int col, int row) {
        Vec3 offset = new Vec3();
        offset.x = 0.0F;
        offset.y = 0.0F;
        offset.z = 1.0F;
        return offset;
    }

    public final float[] textureCoords(int col, int row) {
        float[] uv = new float[4];
        // Rows below this.row get a drifting window inside the 0.25..0.5 square: with sin 0, uv[0]
        // is 0.3125 and uv[2] is 0.4375. Other rows use the fixed quad 0.75..0.99 by 0.25..0.49.
        if (row < this.row) {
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
}
