/*
 * Draws and animates a monster that hops in place and fires one projectile at a time. update
 * advances a hop cycle with an eight-tick pause after it, and move is skipped during that pause.
 * startAttack aims the shot at the first target and shows damage text on each target. paint then
 * draws the shot along that angle for twelve ticks.
 */
package game.model.monster;

import effect.DynamicEffect;

import game.core.j2me.Graphics;
import game.model.LiveActor;
import game.model.Monster;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

import java.util.Vector;

public class CuongThi extends Monster {
	private int vNhay = 0;
	private int dirNhay = 1;
	private int nhay;
	private int indexDoc;
	private boolean isFire;
	private int angle;
	private int timeNhay = 0;
	private boolean isNhay = false;

	public CuongThi() {
		z = 0;
	}

	@Override
	public void move() {
		if (canMove() && timeNhay == 0) {
			super.move();
		}
	}

	@Override
	public void paint(Graphics g) {
		if (isFreeze) {
			super.paintEffSkill(g);
			return;
		}
		g.drawImage(Res.imgShadow, x, y, 3);
		if (dynamicEffBottom != null) {
			for (int i = 0; i < dynamicEffBottom.size(); i++) {
				DynamicEffect deff = (DynamicEffect) dynamicEffBottom
						.elementAt(i);
				deff.paint(g, x, y);
			}
		}
		if (Res.monsterTemplates[monster_type].image != null) {
			// The sprite row comes from clip[dir], and the frame is mirrored when dir is 3. The
			// sprite is lifted by the current hop height nhay.
			g.drawRegion(Res.monsterTemplates[monster_type].image, 0,
					clip[dir] * 31, 20, 31, dir == 3 ? 2 : 0, x
							+ vangx, y - nhay + z + vangy + dy, Graphics.BOTTOM
							| Graphics.HCENTER);
		}
		if (isFire) {
			int dx = 0;
			int dy = 0;
			// frame of the projectile sprite, counting down as it flies
			int srcY = (11 - indexDoc) / 3 * 14;
			// The shot moves outward in steps of 10 pixels every three ticks, using fixed-point
			// trig shifted by 10. For example, at indexDoc 7 it is 20 pixels out and uses frame
			// row 14.
			dx += indexDoc / 3 * 10 * Util.cos(angle) >> 10;
			dy += -(indexDoc / 3 * 10 * Util.sin(angle)) >> 10;
			dx += x;
			dy += y;
			g.drawRegion(Res.loadImgEff(33), 0, srcY, 14, 14, 0, dx, dy - 25, 3);
		}
		if (dynamicEffTop != null) {
			for (int i = 0; i < dynamicEffTop.size(); i++) {
				DynamicEffect deff = (DynamicEffect) dynamicEffTop.elementAt(i);
				deff.paint(g, x, y);
			}
		}
		super.paintEffSkill(g);
	}

	/**
	 * Directions 2 and 3 share sprite row 2; paint mirrors the frame for direction 3.
	 */
	public static byte[] clip = { 0, 1, 2, 2 };

	@Override
	public void startAttack(Vector targets, byte skillId) {
		if (isFire || targets == null || targets.size() <= 0)
			return;
		LiveActor a = ((LiveActor) targets.elementAt(0));
		isFire = true;
		indexDoc = 0;
		int adx = a.x - x;
		// The y value is negated so the angle treats up as positive, which matches the negated
		// sine in paint.
		int ady = -(a.y - y);
		angle = Util.angle(adx, ady);
		if (targets == null || targets.size() <= 0)
			return;
		for (int i = 0, n = targets.size(); i < n; i++) {
			LiveActor e = (LiveActor) targets.elementAt(i);
			if (e != null) {
				int d = e.damAttack;
				e.doublejump();
				GCanvas.gameScr.startFlyText("-" + d, 0, e.x, e.y + e.dy - 15,
						1, -2);
			}
		}
	}

	@Override
	public void update() {
		super.update();
		// bouncing motion while standing still
		if (timeNhay == 0) {
			// Starting from rest, nhay goes 0, 2, 6, 12, 16, 18, 18, 16, 12, 6, 2, 0. When it
			// returns to 0 with dirNhay at 1, the pause begins.
			nhay += vNhay;
			vNhay += dirNhay * 2;
			if (Util.abs(vNhay) > 4)
				dirNhay *= -1;
			if (vNhay == 0 && dirNhay == 1) {
				timeNhay = 8;
			}
		}
		// The pause counts down only on ticks when the previous tick ended away from (xTo, yTo).
		if (timeNhay > 0 && !isNhay)
			timeNhay--;
		if (x == xTo && y == yTo)
			isNhay = true;
		else
			isNhay = false;
		if (isFire) {
			indexDoc++;
			if (indexDoc >= 12) {
				isFire = false;
				indexDoc = 0;
			}
		}
	}

}
