/*
 * Plays a short explosion actor from Res.imgExplosion at a point. It is drawn only while inside
 * the camera view and sets wantDestroy after nine updates.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.GameScr;

public class Explosion extends Actor {
	int tick;
	int frameIndex = 0;
	public Explosion(short xx, short yy) {
		catagory = CAT_EXPLOTION;
		x = xx;
		y = yy;
		tick = 0;
	}

	public boolean isPaint() {
		// The view test allows 30 px past the bottom edge of the screen, so explosions just below
		// the camera still draw.
		return !(x < GameScr.cmx || x > GameScr.cmx + GCanvas.w
				|| y < GameScr.cmy || y > GameScr.cmy + GCanvas.h + 30);
	}

	public void paint(Graphics g) {
		if (isPaint()){ 
			// Frames are 24x24 and stacked vertically, and the x-12 and y-24 offsets centre the
			// frame on x with its bottom edge at y.
			g.drawRegion(Res.imgExplosion, 0, 24*frameIndex , 24, 24, 0, x-12, y-24, 0);
		}
	}

	public void setPosTo(short xx, short yy) {
		x = xx;
		y = yy;
	}

	public void update() {
		tick++;
		// Ticks 1 to 8 map through tick >> 1 to frames 0 to 4; on tick 9 the counter resets to 0
		// and wantDestroy is set.
		if(tick > 8){
			tick = 0;
			wantDestroy = true;
		}
		frameIndex = tick >> 1;
	}

}
