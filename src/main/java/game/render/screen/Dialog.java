/*
 * A base for dialogs: show makes this instance GCanvas.currentDialog, and update hands key
 * handling to the inherited updateKey.
 */
package game.render.screen;

import game.core.j2me.Graphics;
import game.model.Main;
import game.render.GCanvas;

public abstract class Dialog extends Main {

	public Dialog() {
		super();
	}

	@Override
	public void paint(Graphics g) {
        super.paint(g);
	}

	public void keyPress(int keyPress) {
	}

	public void  show() {
		GCanvas.currentDialog = this;
	}

	public void update() {
		super.updateKey();
	}
}
