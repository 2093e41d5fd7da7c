/*
 * Wraps an Android Paint loaded with a font asset so game text can be measured, drawn with an
 * outline or shadow, and wrapped to a pixel width. Each instance picks its typeface file, size and
 * boldness from its integer id when constructed, then measures sample glyphs for its height and
 * width. Static fields hold shared instances built by iniFontsyn and init, and the constructor
 * reads GameMidlet.asset, so that must be ready before any of them runs. splitFontVector relies on
 * getWidth to decide where lines break.
 */
package game.core.j2me;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.velriria.kpah.GameMidlet;

import game.render.GCanvas;

import java.util.Vector;

public class FontSys {
    public static FontSys bigFont1;
    public static FontSys normalFontColor1;
    public static FontSys smallFont1;
    public static FontSys smallFontGREEN;
    public static FontSys smallFontRED;
    public static FontSys smallFontBLUE;
    public static FontSys verySmallFont;
    public static FontSys verySmallFont_Red;
    public static FontSys smallFontWHITE;
    public static FontSys arialFont11;
    public static FontSys arialFontBlack;
    public static FontSys smallFontShow;
    public static FontSys[] normalFont = new FontSys[6];
    public static FontSys big;
    /**
     * Built as soon as the class loads, so GameMidlet.asset must already be usable at that point;
     * setFont later replaces this instance.
     */
    public static FontSys gI = new FontSys(0);
    public static FontSys gI() {
        return gI;
    }

