/*
 * Animates a beam that grows from its start toward xTo, yTo. update2 counts down the delay, then
 * extends the drawn length by speed and clamps it at the full distance. paint draws nothing during
 * the delay; after it, a white line between two red ones.
 */
package game.model.arrow;

import game.core.j2me.Graphics;
import game.render.Util;

/**
 * A beam from x, y toward xTo, yTo. After delay ticks its tip (xlim, ylim) runs speed px a tick;
 * it lives life ticks after the delay, then sets wantDestroy.
 */
public class WeaponsLazer {
	public int xlim, ylim;
	public boolean wantDestroy;
	int x, y, xTo, yTo, life, speed, delay, len;

	public WeaponsLazer(int x, int y, int xTo, int yTo, int life, int speed) {
		this(x, y, xTo, yTo, life, speed, 0);
	}

	public WeaponsLazer(int x, int y, int xTo, int yTo, int life, int speed, int delay) {
		this.x = xlim = x;
		this.y = ylim = y;
		this.xTo = xTo;
		this.yTo = yTo;
		this.life = life;
		this.speed = speed;
		this.delay = delay;
	}

	public void paint(Graphics g) {
		if (delay > 0) {
			return;
		}
		g.setColor(0xFFFF4040);
		g.drawLine(x, y - 1, xlim, ylim - 1);
		g.drawLine(x, y + 1, xlim, ylim + 1);
		g.setColor(0xFFFFFFFF);
		g.drawLine(x, y, xlim, ylim);
	}

	public void update2() {
		if (delay > 0) {
			delay--;
			return;
		}
		// When the start and end coincide, len >= dis already holds as long as speed is not
		// negative, so the division below is skipped.
		int dis = Util.distance(x, y, xTo, yTo);
		len += speed;
		if (len >= dis) {
			xlim = xTo;
			ylim = yTo;
		} else {
			// Example: from 0,0 to 100,0 at speed 30, the tip sits at 30, 60, 90 and then 100.
			xlim = x + (xTo - x) * len / dis;
			ylim = y + (yTo - y) * len / dis;
		}
		life--;
		if (life <= 0) {
			wantDestroy = true;
		}
	}
}
