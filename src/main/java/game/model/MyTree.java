/*
 * Actor that draws a planted tree by icon id and never moves; setPosTo ignores calls, so the tree
 * stays where it was built.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.screen.GameData;

/**
 * The tree growing on a player's Ground plot. Its picture is icon idImg + 3300 (seeds use 3200);
 * himg is the picture's height once it has arrived, so Ground can put its clock above it.
 */
public class MyTree extends Actor {
	public short idTree;
	public byte idImg;
	public int himg = 1;

	public MyTree(int idTree, int x, int y, int idImg) {
		this.idTree = (short) idTree;
		this.x = (short) x;
		this.y = (short) y;
		this.idImg = (byte) idImg;
		this.catagory = CAT_MY_TREE;
		this.canfocus = false; // a tap goes to its plot
	}

	@Override
	public void paint(Graphics g) {
		ImageIcon icon = GameData.getImgIcon((short) (idImg + 3300));
		if (icon.img != null) {
			// himg is recorded on every paint, so it follows the loaded picture; it stays 1 until
			// the icon's image exists.
			himg = icon.img.getHeight();
		}
		GameData.paintIconCayThan(g, (short) (idImg + 3300), x, y);
	}

	@Override
	public void setPosTo(short x, short y) {
	}
}
