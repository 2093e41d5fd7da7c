/*
 * An EffBack that draws only a blinking 39x24 waypoint frame, with its row chosen by type, on even
 * ticks. Particle updates and removal are inherited.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.GCanvas;
import game.render.Res;

public class EffectLeg extends EffBack {

	public EffectLeg(int x, int y, int type, int limit, int w, int h,
			boolean effVong, boolean status) {
		super(x, y, type, limit, w, h, effVong, status);
		this.x = x;
		this.y = y;
		this.type = type;
	}

	@Override
	public void paint(Graphics g) {
		if (GCanvas.gameTick % 2 == 0) {
			g.drawRegion(Res.getWayPoint(), 0, 24 * type, 39, 24, 0, x, y,
					3);
		}
	}
}
