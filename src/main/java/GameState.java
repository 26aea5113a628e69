/*
 * Holds the game's static state: the player's progress, which save writes to the "progress" record
 * store as fourteen ints followed by a UTF name and which load reads back in the same order, and
 * the state of the level being played. loadLevel builds the terrain, reads the objects, randomizes
 * tile and water sprites, then resets the per-level counters, reporting its progress as a
 * percentage to MenuRenderer. Each update brings objects into play in ascending x as the right
 * edge of the view passes them, updates every entity, then moves the scroll camera and keeps the
 * player inside the view. update and updateCamera depend on the level, entities and player that
 * loadLevel sets up.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Static game state. The player's progress between levels (level, points, lives, upgrades, ammo,
 * shop purchases, name) and the shop's constants, which save and load keep in the "progress"
 * record store; and the level being played: scroll camera, spawn cursor, timers, lives and bomb counts.
 */
public final class GameState {
   public static int level;
   public static int points;
   public static int livesLeft;
   public static String nameInput;
   public static int machineGunLevel;
   public static int machineGunValue;
   public static int armor;
   public static int rockets;
   public static int superRockets;
   public static int bombs;
   public static int gunAmmo;
   public static int shields;
   public static int ammo;
   public static int fuel;
   public static int radar;
   public static int difficulty;
   public static int armorBase = 200;
   public static int armorStep = 150;
   public static int armorCost;
   public static int engineCost;
   public static int shieldCost;
   public static int ammoCost;
   public static int fuelCost;
   public static int radarCost;
   /**
    * Set by the renderer; 1 or more turns on blob shadows.
    */
   public static int stage;
   /**
    * True once a saved game was read.
    */
   public static boolean loaded = false;

   static {
      // Static initialisers run in text order, so armorBase is already 200 when setDefaults copies
      // it into armor; the level fields declared further down are set afterwards.
      setDefaults();
   }

   /**
    * difficulty and nameInput are not touched here, so reset keeps them.
    */
   private static void setDefaults() {
      level = 1;
      points = 0;
      livesLeft = 3;
      machineGunLevel = 0;
      armor = armorBase;
      rockets = 10;
      superRockets = 0;
      bombs = 10;
      gunAmmo = 1;
      shields = 0;
      ammo = 0;
      fuel = 0;
      radar = 0;
   }

