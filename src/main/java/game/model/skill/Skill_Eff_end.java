package game.model.skill;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.model.Effect;
import game.model.EffectManager;
import game.model.LiveActor;
import game.render.GCanvas;
import game.render.Res;

public class Skill_Eff_end extends Effect {
	int x, y, yTo;
	int vy;
	int delay;
	int angle;

	public Skill_Eff_end(int _x, int _y, int angle) {
		// Type 0: an arrow region drawn with the given transform, at a random spot within 10 px of
		// the point.
		x = GCanvas.random(_x - 10, _x + 10);
		y = GCanvas.random(_y - 10, _y + 10);

		this.angle = angle;
		type = 0;
	}

	/**
	 * Type 1: a sprite that falls with gravity from the given point until it passes the actor's y.
	 */
	public Skill_Eff_end(int _x, int _y, LiveActor a) {

		x = _x;
		y = _y;
		yTo = a.y;

		type = 1;
	}

	public void paint(Graphics g) {
		if (type == 0) {
			// Nothing is drawn on the first paint, before any update has raised delay above 0.
			if(delay>0){
				if (Res.getImgArrow(7)!=null) {
					g.drawRegion(Res.imgArrow[7], 0, 38, 20, 18, angle, x, y, 3);
				}
				
				
			}
		} else {
			Bitmap img=Res.loadImgEff(5);
			if (img!=null) {
				g.drawRegion(img, 0, 0, 32, 32, 0, x, y,  3);
				g.drawRegion(img, 0, 32, 32, 32, 0, x, y,  3);
				g.drawRegion(img, 0, 0, 32, 32, 0, x + 2, y + 2,  3);
				g.drawRegion(img, 0, 32, 32, 32, 0, x + 2, y + 2,  3);
			}
			
		}

	}


	public void update() {
		if (type == 0) {
			delay++;
			// The arrow lasts 51 updates and is then taken out of both effect lists.
			if (delay>50) {
				EffectManager.hiEffects.removeElement(this);
				EffectManager.lowEffects.removeElement(this);
				delay=0;
			}
		} else {

			// vy starts at 0 and grows by 2 each tick, so the drops are 0, 2, 4, and so on.
			y += vy;
			vy += 2;
			if (y > yTo) {

				vy = 0;
				EffectManager.hiEffects.removeElement(this);
			}
		}

	}
}
