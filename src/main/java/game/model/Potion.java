/*
 * An inventory potion record. paint draws only the supplied bitmap, using the given anchor.
 */
package game.model;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;

public class Potion {

    public short index, id;
    public String name, name2;
    public int number;
    public boolean isTrade;
    public int numTrade;
    public long delay;

    public void paint(Graphics g, Bitmap img, int x, int y, int pos) {
        g.drawImage(img, x, y, pos);
    }
}
