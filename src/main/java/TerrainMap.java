import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

// Class for importing and using the terrain map loaded in from a file
public final class TerrainMap extends GridObject {

    /**
     * The keys keep their trailing colon because load compares them whole against the first token
     * of each line.
     */
    private static String widthKey = "width:";
    private static String heightKey = "height:";
    private static String hSegmentSizeKey = "hSegmentSize:";
    private static String vSegmentSizeKey = "vSegmentSize:";
    private static String hMatTilesKey = "hMatTiles:";
    private static String vMatTilesKey = "vMatTiles:";
    private static String pivotKey = "pivot:";
    private static String heightsKey = "heights:";
    private static String materialsKey = "materials:";
    private static String waterKey = "water:";
    private static String waterPosKey = "water_pos:";
    private static String waterSizeKey = "water_size:";

    // UV rectangle (u0, v0, u1, v1) for each material index
    public float[][] materialUvs =
            {{0.0f,0.0f,0.249f,0.249f},
             {0.0f,0.0f,0.249f,0.249f},
             {0.25f,0.0f,0.499f,0.249f},
             {0.5f,0.0f,0.749f,0.249f},
             {0.75f,0.0f,0.999f,0.249f},
             {0.0f,0.25f,0.249f,0.499f},
             {0.0f,0.5f,0.249f,0.749f},
             {0.249f,0.5f,0.0f,0.749f},
             {0.25f,0.5f,0.499f,0.749f},
             {0.499f,0.5f,0.25f,0.749f},
             {0.5f,0.5f,0.749f,0.749f},
             {0.749f,0.5f,0.5f,0.749f},
             {0.75f,0.5f,0.99f,0.749f},
             {0.99f,0.5f,0.75f,0.749f}};

    // Contains tiles that make up the chunk of terrain
    public TileSprite[][] tiles = null;
    /**
     * Water areas read by load. heightAt raises the ground to the surface of any water that
     * contains the point.
     */
    public TileSprite[] waters;

    // X position of the left edge of the tiled area
    public float originX;

    // Offset in number of tiles
    private int offsetX;
    private int offsetY;
    // Size of a single tile in grid cells
    private int hSegmentSize;
    private int vSegmentSize;

    // Number of grid cells covered by each material entry in each direction
    private int hMatTiles;
    private int vMatTiles;

    // Width of the tiled area in world units
    public float worldWidth;

    // Data
    private float[][] heights;
    private int[][] materials;

    // Places every tile at the given tile offset, each tile covering the given number of grid cells
    public void layoutTiles(int offsetX, int offsetY, int hSegmentSize, int vSegmentSize) {
        // The tiles array must already hold built-able tiles with at least one row. This method
        // places the tiles but never creates them.
        this.hSegmentSize = hSegmentSize;
        this.vSegmentSize = vSegmentSize;

        this.offsetX = offsetX;
        this.offsetY = offsetY;

        // Layout tiles
        for (int i = 0; i < tiles[0].length; i++) {
            for (int j = 0; j < tiles.length; j++) {
                // Tiles are indexed [column][row]. With offsetX 2 and hSegmentSize 4, column 1
                // starts at grid cell 12.
                tiles[j][i].build(this, (this.offsetX + j) * this.hSegmentSize,
                             (this.offsetY + i) * this.vSegmentSize, this.hSegmentSize, this.vSegmentSize);
            }
        }

        // Update origin and width
        updateBounds();
    }

    /**
     * Rotates each row one place right and rebuilds only the tile that wraps round to column 0, so
     * scrolling allocates no tiles. The offset is stepped first so that the rebuilt tile lands at
     * the new offsetX.
     */
    public void scrollLeft() {
        // Step offset
        this.offsetX--;
        TileSprite t;
        // For rows
        for (int i = 0; i < tiles[0].length; i++) {
            // Save rightmost tile
            t = tiles[tiles.length-1][i];
            // Shift remaining tiles
            for (int j = tiles.length-1; j > 0; j--) {
                // The loop runs from the right end down, so each slot is copied before it is
                // overwritten.
                tiles[j][i] = tiles[j-1][i];
            }
            // Move saved tile to left
            t.build(this, this.offsetX*this.hSegmentSize, (this.offsetY+i)*this.vSegmentSize,
                  this.hSegmentSize, this.vSegmentSize);
            tiles[0][i] = t;
        }
        updateBounds();
    }

