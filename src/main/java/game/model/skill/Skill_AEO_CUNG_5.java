/*
 * Drops one arrow onto every actor in targets at once. update shrinks a shared fall height while
 * the fall speed grows, and paint draws each arrow that far above its target. On landing, the
 * effect adds the impacts and ground bursts and removes itself from EffectManager.hiEffects.
 */
package game.model.skill;

import java.util.Vector;

import game.core.j2me.Graphics;
import game.model.Char;
import game.model.Cout;
import game.model.EffBack;
import game.model.Effect;
import game.model.EffectManager;
import game.model.LiveActor;
import game.model.arrow.Arrow;
import game.render.Res;

/**
 * The bow's area finish: one arrow falls on each target from 120 px above, speeding up; on landing
 * each target gets an impact and a ground burst.
 */
public class Skill_AEO_CUNG_5 extends Effect {
	private Vector targets;
	/**
	 * count is the height left above the impact point, and fallSpeed grows by 3 each tick. The
	 * heights run 114, 105, 93, 78, 60, 39, 15, then -12, so the arrows land on the eighth update.
	 */
	private int count = 120, fallSpeed = 6;
	private static final int DOWN = 12;

	public Skill_AEO_CUNG_5(Vector targets, Char c) {
		this.targets = targets;
		this.x = c.x;
		this.y = c.y;
	}

	public void paint(Graphics g) {
		try {
			if (Res.getImgArrow(0) == null) {
				return;
			}
			for (int i = 0; i < targets.size(); i++) {
				LiveActor t = (LiveActor) targets.elementAt(i);
				// The arrow's y is t.y - 10 - count, so at count 0 it meets the impact point that
				// update uses.
				g.drawRegion(Res.imgArrow[0], 0, Arrow.ARROWSIZE[1][0] * Arrow.FRAME[DOWN], Arrow.ARROWSIZE[0][0],
						Arrow.ARROWSIZE[1][0], Arrow.TRANSFORM[DOWN], t.x, t.y - 10 - count, 3);
			}
		} catch (Exception e) {
			Cout.println("skill AEO cung 5");
		}
	}

	public void update() {
		count -= fallSpeed;
		fallSpeed += 3;
		if (count > 0) {
			return;
		}
		for (int i = 0; i < targets.size(); i++) {
			LiveActor t = (LiveActor) targets.elementAt(i);
			EffectManager.addHiEffect(t.x, t.y - 10, 12);
			EffectManager.lowEffects.addElement(new EffBack(t.x, t.y, 4, 5, 14, 14, false, false));
		}
		EffectManager.hiEffects.removeElement(this);
		wantDetroy = true;
	}
}
