/*
 * Draws a stationary monster from one image and makes its centre shake briefly whenever its HP is
 * set. The image gives a mirrored centre pair and two mirrored side pairs. setRealHP arms a
 * 20-tick counter, and update spends it on random x0/y0 offsets that paint applies only to the
 * centre pair. In the DEADFLY state the monster drifts, explodes, then removes itself from the
 * scene and clears GameScr.congThanh.
 */
package game.model;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.GameScr;

public class CongThanh extends Monster
{
	/**
	 * Shake ticks remaining; setRealHP sets it to 20 and each update takes one away.
	 */
	int count;
	int x0;
	int y0;

	public CongThanh()
	{
	}

	@Override
	public void jumpVang(Actor a)
	{
	}

	@Override
	public void paint(Graphics g)
	{
		// Nothing is drawn until both the template and its image are loaded.
		if (Res.monsterTemplates[monster_type] == null || Res.monsterTemplates[monster_type].image == null) return;

		// Centre: the same 48x89 region is drawn plain just left of x and mirrored (transform 2)
		// starting at x, both shifted by the shake offsets.
		g.drawRegion(Res.monsterTemplates[monster_type].image, 32, 0, 48, 89, 0, x0 + x - 48, y + y0, Graphics.LEFT | Graphics.BOTTOM);
		g.drawRegion(Res.monsterTemplates[monster_type].image, 32, 0, 48, 89, 2, x0 + x, y + y0, Graphics.LEFT | Graphics.BOTTOM);
		// Side pairs are never shaken: each 32-wide region is drawn plain, then mirrored 31 px
		// further right, one pair from x-175 and the other from x+113.
		g.drawRegion(Res.monsterTemplates[monster_type].image, 0, 9, 32, 76, 0, x - 127 - 48, y, Graphics.LEFT | Graphics.BOTTOM);
		g.drawRegion(Res.monsterTemplates[monster_type].image, 0, 9, 32, 76, 2, x - 127 + 31 - 48, y, Graphics.LEFT | Graphics.BOTTOM);
		g.drawRegion(Res.monsterTemplates[monster_type].image, 0, 9, 32, 76, 0, x + 161 - 48, y, Graphics.LEFT | Graphics.BOTTOM);
		g.drawRegion(Res.monsterTemplates[monster_type].image, 0, 9, 32, 76, 2, x + 161 + 31 - 48, y, Graphics.LEFT | Graphics.BOTTOM);
	}

	@Override
	public void setRealHP(int realHP)
	{
		super.setRealHP(realHP);
		count = 20;
	}

	@Override
	public void update()
	{
		switch (state)
		{
		case DEADFLY:
			frame = 3;
			// p1 counts death ticks; the explosion fires on tick 5 and removal after tick 7.
			// Halving p2/p3 each tick makes the drift fade, e.g. 8, 4, 2, 1, 0.
			p1 += 1;
			x += p2;
			y += p3;
			p2 = (short) (p2 >> 1);
			p3 = (short) (p3 >> 1);
			if (p1 == 5) GCanvas.gameScr.startExplosionAt(x, y);
			if (p1 > 7)
			{
				GCanvas.gameScr.actors.removeElement(this);
				GameScr.congThanh = null;
			}
			break;

		}

		// shake for a few ticks after the HP was set
		x0 = y0 = 0;
		// Offsets are cleared first so the shake stops as soon as count reaches zero.
		if (count > 0)
		{
			count--;
			x0 = Res.rnd(2) - 1;
			y0 = Res.rnd(2) - 1;
		}
	}
}
