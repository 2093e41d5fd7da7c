/*
 * Draws a projectile that starts away from a target actor, at an offset chosen by dir and type,
 * and homes in on it each update. Every step it moves speed pixels toward a point half the
 * target's height above its feet and leaves a low trail effect. When its 40x40 box overlaps a box
 * the size of the target's height around the aim point, it spawns an impact effect and removes
 * itself from EffectManager.hiEffects. It then calls target.doublejump and shows floating damage
 * text.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

public class EffectTarget extends Effect {
	int dx;
	int dy;
	int angle0;
	int speed;
	int velocityX;
	int velocityY;
	int xTo;
	int yTo;
	int type;
	int flip;

	LiveActor target;
	int himg;
	int dir;
	/**
	 * Start offsets depend on dir and type: with dir 0, type 0 begins 100 px left of and 100 px
	 * above the target, while type 1 begins 20 px left and 200 px above.
	 */
	public EffectTarget(LiveActor target, int dir, int type, int speed) {
		this.target = target;
		this.dir = dir;
		if (dir == 0) {
			x = target.x - (type == 0 ? 100 : 20);
			y = target.y - 100 - (type == 0 ? 0 : 100);
			xTo = target.x + (type == 0 ? 0 : -20);
		} else if (dir == 1) {
			x = target.x + (type == 0 ? 100 : -10);
			y = target.y - 100 - (type == 0 ? 0 : 100);
			xTo = target.x + (type == 0 ? 0 : -10);
		} else if (dir == 2) {
			x = target.x + (type == 0 ? 100 : 10);
			y = target.y + (type == 0 ? 100 : -200);
			xTo = target.x + (type == 0 ? 0 : 10);
		} else {
			x = target.x - (type == 0 ? 100 : 20);
			y = target.y + (type == 0 ? 100 : -200);	
			xTo = target.x + (type == 0 ? 0 : 20);
		}
		yTo = target.y;
		this.type = type;

		angle0 = Util.angle(x - target.x, target.y
				- (target.height >> 1) - y);
		this.speed = speed;
		// Shifting right by 10 divides by 1024, matching the scale of the Util.cos and Util.sin
		// values, so each component lands in whole pixels per update.
		velocityX = speed * Util.cos(angle0) >> 10;
		velocityY = speed * Util.sin(angle0) >> 10;
		// The height is read once here and reused on every update, so later changes to
		// target.height do not move the aim point or the hit box.
		himg = target.height;
	}

	@Override
	public void paint(Graphics g) {
		if (type == 1) {
			if(Res.getImgArrow(4)!=null)
			g.drawRegion(Res.imgArrow[4], 0, 0, 24, 24, 5, x, y, 3);
		} else {
			if(Res.imgEffect[31] != null)
			g.drawRegion(Res.imgEffect[31], 0, 0, 20, 20, flip, x, y, 3);
		}
	}

	@Override
	public void update() {
		// With a null target, xTo and yTo keep their last values and the projectile flies on
		// toward that fixed point.
		if (target != null) {
			if (dir == 0) {
				xTo = (type == 0 ? target.x - 4 : target.x - 20);
				yTo = (type == 0 ? target.y : target.y + 0);
			} else if (dir == 1) {
				xTo = (type == 0 ? target.x + 8 : target.x - 10);
				yTo = (type == 0 ? target.y : target.y + 0);
			} else if (dir == 2) {
				xTo = (type == 0 ? target.x + 4 : target.x + 10);
				yTo = (type == 0 ? target.y : target.y + 0);
			} else {
				xTo = (type == 0 ? target.x - 8 : target.x + 20);
				yTo = (type == 0 ? target.y : target.y + 0);
			}
		}
		dx = xTo - x;
		// The aim point is half the cached height above yTo, so the projectile heads for the
		// target's middle rather than its feet.
		dy = yTo - (himg >> 1) - y;
		angle0 = Util.angle(dx, dy);
		velocityX = speed * Util.cos(angle0) >> 10;
		velocityY = speed * Util.sin(angle0) >> 10;
		x += velocityX;
		y += velocityY;
		EffectManager.addLowEffect(x, y, type == 0 ? 32 : 29);
		// The hit box is centred on (xTo, yTo) and is himg wide and high, while the projectile's
		// box is 40 px square around (x, y).
		if (Res.isDestroy(x - 20, x + 20, xTo - himg / 2, xTo + himg / 2, y
				- 20, y + 20, yTo - himg / 2, yTo + himg / 2)) {
			EffectManager.addHiEffect(xTo,yTo - 10,type==0 ? 38 :30);
			EffectManager.hiEffects.removeElement(this);
			if (target != null){
				// The floating text reads "-" plus damAttack, so a damAttack of 35 shows "-35" 15
				// px above target.y + target.dy.
				int am = target.damAttack;
				target.doublejump();
				GCanvas.gameScr.startFlyText("-" + am, 0,
						target.x + 0, 
						target.y + target.dy - 15,	1, -2);	
			}
		}
	// Only type 0 is flipped, since type 1 paints with the fixed transform 5; dir 2 and any other
	// dir value fall through to flip 7.
	if(type != 1){
		if (dir == 0) {
			flip = 0;
		} else if (dir == 1) {
			flip = 2;
		} else if (dir == 3) {
			flip = 1;
		} else {
			flip = 7;
		}
	}
	}

}
