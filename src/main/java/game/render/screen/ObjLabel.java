/*
 * An ObjGame that draws one string at (x, y) with the first normal font, using the stored align
 * value.
 */
package game.render.screen;

import game.core.j2me.Graphics;

public class ObjLabel extends ObjGame {
	String label = "";
	int align = 0;
	public ObjLabel(String label, int x, int y, int align) {
		this.x = x;
		this.y = y;
		this.align = align;
		this.label = label;
	}
	
	public void paint(Graphics g) {
		Font.normalFont[0].drawString(g, label, x, y, align);
	}
}