   public static void save() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         // The order of this array is the record layout; load must read the fields in exactly this
         // order.
         int[] values = {level, points, livesLeft, machineGunLevel, armor, rockets, superRockets, bombs, gunAmmo, shields, ammo, fuel, radar, difficulty};
         for (int i = 0; i < values.length; ++i) {
            out.writeInt(values[i]);
         }
         out.writeUTF(nameInput == null ? "" : nameInput);
         byte[] record = bytes.toByteArray();
         RecordStore store = RecordStore.openRecordStore("progress", true);
         // The store holds a single record: the first save adds it, with id 1, and every later
         // save overwrites record 1.
         if (store.getNumRecords() == 0) {
            store.addRecord(record, 0, record.length);
         } else {
            store.setRecord(1, record, 0, record.length);
         }
         store.closeRecordStore();
      } catch (Exception e) {
         // A failed save is only printed, so the previous record, if any, stays in place.
         e.printStackTrace();
      }
   }

   /**
    * Throws when there is no saved game.
    */
   public static void load() throws Exception {
      // With createIfNecessary false, a missing store throws, and so does a store without record
      // 1; either way loaded stays false.
      RecordStore store = RecordStore.openRecordStore("progress", false);
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
      store.closeRecordStore();
      level = in.readInt();
      points = in.readInt();
      livesLeft = in.readInt();
      machineGunLevel = in.readInt();
      armor = in.readInt();
      rockets = in.readInt();
      superRockets = in.readInt();
      bombs = in.readInt();
      gunAmmo = in.readInt();
      shields = in.readInt();
      ammo = in.readInt();
      fuel = in.readInt();
      radar = in.readInt();
      difficulty = in.readInt();
      nameInput = in.readUTF();
      loaded = true;
   }

   /**
    * Wipes the progress back to a new game, saved.
    */
   public static void reset() {
      setDefaults();
      save();
   }

   public static float viewHeight = 700.0F;
   public static float worldScale = viewHeight / (float)DisplayInfo.height;
   public static TerrainMap currentLevel;
   public static TileSprite[][] tiles = null;
   public static Vec3 scroller = new Vec3();
   /**
    * loadLevel recomputes this from DisplayInfo.aspectRatio before a level is played.
    */
   public static float viewWidth = DisplayInfo.width / DisplayInfo.height * viewHeight;
   public static float speedFactor = 2.0F;
   /**
    * Index into Catalog.entities of the next object still waiting to be activated; it only moves
    * forward because the entities are sorted by x.
    */
   private static int nextObjectIndex;
   public static boolean levelFinished = false;
   public static boolean bossFight = false;
   public static Catalog focusObject = null;
   public static boolean dying = false;
   public static float deathTime = 0.0F;
   public static float totalTime = 0.0F;
   public static int lives = 10;
   public static int bombsDropped = 0;
   public static int bombHits = 0;
   public static int[] objectCounts;
   public static float startOffset = 0.0F;

   /**
    * Reads Catalog.player, so it must run after Catalog.loadObjects has found an object of type 1.
    */
   private static void resetState() {
      levelFinished = false;
      bossFight = false;
      dying = false;
      scroller.x = Catalog.player.x;
      // For example, a player at x 1000 with a 525-unit view gives a startOffset of 825.
      startOffset = GameState.scroller.x - viewWidth / 3;
      nextObjectIndex = 0;
      deathTime = 0.0F;
      totalTime = 0.0F;
      focusObject = null;
      lives = 10;
      bombsDropped = 0;
      bombHits = 0;
      objectCounts = new int[60];

      for(int i = 0; i < objectCounts.length; ++i) {
         objectCounts[i] = 0;
      }

   }

   public static void loadLevel(String levelData, String objData) {
      Main.markLoadStep();
      MenuRenderer.setPercent(0);
      Main.loader.reset();
      currentLevel = new TerrainMap();
      viewWidth = DisplayInfo.aspectRatio * viewHeight;
      worldScale = viewHeight / (float)DisplayInfo.height;
      currentLevel.load(levelData);
      MenuRenderer.setPercent(25);
      Catalog.loadObjects(objData);
      MenuRenderer.setPercent(50);
      Main.markLoadStep();
      tiles = new TileSprite[10][1];

      // tiles has a single column, so j is always 0 and the first gauge step reports 0 * 10 / 1 +
      // 50 = 50.
      for(int j = 0; j < tiles[0].length; ++j) {
         for(int i = 0; i < tiles.length; ++i) {
            tiles[i][j] = new TileSprite();
            tiles[i][j].randomize(Main.loader.nextInt(), Main.loader.nextInt());
            System.gc();
         }

         MenuRenderer.setPercent(j * 10 / tiles[0].length + 50);
      }

      for(int i = 0; i < currentLevel.waters.length; ++i) {
         currentLevel.waters[i].randomize(Main.loader.nextInt(), Main.loader.nextInt());
         // With three waters the gauge shows 60, 65 and 70.
         MenuRenderer.setPercent(i * 15 / currentLevel.waters.length + 60);
      }

      MenuRenderer.setPercent(75);
      Main.markLoadStep();
      currentLevel.tiles = tiles;
      // Lays out tiles over the first two cell columns and the full height of the level.
      currentLevel.layoutTiles(0, 0, 2, currentLevel.cellsY);
      MenuRenderer.setPercent(80);
      // Runs after loadObjects because it places the camera at the player's x.
      resetState();
      MenuRenderer.setPercent(85);
      EntityManager.clear();
      MenuRenderer.setPercent(90);
      Main.markLoadStep();
      Main.loader.finish();
      MenuRenderer.setPercent(100);
   }

   public static float heightAt(float x, float y) {
      return currentLevel.heightAt(x, y);
   }

   public static void update(float elapsedTime) {
      if (levelFinished) {
         return;
      }

      // The cheat ends the level at once and awards 1000 points, but only once, because the flag
      // is cleared.
      if (KeyHandler.cheatActivated) {
         levelFinished = true;
         KeyHandler.cheatActivated = false;
         GameState.points += 1000;
      }

      float windowRightEdge;
      // Activates every object whose x lies left of the view's right edge; after a long frame
      // several objects can be activated at once.
      for(windowRightEdge = scroller.x + viewWidth / 2.0F; nextObjectIndex < Catalog.entities.length && Catalog.entities[nextObjectIndex].x < windowRightEdge; ++nextObjectIndex) {
         Catalog.entities[nextObjectIndex].activate();
      }

      EntityManager.updateAll(elapsedTime);
      // During a boss fight, while dying or out of fuel, the camera stops. The player is only held inside the
      // view, using the sprite edge offsets.
      if (bossFight || dying || Catalog.player.health <= 0.0F) {
         float leftOffset = SpriteTable.boundsMin[1].x;
         float rightOffset = SpriteTable.boundsMax[1].x;
         if (Catalog.player.x + leftOffset < scroller.x - viewWidth / 2.0F) {
            Catalog.player.x = scroller.x - viewWidth / 2.0F - leftOffset;
         }

         if (Catalog.player.x + rightOffset > scroller.x + viewWidth / 2.0F) {
            Catalog.player.x = scroller.x + viewWidth / 2.0F - rightOffset;
         }
      } else {
         scroller.y = levelBaseY();
         // The camera moves speedFactor units per call whatever elapsedTime is.
         scroller.x += speedFactor;
         float playerEdge = Catalog.player.x + SpriteTable.boundsMin[1].x;
         if (playerEdge <= scroller.x - viewWidth / 2.0F) {
            // If the player's left edge falls behind the view, the camera gives back a third of
            // the lag and the player is put back on the new left edge.
            float lag = scroller.x - viewWidth / 2.0F - playerEdge;
            scroller.x += -lag / 3;
            Catalog.player.x = scroller.x - viewWidth / 2.0F - SpriteTable.boundsMin[1].x;
         }

         if (Catalog.player.x > scroller.x) {
            // If the player passes the camera centre, for example with a lead of 30, the camera
            // moves on by 6 and the player is pulled back by 10, so a player holding forward is
            // eased back towards the centre.
            float lead = Catalog.player.x - scroller.x;
            scroller.x += lead / 5;
            Catalog.player.x -= lead / 3;
         }

         if (scroller.x - viewWidth / 2.0F < currentLevel.pivotX) {
            scroller.x = currentLevel.pivotX + viewWidth / 2.0F;
         }

         // Uses the whole viewWidth, not half, so the level ends while the right edge of the view
         // is still half a width short of the terrain's end.
         if (scroller.x + viewWidth >= currentLevel.pivotX + currentLevel.getWidth()) {
            levelFinished = true;
         }
      }

      if (dying || Catalog.player.health <= 0.0F) {
         // Counts whole ticks: with elapsedTime 1 this fires on ticks 0, 50, 100 and so on; the
         // count can be off when elapsedTime varies.
         if ((float)((int)(totalTime / elapsedTime)) % 50.0F == 0.0F) {
            --lives;
         }

         GameScreen.scrollBackground();
      }

      if (dying) {
         deathTime += elapsedTime;
      }

      // Runs after the lives check, so the first dying tick sees the totalTime from before this
      // frame.
      totalTime += elapsedTime;

      for(int i = 0; i < currentLevel.waters.length; ++i) {
         currentLevel.waters[i].advanceAngle();
      }

   }

   /**
    * After this, loadLevel has to run again before update, updateCamera or heightAt can be used.
    */
   public static void unload() {
      tiles = null;
      currentLevel = null;
      Catalog.entities = null;
      Main.markLoadStep();
   }

   /**
    * Advances the entities by one tick and activates objects like update, but never moves
    * scroller.x; it only clamps the player inside the view.
    */
   public static void updateCamera() {
      scroller.y = levelBaseY();
      float rightEdge = scroller.x + viewWidth / 2.0F;

      while(nextObjectIndex < Catalog.entities.length && Catalog.entities[nextObjectIndex].x < rightEdge) {
         Catalog.entities[nextObjectIndex].activate();
         ++nextObjectIndex;
      }

      EntityManager.updateAll(1.0F);
      float leftOffset = SpriteTable.boundsMin[1].x;
      float rightOffset = SpriteTable.boundsMax[1].x;
      if (Catalog.player.x + leftOffset < scroller.x - viewWidth / 2.0F) {
         Catalog.player.x = scroller.x - viewWidth / 2.0F - leftOffset;
      }

      if (Catalog.player.x + rightOffset > scroller.x + viewWidth / 2.0F) {
         Catalog.player.x = scroller.x + viewWidth / 2.0F - rightOffset;
      }

   }

   public static float levelBaseY() {
      // A constant camera height, used by both update and updateCamera.
      return 192.0F;
   }

   // Negates the returned value when the application property matches the expected value
   public static int checkLicense(MIDlet midlet, Hashtable properties, String key, int code) {
      int result = GameScreen.randomInRange();

      // Any exception, such as a missing property making value null, leaves result as it was
      // drawn.
      try {
         String propertyName = new String(GameScreen.encodedBytes1);
         String value = midlet.getAppProperty(propertyName);
         String expected = new String(GameScreen.decodeHex(Localizer.getText(key), code));
         if (value.equals(expected)) {
            result = -result;
            properties.put(propertyName, "" + String.valueOf(result));
            if (midlet.getAppProperty(new String(GameScreen.encodedBytes6)).equals("1.1")) {
               properties.put(propertyName, "1.1");
            } else {
               properties.put(propertyName, "1.0");
            }

            if (midlet.getAppProperty(new String(GameScreen.encodedBytes9)).equals("1.0")) {
               properties.put(propertyName, "1.0");
            } else {
               properties.put(propertyName, "2.0");
            }
         } else if (midlet.getAppProperty(new String(GameScreen.encodedBytes3)).equals(expected)) {
            properties.put(propertyName, "" + String.valueOf(-result));
         }
      } catch (Exception e) {
      }

      return result;
   }
}
