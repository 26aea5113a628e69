/*
 * Plays a list of sound resources through the Mobile Media API, at most one at a time, and
 * vibrates the phone. Each index gets its Player created and realized on its first play and then
 * kept for reuse. current holds the index that is playing, and every stop path sets it back to -1.
 * release stops and closes all the players. vibrate reads the static midlet that the constructor
 * sets, so an AudioSettings must be built before vibrate is called.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Plays the game's sounds through javax.microedition.media, one at a time, and vibrates through
 * the Display.
 */
public final class AudioSettings {
    public static boolean soundEnabled = true;
    public static boolean vibrationEnabled = true;
    // Indexed by musicMode (SMTYPE): 0 MIDI, 1 WAV.
    private static final String[] EXTENSIONS = {".mid", ".wav"};
    private static final String[] CONTENT_TYPES = {"audio/midi", "audio/x-wav"};
    private static MIDlet midlet;
    private String[] files;
    private int musicMode;
    private Player[] players;
    private int current = -1;

    public AudioSettings(MIDlet midlet, Canvas canvas, String[] files, int musicMode, boolean preload) {
        AudioSettings.midlet = midlet;
        this.files = files;
        // Any mode other than 1 falls back to MIDI, so EXTENSIONS and CONTENT_TYPES are always
        // indexed in range; a mode of 2 plays ".mid".
        this.musicMode = musicMode == 1 ? 1 : 0;
        this.players = new Player[files.length];
    }

    /**
     * Stops what is playing and starts sound index, looping loops times (-1 for ever). Returns the
     * index now playing, -1 for none; with sound off nothing changes.
     */
    public final int play(int index, int loops) {
        if (!soundEnabled) {
            return this.current;
        }
        try {
            // Stopping first keeps one sound at a time, and it leaves current at -1 if anything
            // below throws.
            this.stop();
            if (this.players[index] == null) {
                // In mode 1, a file entry "name" loads the resource "name.wav".
                InputStream in = getClass().getResourceAsStream(this.files[index] + EXTENSIONS[this.musicMode]);
                this.players[index] = Manager.createPlayer(in, CONTENT_TYPES[this.musicMode]);
                this.players[index].realize();
            }
            this.players[index].setLoopCount(loops);
            this.players[index].start();
            // This runs only after start succeeds, so a failed load or start returns -1.
            this.current = index;
        } catch (Exception e) {
        }
        return this.current;
    }

    public final void stop() {
        if (this.current >= 0) {
            this.stop(this.current);
        }
        this.current = -1;
    }

    public final void stopAll() {
        for (int i = 0; i < this.players.length; ++i) {
            // This stops every cached player, not just the current one.
            this.stop(i);
        }
        this.current = -1;
    }

    private void stop(int index) {
        if (this.players[index] != null) {
            try {
                this.players[index].stop();
            } catch (Exception e) {
            }
        }
    }

    public final void release() {
        this.stopAll();
        for (int i = 0; i < this.players.length; ++i) {
            if (this.players[i] != null) {
                this.players[i].close();
                // Clearing the slot makes the next play of this index create a fresh Player.
                this.players[i] = null;
            }
        }
    }

    public static void vibrate(int ms) {
        if (vibrationEnabled) {
            Display.getDisplay(midlet).vibrate(ms);
        }
    }
}
