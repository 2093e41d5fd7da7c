/*
 * Lays out a speech bubble once, splitting the text into lines and sizing the width to the widest
 * line plus 8 px. It then counts frames down on each setOut call.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.screen.Font;

/**
 * Speech bubble of an actor (Actor.chat): Actor.update places it above the actor each frame and
 * drops it once setOut reports its time is over.
 */
public class ChatPopup {
	private String[] lines;
	private int x, y, timeLive, w;

	/** timeLive counts frames. */
	public ChatPopup(String text, int timeLive) {
		lines = Font.arialFontBlack.splitFontBStrInLine(text, 100);
		this.timeLive = timeLive;
		for (int i = 0; i < lines.length; i++) {
			int wi = Font.arialFontBlack.getWidth(lines[i]);
			if (wi > w)
				w = wi;
		}
		// The 8 px are padding, 4 px on each side of the widest line.
		w += 8;
	}

	/** x, y is the bubble's bottom centre. */
	public void setPos(short x, int y) {
		this.x = x;
		this.y = y;
	}

	public boolean setOut() {
		// setOut decrements the counter on each call, so it must be called exactly once per frame
		// for timeLive to mean frames.
		return --timeLive <= 0;
	}

	public void paint(Graphics g) {
		// Each line takes 12 px, plus 4 px padding, so two lines make a 28 px box that grows
		// upward from y.
		int h = lines.length * 12 + 4;
		g.setColor(0xffffffff);
		g.fillRect(x - w / 2, y - h, w, h);
		g.setColor(0xff000000);
		g.drawRect(x - w / 2, y - h, w, h);
		for (int i = 0; i < lines.length; i++)
			Font.arialFontBlack.drawString(g, lines[i], x, y - h + 2 + i * 12, 2);
	}
}
