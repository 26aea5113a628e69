import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The player's progress between levels (level, points, lives, upgrades, ammo, shop purchases,
 * name) and the shop's constants. save and load keep the progress in the "progress" record store.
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
        setDefaults();
    }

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
            int[] values = {level, points, livesLeft, machineGunLevel, armor, rockets, superRockets, bombs, gunAmmo, shields, ammo, fuel, radar, difficulty};
            for (int i = 0; i < values.length; ++i) {
                out.writeInt(values[i]);
            }
            out.writeUTF(nameInput == null ? "" : nameInput);
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("progress", true);
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws when there is no saved game.
     */
    public static void load() throws Exception {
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
}
