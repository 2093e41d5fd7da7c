/*
 * Describes one rectangle cut from an effect's sprite sheet, giving its source position and size;
 * its paint method draws nothing.
 */
package effect;

import game.core.j2me.Graphics;
import game.core.j2me.Image;

public class SmallImage {
	public short id;
	public short x;
	public short y;
	public short w;
	public short h;

	public SmallImage(int id, int x, int y, int w, int h) {
		this.id = (short) id;
		this.x = (short) x;
		this.y = (short) y;
		this.w = (short) w;
		this.h = (short) h;
	}

	public void paint(Graphics g, Image img, int x, int y) {
	}
}
