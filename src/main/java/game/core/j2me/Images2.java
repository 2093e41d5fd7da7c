/*
 * Creates an empty ARGB_8888 bitmap of the given size and hands out a Graphics bound to it, for
 * drawing off screen.
 */
package game.core.j2me;

import android.graphics.Bitmap;

/**
 * A mutable image that can be drawn into through getGraphics().
 */
public class Images2 {
    public Bitmap bitmap;

    public static Images2 createImage(int w, int h) {
        Images2 img = new Images2();
        img.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        return img;
    }

    public Graphics getGraphics() {
        return new Graphics(this);
    }
}
