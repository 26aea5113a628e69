/**
 * A regular grid laid out from a pivot: cellsX by cellsY cells of cellSizeX by cellSizeY world
 * units. A Drawable samples its vertices, normals and texture coordinates to build a mesh.
 */
public abstract class GridObject {
    public float pivotX;
    public float pivotY;
    public float pivotZ;
    public int cellsX;
    public int cellsY;
    public float cellSizeX;
    public float cellSizeY;

    public abstract Vec3 vertexAt(int hIndex, int vIndex);

    public abstract Vec3 normalAt(int hIndex, int vIndex);

    public abstract float[] uvAt(int hIndex, int vIndex);

    public float getWidth() {
        return cellsX * cellSizeX;
    }

    public float getHeight() {
        return cellsY * cellSizeY;
    }

	// Returns the normalised normal for the face defined by the specified vertices
	public Vec3 faceNormal(Vec3 self, Vec3 v0, Vec3 v1) {
		// Crosses (v1 - self) with (v0 - self). Swapping v0 and v1 flips the normal.
		float vec0X = v1.x - self.x;
		float vec0Y = v1.y - self.y;
		float vec0Z = v1.z - self.z;
		float vec1X = v0.x - self.x;
		float vec1Y = v0.y - self.y;
		float vec1Z = v0.z - self.z;
		
		// Cross vectors
		Vec3 normal = new Vec3();
		normal.x = vec0Y*vec1Z - vec0Z*vec1Y;
		normal.y = vec0Z*vec1X - vec0X*vec1Z;
		normal.z = vec0X*vec1Y - vec0Y*vec1X;

		// Normalise
		normal.normalize();
		
		return normal;
	}
}
