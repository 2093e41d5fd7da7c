/*
 * Draws text with one of two back ends: when GCanvas.screenlevel is 1 a style uses a FontBitMap
 * image font, otherwise a FontSys system font that is recoloured before each draw. input() builds
 * one instance per style into the static fields and the normalFont array. The system-font branch
 * of drawString picks colours and pixel offsets by comparing this against those fields, so it only
 * draws for instances created there. Measuring and the two splitting helpers also prefer the
 * bitmap font when one is in use. FontSys and FontBitMap must already hold their fonts before
 * input() runs, since the constructors only copy references from them.
 */
package game.render.screen;

import android.content.res.Resources;

import game.core.j2me.FontSys;
import game.core.j2me.Graphics;
import game.render.GCanvas;

import java.util.Vector;

public class Font {           
    
    /**
     * Alignment values, passed unchanged as align to the underlying draw calls.
     */
    public static final int CENTER=2;    
    public static final int RIGHT=1;
    public static final int LEFT=0;    
    /**
     * Style ids taken by the two-argument constructor; the one-argument constructor instead takes
     * an index into the normal font tables.
     */
    public static final int ARIALFONT11 = 3;        
    public static final int ARIALFONTBLACK = 4; 
    public static final int BIGFONT = 5;
    public static final int SMALLFONT = 6;
    public static final int NORMALFONTCOLOR = 7;
    public static final int VERYSMALLFONT = 8;        
    public static final int VERYSMALLFONT_RED = 13;        
    public static final int SMALLFONTWHITE = 9;
    public static final int SMALLFONTGREEN = 10;
    public static final int SMALLFONTBLUE = 11;
    public static final int SMALLFONTRED = 12;
    public static final int smallFontYellowID = 14;    
    
