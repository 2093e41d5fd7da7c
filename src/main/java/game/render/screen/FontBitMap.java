/*
 * Builds a fixed table of text styles once, in a static block. Each style pairs a FontSys font id
 * with a colour, an optional shadow colour and a vertical offset. drawString paints the shadow one
 * pixel lower first and the main colour on top, both moved down by dy. Measuring and line wrapping
 * go straight to the FontSys instance.
 */
package game.render.screen;

import game.core.j2me.FontSys;
import game.core.j2me.Graphics;

import java.util.Vector;

/**
 * The text styles used at screen level 1, drawn with the system font paints of FontSys: a colour
 * pass over a one-pixel black shadow (none when shadow is 0). dy moves the baseline below y.
 */
public class FontBitMap {
    public static FontBitMap[] normalFont = new FontBitMap[6];
    public static FontBitMap bigFont;
    public static FontBitMap smallFont;
    public static FontBitMap[] smallFontColor = new FontBitMap[5];
    public static FontBitMap borderFont;
    public static FontBitMap arialFont;
    static {
        // ARGB colours for normalFont 0..5. Entry 5 uses font id 100 and no shadow; the others use
        // ids 1..5 with a black shadow.
        int[] normal = { 0xffffffff, 0xff00ff00, 0xffff0000, 0xff0000ff, 0xff9a0dbd, 0xffffe52c };
        for (int i = 0; i < 6; i++)
            normalFont[i] = new FontBitMap(i == 5 ? 100 : i + 1, normal[i], i == 5 ? 0 : 0xff000000, 11);
        bigFont = new FontBitMap(9, 0xffffffff, 0xff000000, 22);
        smallFont = new FontBitMap(10, 0xffffff00, 0xff000000, 5);
        int[] small = { 0xffffffff, 0xffffff00, 0xff00ff00, 0xff0000ff, 0xffff0000 };
        // smallFontColor 0 and 1 share font id 13 and differ only in colour.
        int[] smallId = { 13, 13, 14, 15, 16 };
        for (int i = 0; i < 5; i++)
            smallFontColor[i] = new FontBitMap(smallId[i], small[i], 0xff000000, 7);
        borderFont = new FontBitMap(7, 0xffffffff, 0xff000000, 11);
        arialFont = new FontBitMap(8, 0xff000000, 0, 10);
    }

    private FontSys fs;
    private int color;
    private int shadow;
    private int dy;

    public FontBitMap(int fontSysId, int color, int shadow, int dy) {
        this.fs = new FontSys(fontSysId);
        this.color = color;
        this.shadow = shadow;
        this.dy = dy;
    }

    public void drawString(Graphics g, String st, int x, int y, int align) {
        // A shadow of 0 skips the shadow pass, so only one string is drawn.
        if (shadow != 0) {
            fs.setColor(shadow);
            g.drawString(st, x, y + dy + 1, align, fs.p);
        }
        fs.setColor(color);
        g.drawString(st, x, y + dy, align, fs.p);
    }

    public int getHeight() {
        return fs.getHeight();
    }

    public int getWidth(String st) {
        return fs.getWidth(st);
    }

    /**
     * Splits on every occurrence of delim and keeps empty pieces. For example "a,,b" split on ","
     * gives a, "" and b, and a string without delim comes back as a single piece.
     */
    public static String[] splitString(String fullString, String delim) {
        Vector v = new Vector();
        int start = 0;
        int index;
        while ((index = fullString.indexOf(delim, start)) != -1) {
            v.addElement(fullString.substring(start, index));
            start = index + delim.length();
        }
        v.addElement(fullString.substring(start));
        String[] arr = new String[v.size()];
        v.copyInto(arr);
        return arr;
    }

    /** Wraps at spaces so that each line fits lineWidth; '\n' always breaks. */
    public String[] splitFontBStrInLine(String str, int lineWidth) {
        return fs.splitFontArray(str, lineWidth);
    }
}
