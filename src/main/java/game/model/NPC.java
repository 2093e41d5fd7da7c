/*
 * Builds an NPC from its type and tile. The constructor turns the tile into pixels, loads the
 * picture and name from the pack and sizes the actor from the picture; paint draws the picture,
 * the name and the quest mark.
 */
package game.model;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.render.Res;
import game.render.screen.GameScr;
import game.render.screen.Font;

/**
 * An NPC placed by the map data at a tile (tx, ty). The npc pack holds, per NPC type, its picture
 * "<type>.png" and its name "<type>.txt". It stands on the bottom middle of its tile.
 */
public class NPC extends Actor {
	public int type;
	public String name;
	Bitmap img;

	public NPC(int type, int tx, int ty, FilePack f) {
		this.type = type;
		// A tile is 16 px: tile (3, 5) gives x 56 and y 96, the tile's bottom middle.
		this.x = (short) (tx * 16 + 8);
		this.y = (short) (ty * 16 + 16);
		this.catagory = CAT_NPC;
		img = f.loadImage(type + ".png");
		byte[] b = f.getBinaryFile(type + ".txt");
		// A missing name file gives an empty name.
		name = b == null ? "" : new String(b);
		if (img != null) {
			width = (short) img.getWidth();
			height = (short) img.getHeight();
		}
	}

	@Override
	public int getTypeNpc() {
		return type;
	}

	@Override
	public boolean isNPC() {
		return true;
	}

	@Override
	public void paint(Graphics g) {
		g.drawImage(img, x, y, Graphics.BOTTOM | Graphics.HCENTER);
		Font.verySmallFont.drawString(g, name, x, y - height - 14, 2);
		Bitmap mark = GameScr.getImgQuest((byte) type);
		// When Res.imgSelect comes back, no mark is drawn.
		if (mark != Res.imgSelect) {
			g.drawImage(mark, x, y - height - 16, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	@Override
	public void setPosTo(short x, short y) {
	}
}
