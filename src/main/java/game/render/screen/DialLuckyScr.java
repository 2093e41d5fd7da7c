package game.render.screen;

import game.core.j2me.Graphics;
import game.model.Command;
import game.model.IAction;
import game.render.GCanvas;
import game.render.Res;

/**
 * Lucky dial opened by ItemQsScreen "Quay số"; drawn over the screen it returns to.
 */
public class DialLuckyScr extends Screen {
	public static DialLuckyScr me;
	public Screen lastScr;
	public int degreeKim;
	public boolean isStart;

	public static DialLuckyScr gI() {
		return me == null ? (me = new DialLuckyScr()) : me;
	}

	public DialLuckyScr() {
		right = new Command("Đóng", new IAction() {
			public void perform() {
				lastScr.switchToMe();
			}
		});
	}

	public void paint(Graphics g) {
		if (lastScr != null)
			lastScr.paint(g);
		GCanvas.resetTrans(g);
		Res.paintDlgDragonFull(g, GCanvas.hw - 70, GCanvas.hh - 40, 140, 70);
		Font.normalFont[0].drawString(g, "Quay số", GCanvas.hw, GCanvas.hh - 10, 2);
		super.paint(g);
	}
}
