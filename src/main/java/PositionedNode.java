/*
 * Places one mesh of Scene3D at an integer position, rotation and scale and draws it. render
 * enables Scene3D.meshes[part] for one render of the whole Scene3D.world through the given
 * Graphics3D, then disables it again, so each call draws that part with this node's transform.
 * translate and rotate add offsets to the stored values between renders.
 */
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

/**
 * Integer position, rotation and scale for one scene node; render builds a fresh Transform from
 * them on every call.
 */
public final class PositionedNode {
   public IntVec3 position;
   public IntVec3 scale;
   /**
    * Angles handed to Transform.postRotate, which takes degrees.
    */
   public IntVec3 rotation;

   public PositionedNode(int x, int y, int z, int w, int h, int d, int rotX, int rotY, int rotZ, int scaleX, int scaleY, int scaleZ) {
      this.position = new IntVec3(x, y, z);
      new IntVec3(w, h, d);
      this.rotation = new IntVec3(rotX, rotY, rotZ);
      this.scale = new IntVec3(scaleX, scaleY, scaleZ);
   }

   public PositionedNode(int x, int y, int z, int w, int h, int d, int scaleX, int scaleY, int scaleZ) {
      this.position = new IntVec3(x, y, z);
      new IntVec3(w, h, d);
      this.rotation = new IntVec3(0, 0, 0);
      this.scale = new IntVec3(scaleX, scaleY, scaleZ);
   }

   public final void render(Graphics3D g, int part) {
      Transform t = new Transform();
      // Because each step post-multiplies, vertices are scaled first, then rotated about Z, Y and
      // X, then translated.
      t.postTranslate((float)this.position.x, (float)this.position.y, (float)this.position.z);
      t.postRotate((float)this.rotation.x, 1.0F, 0.0F, 0.0F);
      t.postRotate((float)this.rotation.y, 0.0F, 1.0F, 0.0F);
      t.postRotate((float)this.rotation.z, 0.0F, 0.0F, 1.0F);
      t.postScale((float)this.scale.x, (float)this.scale.y, (float)this.scale.z);

      try {
         Scene3D.meshes[part].setTransform(t);
         Node node;
         (node = Scene3D.meshes[part]).setRenderingEnable(true);
         g.render(Scene3D.world);
         node.setRenderingEnable(false);
      } catch (Exception e) {
         System.out.print("ERROR: render() - " + e);
         e.printStackTrace();
      }
   }

   public final void translate(int dx, int dy, int dz) {
      this.position.set(this.position.x + dx, this.position.y + dy, this.position.z + dz);
   }

   /**
    * A component that reaches 4096 or more resets to 0 instead of wrapping by 4096, so 4090 plus
    * 10 gives 0; negative results are kept as they are.
    */
   public final void rotate(int rx, int ry, int rz) {
      this.rotation.set(this.rotation.x + rx, this.rotation.y + ry, this.rotation.z + rz);
      this.rotation.x = this.rotation.x < 4096 ? this.rotation.x : 0;
      this.rotation.y = this.rotation.y < 4096 ? this.rotation.y : 0;
      this.rotation.z = this.rotation.z < 4096 ? this.rotation.z : 0;
   }
}
