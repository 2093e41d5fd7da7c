/*
 * Six particles of sprite type twinkle around (x,y), with an optional ring from effect 13. A
 * particle respawns at a random nearby spot once its frame counter reaches limit*3. When one has
 * respawned more than three times, the effect removes itself from the low or high effect list
 * chosen by isEffUpDown.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.Res;

public class EffBack extends Effect {
	short[] xE;
	short[] yE;
	private boolean isEffVong;
	byte[] index;
	byte[] count;
	int type;
	int limit;
	int animStep = 0;
	int w0;
	int h0;
	private boolean isEffUpDown;

	public EffBack(int x1, int y1, int type1, int limit, int w, int h, boolean effVong,
			boolean status) {
		this.isEffVong = effVong;
		w0 = w;
		h0 = h;
		this.limit = limit;
		type = type1;
		x = x1;
		y = y1;
		xE = new short[6];
		yE = new short[6];
		index = new byte[6];
		count = new byte[6];
		for (int i = 0; i < 6; i++) {
			xE[i] = (short) (x1 - 10 + Res.rnd(20) - 10);
			yE[i] = (short) (y1 + Res.rnd(20));
			// Random start frames keep the particles out of step.
			index[i] = (byte) Res.rnd(6);
		}
		isEffUpDown = status;
	}

	@Override
	public void paint(Graphics g) {
		for (int i = 0; i < 6; i++) {
			// index/3 picks the row, so each frame holds for three ticks: index 0 to 2 is row 0,
			// and 3 to 5 is row 1.
			Res.paintImgEff(g, type, 0, h0 * (index[i] / 3), w0, h0, xE[i], yE[i],
					Graphics.BOTTOM | Graphics.HCENTER);
		}
		if (isEffVong) {
			// animStep runs 0 to 5, giving ring rows 0 to 2, 38 px tall, two ticks each.
			Res.paintImgEff(g, 13, 0, 38 * (animStep / 2), 58, 38,
					x, y - 3, 3);
		}
	}

	@Override
	public void update() {
		animStep++;
		if (animStep >= 6) {
			animStep = 0;
		}
		for (int i = 0; i < xE.length; i++) {
			index[i]++;
			// With limit 2 a particle respawns when its index reaches 6, after showing rows 0 and
			// 1.
			if (index[i] >= limit * 3) {
				xE[i] = (short) (x + Res.rnd(15 * 2) - 15);
				yE[i] = (short) (y + Res.rnd(14) + 3);
				index[i] = (byte) Res.rnd(6);
				count[i]++;
				// The fourth respawn of any single particle ends the whole effect.
				if (count[i] > 3) {
					if (!isEffUpDown) {
						EffectManager.lowEffects.removeElement(this);
					} else {
						EffectManager.hiEffects.removeElement(this);
					}
				}
			}
		}
	}
}
