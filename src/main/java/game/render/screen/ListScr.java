/*
 * Shows a titled list of text lines in a dialog painted over the game screen, which keeps updating
 * and drawing underneath. setInfo replaces the title and the list and switches to this screen; the
 * close command switches back to the game screen.
 */
package game.render.screen;

import game.core.j2me.Graphics;
import game.model.Command;
import game.model.IAction;
import game.render.GCanvas;
import game.render.Res;

import java.util.Vector;

/**
 * A window of text lines over the game screen (the rankings, the trade, the messages, someone's info); "Đóng"
 * returns to the game.
 */
public class ListScr extends Screen {
	public static ListScr me;
	public String title = "";
	/**
	 * Painted as given. setInfo stores the caller's vector, so later changes to it show at the
	 * next paint.
	 */
	public Vector lines = new Vector();

	public static ListScr gI() {
		return me == null ? (me = new ListScr()) : me;
	}

	public ListScr() {
		right = new Command("Đóng", new IAction() {
			public void perform() {
				GCanvas.gameScr.switchToMe();
			}
		});
	}

	/** Shows title and lines. */
	public void setInfo(String title, Vector lines) {
		this.title = title;
		this.lines = lines;
		switchToMe();
	}

	public void update() {
		GCanvas.gameScr.update();
	}

	public void paint(Graphics g) {
		GCanvas.gameScr.paint(g);
		GCanvas.resetTrans(g);
		// Width is capped at 300 but keeps a 10-pixel margin on each side. For example, a 240-wide
		// screen gives w 220 and x = hw - 110.
		int w = Math.min(300, GCanvas.w - 20), h = GCanvas.h - 60, x = GCanvas.hw - w / 2;
		Res.paintDlgFull(g, x, 10, w, h);
		Font.bigFont1.drawString(g, title, GCanvas.hw, 16, Font.CENTER);
		// Lines are 14 pixels apart, starting at y 40. Drawing stops once a line would start at or
		// below h, so extra lines are dropped rather than scrolled.
		for (int i = 0; i < lines.size() && 40 + i * 14 < h; i++) {
			Font.arialFont11.drawString(g, (String) lines.elementAt(i), x + 10, 40 + i * 14, Font.LEFT);
		}
		super.paint(g);
	}
}
