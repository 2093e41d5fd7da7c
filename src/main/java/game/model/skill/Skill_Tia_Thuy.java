/*
 * Homes a projectile onto an actor. Each update it turns toward the actor's current position and
 * moves 10 px. Within 20 px it adds a hit effect and removes itself from hiEffects.
 */
package game.model.skill;

import game.core.j2me.Graphics;
import game.model.Effect;
import game.model.EffectManager;
import game.model.LiveActor;
import game.render.Res;
import game.render.Util;

public class Skill_Tia_Thuy extends Effect {
	LiveActor to;
	private int angle;
	private int index;

	public Skill_Tia_Thuy(LiveActor _to, int _x, int _y) {
		to = _to;
		x = _x;
		y = _y;

	}

	public void paint(Graphics g) {
		try {
			// Three 25x14 frames stacked vertically, advanced once per paint.
			Res.paintImgEff(g, 19, 0, (index%3)*14, 25, 14, x, y,3);
			index++;
		} catch (Exception e) {
		}
	}

	public void update() {
		try {
			angle = Util.angle(to.x - x, -(to.y - y));
			int d = 10;
			int x1 = d * Util.cos(Util.fixangle(angle)) >> 10;
			int y1 = -(d * Util.sin(Util.fixangle(angle))) >> 10;
			x += x1;
			y += y1;
			// The 10 px step is under the 20 px radius, so the projectile cannot jump across it.
			if (Util.distance(x, y, to.x, to.y) <= 20) {
				EffectManager.addHiEffect(to.x, to.y - 10, 30);
				EffectManager.hiEffects.removeElement(this);
			}
		} catch (Exception e) {
		}
	}

}
