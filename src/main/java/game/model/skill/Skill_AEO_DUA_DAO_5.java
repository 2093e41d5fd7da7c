/*
 * Moves one projectile from its start point toward a single target's chest, 10 px above its feet,
 * advancing one animation frame per tick. Once within 8 px it plays the hit, removes itself from
 * EffectManager.hiEffects and marks itself for destruction. The constructor's type picks the row
 * of eff and nFrame that both paint and update use.
 */
package game.model.skill;

import game.core.j2me.Graphics;
import game.model.Actor;
import game.model.Cout;
import game.model.EffBack;
import game.model.Effect;
import game.model.EffectManager;
import game.model.LiveActor;
import game.model.Monster;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

/**
 * A bolt from x, y (the caster's splash point) that follows its target, 8 px a tick. Type 3 is the
 * blade AEO, 4 the wand AEO, 5 the second strike of Skill_AEO_Dao_5. On the hit it shows the
 * impact, the texts and a ground burst; isDoubleDragon adds a second impact.
 */
public class Skill_AEO_DUA_DAO_5 extends Effect {
	public boolean isDoubleDragon = false;
	public String[] textAttack = new String[2];
	private LiveActor target;
	private int index;
	private static byte[] eff = { 15, 4, 28 };
	private static byte[] nFrame = { 3, 5, 3 };

	public Skill_AEO_DUA_DAO_5(int x, int y, LiveActor from, LiveActor target, byte type) {
		this.x = x;
		this.y = y;
		this.target = target;
		// Types 3 to 5 become rows 0 to 2 of eff and nFrame; any other value falls back to row 0,
		// so type 7 draws like type 3.
		this.type = type < 3 || type > 5 ? 0 : type - 3;
		index = Res.rnd(nFrame[this.type]);
	}

	public void paint(Graphics g) {
		try {
			int t = eff[type];
			g.drawImage(Res.imgShadow, x, y + 10, Graphics.VCENTER | Graphics.HCENTER);
			Res.paintImgEff(g, t, 0, HEIGHT[t] * index, WIDTH[t], HEIGHT[t], x, y, Graphics.VCENTER | Graphics.HCENTER);
		} catch (Exception ex) {
			Cout.println("skill AEO dua dao 5");
		}
	}

	public void update() {
		try {
			// The frame wraps within the row's frame count, starting from the random frame the
			// constructor chose.
			index = (index + 1) % nFrame[type];
			int dis = Util.distance(x, y, target.x, target.y - 10);
			if (dis > 8) {
				int angle = Util.angle(target.x - x, -(target.y - 10 - y));
				// Multiplication binds before the shift, so this is (8 * cos) >> 10, the scaled
				// step divided by 1024. The angle's y is negated and the step is subtracted below
				// because screen y grows downward.
				x += 8 * Util.cos(angle) >> 10;
				y -= 8 * Util.sin(angle) >> 10;
				return;
			}
			EffectManager.addHiEffect(target.x, target.y - 10, 12);
			if (isDoubleDragon) {
				EffectManager.addHiEffect(target.x + 6, target.y - 16, 12);
			}
			EffectManager.hiEffects.removeElement(this);
			wantDetroy = true;
			if (target.catagory == Actor.CAT_MONSTER) {
				((Monster) target).isTarget = false;
			}
			target.jump();
			if (textAttack[0] != null)
				GCanvas.gameScr.startFlyText(textAttack[0], 0, target.x, target.y - 25, 1, -2);
			if (textAttack[1] != null)
				GCanvas.gameScr.startFlyText(textAttack[1], 0, target.x, target.y - 25, 2, -2);
			// Row 1, the wand, gets the small ground burst; every other row gets the large one.
			EffectManager.lowEffects.addElement(type == 1 ? new EffBack(target.x, target.y, 4, 5, 14, 14, false, false)
					: new EffBack(target.x, target.y, 28, 3, 32, 31, true, false));
		} catch (Exception e) {
			Cout.println("update AEO dua dao 5");
		}
	}
}
