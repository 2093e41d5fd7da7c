/*
 * Draws zig-zag bolts for six ticks. setInfo must give a source point before paint, since paint
 * reads from for every target. The random offsets are drawn anew on each paint, so the bolts
 * flicker.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.Res;

import java.util.Vector;

/**
 * Jagged bolts from one point to every position of listPos, for a few ticks.
 */
public class Lightning extends Effect {
	public Vector listPos = new Vector();
	Position from;
	boolean isBig;
	int time;

	/**
	 * reset lets one instance be reused: it empties the targets and clears the timer and the end
	 * flag.
	 */
	public void reset() {
		listPos = new Vector();
		time = 0;
		wantDetroy = false;
	}

	public void setInfo(Vector listPos, Position from, boolean isBig) {
		this.listPos = listPos;
		this.from = from;
		this.isBig = isBig;
	}

	public void paint(Graphics g) {
		for (int i = 0; i < listPos.size(); i++) {
			Position p = (Position) listPos.elementAt(i);
			int x0 = from.x, y0 = from.y;
			// Six segments, each bent off the straight line by up to 8 px.
			for (int j = 1; j <= 6; j++) {
				int x1 = from.x + (p.x - from.x) * j / 6 + (j < 6 ? Res.rnd(17) - 8 : 0);
				// Targets are aimed 10 px above their point. The last segment has no jitter, so
				// each bolt ends exactly there.
				int y1 = from.y + (p.y - 10 - from.y) * j / 6 + (j < 6 ? Res.rnd(17) - 8 : 0);
				g.setColor(0xFF9FD8FF);
				g.drawLine(x0, y0, x1, y1);
				if (isBig) {
					g.drawLine(x0 + 1, y0, x1 + 1, y1);
				}
				g.setColor(0xFFFFFFFF);
				g.drawLine(x0, y0 - 1, x1, y1 - 1);
				x0 = x1;
				y0 = y1;
			}
		}
	}

	public void update() {
		time++;
		if (time >= 6) {
			wantDetroy = true;
		}
	}
}
