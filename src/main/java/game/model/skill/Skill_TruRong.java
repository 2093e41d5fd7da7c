/*
 * After a start delay, a column rises from 30 px below the source to 60 px above it. It pauses,
 * then fires an arrow sprite along waypoints to the target. On arrival it adds an impact effect,
 * marks itself for destruction and shows the target's damage. Nothing is drawn while the delay is
 * still counting.
 */
package game.model.skill;

import game.core.j2me.Graphics;
import game.model.Effect;
import game.model.EffectManager;
import game.model.LiveActor;
import game.model.arrow.Arrow;
import game.render.GCanvas;
import game.render.Res;

public class Skill_TruRong extends Effect {
	public Skill_TruRong(int _x, int _y, int xto, int yto, LiveActor enemy, int time) {
		target = enemy;
		x = _x;
		y = _y + 30;
		this.xto = xto;
		this.yto = yto;
		imgIndex = 15;
		// lim is where the column stops rising and where the arrow's path begins.
		lim = _y - 60;
		TimeStarAtack = time;
		setspeed();
	}

	LiveActor target = null;
	public int dx, dy, pos, lim, time, imgIndex;
	byte frame;
	byte frame1;
	boolean isShot;
	public int xto, yto, height;

	private int[] xw, yw;

	@Override
	public void paint(Graphics g) {
		if (TimeStarAtack < 0) {
			if (y > lim) {
				g.drawRegion(Res.getImgeffect(55), 0, frame1 * Res.getImgeffect(55).getHeight() / 2, Res.getImgeffect(55).getWidth(), Res.getImgeffect(55).getHeight() / 2, 0, x, y,  Graphics.VCENTER | Graphics.HCENTER);
			}

			if (isShot && Res.getImgArrow(imgIndex) != null) {
				g.drawRegion(Res.imgArrow[imgIndex], 0, Arrow.ARROWSIZE[1][imgIndex] * frame, Arrow.ARROWSIZE[0][imgIndex], Arrow.ARROWSIZE[1][imgIndex], 0, xw[pos], yw[pos],  3);
			}
		}
	}

	public void setspeed() {
		dx = xto - x;
		dy = yto - lim;
		// One waypoint for every 20 px of Manhattan distance from (x, lim), with a minimum of 2.
		int max = (Math.abs(dx) + Math.abs(dy)) / 20;
		if (max < 2)
			max = 2;
		xw = new int[max];
		yw = new int[max];
		for (int i = 0; i < max; i++) {
			xw[i] = x + dx * i / max;
			yw[i] = lim + dy * i / max;
		}
	}

	int TimeStarAtack;

	@Override
	public void update() {
		frame = (byte) ((frame + 1) % 3);
		frame1 = (byte) ((frame1 + 1) % 2);
		// TimeStarAtack counts down to -1, and the attack only runs from then on.
		if (TimeStarAtack >= 0)
			TimeStarAtack--;
		if (TimeStarAtack < 0) {
			// Rising 10 px a tick from _y+30 reaches lim=_y-60 exactly after 9 ticks.
			if (y > lim)
				y -= 10;
			// time then counts 1..7 at lim: the effect appears at 2, the arrow shows from 6, and
			// it moves from 7.
			if (y <= lim && time <= 6) {
				time++;
			}
			if (time == 2)
				EffectManager.addHiEffect(x, y, 54);
			if (time >= 6 && !isShot) {
				isShot = true;
			}
			if (time > 6)
				if (pos < xw.length)
					pos++;
			// The last waypoint is set to the exact target before the impact.
			if (pos >= xw.length) {
				pos = xw.length - 1;
				xw[pos] = xto;
				yw[pos] = yto;
				EffectManager.addLowEffect(xto, yto, 53);
				wantDetroy = true;
				if (target != null && target.damAttack != 0 && target.damAttack != 2000000)
					GCanvas.gameScr.startFlyText("-" + target.damAttack, 0, target.x + 0, target.y + target.dy - 15, 1, -2);
			}
		}
	}
}