    public static final int SMALLFONTWHITESHOW = 15;
    /**
     * Six plain styles, slots 0 to 5, filled by input(); slot 5 is built with id 100, which the
     * constructor maps back to table slot 5.
     */
    public static Font[] normalFont = new Font[6];    
    public static Font arialFont11;
    public static Font arialFontBlack;
    public static Font bigFont1;
    public static Font smallFont1;
    public static Font normalFontColor1;
    public static Font verySmallFont;
    public static Font verySmallFont_Red;
    public static Font smallFontWHITE;
    public static Font smallFontGREEN;
    public static Font smallFontBLUE;
    public static Font smallFontRED;
    public static Font smallFontYellow;
    public static Font smallFontWHITEShow;
    /**
     * Set only by the one-argument constructor; fonts made by the style constructor keep 0.
     */
    public int id;
    private int pos;
    private String stMap2;    
    /**
     * Vertical shift added to y on the bitmap path only: -5 for BIGFONT, -2 for ARIALFONT11 and 0
     * for the other styles.
     */
    public int y0;    
    public FontSys mFontSys;
    public FontBitMap fBitMap;
    public Font(int id) {
        this.id = id;           
        // Id 100 is redirected to slot 5 of both tables; any other id is used directly as the
        // index, so it must lie within the table.
        mFontSys = FontSys.normalFont[id==100?5:id];        
        // The bitmap font is taken only at screen level 1; otherwise fBitMap stays null and every
        // method falls back to mFontSys.
        if(GCanvas.screenlevel==1)
        fBitMap=FontBitMap.normalFont[id==100?5:id];        
    }    
    /**
     * Maps a style id to its FontSys and, at screen level 1, its FontBitMap; an id matching no
     * case leaves both null.
     */
    public Font(int id, Resources res) {
        switch (id) {
            case BIGFONT:
                if(GCanvas.screenlevel==1){                
                    fBitMap = FontBitMap.bigFont;
                    // y0 starts at 0, so this leaves it at -5.
                    this.y0-=5;
                }
                mFontSys = FontSys.bigFont1;
                break;
            case SMALLFONT:  
                if(GCanvas.screenlevel==1)
                    fBitMap = FontBitMap.smallFont;
                mFontSys=FontSys.smallFont1;
                break;
            // Shares the plain small bitmap with SMALLFONT; the two differ only on the system-font
            // path.
            case VERYSMALLFONT: 
                if(GCanvas.screenlevel==1)
                fBitMap = FontBitMap.smallFont;
                mFontSys = FontSys.verySmallFont;
                break;            
            // Uses the same red small bitmap, colour slot 4, as SMALLFONTRED.
            case VERYSMALLFONT_RED: 
                if(GCanvas.screenlevel==1)
                fBitMap = FontBitMap.smallFontColor[4];
                mFontSys = FontSys.verySmallFont_Red;
                break;
            case ARIALFONT11:
                if(GCanvas.screenlevel==1){
                    fBitMap = FontBitMap.borderFont;
                    this.y0=-2;
                }
                mFontSys=FontSys.arialFont11;
                break;
            case ARIALFONTBLACK: 
                if(GCanvas.screenlevel==1)
                fBitMap = FontBitMap.arialFont;
                mFontSys = FontSys.arialFontBlack;
                break;
        case NORMALFONTCOLOR:  
                if(GCanvas.screenlevel==1)
                fBitMap = FontBitMap.borderFont;
                mFontSys = FontSys.normalFontColor1;
                break;
            case SMALLFONTBLUE:
                if(GCanvas.screenlevel==1)
                fBitMap = FontBitMap.smallFontColor[3];
                mFontSys = FontSys.smallFontBLUE;
                break;
            case SMALLFONTWHITE:
                if(GCanvas.screenlevel==1)
                fBitMap = FontBitMap.smallFontColor[0];
                mFontSys = FontSys.smallFontWHITE;
                break;
            case SMALLFONTRED:
                if(GCanvas.screenlevel==1)
                fBitMap = FontBitMap.smallFontColor[4];
                mFontSys = FontSys.smallFontRED;
                break;
            case SMALLFONTGREEN:
                if(GCanvas.screenlevel==1)
                fBitMap = FontBitMap.smallFontColor[2];
                mFontSys = FontSys.smallFontGREEN;
                break;  
            // With no bitmap this style uses the same system font as SMALLFONTWHITE, drawn in
            // yellow.
            case smallFontYellowID:
                if(GCanvas.screenlevel==1)
                fBitMap = FontBitMap.smallFontColor[1];
                mFontSys = FontSys.smallFontWHITE;
                break;
            // There is no bitmap case, so even at screen level 1 this style draws with the system
            // font and its cell colours.
            case SMALLFONTWHITESHOW:                
                mFontSys = FontSys.smallFontShow;
                break;
        }        
    }
    /**
     * Splits on every occurrence of delim and keeps empty pieces, so n delimiters give n + 1
     * strings; for example "a,,b" with "," gives "a", "" and "b". At screen level 1 the bitmap
     * font class does the split instead.
     */
    public static String[] splitString (String fullString, String delim) {
        int i = 0;
        int nTok = 0;
        String arr[];
        int dlen = delim.length();        
        int index = fullString.indexOf(delim, 0);
        if(GCanvas.screenlevel==1){
            arr = FontBitMap.splitString(fullString, delim);
        }else{
        // First pass only counts delimiters to size the array; each search restarts after the
        // previous match, so matches never overlap.
        while (index != -1) {
            nTok = nTok  + 1;
            index = fullString.indexOf(delim, (index+dlen));
        }
        nTok = nTok  + 1;
        arr = new String[nTok];
        index = fullString.indexOf(delim);
        int lastIndex = 0;
        while (index != -1) {
            arr[i] = fullString.substring(lastIndex,index);
            lastIndex = index+dlen;
            index = fullString.indexOf(delim, lastIndex);
            i++;
        }
        // The text after the last delimiter fills the final slot, and is empty when the string
        // ends with a delimiter.
        arr[i] = fullString.substring(lastIndex,fullString.length());
        }
        return arr;
    }
    /**
     * With a bitmap font the call is passed on with y shifted by y0. Otherwise the branch matching
     * this instance sets the FontSys colour and draws. Styles such as smallFontYellow and
     * smallFontWHITE share one FontSys object, so the colour is set before every draw and is left
     * at the last colour used.
     */
    public void drawString(Graphics g, String st, int x, int y, int align) {
        if(fBitMap!=null){
            fBitMap.drawString(g, st, x, y+this.y0, align);
        }else{
            // Most styles draw a black copy, then the coloured copy one pixel higher, which leaves
            // a one-pixel shadow below. Every y is offset by 12 plus a per-style amount: bigFont1
            // at y = 10 draws black at 28 and white at 27. An instance matching no branch draws
            // nothing.
            if (this == normalFont[0]) {
                mFontSys.setColor(0xff000000);
                g.drawString(st, x, y + 12, align, mFontSys.p);
                mFontSys.setColor(0xffffffff);
                g.drawString(st, x, y + 12 - 1, align, mFontSys.p);
            } else if (this == normalFont[1]) {
                mFontSys.setColor(0xff000000);
                g.drawString(st, x, y + 12, align, mFontSys.p);
                mFontSys.setColor(0xff00ff00);
                g.drawString(st, x, y + 12 - 1, align, mFontSys.p);
            } else if (this == normalFont[2]) {
                mFontSys.setColor(0xff000000);
                g.drawString(st, x, y + 12, align, mFontSys.p);
                mFontSys.setColor(0xffff0000);
                g.drawString(st, x, y + 12 - 1, align, mFontSys.p);
            } else if (this == normalFont[3]) {
                mFontSys.setColor(0xff000000);
                g.drawString(st, x, y + 12, align, mFontSys.p);
                mFontSys.setColor(0xff0000ff);
                g.drawString(st, x, y + 12 - 1, align, mFontSys.p);
            } else if (this == normalFont[4]) {
                mFontSys.setColor(0xff000000);
                g.drawString(st, x, y + 12, align, mFontSys.p);
                mFontSys.setColor(0xff9a0dbd);
                g.drawString(st, x, y + 12 - 1, align, mFontSys.p);
            } else if (this == normalFont[5]) {
                mFontSys.setColor(0xffffe52c);
                g.drawString(st, x, y + 12, align, mFontSys.p);
            } else if (this == normalFontColor1) {
                // An empty string draws nothing in this style.
                if (st.length() != 0) {
                    mFontSys.setColor(0xff000000);
                    g.drawString(st, x, y + 12 - 1, align, mFontSys.p);
                    mFontSys.setColor(0xffffffff);
                    g.drawString(st, x, y + 12 - 2, align, mFontSys.p);
                }
            } else if (this == arialFont11) {
                mFontSys.setColor(0xff000000);
                g.drawString(st, x, y + 12 - 1, align, mFontSys.p);
                mFontSys.setColor(0xffffffff);
                g.drawString(st, x, y + 12 - 2, align, mFontSys.p);
            } else if (this == arialFontBlack) {
                mFontSys.setColor(0xff000000);
                g.drawString(st, x, y + 12 - 2, align, mFontSys.p);
            } else if (this == bigFont1) {
                mFontSys.setColor(0xff000000);
                g.drawString(st, x, y + 12 + 6, align, mFontSys.p);
                mFontSys.setColor(0xffffffff);
                g.drawString(st, x, y + 12 + 5, align, mFontSys.p);
            } else if (this == verySmallFont) {
                mFontSys.setColor(0xff000000);
                g.drawString(st, x, y + 12 - 6, align, mFontSys.p);
                mFontSys.setColor(0xffffff00);
                g.drawString(st, x, y + 12 - 7, align, mFontSys.p);
            } else if (this == smallFont1 || this == smallFontYellow) {
                mFontSys.setColor(0xff000000);
                g.drawString(st, x, y + 12 - 6, align, mFontSys.p);
                mFontSys.setColor(0xffffff00);
                g.drawString(st, x, y + 12 - 7, align, mFontSys.p);

            } else if (this == smallFontWHITE) {
                mFontSys.setColor(0xff000000);
                g.drawString(st, x, y + 12 - 6, align, mFontSys.p);
                mFontSys.setColor(0xffffffff);
                g.drawString(st, x, y + 12 - 7, align, mFontSys.p);
            } else if (this == smallFontRED) {
                mFontSys.setColor(0xff000000);
                g.drawString(st, x + 2, y + 12 - 4, align, mFontSys.p);
                mFontSys.setColor(0xffff0000);
                g.drawString(st, x + 2, y + 12 - 5, align, mFontSys.p);

            } else if (this == smallFontBLUE) {
                mFontSys.setColor(0xff000000);
                g.drawString(st, x + 2, y + 12 - 4, align, mFontSys.p);
                mFontSys.setColor(0xff0000ff);
                g.drawString(st, x + 2, y + 12 - 5, align, mFontSys.p);

            } else if (this == smallFontGREEN) {
                mFontSys.setColor(0xff000000);
                g.drawString(st, x + 2, y + 12 - 4, align, mFontSys.p);
                mFontSys.setColor(0xff00ff00);
                g.drawString(st, x + 2, y + 12 - 5, align, mFontSys.p);
            } else if (this == verySmallFont_Red) {
                mFontSys.setColor(0xff000000);
                g.drawString(st, x + 1, y + 12 - 4, align, mFontSys.p);
                mFontSys.setColor(0xffff0000);
                g.drawString(st, x + 1, y + 12 - 5, align, mFontSys.p);
            } else if (this == smallFontWHITEShow) {
                mFontSys.setColor(0xffffffff);
                g.drawStringCell(st, x, y + 12 - 8, align, mFontSys.p,0xfff7e708,0xff003931);             
            }
        }
    }    
  
