/*
 * Names negative key codes for the four directions, fire, both soft keys and clear as shared
 * integer constants.
 */
package game.render.screen;

public class KeyConst {
    public static final int CLEAR = -8;
    public static final int DOWN = -2;
    public static final int FIRE = -5;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;
    public static final int UP = -1;
}
