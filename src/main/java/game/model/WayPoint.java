/*
 * A map marker that blinks, bobs when it is type 1, and for a boss adds an arrow at the screen
 * edge. update ends only boss markers, once the shown map changes.
 */
package game.model;

import game.core.j2me.Graphics;
import game.model.arrow.Arrow;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;
import game.render.screen.GameScr;

/**
 * A blinking marker of the way-point sheet (row type) at x, y. A boss marker stays while its map
 * (id) is shown; while the boss is off screen, an arrow at the screen edge points to it.
 */
public class WayPoint extends Effect {
	short id;
	boolean isBoss;

	public WayPoint(int x, int y, short id, byte type, boolean isBoss) {
		super(x, y, type);
		this.id = id;
		this.isBoss = isBoss;
	}

	public void paint(Graphics g) {
		// Drawn on three ticks of every four, which makes it blink.
		if (GCanvas.gameTick % 4 < 3) {
			// Type 1 rides 20 to 25 px above its point, rising with the tick count, so it bobs.
			g.drawRegion(Res.getWayPoint(), 0, 24 * type, 39, 24, 0, x, y - (type == 1 ? 20 + GCanvas.gameTick % 6 : 0), 3);
		}
		// cx, cy is the map point at the screen's middle; the boss counts as off screen when it is
		// more than half a screen away on either axis.
		int cx = GameScr.cmx + GCanvas.w / 2;
		int cy = GameScr.cmy + GCanvas.h / 2;
		if (isBoss && type == 1 && (Math.abs(x - cx) > GCanvas.w / 2 || Math.abs(y - cy) > GCanvas.h / 2)) {
			int angle = Util.angle(x - cx, -(y - cy));
			int dir = Arrow.findDirIndexFromAngle(angle);
			// The arrow sits on an ellipse just inside the screen edge.
			int ax = cx + ((GCanvas.w / 2 - 20) * Util.cos(angle) >> 10);
			int ay = cy - ((GCanvas.h / 2 - 20) * Util.sin(angle) >> 10);
			if (Res.getImgArrow(3) != null) {
				g.drawRegion(Res.imgArrow[3], 0, Arrow.ARROWSIZE[1][3] * Arrow.FRAME[dir], Arrow.ARROWSIZE[0][3],
						Arrow.ARROWSIZE[1][3], Arrow.TRANSFORM[dir], ax, ay, 3);
			}
		}
	}

	public void update() {
		// super.update is not called, so the frame and loop counts never run out and this check is
		// the only end.
		if (isBoss && GCanvas.gameScr.map != id) {
			wantDetroy = true;
		}
	}
}