    /**
     * Same drawing as the other overload, with Graphics passed last.
     */
    public void drawString(String s, int x, int y, int align, Graphics g) {
        drawString(g, s, x, y, align);
    }    

    /**
     * Uses the bitmap height only at screen level 1 with a bitmap assigned, otherwise the system
     * font's height.
     */
    public int getHeight() {
        if(GCanvas.screenlevel==1&&fBitMap!=null)
            return fBitMap.getHeight();
        else
            return mFontSys.getHeight();
    }

    /**
     * Measured with the same font choice as getHeight; splitFontBStrInLine uses it to fill lines.
     */
    public int getWidth(String st) {
        if(GCanvas.screenlevel==1&&fBitMap!=null)
            return fBitMap.getWidth(st) ;
        else
            return  mFontSys.getWidth(st);
    }

    /**
     * Although this is an instance method it only writes static fields, so calling it on any
     * instance rebuilds every style. drawString's identity checks then match only the objects from
     * the latest call.
     */
    public void input() {
        arialFont11 = new Font(ARIALFONT11,GCanvas.res);
        arialFontBlack = new Font(ARIALFONTBLACK,GCanvas.res);
        bigFont1 = new Font(BIGFONT,GCanvas.res);
        smallFont1 = new Font(SMALLFONT,GCanvas.res);
     	normalFontColor1 = new Font(NORMALFONTCOLOR,GCanvas.res);
     	verySmallFont = new Font(VERYSMALLFONT,GCanvas.res);
     	verySmallFont_Red = new Font(VERYSMALLFONT_RED,GCanvas.res);
     	smallFontWHITE = new Font(SMALLFONTWHITE,GCanvas.res);
     	smallFontGREEN = new Font(SMALLFONTGREEN,GCanvas.res);
     	smallFontBLUE = new Font(SMALLFONTBLUE,GCanvas.res);
     	smallFontRED = new Font(SMALLFONTRED,GCanvas.res);
        smallFontYellow = new Font(smallFontYellowID,GCanvas.res);             
        smallFontWHITEShow = new Font(SMALLFONTWHITESHOW,GCanvas.res);                           
        for (int i = 0; i < normalFont.length; i++) {
            if(i ==5)normalFont[i] = new Font(100);
             else
            normalFont[i] = new Font(i);
        }           
    }    
    /**
     * Breaks str into lines measured with getWidth against lineWidth, preferring breaks at spaces,
     * and trims each line. A string of length 0 or 1 comes back as a single element. At screen
     * level 1 with a bitmap font the bitmap class does the wrapping.
     */
    public String[] splitFontBStrInLine(String str, int lineWidth) {        
        String[] arrStr;
        if(GCanvas.screenlevel==1&&fBitMap!=null)
            arrStr = fBitMap.splitFontBStrInLine(str, lineWidth);        
        else{
        int len = str.length();
        if(len>1){
        Vector vector = new Vector();
        int i = 0;// start
        int j = 0;// end
        String subString = "";
        int lineEnd;
        while (true) {
            // Grows the candidate one character at a time until its width reaches lineWidth, a
            // newline is next, or j reaches the last index. j ends one past the last measured
            // character, and that character is still included in the substring taken below.
            while (getWidth(subString) < lineWidth) {
                subString = subString + str.charAt(j);
                j++;
                if (str.charAt(j) == '\n') {
                    break;
                }
                if (j >= len - 1) {
                    j = len - 1;
                    break;
                }
            }
            // remember the line end before stepping back to a word boundary
            lineEnd = j;
            // When the break falls inside a word, j moves left until the next character is a
            // newline or a space after a non-space. In "hello world", stopping on the r steps back
            // to the o of hello, giving "hello". If j reaches the line start i, the word is longer
            // than a line, so the measured end is restored and the word is split there.
            if (j != len - 1) {
                if (str.charAt(j + 1) != ' ') {
                    while ((str.charAt(j + 1) != '\n') && (str.charAt(j + 1) != ' ' || str.charAt(j) == ' ')
                            && j != i) {
                        j--;
                    }
                    if (j == i) {
                        j = lineEnd;
                    }
                }
            }
            // substring's end is exclusive, so j + 1 keeps the character at j.
            vector.addElement(str.substring(i, j + 1));
            if (j == len - 1) {
                break;
            }
            // Skips the spaces after the break so the next line starts on a non-space.
            j++;
            while (j != len - 1 && str.charAt(j) == ' ') {
                j++;
            }
            // Only the last character is left: it makes the last line, unless it is a space.
            if (j == len - 1) {
                if (str.charAt(j) != ' ')
                    vector.addElement(str.substring(j));
                break;
            }
            i = j;
            subString = "";
        }
        int vectorSize = vector.size();
        arrStr = new String[vectorSize];
        for (int m = 0; m < vectorSize; m++) {
            arrStr[m] = (String) vector.elementAt(m);
            // trim removes spaces and newline characters left at the edges of each line.
            arrStr[m] = arrStr[m].trim();
        }                
        }else  arrStr = new String[]{str};
        }
        return arrStr;
    }
}
