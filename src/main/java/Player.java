/**
 * Drives the player's craft each frame from the key flags in KeyHandler. The constructor arms five
 * weapon slots from GameState (primary gun, rockets, super rockets, bombs and gun ammo), with
 * unlimited counts when GameScreen.state is 10; outside that state updateAi copies the remaining
 * counts back to GameState every frame. updateAi fires weapons, turns left and right input into a
 * steering angle that pushes lateral velocity, clamps and damps velocity, and keeps the craft
 * inside the playfield limits. checkGround and checkGoal are per-frame tests that also correct the
 * position or reset the slide.
 */
public final class Player extends Behavior {
   private float steerAngle = 0.0F;
   /**
    * Largest steering angle, about a quarter of pi radians; input moves steerAngle in eighths of
    * it.
    */
   private float maxSteer = 0.7853982F;
   /**
    * Caps both velocity components, y as well as x.
    */
   public float limitX = 10.0F;
   public float speed = 2.0F;
   /**
    * Shots left in the current fire burst.
    */
   private int burstCount;
   /**
    * Refreshed by checkGround; it stays 100 until the first call.
    */
   public float heightAboveGround = 100.0F;

   public Player(Catalog entity) {
      super(entity);
      // Slots 0 to 4 are filled, so SpriteTable.points[1] needs at least five entries.
      super.cannons = new Weapon[SpriteTable.points[1].length];
      // machineGunLevel 0 to 3 selects primary weapon type 1 to 4.
      if (GameState.machineGunLevel == 0) {
         super.cannons[0] = new Weapon(1);
      }

      if (GameState.machineGunLevel == 1) {
         super.cannons[0] = new Weapon(2);
      }

      if (GameState.machineGunLevel == 2) {
         super.cannons[0] = new Weapon(3);
      }

      if (GameState.machineGunLevel == 3) {
         super.cannons[0] = new Weapon(4);
      }

      // Counts come from GameState, or are Integer.MAX_VALUE in state 10, where saveUpgrades is
      // not called, so those counts are not written back.
      super.cannons[1] = new Weapon(6, GameScreen.state == 10 ? Integer.MAX_VALUE : GameState.rockets);
      super.cannons[2] = new Weapon(7, GameScreen.state == 10 ? Integer.MAX_VALUE : GameState.superRockets);
      super.cannons[3] = new Weapon(5, GameScreen.state == 10 ? Integer.MAX_VALUE : GameState.bombs);
      super.cannons[4] = new Weapon(9, GameScreen.state == 10 ? Integer.MAX_VALUE : GameState.gunAmmo);
      super.cannons[0].attach(super.entity, 0);
      super.cannons[1].attach(super.entity, 1);
      super.cannons[2].attach(super.entity, 2);
      super.cannons[3].attach(super.entity, 3);
      super.cannons[4].attach(super.entity, 4);
      super.attach(null, true);
   }

