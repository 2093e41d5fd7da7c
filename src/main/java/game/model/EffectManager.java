/*
 * Keeps two global lists of effects. The game screen calls update once a tick and paints
 * lowEffects before its actors and hiEffects after them. Both lists are static, so every effect
 * added anywhere goes into the same pair.
 */
package game.model;

import game.core.j2me.Graphics;

import java.util.Vector;

/**
 * The game screen's effects: lowEffects are drawn under the actors, hiEffects above them.
 */
public class EffectManager {
	public static Vector hiEffects = new Vector();
	public static Vector lowEffects = new Vector();

	public static void addHiEffect(int x, int y, int type) {
		hiEffects.addElement(new Effect(x, y, type));
	}

	public static void addHiEffect(Effect e) {
		hiEffects.addElement(e);
	}

	public static void addLowEffect(int x, int y, int type) {
		lowEffects.addElement(new Effect(x, y, type));
	}

	public static void addLowEffect(Effect e) {
		lowEffects.addElement(e);
	}

	/**
	 * Updates both lists over a copy, since effects move themselves between the lists, and drops
	 * the finished ones.
	 */
	public static void update() {
		update(hiEffects);
		update(lowEffects);
	}

	private static void update(Vector v) {
		// Effects added during the pass are not in the copy and get their first update on the next
		// call; an effect removed meanwhile still gets this pass's update.
		Object[] a = new Object[v.size()];
		v.copyInto(a);
		for (int i = 0; i < a.length; i++) {
			Effect e = (Effect) a[i];
			e.update();
			if (e.wantDetroy) {
				v.removeElement(e);
			}
		}
	}

	public static void paintLow(Graphics g) {
		for (int i = 0; i < lowEffects.size(); i++) {
			((Effect) lowEffects.elementAt(i)).paint(g);
		}
	}

	public static void paintHi(Graphics g) {
		for (int i = 0; i < hiEffects.size(); i++) {
			((Effect) hiEffects.elementAt(i)).paint(g);
		}
	}
}
