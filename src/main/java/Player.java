public final class Player extends Unit {
   private float steerAngle = 0.0F;
   private float maxSteer = 0.7853982F;
   public float limitX = 10.0F;
   public float speed = 2.0F;
   private int burstCount;
   public float heightAboveGround = 100.0F;

   public Player(Catalog entity) {
      super(entity);
      // Slots 0 to 4 are filled, so slotSprites[1] needs at least five entries.
      super.weapons = new Weapon[SpriteTable.slotSprites[1].length];
      // weaponLevel 0 to 3 selects primary weapon type 1 to 4.
      if (GameState.weaponLevel == 0) {
         super.weapons[0] = new Weapon(1);
      }

      if (GameState.weaponLevel == 1) {
         super.weapons[0] = new Weapon(2);
      }

      if (GameState.weaponLevel == 2) {
         super.weapons[0] = new Weapon(3);
      }

      if (GameState.weaponLevel == 3) {
         super.weapons[0] = new Weapon(4);
      }

      // In state 10, secondary ammo is unlimited. Otherwise it is restored from GameState, which
      // update writes back on every frame.
      super.weapons[1] = new Weapon(6, GameScreen.state == 10 ? Integer.MAX_VALUE : GameState.savedCount1);
      super.weapons[2] = new Weapon(7, GameScreen.state == 10 ? Integer.MAX_VALUE : GameState.savedCount2);
      super.weapons[3] = new Weapon(5, GameScreen.state == 10 ? Integer.MAX_VALUE : GameState.savedCount3);
      super.weapons[4] = new Weapon(9, GameScreen.state == 10 ? Integer.MAX_VALUE : GameState.savedCount4);
      super.weapons[0].attach(super.owner, 0);
      super.weapons[1].attach(super.owner, 1);
      super.weapons[2].attach(super.owner, 2);
      super.weapons[3].attach(super.owner, 3);
      super.weapons[4].attach(super.owner, 4);
      super.setup(null, true);
   }

   public final void update(float deltaTime) {
      if (GameScreen.state != 10) {
         this.saveUpgrades();
      }

      if (KeyHandler.rightSoftPressed && GameScreen.state != 10) {
         GameScreen.engine.queueEvent(0, -1);
         GameScreen.beginMission();
      }

      // One press starts a three-shot burst. A shot fires each time cooldown is 0, and the burst
      // stops when the counter runs out.
      if (KeyHandler.firePressed && !this.isFiring(1)) {
         this.burstCount = 3;
         this.startFiring(1);
      }

      if (this.isFiring(1)) {
         if (super.weapons[0].cooldown == 0) {
            super.weapons[0].update(0.0F);
            if (super.weapons[0].isDepleted()) {
               GameScreen.engine.queueEvent(2, 1);
            }

            --this.burstCount;
         }

         if (this.burstCount <= 0) {
            this.stopFiring(1);
         }
      }

      // Weapon 2 is used while it has ammo. Once it is empty and ready, weapon 1 fires instead.
      if (KeyHandler.starPressed) {
         if (super.weapons[2].count > 0) {
            if (super.weapons[2].cooldown == 0) {
               super.weapons[2].update(0.0F);
               if (super.weapons[2].isDepleted()) {
                  GameScreen.engine.queueEvent(10, 1);
               }
            }
         } else if (super.weapons[2].isReady() && super.weapons[1].cooldown == 0 && super.weapons[1].count > 0) {
            super.weapons[1].update(0.0F);
            if (super.weapons[1].isDepleted()) {
               GameScreen.engine.queueEvent(10, 1);
            }
         }
      }

      if (KeyHandler.hashPressed) {
         if (GameScreen.state != 10) {
            KeyHandler.hashPressed = false;
         }

         if (super.weapons[3].isDepleted()) {
            GameScreen.engine.queueEvent(3, 1);
         }
      }

      if (KeyHandler.zeroPressed && super.weapons[4].isDepleted()) {
         GameScreen.engine.queueEvent(3, 1);
      }

      if (KeyHandler.rightPressed) {
         // Steering moves an eighth of maxSteer (π/4) per update, reaching full lock after 8
         // updates.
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

      // At full lock, x gains speed (2) per update. Both axes are clamped to ±10 before the 5%
      // damping, so a stored value is at most 9.5.
      super.owner.velocity.x += this.steerAngle * this.speed / this.maxSteer;
      if (KeyHandler.upPressed) {
         super.owner.velocity.y += speed;
      }

      if (KeyHandler.downPressed) {
         super.owner.velocity.y -= speed;
      }

      if (super.owner.velocity.x > limitX) {
         super.owner.velocity.x = limitX;
      }

      if (super.owner.velocity.x < -this.limitX) {
         super.owner.velocity.x = -this.limitX;
      }

      if (super.owner.velocity.y > limitX) {
         super.owner.velocity.y = limitX;
      }

      if (super.owner.velocity.y < -this.limitX) {
         super.owner.velocity.y = -this.limitX;
      }

      if (!KeyHandler.leftPressed && !KeyHandler.rightPressed) {
         if (this.steerAngle > 0.0F) {
            this.steerAngle -= this.maxSteer / 8;
         }

         if (this.steerAngle < 0.0F) {
            this.steerAngle += this.maxSteer / 8;
         }

         // Once no steering key is held, the angle returns toward zero and snaps to zero within
         // one step.
         if (-this.maxSteer / 8 < this.steerAngle && this.steerAngle < this.maxSteer / 8) {
            this.steerAngle = 0.0F;
         }
      }

      super.owner.velocity.x *= 0.95F;
      super.owner.velocity.y *= 0.95F;
      // The bob offset stays within ±0.25.
      super.owner.bobOffset = (float)Math.sin(super.wobbleTime / 10) / 4;
      super.owner.steer = this.steerAngle;
      if (super.owner.x < GameState2.startOffset) {
         super.owner.x = GameState2.startOffset;
      }

      if (super.owner.altitude > 450.0F) {
         super.owner.altitude = 450.0F;
      }

   }

   public final boolean isOnScreen(Catalog obj) {
      return this.isInside(obj);
   }

   public final boolean checkFellOff() {
      // Below ground, the player is set back onto the terrain, loses 10000 fuel and is reported as
      // fallen off.
      float terrainHeight = GameState2.currentLevel.heightAt(super.owner.x, -super.owner.baseHeight);
      this.heightAboveGround = super.owner.altitude + SpriteTable.sprites[super.owner.spriteIndex].rightLink - terrainHeight;
      if (this.heightAboveGround < 0.0F) {
         super.owner.altitude = terrainHeight - SpriteTable.sprites[super.owner.spriteIndex].rightLink;

         super.owner.fuel -= 10000.0F;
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

   private void saveUpgrades() {
      GameState.savedCount1 = super.weapons[1].count;
      GameState.savedCount2 = super.weapons[2].count;
      GameState.savedCount3 = super.weapons[3].count;
      GameState.savedCount4 = super.weapons[4].count;
   }
}
