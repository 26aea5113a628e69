/*
 * Draws and measures text with glyphs cut from up to three image pages, or with the MIDP default
 * system font when useSystemFont is set. The constructor loads each page's PNG and a data resource
 * listing its characters and glyph widths, and turns the widths into running x offsets into the
 * page image. Instance methods draw or measure with one font, while the ...Static helpers forward
 * to whichever font setCurrent last installed; drawText alignment and wrapText widths also come
 * from that current font. current starts as null, so setCurrent must run before any static helper
 * is used.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class BitmapFont {
   /**
    * Advance used for a space, which has no glyph; the largest two-thirds width over every loaded
    * glyph.
    */
   private int spaceWidth = 0;
   private Image[] pages;
   /**
    * Per page, the x offset of each glyph's strip in the page image, as running sums of widths:
    * widths 5 and 7 give offsets 0, 5, 12.
    */
   private int[][] charOffsets;
   private byte[][] charWidths;
   /**
    * Per page, the characters in glyph order; a character's index here selects its width and
    * offset.
    */
   private String[] charSets;
   /**
    * Gap added after every glyph and space; each page's header overwrites it, so the last page
    * whose header is read wins.
    */
   private int charSpacing = 0;
   /**
    * Number of pages whose data was read to the end; lookups search pages from 0 upward, so a
    * character present on an earlier page wins.
    */
   private int pageCount = 0;
   /**
    * When true, constructors load nothing and every drawing and measuring call goes to the default
    * system Font.
    */
   public static boolean useSystemFont = false;
   public static BitmapFont defaultFont = null;
   public static BitmapFont fallbackFont = null;
   // The three fonts Main loads: menu text, highlighted text, and HUD numbers.
   public static BitmapFont plainFont = null;
   public static BitmapFont boldFont = null;
   public static BitmapFont smallFont = null;
   public static BitmapFont current = fallbackFont;

   public BitmapFont(MIDlet midlet, String path) {
      if (!BitmapFont.useSystemFont) {
         this.pageCount = 0;

         try {
            this.charSets = new String[3];
            this.pages = new Image[3];
            this.charOffsets = new int[3][];
            this.charWidths = new byte[3][];

            for(int page = 0; page < this.pages.length; ++page) {
               // The image name is path + "font_N.png" and the data resource is the same name
               // without the extension; if an image fails to load, the outer try ends and later
               // pages are not loaded.
               this.pages[page] = Image.createImage(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(path)))).append("font_").append(page).append(".png")));
               String chars = "";
               DataInputStream stream = new DataInputStream(midlet.getClass().getResourceAsStream(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(path)))).append("font_").append(page))));

               try {
                  // Data layout: a count byte, the glyph spacing byte, then count pairs of a UTF
                  // string and a width byte; arrays get count + 1 slots so the offset after the
                  // last glyph fits.
                  byte count = stream.readByte();
                  this.charSpacing = stream.readByte();
                  this.charOffsets[page] = new int[count + 1];
                  this.charWidths[page] = new byte[count + 1];

                  for(int i = 0; i < count; ++i) {
                     chars += stream.readUTF();
                     this.charWidths[page][i] = stream.readByte();
                     // Two thirds of the widest glyph, in integer steps: widths 9 then 8 give 6.
                     if (this.spaceWidth < this.charWidths[page][i] / 3 * 2) {
                        this.spaceWidth = this.charWidths[page][i] / 3 * 2;
                     }

                     this.charOffsets[page][i + 1] = this.charOffsets[page][i] + this.charWidths[page][i];
                  }

                  // pageCount grows only when every read succeeded; on an exception the characters
                  // read so far still go into charSets for this page.
                  stream.close();
                  ++this.pageCount;
               } catch (Exception e) {
               }

               this.charSets[page] = chars;
            }
         } catch (Exception e) {
         }

      }
   }

   /**
    * Anchor bits follow the MIDP Graphics constants: HCENTER (1) and RIGHT (8) shift x left by
    * half or all of the width, BASELINE (64) and VCENTER (2) shift y up by half the height, BOTTOM
    * (32) by the whole height; LEFT and TOP need no shift. Width and height are those of the
    * current font.
    */
   public final void drawText(Graphics g, String text, int x, int y, int anchor) {
      if (BitmapFont.useSystemFont) {
         try {
            g.drawString(text, x, y, anchor);
         } catch (Exception e) {
         }

      } else {
         if ((anchor & 1) == 1) {
            x -= getStaticTextWidth(text) >> 1;
         }

         if ((anchor & 8) == 8) {
            x -= getStaticTextWidth(text);
         }

         if ((anchor & 64) == 64) {
            y -= getStaticHeight() >> 1;
         }

         if ((anchor & 32) == 32) {
            y -= getStaticHeight();
         }

         if ((anchor & 2) == 2) {
            y -= getStaticHeight() / 2;
         }

         // Text lying wholly above the screen, or starting at or below DisplayInfo.height, is not
         // drawn.
         if (y + getStaticHeight() >= 0 && y < DisplayInfo.height) {
            int index = -1;
            int penX = x;
            // Text is uppercased before lookup, so lower-case input is drawn with the upper-case
            // glyphs.
            text = text.toUpperCase();
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();

            for(int i = 0; i < text.length(); ++i) {
               if (text.charAt(i) != ' ') {
                  for(int page = 0; page < this.pageCount; ++page) {
                     if ((index = this.charSets[page].indexOf(text.charAt(i))) != -1) {
                        // The clip is narrowed to the glyph's strip, the whole page is drawn
                        // shifted left by the glyph's offset so only that strip shows, and the
                        // saved clip is restored for the next glyph.
                        g.clipRect(penX, y, this.charWidths[page][index], this.pages[page].getHeight());
                        g.drawImage(this.pages[page], penX - this.charOffsets[page][index], y, 20);
                        g.setClip(clipX, clipY, clipWidth, clipHeight);
                        penX = penX + this.charWidths[page][index] + this.charSpacing;
                        break;
                     }
                  }

                  // A character found on no page only logs a message and adds no advance.
                  if (index == -1) {
                     System.out.println("Not_found: " + text.charAt(i));
                  }
               } else {
                  penX = penX + this.spaceWidth + this.charSpacing;
               }
            }
         }
      }
   }

   public static void drawTextStatic(Graphics g, String text, int x, int y, int anchor) {
      current.drawText(g, text, x, y, anchor);
   }

   public final int getHeight() {
      // The bitmap height is the height of page 0's image.
      return BitmapFont.useSystemFont ? Font.getDefaultFont().getHeight() : this.pages[0].getHeight();
   }

   public static int getStaticHeight() {
      return current.getHeight();
   }

   /**
    * Sums the same advances drawText uses, including charSpacing after the last character: glyphs
    * 5 and 7 wide with spacing 1 give 14; unknown characters add nothing.
    */
   public final int getTextWidth(String text) {
      if (BitmapFont.useSystemFont) {
         return Font.getDefaultFont().stringWidth(text);
      } else {
         int width = 0;
         int index = 0;
         text = text.toUpperCase();

         for(int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) != ' ') {
               for(int page = 0; page < this.pageCount; ++page) {
                  if ((index = this.charSets[page].indexOf(text.charAt(i))) != -1) {
                     width = width + this.charWidths[page][index] + this.charSpacing;
                     break;
                  }
               }
            } else {
               width = width + this.spaceWidth + this.charSpacing;
            }
         }

         return width;
      }
   }

   public static int getStaticTextWidth(String text) {
      return current.getTextWidth(text);
   }

   /**
    * Breaks text into lines, measured with the current font, starting a new line before a word
    * that would make the line reach maxWidth. A word ends at a space, which stays on the word, or
    * at sep, which is dropped and forces a break; the last character always ends the last word.
    * With maxWidth 50 and each word 20 wide, "AB CD EF" gives "AB CD " then "EF". Empty text gives
    * an empty array.
    */
   private static String[] wrapText(String text, char sep, int maxWidth) {
      int start = 0;
      int len = 0;
      String line = "";
      Vector lines = new Vector();

      while (start + len < text.length()) {
         while (start + len < text.length() - 1 &&
                text.charAt(start + len) != ' ' &&
                text.charAt(start + len) != sep) {
            ++len;
         }

         boolean isLast = (start + len) == (text.length() - 1);
         boolean isSpace = text.charAt(start + len) == ' ';
         boolean isSep = text.charAt(start + len) == sep;

         // A word stopped by sep joins the pending line unless that would reach maxWidth; the
         // result is emitted and the next line starts empty after the separator.
         if (!isSpace && !isLast) {
            if (isSep) {
               String word = text.substring(start, start + len);
               String toAdd;

               if (getStaticTextWidth(line + word) >= maxWidth) {
                  lines.addElement(line);
                  toAdd = word;
               } else {
                  toAdd = line + word;
               }

               lines.addElement(toAdd);
               line = "";
               start += len + 1;
               len = 0;
            }
         } else {
            String word = text.substring(start, start + len + 1);

            if (getStaticTextWidth(line + word) >= maxWidth) {
               // A pending line already wider than maxWidth is cut in half by character count, and
               // the halves are not measured again.
               if (getStaticTextWidth(line) > maxWidth) {
                  int half = line.length() / 2;
                  lines.addElement(line.substring(0, half));
                  lines.addElement(line.substring(half));
               } else {
                  lines.addElement(line);
               }

               line = word;
            } else {
               line = line + word;
            }

            // The last word flushes the pending line, and the index then passes the end of the
            // text, ending the loop.
            if (isLast) {
               lines.addElement(line);
            }

            start += len + 1;
            len = 0;
         }
      }

      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }
   

   public static String[] wrapTextStatic(String text, char sep, int maxWidth) {
      return wrapText(text, sep, maxWidth);
   }

   public static void setCurrent(BitmapFont font) {
      current = font;
   }

   /**
    * Every character the loaded pages can draw, page by page.
    */
   public final String getAllText() {
      String text = "";

      for(int i = 0; i < this.pageCount; ++i) {
         text += this.charSets[i];
      }

      return text;
   }
}
