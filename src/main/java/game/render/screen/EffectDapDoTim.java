/*
 * Moves an arrow sprite in a straight line from (x, y) to (xto, yto). The constructor precomputes
 * evenly spaced path points. After a ten-tick delay, update moves one point per tick and cycles
 * three frames, then marks the effect for removal.
 */
package game.render.screen;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.model.Effect;
import game.model.arrow.Arrow;
import game.render.Res;
import game.render.Util;

public class EffectDapDoTim extends Effect {

	byte frame;
	public int xto, yto = 0;
	private int[] xPath;
	private int[] yPath;
	public int pos = 0;
	public int time;
	public int thongsolathinh = 0;
	public int dx, dy, angle;
	public int idimg;
	public EffectDapDoTim(int x, int y, int x1, int y1) {
		this.x = x;
		this.y = y;
		xto = x1;
		yto = y1;
		setSpeed();
		time = 10;
	}

	private void setSpeed() {
		dx = xto - x;
		dy = yto - y;
		angle = Util.angle(dx, dy);
		// There is one point per 20 pixels of Manhattan distance, with a minimum of 2. For
		// example, dx=100 and dy=-60 give 8 points.
		int len = (Math.abs(dx) + Math.abs(dy)) / 20;
		if (len < 2)
			len = 2;
		xPath = new int[len];
		yPath = new int[len];

		for (int i = 0; i < len; i++) {
			xPath[i] = x + dx * i / len;
			yPath[i] = y + dy * i / len;
		}
	}

	@Override
	public void paint(Graphics g) {

		Bitmap img = Res.getImgArrow(10);
		g.drawRegion(img, 0, Arrow.ARROWSIZE[1][10] * frame,
				Arrow.ARROWSIZE[0][10], Arrow.ARROWSIZE[1][10], 0,
				xPath[pos], yPath[pos], Graphics.VCENTER | Graphics.HCENTER);
	}

	@Override
	public void update() {
		if (time >= 0)
			time--;
		frame++;
		if (frame >= 3)
			frame = 0;
		if (time < 0) {
			if (pos < xPath.length)
				pos++;
			// The points stop short of the target because i stays below len, so the last point is
			// set to the exact target here.
			if (pos >= xPath.length) {
				pos = xPath.length - 1;
				xPath[pos] = xto;
				yPath[pos] = yto;
				wantDetroy = true;
			}
		}
	}
}
