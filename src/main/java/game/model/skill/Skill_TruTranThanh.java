/*
 * Pulls a spark from a random point near (x, y) back to (x, y). The step grows by 1 every tick.
 * Once both axes are within 5 px it stops drawing and removes itself from hiEffects.
 */
package game.model.skill;

import game.core.j2me.Graphics;
import game.model.Char;
import game.model.Effect;
import game.model.EffectManager;
import game.model.LiveActor;
import game.render.Res;

import java.util.Vector;

public class Skill_TruTranThanh extends Effect {
	LiveActor from;
	int xF, yF;
	int vx;
	boolean isEnd;
	int dem;
	Vector lisAttack = new Vector<>();
	int[] color = new int[] {};
	int w = 2;

	public Skill_TruTranThanh(int _x, int _y, LiveActor _from, Vector lisAttack) {
		h = 2;
		x = _x;
		y = _y;
		// Each pass overwrites xF and yF, so the start is the last random offset of 20 -
		// Res.rnd(40) on each axis.
		for (int i = 0; i < 20; i++) {
			byte v1 = (byte) (20 - Res.rnd(40));
			byte v2 = (byte) (20 - Res.rnd(40));
			xF = _x + v1;
			yF = _y + v2;
		}
		from = _from;
		this.lisAttack = lisAttack;
	}

	@Override
	public void paint(Graphics g) {
		// With isEnd unset, each paint draws two light regions five times: one fixed, one jittered
		// around the spark.
		for (int i = 0; i < 5; i++) {
			if (!isEnd) {
				g.drawRegion(Char.imgLight, 0, 7, 7, 7, 0, xF, yF,  0);
				g.drawRegion(Char.imgLight, 0, 14, 7, 7, 0, xF + 7 - Res.rnd(15), yF + 7 - Res.rnd(15),  0);
			}
		}
	}

	@Override
	public void update() {

		// Both axes use the same speed vx, and it grows each tick, so the spark closes in faster
		// and faster.
		if (xF < x)
			xF += vx;
		if (xF >= x)
			xF -= vx;
		if (yF < y)
			yF += vx;
		if (yF > y)
			yF -= vx;
		vx++;
		if (Math.abs(x - xF) <= 5 && Math.abs(y - yF) <= 5) {
			isEnd = true;
			vx = 0;
			EffectManager.hiEffects.removeElement(this);
		}
	}

}
