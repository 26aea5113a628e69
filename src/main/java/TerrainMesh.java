/*
 * Turns a rectangular block of terrain grid cells into an M3G mesh, reading corner positions,
 * normals and texture rectangles from super.map. Each cell becomes two triangles with six unshared
 * vertices (corners 0,1,2 then 0,2,3). The three builders write their arrays in the same cell
 * order and vertex order, so position, normal and texture entry k all describe the same vertex.
 * Values are packed as fixed point: positions as whole-unit shorts, normals as bytes scaled by 127
 * and texture coordinates as shorts scaled by 256. vertexBuffer and stripArray are filled by
 * buildMesh, and stripArray stays null until a call with positive segment counts.
 */
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class TerrainMesh extends Drawable {

    // Terrain tile vertex buffer
    public VertexBuffer vertexBuffer = new VertexBuffer();

    // Array of triangle strips to be used when rendering the terrain
    public TriangleStripArray stripArray;

    /**
     * Covers cells dx..dx+hSegments-1 by dz..dz+vSegments-1, so it reads map vertices up to index
     * dx+hSegments and dz+vSegments. The base call comes first; with zero or negative counts the
     * method returns right after it, leaving the buffers as they were.
     */
    public void buildMesh(int dx, int dz, int hSegments, int vSegments) {
        super.buildMesh(dx, dz, hSegments, vSegments);

        if ((hSegments <= 0) || (vSegments <= 0)) {
            return;
        }
        short[] p = buildPositions(dx, dz, hSegments, vSegments);
        byte[] n = buildNormals(dx, dz, hSegments, vSegments, true);
        short[] u = buildTexCoords(dx, dz, hSegments, vSegments);
        // Component sizes match the packed types: 2 bytes for the short positions and texture
        // coordinates, 1 byte for the normals. Each count is the array length divided by the
        // components per vertex, e.g. 2×2 cells give 72 shorts and 24 vertices.
        VertexArray positions = new VertexArray(p.length/3, 3, 2);
        positions.set(0, p.length/3, p);
        VertexArray normals = new VertexArray(n.length/3, 3, 1);
        normals.set(0, n.length/3, n);
        VertexArray texCoords = new VertexArray(u.length/2, 2, 2);
        texCoords.set(0, u.length/2, u);

        // Scale 1 and no bias, so each short is used directly as the world coordinate it was
        // truncated to.
        vertexBuffer.setPositions(positions, 1.0f, null);
        vertexBuffer.setNormals(normals);
        // The 1/256 scale undoes the ×256 packing in buildTexCoords, e.g. a stored 64 becomes u =
        // 0.25.
        vertexBuffer.setTexCoords(0, texCoords, 1.0f/256.0f, null);

        // One strip of three vertices per triangle: 24 vertices give 8 strips, so every triangle
        // is drawn on its own, matching the six-vertices-per-cell layout.
        int[] stripCounts = new int[(p.length/3)/3];
        for (int i = 0; i < stripCounts.length; i++) {
            stripCounts[i] = 3;
        }
        // First index 0 makes the strips take vertices 0,1,2 then 3,4,5 and so on, in buffer
        // order.
        stripArray = new TriangleStripArray(0, stripCounts);
    }

    // Converts from map space (z up) to render space (y up)
    private static void swapYZ(Vec3 vector) {
        // Maps (x, y, z) to (x, z, -y), e.g. (1, 2, 3) becomes (1, 3, -2); this is a rotation
        // about the x axis, so handedness and triangle winding are kept.
        float tmp = vector.y;
        vector.y = vector.z;
        vector.z = tmp;
        vector.z = -vector.z;
    }

    private short[] buildPositions(int x, int z, int segmentsX, int segmentsZ) {
        // 18 shorts per cell: two triangles × three vertices × three coordinates.
        short[] positions = new short[segmentsX * segmentsZ * 18];

        // Cell (j, i) writes at ((i*segmentsX)+j)*18, so cells are stored row by row along x; e.g.
        // segmentsX=4, j=1, i=2 starts at 162.
        for (int j = 0; j < segmentsX; j++) {
            for (int i = 0; i < segmentsZ; i++) {
                // c0 and c1 lie on the current row and c2 and c3 on the next row along z; vertexAt
                // clamps only the x index, so z+i+1 must stay inside the heights array.
                Vec3 c0 = super.map.vertexAt(x+j, z+i);
                Vec3 c1 = super.map.vertexAt(x+j+1, z+i);
                Vec3 c2 = super.map.vertexAt(x+j+1, z+i+1);
                Vec3 c3 = super.map.vertexAt(x+j, z+i+1);

                swapYZ(c0);
                swapYZ(c1);
                swapYZ(c2);
                swapYZ(c3);

                // The cast truncates toward zero, e.g. 12.7 becomes 12, so positions snap to whole
                // units.
                positions[((i*segmentsX)+j)*18+0] = (short) c0.x;
                positions[((i*segmentsX)+j)*18+1] = (short) c0.y;
                positions[((i*segmentsX)+j)*18+2] = (short) c0.z;

                positions[((i*segmentsX)+j)*18+3] = (short) c1.x;
                positions[((i*segmentsX)+j)*18+4] = (short) c1.y;
                positions[((i*segmentsX)+j)*18+5] = (short) c1.z;

                positions[((i*segmentsX)+j)*18+6] = (short) c2.x;
                positions[((i*segmentsX)+j)*18+7] = (short) c2.y;
                positions[((i*segmentsX)+j)*18+8] = (short) c2.z;

                // The second triangle reuses c0 and c2, so both triangles share the cell's
                // diagonal from c0 to c2.
                positions[((i*segmentsX)+j)*18+9] =  (short) c0.x;
                positions[((i*segmentsX)+j)*18+10] = (short) c0.y;
                positions[((i*segmentsX)+j)*18+11] = (short) c0.z;

                positions[((i*segmentsX)+j)*18+12] = (short) c2.x;
                positions[((i*segmentsX)+j)*18+13] = (short) c2.y;
                positions[((i*segmentsX)+j)*18+14] = (short) c2.z;

                positions[((i*segmentsX)+j)*18+15] = (short) c3.x;
                positions[((i*segmentsX)+j)*18+16] = (short) c3.y;
                positions[((i*segmentsX)+j)*18+17] = (short) c3.z;
            }
        }

        return positions;
    }

    private byte[] buildNormals(int x, int z, int segmentsX, int segmentsZ, boolean smooth) {
        // Three bytes per vertex and six vertices per cell, laid out exactly like buildPositions.
        byte[] normals = new byte[segmentsX * segmentsZ * 18];
        Vec3 normal;

        // Smooth mode gives each corner the averaged vertex normal from normalAt, so adjacent
        // cells agree at shared corners; buildMesh always takes this branch.
        if (smooth) {
            Vec3[] c = new Vec3[4];
            for (int j = 0; j < segmentsX; j++) {
                for (int i = 0; i < segmentsZ; i++) {
                    // Same corner order as buildPositions, so entry k here pairs with position k.
                    c[0] = super.map.normalAt(x + j, z + i);
                    c[1] = super.map.normalAt(x + j + 1, z + i);
                    c[2] = super.map.normalAt(x + j + 1, z + i + 1);
                    c[3] = super.map.normalAt(x + j, z + i + 1);

                    swapYZ(c[0]);
                    swapYZ(c[1]);
                    swapYZ(c[2]);
                    swapYZ(c[3]);

                    // normalAt returns a unit vector, so ×127 keeps each component within
                    // -127..127, the signed byte range; e.g. 0.5 becomes 63.
                    normals[((i * segmentsX) + j) * 18 + 0] = (byte)(127 * c[0].x);
                    normals[((i * segmentsX) + j) * 18 + 1] = (byte)(127 * c[0].y);
                    normals[((i * segmentsX) + j) * 18 + 2] = (byte)(127 * c[0].z);

                    normals[((i * segmentsX) + j) * 18 + 3] = (byte)(127 * c[1].x);
                    normals[((i * segmentsX) + j) * 18 + 4] = (byte)(127 * c[1].y);
                    normals[((i * segmentsX) + j) * 18 + 5] = (byte)(127 * c[1].z);

                    normals[((i * segmentsX) + j) * 18 + 6] = (byte)(127 * c[2].x);
                    normals[((i * segmentsX) + j) * 18 + 7] = (byte)(127 * c[2].y);
                    normals[((i * segmentsX) + j) * 18 + 8] = (byte)(127 * c[2].z);

                    normals[((i * segmentsX) + j) * 18 + 9] = (byte)(127 * c[0].x);
                    normals[((i * segmentsX) + j) * 18 + 10] = (byte)(127 * c[0].y);
                    normals[((i * segmentsX) + j) * 18 + 11] = (byte)(127 * c[0].z);

                    normals[((i * segmentsX) + j) * 18 + 12] = (byte)(127 * c[2].x);
                    normals[((i * segmentsX) + j) * 18 + 13] = (byte)(127 * c[2].y);
                    normals[((i * segmentsX) + j) * 18 + 14] = (byte)(127 * c[2].z);

                    normals[((i * segmentsX) + j) * 18 + 15] = (byte)(127 * c[3].x);
                    normals[((i * segmentsX) + j) * 18 + 16] = (byte)(127 * c[3].y);
                    normals[((i * segmentsX) + j) * 18 + 17] = (byte)(127 * c[3].z);
                }
            }
        }
        else {
            // Flat mode gives all three vertices of a triangle that triangle's own face normal, so
            // the cell's diagonal shows as a crease.
            for (int j = 0; j < segmentsX; j++) {
                for (int i = 0; i < segmentsZ; i++) {
                    normal = super.map.faceNormal(super.map.vertexAt(x + j, z + i), super.map.vertexAt(x + j + 1, z + i), super.map.vertexAt(x + j + 1, z + i + 1));

                    swapYZ(normal);

                    normals[((i * segmentsX) + j) * 18 + 0] = (byte)(127 * normal.x);
                    normals[((i * segmentsX) + j) * 18 + 1] = (byte)(127 * normal.y);
                    normals[((i * segmentsX) + j) * 18 + 2] = (byte)(127 * normal.z);

                    normals[((i * segmentsX) + j) * 18 + 3] = (byte)(127 * normal.x);
                    normals[((i * segmentsX) + j) * 18 + 4] = (byte)(127 * normal.y);
                    normals[((i * segmentsX) + j) * 18 + 5] = (byte)(127 * normal.z);

                    normals[((i * segmentsX) + j) * 18 + 6] = (byte)(127 * normal.x);
                    normals[((i * segmentsX) + j) * 18 + 7] = (byte)(127 * normal.y);
                    normals[((i * segmentsX) + j) * 18 + 8] = (byte)(127 * normal.z);

                    // Corners c0, c2, c3 in the same order as the second triangle in
                    // buildPositions.
                    normal = super.map.faceNormal(super.map.vertexAt(x + j, z + i), super.map.vertexAt(x + j + 1, z + i + 1), super.map.vertexAt(x + j, z + i + 1));

                    swapYZ(normal);

                    normals[((i * segmentsX) + j) * 18 + 9] = (byte)(127 * normal.x);
                    normals[((i * segmentsX) + j) * 18 + 10] = (byte)(127 * normal.y);
                    normals[((i * segmentsX) + j) * 18 + 11] = (byte)(127 * normal.z);

                    normals[((i * segmentsX) + j) * 18 + 12] = (byte)(127 * normal.x);
                    normals[((i * segmentsX) + j) * 18 + 13] = (byte)(127 * normal.y);
                    normals[((i * segmentsX) + j) * 18 + 14] = (byte)(127 * normal.z);

                    normals[((i * segmentsX) + j) * 18 + 15] = (byte)(127 * normal.x);
                    normals[((i * segmentsX) + j) * 18 + 16] = (byte)(127 * normal.y);
                    normals[((i * segmentsX) + j) * 18 + 17] = (byte)(127 * normal.z);
                }
            }
        }

        return normals;
    }

    private short[] buildTexCoords(int x, int z, int segmentsX, int segmentsZ) {
        // 12 shorts per cell: six vertices × two coordinates, in the same cell order as the other
        // builders.
        short[] texCoords = new short[segmentsX * segmentsZ * 12];
        float[] uvArray;

        for (int j = 0; j < segmentsX; j++) {
            for (int i = 0; i < segmentsZ; i++) {
                // uvAt gives one rectangle (u0, v0, u1, v1) per cell, and each corner takes u0 or
                // u1 and v0 or v1 by its position: c0→(u0,v0), c1→(u1,v0), c2→(u1,v1), c3→(u0,v1).
                uvArray = super.map.uvAt(x + j, z + i);

                // ×256 with truncation, e.g. 0.249 gives 63 (from 63.744), which reads back as
                // about 0.246.
                texCoords[((i * segmentsX) + j) * 12 + 0] = (short) (256 * uvArray[0]);
                texCoords[((i * segmentsX) + j) * 12 + 1] = (short) (256 * uvArray[1]);

                texCoords[((i * segmentsX) + j) * 12 + 2] = (short) (256 * uvArray[2]);
                texCoords[((i * segmentsX) + j) * 12 + 3] = (short) (256 * uvArray[1]);

                texCoords[((i * segmentsX) + j) * 12 + 4] = (short) (256 * uvArray[2]);
                texCoords[((i * segmentsX) + j) * 12 + 5] = (short) (256 * uvArray[3]);

                texCoords[((i * segmentsX) + j) * 12 + 6] = (short) (256 * uvArray[0]);
                texCoords[((i * segmentsX) + j) * 12 + 7] = (short) (256 * uvArray[1]);

                texCoords[((i * segmentsX) + j) * 12 + 8] = (short) (256 * uvArray[2]);
                texCoords[((i * segmentsX) + j) * 12 + 9] = (short) (256 * uvArray[3]);

                texCoords[((i * segmentsX) + j) * 12 + 10] = (short) (256 * uvArray[0]);
                texCoords[((i * segmentsX) + j) * 12 + 11] = (short) (256 * uvArray[3]);
            }
        }

        return texCoords;
    }

}
