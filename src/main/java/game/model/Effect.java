/*
 * Base of the strip animations. update steps the frame, wraps it at the strip's frame count and
 * counts loop down; paint cuts the current frame out of the effect image through Res. Owners such
 * as EffectManager drop an effect once wantDetroy is set.
 */
package game.model;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.render.Res;

/**
 * A strip effect: image type of the eff set, frames of WIDTH[type] x HEIGHT[type] stacked
 * vertically, drawn bottom-centre at x, y. It plays its frames loop times, then sets wantDetroy.
 * Subclasses paint and move on their own.
 */
public class Effect {
	public static int[] WIDTH = {
			24, 24, 24, 24, 14, 32, 24, 24, 10, 24, 24, 24, 24, 58, 24, 17,
			24, 24, 24, 25, 24, 24, 24, 24, 24, 24, 24, 24, 32, 24, 24, 20,
			24, 14, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24,
			24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24 };
	public static int[] HEIGHT = {
			24, 24, 24, 24, 14, 32, 24, 24, 10, 24, 24, 24, 24, 38, 24, 36,
			24, 24, 24, 14, 24, 24, 24, 24, 24, 24, 24, 24, 31, 24, 24, 20,
			24, 14, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24,
			24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24 };
	public int x, y;
	public int type = -1;
	public int loop = 1;
	public int h;
	public boolean wantDetroy;
	private int frame;

	public Effect() {
	}

	public Effect(int type) {
		this.type = type;
	}

	public Effect(int x, int y, int type) {
		this.x = x;
		this.y = y;
		this.type = type;
	}

	public void paint(Graphics g) {
		// Types outside the size tables are skipped, so an effect with type -1 draws nothing.
		if (type >= 0 && type < WIDTH.length) {
			Res.paintImgEff(g, type, 0, frame * HEIGHT[type], WIDTH[type], HEIGHT[type], x, y,
					Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	public void update() {
		frame++;
		// The strip's height tells how many frames it holds; an unloaded strip counts as one.
		Bitmap img = type >= 0 && type < WIDTH.length ? Res.getImgeffect(type) : null;
		// Example: a type 24 px high whose strip is 96 px tall has 4 frames. After frame 3 it
		// wraps to 0 and loop drops by one.
		if (frame >= (img == null ? 1 : img.getHeight() / HEIGHT[type])) {
			frame = 0;
			loop--;
			// Because the test is <= 0, an effect built with loop 0 still ends after one pass.
			if (loop <= 0) {
				wantDetroy = true;
			}
		}
	}
}
