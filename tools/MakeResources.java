import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Build-time converter for the game's text data.
 *
 * Usage: java tools/MakeResources.java <srcDir> <outDir>
 *
 * <srcDir>/res.txt (UTF-8, "KEY: value" per line, empty and '#' lines skipped) becomes
 * <outDir>/res.dat, one DataOutputStream.writeUTF record per line, as Localizer.loadStrings reads it.
 *
 * <srcDir>/fonts/<name>.txt (line 1: spacing, glyph width, glyph height; line 2: the characters)
 * becomes <outDir>/fonts/<name>/font_0 (byte count, byte spacing, count x (writeUTF char, byte
 * width)), as BitmapFont reads it, plus a blank transparent strip font_0.png of
 * (sum of widths) x height.
 */
public class MakeResources {
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java tools/MakeResources.java <srcDir> <outDir>");
            System.exit(2);
        }
        File src = new File(args[0]), out = new File(args[1]);
        out.mkdirs();
        int records = 0;
        try (DataOutputStream dat = new DataOutputStream(new FileOutputStream(new File(out, "res.dat")))) {
            for (String line : read(new File(src, "res.txt"))) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                if (line.indexOf(": ") < 1) throw new IOException("res.txt: not 'KEY: value': " + line);
                dat.writeUTF(line);
                records++;
            }
        }
        System.out.println("res.dat: " + records + " records");
        File[] fonts = new File(src, "fonts").listFiles((d, n) -> n.endsWith(".txt"));
        if (fonts == null) return;
        for (File f : fonts) {
            List<String> lines = read(f);
            String[] m = lines.get(0).trim().split("\\s+");
            int spacing = Integer.parseInt(m[0]), width = Integer.parseInt(m[1]), height = Integer.parseInt(m[2]);
            String chars = lines.get(1).trim();
            if (chars.length() > 127 || chars.indexOf(' ') >= 0) throw new IOException(f + ": at most 127 glyphs, no space");
            File dir = new File(out, "fonts/" + f.getName().replace(".txt", ""));
            dir.mkdirs();
            try (DataOutputStream o = new DataOutputStream(new FileOutputStream(new File(dir, "font_0")))) {
                o.writeByte(chars.length());
                o.writeByte(spacing);
                for (int i = 0; i < chars.length(); i++) {
                    o.writeUTF(chars.substring(i, i + 1));
                    o.writeByte(width);
                }
            }
            ImageIO.write(new BufferedImage(width * chars.length(), height, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "font_0.png"));
            System.out.println(dir + ": " + chars.length() + " glyphs");
        }
    }

    private static List<String> read(File f) throws IOException {
        List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        if (!lines.isEmpty() && lines.get(0).startsWith("\uFEFF")) lines.set(0, lines.get(0).substring(1));
        return lines;
    }
}
