/*
 * Draws one map tile at cell (x, y): either a 16x16 region from row index of the tile strip, or
 * one pixel from the small image.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.Res;

public class TileTop {

	public short x;
	public short y;
	public short index = 0;

	public void paint(Graphics g) {
		g.drawRegion(Res.imgTile, 0, index << 4, 16, 16, 0, x << 4, y << 4, 0);
	}
	public void paintSmall(Graphics g) {
		g.drawRegion(Res.imgtileSmall, 0, index , 1, 1, 0, x , y , 0);
	}
}
