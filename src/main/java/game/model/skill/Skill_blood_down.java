/*
 * Drops a blood sprite from 120 px above a point after a random delay, then splashes and shows the
 * damage dealt. It follows the same fall-then-move-lists pattern as the sword drop, but uses a
 * steeper speed-up and a single landing step.
 */
package game.model.skill;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.model.Effect;
import game.model.EffectManager;
import game.render.GCanvas;
import game.render.Res;

public class Skill_blood_down extends Effect {

	public Skill_blood_down(int x, int y, int dame) {
		this.x = x;
		this.y = y;
		// The random 5..20 tick delay staggers several drops that are created together.
		delay = (byte) GCanvas.random(5, 20);
		Effect e = new Effect(x, y, 34);
		e.loop = 3;
		EffectManager.addLowEffect(e);
		this.dame = dame;
	}

	int count = 120, dame;
	byte frame = 0, frameIndex;
	byte fallSpeed = 5;
	byte countPop;
	byte arrframe[] = { 0, 1, 2, 3 };
	public void paint(Graphics g) {
		Bitmap img = Res.getImgeffect(61);
		// Frame size comes from Effect's tables for image 61; frames are stacked vertically.
		int w = Effect.WIDTH[61];
		int h = Effect.HEIGHT[61];

		if (img != null) {
			g.drawRegion(img, 0, h * frame, w, h, 0, x, y - count,
					Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	byte delay = 10;

	public void update() {
		// frame cycles through arrframe, 0..3, one step each update.
		frameIndex++;
		if (frameIndex > arrframe.length - 1)
			frameIndex = 0;
		frame = arrframe[frameIndex];
		if (delay > 0)
			delay--;
		if (delay <= 0 && count > 0) {
			count -= fallSpeed;
			// Heights go 115, 102, 81, 52, 15, then -30, which is clamped to 0 on the sixth
			// falling step.
			fallSpeed += 8;
			if (count < 0) {
				count = 0;
				EffectManager.hiEffects.removeElement(this);
				EffectManager.lowEffects.addElement(this);
			}
		}
		// On the first odd game tick after landing it adds the splash, removes itself and shows "-
		// dame".
		if (count == 0 && GCanvas.gameTick % 2 == 1) {
			EffectManager.addLowEffect(x, y, 62);
			EffectManager.lowEffects.removeElement(this);

			GCanvas.gameScr.startFlyText("- " + dame, 0, x,
					y - 25, 1, -2);
		}

	}
}