    /**
     * Mirror of scrollLeft: each row rotates one place left and the wrapped tile is rebuilt as the
     * last column.
     */
    public void scrollRight() {
        // Step offset
        this.offsetX++;

        TileSprite t;
        // For rows
        for (int i = 0; i < tiles[0].length; i++) {
            // Save leftmost tile
            t = tiles[0][i];
            // Shift remaining tiles
            for (int j = 0; j < tiles.length-1; j++) {
                tiles[j][i] = tiles[j+1][i];
            }
            // Move saved tile to right
            t.build(this, (this.offsetX + tiles.length-1)*this.hSegmentSize,
                  (this.offsetY + i)*this.vSegmentSize, this.hSegmentSize,
                  this.vSegmentSize);
            // The saved tile now covers column offsetX + tiles.length - 1.
            tiles[tiles.length-1][i] = t;
        }
        updateBounds();
    }

    private void updateBounds() {
        // With pivotX 0, offsetX 3, hSegmentSize 4 and cellSizeX 2, originX is 24. Five columns
        // then give a worldWidth of 40.
        originX = pivotX + (offsetX * hSegmentSize * cellSizeX);
        worldWidth = hSegmentSize * tiles.length * cellSizeX;
    }

    public void load(String terrainFile) {
        InputStream fis = null;
        DataInputStream in = null;
        try {
            // Open terrain file
            fis = Main.getResourceStream(terrainFile);
            if (fis == null) {
                throw new IOException(terrainFile);
            }
            in = new DataInputStream(fis);

            // Read first line
            String line = Localizer.readTextLine(in, false);

            int lineNum = 0;

            // Start with no water so that heightAt can loop over waters even when the file has no
            // water entry.
            waters = new TileSprite[0];

            // While not EOF
            while (line != null) {
                // Only key lines are counted. Rows read inside a block do not advance lineNum.
                lineNum++;
                // Attempt to identify key
                // Dimensions
                if (Localizer.getWord(line,1).equals(widthKey)) {
                    cellsX = new Integer(Integer.parseInt(Localizer.getWord(line,2)));
                }
                if (Localizer.getWord(line,1).equals(heightKey)) {
                    cellsY = new Integer(Integer.parseInt(Localizer.getWord(line,2)));
                }
                // Granularity
                if (Localizer.getWord(line,1).equals(hSegmentSizeKey)) {
                    // The hSegmentSize: and vSegmentSize: entries set cellSizeX and cellSizeY, the
                    // world size of a grid cell, and not the hSegmentSize fields used by
                    // layoutTiles.
                    cellSizeX = new Float(Float.parseFloat(Localizer.getWord(line,2)));
                }
                if (Localizer.getWord(line,1).equals(vSegmentSizeKey)) {
                    cellSizeY = new Float(Float.parseFloat(Localizer.getWord(line,2)));
                }
                // Texture tiling
                if (Localizer.getWord(line,1).equals(hMatTilesKey)) {
                    hMatTiles = new Integer(Integer.parseInt(Localizer.getWord(line,2)));
                }
                if (Localizer.getWord(line,1).equals(vMatTilesKey)) {
                    vMatTiles = new Integer(Integer.parseInt(Localizer.getWord(line,2)));
                }
                // Pivot
                if (Localizer.getWord(line,1).equals(pivotKey)) {
                    pivotX = new Float(Float.parseFloat(Localizer.getWord(line,2)));
                    pivotY = new Float(Float.parseFloat(Localizer.getWord(line,3)));
                    pivotZ = new Float(Float.parseFloat(Localizer.getWord(line,4)));
                }
                // Heights
                if (Localizer.getWord(line,1).equals(heightsKey)) {
                    // width: and height: must come before heights:. The grid holds one more vertex
                    // than cells in each direction.
                    heights = new float[cellsX + 1][cellsY + 1];
                    // For each row
                    for (int i = 0; i < cellsY + 1; i++) {
                        // For each column
                        line = Localizer.readTextLine(in, false);
                        // Each row line holds cellsX+1 values, and tokens are numbered from 1.
                        // After the block, line holds the last row, whose numeric first token
                        // matches none of the keys below.
                        for (int j = 0; j < cellsX + 1; j++) {
                            heights[j][i] = new Float(Float.parseFloat(Localizer.getWord(line, j+1)));
                        }
                    }
                }
                // Materials
                if (Localizer.getWord(line,1).equals(materialsKey)) {
                    // Rounds up, so cellsX 10 with hMatTiles 4 gives 3 columns. hMatTiles: and
                    // vMatTiles: must be read first; a zero divisor throws and the catch ends
                    // loading.
                    int width = cellsX / hMatTiles;
                    int depth = cellsY / vMatTiles;
                    if (cellsX % hMatTiles > 0) {
                        width++;
                    }
                    if (cellsY % vMatTiles > 0) {
                        depth++;
                    }

                    materials = new int[width][depth];
                    // For each row
                    for (int i = 0; i < depth; i++) {
                        line = Localizer.readTextLine(in, false);
                        // For each column
                        for (int j = 0; j < width; j++) {
                            materials[j][i] = new Integer(Integer.parseInt(Localizer.getWord(line, j+1)));
                        }
                    }
                }
                // Water tiles
                if (Localizer.getWord(line,1).equals(waterKey)) {
                    // The count is followed by exactly two lines per water, position first and
                    // then size. A line with a different key leaves that water's values at zero.
                    waters = new TileSprite[new Integer(Integer.parseInt(Localizer.getWord(line,2))).intValue()];
                    for (int i = 0; i < waters.length; i++) {
                        waters[i] = new TileSprite();

                        float x = 0.0f;
                        float y = 0.0f;
                        float z = 0.0f;
                        float width = 0.0f;
                        float depth = 0.0f;
                        int hTiles = 0;
                        int vTiles = 0;

                        // pos and size
                        line = Localizer.readTextLine(in, false);

                        if (Localizer.getWord(line,1).equals(waterPosKey)) {
                            x = new Float(Float.parseFloat(Localizer.getWord(line,2)));
                            y = new Float(Float.parseFloat(Localizer.getWord(line,3)));
                            z = new Float(Float.parseFloat(Localizer.getWord(line,4)));
                        }

                        line = Localizer.readTextLine(in, false);

                        if (Localizer.getWord(line,1).equals(waterSizeKey)) {
                            width = new Float(Float.parseFloat(Localizer.getWord(line,2)));
                            depth = new Float(Float.parseFloat(Localizer.getWord(line,3)));
                            hTiles = new Integer(Integer.parseInt(Localizer.getWord(line,4)));
                            vTiles = new Integer(Integer.parseInt(Localizer.getWord(line,5)));
                        }

                        // Layout tiles
                         waters[i].setLayout(
                               x,
                               y,
                               z,
                               hTiles,
                               vTiles,
                               width/hTiles ,
                               depth/vTiles);
                    }
                }

                line = Localizer.readTextLine(in, false);
                // Each key line adds 2.5 percent in integer steps: line 3 gives 7 and line 40
                // gives 100.
                MenuRenderer.setPercent(lineNum*25/10);
            }
        }
        catch (Exception e) {
            // Loading stops at the first error, which the caller is told of
            throw new RuntimeException(String.valueOf(e));
        }
        finally {
            // Close file
            try {
                // Either stream may be null if opening failed, so each close is guarded
                // separately.
                if (in != null) {
                    in.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
    }

	// Returns a vertex corresponding to the specified index
	public Vec3 vertexAt(int hIndex, int vIndex) {
		Vec3 vertex = new Vec3();
		// Calculate vertex
		vertex.x = pivotX + (hIndex*cellSizeX);
		vertex.y = pivotY + (vIndex*cellSizeY);
        // Only the height lookup is clamped. x keeps advancing, so a column past the right edge
        // repeats the last column's height.
        if (hIndex >= heights.length) {
            hIndex = heights.length-1;
        }
		if (hIndex < 0)
			hIndex = 0;
		// vIndex is not clamped and must lie within 0..cellsY.
		vertex.z = pivotZ + heights[hIndex][vIndex];
		return vertex;
	}

	// Returns the height at the specified location
	public float heightAt(float x, float z) {
		float height = 0.0f;
		
		// Compensate for offsets
		float localX = x - pivotX;
		// World z is measured along the map's y axis, hence pivotY.
		float localZ = z - pivotY;
		
		// The cast truncates toward zero, so localX -0.5 with cellSizeX 1 gives index 0 and passes
		// the range check.
		int indexX = (int)(localX/cellSizeX);
		int indexZ = (int)(localZ/cellSizeY);
		
		// Check that position is valid
		if ((indexX < 0) || (indexX >= cellsX) || (indexZ < 0) || (indexZ >= cellsY)) {
            // Outside the grid the ground is 0, but water below can still raise it.
            height = 0.0f;
		}
        else {
			// Calculate height
			float xOffset = localX - (indexX*cellSizeX);
			float zOffset = localZ - (indexZ*cellSizeY);

			// Bilinear blend. With corner heights 0 and 2 on this row, 4 and 6 on the next, and
			// both offsets at half a cell, c0 is 1, c1 is 5 and the height is 3. indexX < cellsX
			// keeps indexX+1 inside heights.
			float c0 = heights[indexX][indexZ] + ((heights[indexX+1][indexZ]-heights[indexX][indexZ])*xOffset/cellSizeX);
			float c1 = heights[indexX][indexZ+1] + ((heights[indexX+1][indexZ+1]-heights[indexX][indexZ+1])*xOffset/cellSizeX);
			height = c0 + ((c1-c0)*zOffset/cellSizeY);
		}
		// Raise to the surface of any water containing the point
		for (int i =  0; i < waters.length; i++) {
			// When several waters contain the point, the highest surface wins.
			if (waters[i].containsPoint(x,z)) {
                if (height < waters[i].pivotZ) {
                    height = waters[i].pivotZ;
                }
			}
		}
        return height;
	}

	// Returns the vertex normal at the specified location
	public Vec3 normalAt(int indexX, int indexZ) {
		Vec3 normal = new Vec3();

		// Get neighbouring vertices
		Vec3 xLess = null, xMore = null, zLess = null, zMore = null;
		// Sums the face normals of up to four quads meeting at this vertex. Edge vertices have
		// fewer neighbours, and corners have only one quad.
		Vec3 self = vertexAt(indexX, indexZ);
		if (indexX > 0)
			xLess = vertexAt(indexX-1, indexZ);
		if (indexX < heights.length-1)
			xMore = vertexAt(indexX+1, indexZ);
		if (indexZ > 0)
			zLess = vertexAt(indexX, indexZ-1);
		if (indexZ < heights[0].length-1)
			zMore = vertexAt(indexX, indexZ+1);
		
		// Add face normals
		if ((zLess != null) && (xMore != null)) {
			// Each pair is taken in the same rotational order around the vertex, so all
			// contributions share the same sign.
			normal.add(faceNormal(self, zLess, xMore));
		}
		if ((xMore != null) && (zMore != null)) {
			normal.add(faceNormal(self, xMore, zMore));
		}
		if ((zMore != null) && (xLess != null)) {
			normal.add(faceNormal(self, zMore, xLess));
		}
		if ((xLess != null) && (zLess != null)) {
			normal.add(faceNormal(self, xLess, zLess));
		}
		// Normalise
		normal.normalize();
		return normal;	
	}
	
	// Returns the material index for the tile corresponding to the specified index
	private int materialIndexAt(int indexX, int indexZ) {
		// With hMatTiles 4, cells 0 to 3 share material column 0 and cells 4 to 7 share column 1.
		return materials[indexX/hMatTiles][indexZ/vMatTiles];
	}

	// Returns the uv coordinates for the texture corresponding to the specified index
	public float[] uvAt(int indexX, int indexZ) {
		float[] uvValues = new float[4];

        int materialIndex = materialIndexAt(indexX, indexZ);
        int tileX = indexX%hMatTiles;
        int tileZ = indexZ%vMatTiles;
        // Entries whose u0 exceeds u1 give a negative width, so their pieces run right to left and
        // the texture appears mirrored.
        float width = materialUvs[materialIndex][2]-materialUvs[materialIndex][0];
        float height = materialUvs[materialIndex][3]-materialUvs[materialIndex][1];
        // Splits the material's rectangle into hMatTiles by vMatTiles pieces. For material 2 with
        // hMatTiles 4 and tileX 1, u runs from 0.31225 to 0.3745.
        uvValues[0] = materialUvs[materialIndex][0]+width*tileX/hMatTiles;
        uvValues[1] = materialUvs[materialIndex][1]+height*tileZ/vMatTiles;
        uvValues[2] = uvValues[0]+width/hMatTiles;
        uvValues[3] = uvValues[1]+height/vMatTiles;

		return uvValues;
	}
}
