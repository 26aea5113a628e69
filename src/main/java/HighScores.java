/*
 * Keeps a ten-place high-score table as two parallel static arrays of names and scores, plus the
 * current player name, and stores it as a single record in the "highscores" RecordStore.
 * loadScores must run first: it builds the default names and then either reads the stored record
 * or fills the table from the defaults through resetScores, and the other methods assume the
 * arrays exist. addScore inserts a result by shifting lower entries down, and formatScores renders
 * the table through the scoreFormat template. uploadScores sends the table as query parameters,
 * overwrites entries from the server's reply, then saves.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

public final class HighScores {
    /**
     * Already carries a query string, so uploadScores appends each parameter with "&".
     */
    public static String scoreUrl = "http://scores.example/scores/upload.php?rr=blackshark3d";
    /**
     * Template filled by formatLine: %p is the place, %n the name, %s the score.
     */
    private static String scoreFormat = "%p - %n   %s";
    private static String[] defaultNames;
    private static int[] defaultScores = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private static String[] names = null;
    private static int[] scores = null;
    /**
     * When null, saveScores writes a false flag and no name.
     */
    private static String playerName = null;

    private HighScores() {
    }

    public static void loadScores() {
        RecordStore storage = null;
        try {
            // Built here, so until loadScores runs defaultNames is null and resetScores does
            // nothing.
            defaultNames = new String[10];
            for (int i = 0; i < defaultNames.length; ++i) {
                defaultNames[i] = "";
            }
           
            storage = RecordStore.openRecordStore("highscores", true);
                    
            // An empty store means nothing was saved yet; the defaults are used but are written
            // only when saveScores runs.
            if (storage.getNumRecords() != 0) {
               
                // Record layout, in the order saveScores writes it: a boolean flag, the player
                // name as UTF only if the flag is true, then ten pairs of a UTF name and an int
                // score.
                byte[] aux = storage.getRecord(1);
                
                ByteArrayInputStream bais = new ByteArrayInputStream(aux);
                
                
                DataInputStream dis = new DataInputStream(bais);
                    
                boolean printPlayerName = dis.readBoolean();

                if (printPlayerName) {
                    playerName = dis.readUTF();
                }
                else {
                    // With no stored name, the player name falls back to the first default name.
                    playerName = defaultNames[0];
                }

              

                names = new String[10];
                scores = new int[10];
                // A record shorter than ten pairs throws partway through, and the catch below only
                // prints the exception.
                for (int i = 0; i < 10; ++i) {
                    names[i] = dis.readUTF();
                    scores[i] = dis.readInt();
                }

               
            }
            else {
                resetScores();
            }
        }
        catch (Exception e) {
            System.out.println(e);
        }
        finally {
            // Closes the store on both the success and the failure path, and ignores any error
            // from the close itself.
            if (storage != null) {
                try {
                    storage.closeRecordStore();
                }
                catch (Exception e) {
                }
            }
        }
    }

    /**
     * With fewer than ten defaults, the last default repeats: with 7 default scores, places 7 to 9
     * all take defaultScores[6].
     */
    public static void resetScores() {
        if (defaultNames == null || defaultScores == null) {
            return;
        }
        names = new String[10];
        scores = new int[10];
        for (int i = 0; i < 10; ++i) {
            int name_idx = i;
            if (i >= defaultNames.length) {
                name_idx = defaultNames.length - 1;
            }
            int score_idx = i;
            if (i >= defaultScores.length) {
                score_idx = defaultScores.length - 1;
            }
            names[i] = defaultNames[name_idx];
            scores[i] = defaultScores[score_idx];
        }
    }

    public static void saveScores() {
        // Nothing is written before loadScores or resetScores has built the arrays.
        if (names == null || scores == null) {
            return;
        }
        RecordStore storage = null;
        try {
            storage = RecordStore.openRecordStore("highscores", true);
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
            DataOutputStream dos = new DataOutputStream(baos);
            
            boolean printPlayerName = playerName != null;
            
            dos.writeBoolean(printPlayerName);
            
            if (printPlayerName) {
                dos.writeUTF(playerName);
            }
            
            for (int i = 0; i < 10; ++i) {
                dos.writeUTF(names[i]);
                dos.writeInt(scores[i]);
            }
            
            // DataOutputStream writes straight through to baos, so the bytes are complete here,
            // before the close.
            byte[] data = baos.toByteArray();
            
            dos.close();
            
            // The first save adds the record, which becomes record 1 in the new store; later saves
            // overwrite record 1, which loadScores reads.
            if (storage.getNumRecords() == 0) {
                storage.addRecord(data, 0, data.length);
            }
            else {
                storage.setRecord(1, data, 0, data.length);
            }
        }
        catch (Exception e) {
        }
        finally {
            if (storage != null) {
                try {
                    storage.closeRecordStore();
                }
                catch (Exception e) {
                }
            }
        }
    }

    /**
     * Spaces become underscores because names go into the URL unescaped: "Ann Lee" with 500 in
     * first place adds "&n0=Ann_Lee&s0=500". Returns true whenever the server answers HTTP 200,
     * however many reply lines were parsed.
     */
    public static boolean uploadScores() {
        String request = scoreUrl;
        for (int i = 0; i < 10; ++i) {
            request = request + "&n" + i + "=" + names[i] + "&s" + i + "=" + scores[i];
        }
        request = request + "&cnt=10";
        request = request.replace(' ', '_');
        HttpConnection httpconnection = null;
        InputStream inputstream = null;
        DataInputStream datainputstream = null;
        boolean parsed = false;
        try {
            // The current screen is cleared while the connection opens, and uploadScreen is shown
            // once open returns.
            Display.getDisplay(Main.midlet).setCurrent(null);
            
            
            // true asks for timeout exceptions.
            httpconnection = (HttpConnection)Connector.open(request, Connector.READ_WRITE, true);
            Display.getDisplay(Main.midlet).setCurrent(Main.uploadScreen);
            httpconnection.setRequestMethod("POST");
            httpconnection.setRequestProperty("Content-Type", "text/xml");
            httpconnection.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            httpconnection.setRequestProperty("Accept-Language", "en");
            httpconnection.setRequestProperty("Accept-Charset", "utf-8; q=0.8");
            httpconnection.setRequestProperty("Accept", "*/*");
            httpconnection.setRequestProperty("Connection", "close");
            
            
            // Opening the input stream sends the request; the response code is read afterwards.
            inputstream = httpconnection.openInputStream();
            int responseCode = httpconnection.getResponseCode();
            if (responseCode == HttpConnection.HTTP_OK) {
                parsed = true;
                datainputstream = new DataInputStream(inputstream);
                String line = null;
                String separator = "-*-";
                int counter = 0;
                // readLine returns null for an empty line, so the first blank line ends the reply.
                while ((line = HighScores.readLine(datainputstream)) != null) {
                    System.out.println(line);
                    int position = line.indexOf(separator);
                    // Lines without the "-*-" separator are skipped and do not use up a place.
                    if (position <= -1) continue;
                    if (counter <= 10) {
                        try {
                            try {
                                // For a reply line "Ann_Lee-*-500", the text after the separator
                                // gives 500 and the text before it gives the name "Ann Lee". An
                                // unparsable score becomes 0, but the name is still stored.
                                scores[counter] = Integer.parseInt(line.substring(position + separator.length(), line.length()), 10);
                            }
                            catch (NumberFormatException e) {
                                scores[counter] = 0;
                            }
                            String name = line.substring(0, position);
                            names[counter] = name.replace('_', ' ');
                            ++counter;
                            continue;
                        }
                        catch (Exception ignored) {
                            continue;
                        }
                    }
                    break;
                }
            }
        }
        catch (Exception e) {
        }
        finally {
            // Each close sits in its own try, so a stream that was never opened, or a failed
            // close, does not stop the remaining closes.
            try {
                datainputstream.close();
            }
            catch (Exception exception) {}
            try {
                inputstream.close();
            }
            catch (Exception exception) {}
            try {
                httpconnection.close();
            }
            catch (Exception exception) {}
        }
       
        // Runs whether or not the upload worked, so entries replaced from the reply are kept.
        HighScores.saveScores();
        System.gc();
        return parsed;
    }

    /**
     * Reads bytes up to CR (13), then drops the next byte as the LF. Each byte is cast straight to
     * char, so only single-byte text reads back correctly. End of stream throws to the caller.
     */
    private static String readLine(DataInputStream inputstream) throws Exception {
        byte b;
        StringBuffer stringbuffer = new StringBuffer();
        while ((b = inputstream.readByte()) != 13) {
            stringbuffer.append((char)b);
        }
        inputstream.readByte();
        if (stringbuffer.length() > 0) {
            return stringbuffer.toString();
        }
        return null;
    }

    public static void setPlayerName(String name) {
        playerName = name;
    }

    /**
     * Compares only with the tenth-place score, and only a strictly greater score counts: if the
     * lowest score is 120, then 120 gives false and 121 gives true.
     */
    public static boolean isHighScore(int score) {
        if (score > scores[9]) {
            return true;
        }
        return false;
    }

    public static boolean addScore(int score) {
        if (!HighScores.isHighScore(score)) {
            return false;
        }
        int i;
        // Moves each entry the new score beats down one place, and the old tenth entry drops off.
        // With scores[7]=300, scores[8]=200 and a new score of 250, the entry at place 8 moves to
        // 9 and the loop stops at i=8. On a tie, the older entry stays above the new one.
        for (i = 9; i > 0 && score > scores[i - 1]; --i) {
            scores[i] = scores[i - 1];
            names[i] = names[i - 1];
        }
        // The new entry takes the current player name, which may be null.
        names[i] = playerName;
        scores[i] = score;
        return true;
    }

    /**
     * Returns null if the table has not been built yet; otherwise lines are numbered from 1.
     */
    public static String[] formatScores() {
        String[] names = HighScores.getNames();
        int[] scores = HighScores.getScores();
        if (names == null || scores == null) {
            return null;
        }
        int counter = names.length;
        String[] strings = new String[counter];
        for (int i = 0; i < counter; ++i) {
            strings[i] = HighScores.formatLine(i + 1, names[i], scores[i]);
        }
        return strings;
    }

    /**
     * Place 3, "Ann", 500 gives "3 - Ann   500". The name is inserted last, so a name that
     * contains "%p" or "%s" is left as it is.
     */
    private static String formatLine(int place, String name, int score) {
        String text = scoreFormat;
        text = HighScores.replaceAll(text, "%p", Integer.toString(place));
        text = HighScores.replaceAll(text, "%s", Integer.toString(score));
        text = HighScores.replaceAll(text, "%n", name);
        return text;
    }

    /**
     * Replaces every occurrence. The recursion scans only the text after the inserted value, so
     * the value is never searched again, and the recursion depth grows with the number of matches.
     */
    private static String replaceAll(String text, String key, String value) {
        int position = text.indexOf(key);
        if (position != -1) {
            String left = text.substring(0, position);
            String right = text.substring(position + key.length(), text.length());
            text = left + value + replaceAll(right, key, value);
        }
        return text;
    }

    private static int[] getScores() {
        return scores;
    }

    private static String[] getNames() {
        return names;
    }
}
