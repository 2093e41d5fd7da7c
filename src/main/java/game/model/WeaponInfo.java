/*
 * Holder of one weapon picture.
 */
package game.model;

import android.graphics.Bitmap;

public class WeaponInfo {
    public Bitmap img;
}
