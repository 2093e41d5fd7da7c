/*
 * Layer has update, paint and keyPress hooks, and each one does nothing.
 */
package game.model;

import game.core.j2me.Graphics;

public class Layer {

	public void update() {
	}

	public void paint(Graphics g, int dx, int dy) {
	}

	public void keyPress(int keyCode) {
	}
}