   public final void updateAi(float deltaTime) {
      if (GameScreen.state != 10) {
         this.saveUpgrades();
      }

      if (KeyHandler.rightSoftPressed && GameScreen.state != 10) {
         GameScreen.engine.play(0, -1);
         GameScreen.beginMission();
      }

      // A fire press starts a three-shot burst marked by state 1; presses during a burst do not
      // restart it.
      if (KeyHandler.firePressed && !this.hasState(1)) {
         this.burstCount = 3;
         this.addState(1);
      }

      if (this.hasState(1)) {
         // At most one shot per frame, only when cooldown is 0; burstCount drops on each attempt
         // even if fire returns false, so a burst ends after three attempts.
         if (super.cannons[0].cooldown == 0) {
            super.cannons[0].update(0.0F);
            if (super.cannons[0].fire()) {
               GameScreen.engine.play(2, 1);
            }

            --this.burstCount;
         }

         if (this.burstCount <= 0) {
            this.removeState(1);
         }
      }

      if (KeyHandler.starPressed) {
         if (super.cannons[2].count > 0) {
            if (super.cannons[2].cooldown == 0) {
               super.cannons[2].update(0.0F);
               if (super.cannons[2].fire()) {
                  GameScreen.engine.play(10, 1);
               }
            }
         } else if (super.cannons[2].isReady() && super.cannons[1].cooldown == 0 && super.cannons[1].count > 0) {
            super.cannons[1].update(0.0F);
            if (super.cannons[1].fire()) {
               GameScreen.engine.play(10, 1);
            }
         }
      }

      if (KeyHandler.hashPressed) {
         // Outside state 10 the flag is cleared, so each press tries one bomb; in state 10 it
         // stays set and fire is tried every frame.
         if (GameScreen.state != 10) {
            KeyHandler.hashPressed = false;
         }

         if (super.cannons[3].fire()) {
            GameScreen.engine.play(3, 1);
         }
      }

      if (KeyHandler.zeroPressed && super.cannons[4].fire()) {
         GameScreen.engine.play(3, 1);
      }

      if (KeyHandler.rightPressed) {
         // Each frame of held input moves the angle by one eighth of maxSteer, so full lock takes
         // eight frames.
         this.steerAngle += this.maxSteer / 8;
         if (this.steerAngle > this.maxSteer) {
            this.steerAngle = this.maxSteer;
         }
      }

      if (KeyHandler.leftPressed) {
         this.steerAngle -= this.maxSteer / 8;
         if (this.steerAngle < -this.maxSteer) {
            this.steerAngle = -this.maxSteer;
         }
      }

      // The lateral push is speed scaled by steerAngle / maxSteer: full lock adds 2 per frame,
      // half lock adds 1.
      super.entity.velocity.x += this.steerAngle * this.speed / this.maxSteer;
      if (KeyHandler.upPressed) {
         super.entity.velocity.y += speed;
      }

      if (KeyHandler.downPressed) {
         super.entity.velocity.y -= speed;
      }

      if (super.entity.velocity.x > limitX) {
         super.entity.velocity.x = limitX;
      }

      if (super.entity.velocity.x < -this.limitX) {
         super.entity.velocity.x = -this.limitX;
      }

      if (super.entity.velocity.y > limitX) {
         super.entity.velocity.y = limitX;
      }

      if (super.entity.velocity.y < -this.limitX) {
         super.entity.velocity.y = -this.limitX;
      }

      // With no left or right input the angle returns one step per frame and snaps to 0 inside one
      // step: 0.15 goes to about 0.052, then to 0.
      if (!KeyHandler.leftPressed && !KeyHandler.rightPressed) {
         if (this.steerAngle > 0.0F) {
            this.steerAngle -= this.maxSteer / 8;
         }

         if (this.steerAngle < 0.0F) {
            this.steerAngle += this.maxSteer / 8;
         }

         if (-this.maxSteer / 8 < this.steerAngle && this.steerAngle < this.maxSteer / 8) {
            this.steerAngle = 0.0F;
         }
      }

      // Damping runs after the clamp, so with limitX 10 the stored velocity peaks at 9.5.
      super.entity.velocity.x *= 0.95F;
      super.entity.velocity.y *= 0.95F;
      // Pitch bobs within plus or minus 0.25 over time; roll follows the steering angle.
      super.entity.pitch = (float)Math.sin(super.time / 10) / 4;
      super.entity.roll = this.steerAngle;
      // The craft cannot fall behind GameState.startOffset in x or rise above 450 in y.
      if (super.entity.x < GameState.startOffset) {
         super.entity.x = GameState.startOffset;
      }

      if (super.entity.y > 450.0F) {
         super.entity.y = 450.0F;
      }

   }

   public final boolean isOnScreen(Catalog obj) {
      return Behavior.overlaps(super.entity, obj);
   }

   public final boolean checkGround() {
      // Below ground, the player is set back onto the terrain, loses 10000 health and is reported as
      // fallen off.
      float terrainHeight = GameState.currentLevel.heightAt(super.entity.x, -super.entity.z);
      // Gap between the bottom of the sprite's bounds and the terrain sampled at x and negated z:
      // y 30, boundsMin.y -5 and terrain 20 give 5; terrain 28 gives -3, and y is reset to 33.
      this.heightAboveGround = super.entity.y + SpriteTable.boundsMin[super.entity.type].y - terrainHeight;
      if (this.heightAboveGround < 0.0F) {
         super.entity.y = terrainHeight - SpriteTable.boundsMin[super.entity.type].y;

         super.entity.health -= 10000.0F;
         return true;
      } else {
         return false;
      }
   }

   public final boolean checkGoal() {
      boolean reached;
      if (reached = super.checkGoal()) {
         GameScreen.resetSlide();
      }

      return reached;
   }

   /**
    * Slots 1 to 4 go back to GameState; slot 0 has no saved count.
    */
   private void saveUpgrades() {
      GameState.rockets = super.cannons[1].count;
      GameState.superRockets = super.cannons[2].count;
      GameState.bombs = super.cannons[3].count;
      GameState.gunAmmo = super.cannons[4].count;
   }
}
