/*
 * Loads "KEY: value" text entries from the /res.dat resource into a shared Hashtable and looks
 * them up, per language in multi-language mode by appending a language suffix to the key.
 * loadStrings keeps only the entries that belong to the current language or to no language. When
 * it reads the MUL entry, it switches to multi-language mode and takes its language list from that
 * entry's value. setLanguage clears the table and reloads it for a new index, carrying across the
 * integer values stored under languageKeys and the default player name.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

public final class Localizer {
    /**
     * Maps keys to String values for every lookup; setLanguage empties and refills it.
     */
    public static Hashtable strings = new Hashtable();
    /**
     * Word breaks for getWord; a run of several of these counts as one break.
     */
    private static final char[] separators = new char[]{' ', '\t', '\n', '\r', '*', '\"'};
    public static boolean multiLanguage = false;
    private static int languageIndex = 0;
    public static String[] languages = new String[]{"en"};
    /**
     * Keys whose integer values survive the clear-and-reload in setLanguage.
     */
    public static final String[] languageKeys = new String[]{new String(GameScreen.encodedBytes1), new String(GameScreen.encodedBytes4), new String(GameScreen.encodedBytes7), new String(GameScreen.encodedBytes8)};

    public static int getLanguageIndex() {
        return languageIndex;
    }

    public static void setLanguage(int index) {
        // An index out of range, or equal to the current one, is ignored, so nothing reloads.
        if (index < 0 || index >= languages.length) {
            return;
        }
        if (languageIndex == index) {
            return;
        }
        boolean defaultLanguag = false;
        // Checked against the old language before the switch, so a player still using the default
        // name gets the new language's default after the reload.
        if (GameState.nameInput != null && GameState.nameInput.equals(Localizer.getLocalizedText("DEFNA"))) {
            defaultLanguag = true;
        }
        languageIndex = index;
        try {
            // Read before strings.clear wipes them; a missing or non-numeric value becomes
            // GameScreen.randomRangeMax. The values are put back as decimal strings after the
            // reload.
            long[] xorkey = new long[4];
            for (int i = 0; i < languageKeys.length; ++i) {
                xorkey[i] = Localizer.getIntValue(languageKeys[i], GameScreen.randomRangeMax);
            }
            strings.clear();
            Main.refresh();
            Localizer.loadStrings();
            if (defaultLanguag) {
                GameState.nameInput = Localizer.getLocalizedText("DEFNA");
            }
            for (int i = 0; i < languageKeys.length; ++i) {
                Localizer.putText(languageKeys[i], String.valueOf(xorkey[i]));
            }
        }
        catch (IOException e) {
            // empty catch block
        }
    }

    /**
     * Counts words from 1 and returns a word only when a separator follows it: getWord("go home
     * now", 2) gives "home", but index 3 gives null because "now" has no trailing separator. Index
     * 0 always gives null.
     */
    public static String getWord(String text, int index) {
        char[] chars = text.toCharArray();
        int start = 0;
        int counter = 0;
        boolean fresh = false;
        for (int i = 0; i < chars.length; ++i) {
            boolean sep = false;
            for (int j = 0; j < separators.length; ++j) {
                if (chars[i] != separators[j]) continue;
                sep = true;
            }
            if (sep) {
                if (!fresh) continue;
                fresh = false;
                if (++counter != index) continue;
                String value = text.substring(start, i);
                return value;
            }
            if (fresh) continue;
            fresh = true;
            start = i;
        }
        return null;
    }

    /**
     * With stripCR false every byte except LF is kept, CR included; with true, CR bytes are
     * dropped. Any read error ends the line, and an empty line gives null.
     */
    public static final String readText(DataInputStream reader, boolean utf, boolean stripCR) throws IOException {
        // In UTF mode one length-prefixed string is read, and stripCR has no effect.
        if (utf) {
            return reader.readUTF();
        }
        StringBuffer str = new StringBuffer();
        try {
            byte ch;
            while ((ch = reader.readByte()) != 10) {
                if (!stripCR) {
                    str.append((char)ch);
                    continue;
                }
                if (ch == 13) continue;
                str.append((char)ch);
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
        if (str.length() > 0) {
            return str.toString();
        }
        return null;
    }

    public static final String readTextLine(DataInputStream reader, boolean utf) throws IOException {
        return Localizer.readText(reader, utf, false);
    }

    public static void loadStrings() throws IOException {
        DataInputStream reader = null;
        reader = new DataInputStream(Main.getResourceStream("/res.dat"));
        try {
            String line;
            // Reads UTF strings until readUTF reaches end of stream and throws EOFException,
            // caught below; an empty string also ends the loop, because readText returns null for
            // it.
            while ((line = Localizer.readTextLine(reader, true)) != null) {
                String value;
                // 58 is ':'; lines without a colon are skipped.
                int valueIndex = line.indexOf(58);
                if (valueIndex <= -1) continue;
                String finalKey = line.substring(0, valueIndex);
                boolean valid = true;
                for (int i = 0; i < languages.length && valid; ++i) {
                    // A key ending in another language's code is dropped, except "LNG_N_" keys,
                    // which are kept for every language. With languages {en, de} and index 0,
                    // "TITLE_de" is dropped while "TITLE_en", "LNG_N_de" and keys with no suffix
                    // are kept.
                    if (i == languageIndex || !finalKey.endsWith(languages[i]) || finalKey.equals("LNG_N_" + languages[i])) continue;
                    valid = false;
                }
                if (!valid) continue;
                // Skips the colon and one character after it, so lines take the form "KEY: value".
                value = line.substring(valueIndex + 2, line.length());
                strings.put(finalKey, value);
                if (!finalKey.equals("MUL")) continue;
                multiLanguage = true;
                // The list changes partway through the file, so keys read before the MUL line were
                // filtered against the previous list.
                languages = Localizer.split(value, ',');
            }
        }
        catch (EOFException e) {
            // empty catch block
        }
        finally {
            try {
                reader.close();
                reader = null;
            }
            catch (Exception exception) {
                // empty catch block
            }
        }
        Main.refresh();
    }

    public static final String getText(String key) {
        String string = (String)strings.get(key);
        if (string == null) {
            System.out.println(key);
            // A missing key is printed and returned as the text itself, so it shows up on screen
            // as its key.
            return key;
        }
        return string;
    }

    public static final void putText(String key, String value) {
        strings.put(key, value);
    }

    public static final String getLocalizedText(String key) {
        if (multiLanguage) {
            // For example, "DEFNA" with current language "de" looks up "DEFNA_de".
            return Localizer.getText(key + "_" + languages[languageIndex]);
        }
        return Localizer.getText(key);
    }

    public static final int getIntValue(String key, int defValue) {
        String string = (String)strings.get(key);
        if (string == null) {
            return defValue;
        }
        int value = defValue;
        try {
            value = Integer.parseInt(string);
        }
        catch (Exception e) {
            value = defValue;
        }
        return value;
    }

    /**
     * Counts the tokens, then fills the result from the right, each time cutting the string at the
     * last token: "en,de,fr" gives {"en","de","fr"}. Adjacent tokens produce empty strings, and a
     * string with no token gives a one-element array.
     */
    public static final String[] split(String str, char token) {
        int tokensNum = 1;
        for (int i = 0; i < str.length(); ++i) {
            if (str.charAt(i) != token) continue;
            ++tokensNum;
        }
        String[] res = new String[tokensNum];
        int counter = tokensNum;
        while (--counter > 0) {
            String s = str.substring(str.lastIndexOf(token) + 1);
            res[counter] = s;
            str = str.substring(0, str.lastIndexOf(token));
        }
        res[0] = str;
        return res;
    }
}