    /**
     * Any exception ends construction partway and is swallowed, so fields after the failing one
     * stay null.
     */
    public static void iniFontsyn() {
        try {
            arialFont11 = new FontSys(7);
            arialFontBlack = new FontSys(8);

            bigFont1 = new FontSys(9);
            smallFont1 = new FontSys(10);
            normalFontColor1 = new FontSys(11);
            verySmallFont = new FontSys(12);
            smallFontWHITE = new FontSys(13);
            smallFontGREEN = new FontSys(14);
            smallFontBLUE = new FontSys(15);
            smallFontRED = new FontSys(16);
            verySmallFont_Red = new FontSys(17);
            smallFontShow = new FontSys(18);

            for (int i = 0; i < normalFont.length; i++) {
                // Slot 5 gets id 100, which initFontSys sizes like ids 1 to 6; the other slots get
                // ids 1 to 5.
                if (i == FontSys.ORANGE) {
                    normalFont[i] = new FontSys(100);
                } else {
                    normalFont[i] = new FontSys(i + 1);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Id 0 uses big.ttf at the base size of 12, or 14 when isChaCha is set.
     */
    public static void init() {
        big = new FontSys(0);

    }

    public int id;
    public Paint p;
    /**
     * wight is the measured advance of "O" and height the bounds height of "A", both in pixels at
     * this instance's text size.
     */
    public int wight, height;
    public Boolean isPaintDoubleFont = false;
    //##############COLOR TEXT###############
    public final static int RED = 0;
    public final static int YELLOW = 1;
    public final static int GREEN = 2;
    public final static int ORANGE = 5;
    //#####################################
    //##############ALIGN TEXT##############
    public final static int LEFT = 0;
    public final static int RIGHT = 1;
    public final static int CENTER = 2;
    public final static int MISS_ME = 7;
    public final static int MISS = 4;
    public final static int FATAL = 3;
    public final static int ADDMONEY = 6;
    public final static int FATAL_ME = 8;
    //#####################################
    public int idTemp;
    public Rect bounds = new Rect();

    /**
     * Ids 0 and 14 load big.ttf and every other id loads cool.ttf; initFontSys must set the size
     * before the glyph metrics below are taken.
     */
    public FontSys(int ID) {

        this.id = ID;
        String path = "";
        //init big font
        if (id == 0 || id == 14) {
            path = "fonts/big.ttf";
        } else {
            path = "fonts/cool.ttf";
        }

        p = new Paint();
        p.setTypeface(Typeface.createFromAsset(GameMidlet.asset, path));

        this.initFontSys();

        p.getTextBounds("A", 0, 1, bounds);
        height = bounds.height();
        wight = (int) p.measureText("O");

    }

    public void _drawString(Graphics g, String str, int x, int y, int anchor) {


        str.trim();

        // Every outlined draw comes through here, so the text lands 9 pixels below the y the
        // caller passed.
        g.drawString(str, x, y + 9, anchor, p);

    }

    /**
     * Each character is compared as a one-character string, so only a one-character tocompare can
     * match, e.g. compare("ab c", " ") is true.
     */
    public boolean compare(String str, String tocompare) {
        boolean ret = false;
        for (int i = 0; i < str.length(); i++) {
            String tmp = String.valueOf(str.charAt(i));
            if (tmp.equals(tocompare)) {
                return true;
            }
        }
        return ret;
    }

    /**
     * The color is left as red afterwards, and because it lives in this instance's Paint, later
     * draws with this font start red.
     */
    public void drawString(Graphics g, String str, int x, int y,
                           int anchor) {


        // outline drawn at the eight surrounding offsets
        this.setColor(0xff5c0000);

        this._drawString(g, str, x + 1, y, anchor);
        this._drawString(g, str, x - 1, y, anchor);
        this._drawString(g, str, x, y - 1, anchor);
        this._drawString(g, str, x, y + 1, anchor);
        this._drawString(g, str, x + 1, y + 1, anchor);
        this._drawString(g, str, x + 1, y - 1, anchor);
        this._drawString(g, str, x - 1, y - 1, anchor);
        this._drawString(g, str, x - 1, y + 1, anchor);

        this.setColor(Color.RED);
        this._drawString(g, str, x, y, anchor);

    }

    /**
     * type is not read; a black copy one pixel lower forms the shadow, and the 9-pixel shift is
     * applied here rather than through _drawString.
     */
    public void drawString(Graphics g, String str, int x, int y, int anchor, int type) {

        str.trim();
        y += 9;
        this.setColor(Color.BLACK);
        g.drawString(str, x, y + 1, anchor, p);
        this.setColor(Color.RED);
        g.drawString(str, x, y, anchor, p);
    }


    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
    }

    public int getWidth(String str) {
        return (int) this.p.measureText(str);
    }

    /**
     * Later checks override earlier ones. For example, id 17 starts at 12, then drops to 9.5 and
     * is made bold, while id 12 gets 9.5 and is bold only when screenlevel is 1. extra adds 2 to
     * every size when isChaCha is set.
     */
    public void initFontSys() {
        float font_size = 12;
        float extra = 0;
        if (GameMidlet.isChaCha)
            extra = 2;
        font_size += extra;
        if ((id >= 1 && id <= 6) || id == 100)
            font_size = 11 + extra;
        if (id == 7)
            font_size = 10 + extra;
        if ((id >= 10 && id <= 16) || id == 8)
            font_size = 9.5f + extra;
        if (id == 9)
            font_size = 14 + extra;
        if (id == 12 && GCanvas.screenlevel == 1)
            p.setFakeBoldText(true);
        if (id == 9 || (id >= 14 && id <= 17))
            p.setFakeBoldText(true);
        if (id == 17)
            font_size = 9.5f + extra;
        if (id == 18)
            font_size = 7.5f + extra;
        p.setTextSize(font_size);

    }

    public void setPaint(int colour) {

    }

    public void setColor(int color) {
        this.p.setColor(color);
    }

    /**
     * Replaces the static gI instead of changing this instance.
     */
    public void setFont(int id) {
        gI = new FontSys(id);
    }

    /**
     * Keeps the first character of each space-separated word followed by "-", except the last
     * word, which is kept whole, so "ab cd" gives "a-cd" and "" gives "".
     */
    public String splitFirst(String str) {
        int priorSpace = 0;
        String getline = "";
        for (int i = 0; i < str.length(); i++) {
            if (priorSpace == 0) {
                String tmp = str.substring(i, str.length());
                if (compare(tmp, " ")) {
                    tmp = String.valueOf(str.charAt(i));
                    getline += tmp;
                    getline += "-";
                } else {
                    getline += tmp;
                }
                priorSpace = 1;
            } else if (str.charAt(i) == ' ') {
                priorSpace = 0;
            }

        }
        return getline;
    }

    public String[] splitFontArray(String str, int width) {
        Vector lines = splitFontVector(str, width);
        String[] result = new String[lines.size()];
        for (int i = 0; i < lines.size(); i++)
            result[i] = (lines.elementAt(i)).toString();
        return result;
    }

    /**
     * A newline always closes the current line, even an empty one. Characters are appended one by
     * one until getWidth exceeds width, and then the line is cut at its last space.
     */
    public Vector splitFontVector(String str, int width) {
        Vector lines = new Vector();
        String line = "";
        int breakAt;
        for (int i = 0; i < str.length(); i++) {
            // check breakline
            if (str.charAt(i) == '\n') {
                lines.addElement(line);
                line = "";
            } else {
                line = line + str.charAt(i);
                if (this.getWidth(line) > width) {
                    breakAt = line.length() - 1;
                    while (breakAt >= 0 && line.charAt(breakAt) != ' ')
                        breakAt--;
                    // With no space, the line breaks before the overflowing character (after it
                    // when that character stands alone).
                    if (breakAt < 0)
                        breakAt = Math.max(line.length() - 1, 1);
                    // The space at breakAt is excluded from the stored line.
                    lines.addElement(line.substring(0, breakAt));
                    // step back so the next line starts after the space, or at the overflowing
                    // character
                    i = i - (line.length() - breakAt) + (breakAt < line.length() && line.charAt(breakAt) == ' ' ? 1 : 0);
                    line = "";
                }
                // Flushes the remainder at the last character only when it is not blank; a blank
                // remainder is dropped. A break on the last character rewinds i, so no flush
                // happens until the loop reaches the end again.
                if (i == str.length() - 1 && !line.trim().equals("")) {
                    lines.addElement(line);
                }
            }

        }
        return lines;
    }


}
