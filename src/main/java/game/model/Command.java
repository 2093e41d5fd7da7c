/*
 * Pairs a caption with the IAction its owner runs when the command is chosen.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.screen.Font;

/**
 * A caption and the action it runs: a soft key of Main, a row of Menu or a cell of PaintPopup.
 */
public class Command {
	public String caption;
	public IAction action;

	public Command(String caption, IAction action) {
		this.caption = caption;
		this.action = action;
	}

	/** Draws the caption centred on x, y. */
	public void paint(Graphics g, int x, int y) {
		// Half the font height is taken off y, so the text's middle, not its top, lands on y.
		Font.arialFont11.drawString(g, caption, x, y - Font.arialFont11.getHeight() / 2, 2);
	}
}
