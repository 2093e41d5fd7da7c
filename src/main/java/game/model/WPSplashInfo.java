/*
 * Lookup tables for one weapon swing sheet, all indexed [dir][frame] and sharing one image.
 */
package game.model;

import android.graphics.Bitmap;

/**
 * A weapon's swing sheet: per [dir][frame], the source cut (P0, PF_W, PF_H) and the offset
 * from the char (PF_X, PF_Y).
 */
public class WPSplashInfo {
    public Bitmap image;
    public int[][] P0_X;
    public int[][] P0_Y;
    public int[][] PF_X;
    public int[][] PF_Y;
    public int[][] PF_W;
    public int[][] PF_H;
}
