/*
 * An item attribute name, with a percent flag and a colour code.
 */
package game.model;

public class NameAttributeItem {

    public String name = "";
    public short id;
    public byte ispercent = 0;
    public byte colorPaint = 0;

    public NameAttributeItem(short id, String name, byte ispercent, byte colorPaint) {
        this.id = id;
        this.name = name;
        this.colorPaint = colorPaint;
        this.ispercent = ispercent;
    }

    /**
     * Only colour 1 changes, to 2, when focused.
     */
    public byte getColorPaint(boolean isFocus) {
        if (colorPaint == 1 && isFocus) {
            return 2;
        } else {
            return colorPaint;
        }
    }
}
