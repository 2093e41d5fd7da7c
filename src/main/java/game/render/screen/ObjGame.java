/*
 * Base class for on-screen widgets, holding position, size, a title, a text-field flag and a popup
 * action; its update, paint and key hooks do nothing, and keyPressed returns false.
 */
package game.render.screen;

import game.core.j2me.Graphics;
import game.model.IAction;

public class ObjGame {
	public String title = "";
	public boolean isTfield;
	public int x;
	public int y;
	public int width;
	public int height;
	public IAction acPopup;

	public ObjGame() {
	}

	public void update() {}

	public void paint(Graphics g) {}

	public void updateKey() {}

	public boolean keyPressed(int key) {
	    return false;
	}
}
