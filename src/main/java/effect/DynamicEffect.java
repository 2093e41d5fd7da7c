/*
 * Wraps an endlessly looping Effect in a lifetime counter. update advances both the counter and
 * the strip, paint moves the strip to the given point each frame, and canDestroy turns true once
 * timeExist reaches timeLive.
 */
package effect;

import game.core.j2me.Graphics;
import game.model.Effect;

/**
 * An effect strip (type of the eff set) held on an actor for timeLive ticks; timeExist counts
 * them and is reset when the same id is applied again. stop 1 keeps the actor from moving.
 * power is the damage shown when it ends (2000000000 or more shows none).
 */
public class DynamicEffect {
	public short id;
	public int power;
	public byte stop;
	public int timeExist;
	public int timeLive;
	Effect eff;

	public DynamicEffect(short id, int type, int power, byte stop, int timeLive) {
		this.id = id;
		this.power = power;
		this.stop = stop;
		this.timeLive = timeLive;
		eff = new Effect(0, 0, type);
		// The loop count is so large that the strip itself does not end the effect; the end comes
		// from canDestroy.
		eff.loop = Integer.MAX_VALUE;
	}

	public void paint(Graphics g, int x, int y) {
		eff.x = x;
		eff.y = y;
		eff.paint(g);
	}

	public void update() {
		timeExist++;
		eff.update();
	}

	public boolean canDestroy() {
		return timeExist >= timeLive;
	}
}
