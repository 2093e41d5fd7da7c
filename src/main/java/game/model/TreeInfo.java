/*
 * Holds a tree picture decoded from bytes and paints it with anchor 20 at the given point. onImage
 * must run before paint draws anything; it also works out the offset that stands the picture on
 * its tile.
 */
package game.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import game.core.j2me.Graphics;

/**
 * A tree's image and its offset from the tile. Until the image arrives nothing is drawn.
 */
public class TreeInfo {
    public Bitmap img;
    public int dx;
    public int dy;
    public int w;
    public int h;

    public void paint(Graphics g, int x, int y) {
        if (img != null)
            g.drawImage(img, x, y, 20);
    }

    public void onImage(byte[] data, byte id) {
        // A failed decode leaves img null and the sizes and offsets unchanged.
        img = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (img != null) {
            w = img.getWidth();
            h = img.getHeight();
            // the foot of the picture stands on the middle of the tree's tile bottom
            dx = 8 - w / 2;
            dy = 16 - h;
        }
    }
}
