/*
 * Drives a homing projectile that re-aims at its target's current position on every update and
 * moves va pixels along that heading. While moving, it cycles four sprite frames and drops a trail
 * effect on even game ticks. On arrival it snaps to the target, spawns a hit effect, sets
 * wantDetroy, makes the target jump and shows the damage text. paint only draws the current frame
 * from arrow image idimg.
 */
package game.model.skill;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.model.Effect;
import game.model.EffectManager;
import game.model.LiveActor;
import game.model.arrow.Arrow;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

public class Skill_Boss_Halloween extends Effect {
	/**
	 * Each of the four frames is held for three updates before the sequence wraps.
	 */
	byte[] framearray = { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3 };
	public int xTo;
	public int yTo;
	public int dx;
	public int dy;
	int dx1;
	int dy1;
	public int angle;
	public int pos;
	boolean isMatchX;
	boolean isMatchY;
	byte nframe;
	public short vx;
	public short vy;
	public int frame = 3;
	public int idimg;
	public short va;
	public short himg;
	LiveActor target;

	public Skill_Boss_Halloween(int x, int y, LiveActor target) {
		super();
		this.x = x;
		this.y = y;
		this.target = target;
		this.xTo = target.x;
		this.yTo = target.y;
		this.idimg = 17;
		this.va = 12;
		// Whenever target is set, update overwrites yTo with target.y, so this +5 applies only
		// before the first update.
		this.yTo += 5;
		this.himg = 1;
	}

	@Override
	public void paint(Graphics g) {
		if (Res.getImgArrow(idimg) != null) {
			Bitmap imgArrow = Res.getImgArrow(idimg);
			// Frames are stacked vertically, so the source y is the frame index times the frame
			// height.
			g.drawRegion(imgArrow,
					0,
					frame * Arrow.ARROWSIZE[1][idimg],
					Arrow.ARROWSIZE[0][idimg],
					Arrow.ARROWSIZE[1][idimg],
					0,
					this.x,
					 this.y,
					Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	@Override
	public void update() {
		this.nframe++;
		if (this.nframe > this.framearray.length - 1) {
			this.nframe = 0;
		}
		this.frame = this.framearray[this.nframe];
		if (target != null) {
			this.xTo = target.x;
			this.yTo = target.y;
		}
		this.dx = (short) (this.xTo - this.x);
		this.dy = (short) (this.yTo - (this.himg >> 1) - this.y);
		this.angle = Util.angle(this.dx, this.dy);
		// Util.cos and Util.sin are scaled by 1024, so with va 12 and a heading of 0 the step
		// comes out as vx = 12 * 1024 >> 10 = 12.
		this.vx = (short) (this.va * Util.cos(this.angle) >> 10);
		this.vy = (short) (this.va * Util.sin(this.angle) >> 10);
		this.x = this.x + this.vx;
		this.y = this.y + this.vy;
		this.dx1 = Util.abs(this.x - this.xTo);
		this.dy1 = Util.abs(this.y - this.yTo);
		// Each axis snaps to the target once the remaining gap is no more than this step's
		// velocity on that axis.
		if (this.dx1 <= this.vx) {
			this.x = (short) this.xTo;
			this.isMatchX = true;
		}
		if (this.dy1 < this.vy) {
			this.y = (short) this.yTo;
			this.isMatchY = true;
		}
		// Arrival needs both axes snapped or a distance of 10 px or less.
		if ((isMatchX && isMatchY) || Res.getDistance(x, y, xTo, yTo) <= 10) {
			this.x = this.xTo;
			this.y = this.yTo;
			EffectManager.addHiEffect(this.x, this.y, 48);
			this.wantDetroy = true;
			target.jump();
			GCanvas.gameScr.startFlyText("-" + target.damAttack, 0, target.x + 0, target.y + target.dy - 15, 1,-2);
		}
		// The trail is only laid while neither axis is aligned with the target, on every other
		// game tick.
		if (this.x != this.xTo && this.y != this.yTo && GCanvas.gameTick % 2 == 0) {
			EffectManager.addLowEffect(this.x, this.y - 5, 15);
		}
	}

}
