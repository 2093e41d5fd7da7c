/*
 * Shows the lucky-draw wheel over the screen it was opened from, and keeps updating and painting
 * that screen underneath. Pressing "Quay" starts a spin and asks the server for a result.
 * GameScr.onLuckyDraw later calls stopAt with the winning index, and update turns the needle at
 * least one full turn before easing it onto that item and opening a dialog with the server's text.
 * The wheel's items are read from ItemQsScreen.allItemLucky again on every frame, so the wheel
 * follows that list as it changes.
 */
package game.render.screen;

import game.core.j2me.Graphics;
import game.model.Command;
import game.model.IAction;
import game.model.ItemLuckyDraw;
import game.render.GCanvas;
import game.render.Res;

/**
 * Lucky dial opened by ItemQsScreen "Quay số"; drawn over the screen it returns to. The items on the wheel (those of
 * ItemQsScreen.allItemLucky up to the first one not on it, isSelect 0) sit round a circle, item 0 at the top and the
 * rest clockwise; the needle points at degreeKim (degrees, anticlockwise from the right). "Quay" asks the server to
 * spin (87); the needle turns while isStart and stops on the item the server names.
 */
public class DialLuckyScr extends Screen {
	/**
	 * Single shared instance handed out by gI; GameScr.onLuckyDraw reaches the dial through it.
	 */
	public static DialLuckyScr me;
	public Screen lastScr;
	public int degreeKim;
	public boolean isStart;
	static final int STEP = 15, R = 62;
	/**
	 * stopDegree stays -1 until the server's answer arrives; turned counts the degrees swept since
	 * "Quay" was pressed.
	 */
	int stopDegree = -1, turned;
	String result;

	public static DialLuckyScr gI() {
		return me == null ? (me = new DialLuckyScr()) : me;
	}

	public DialLuckyScr() {
		left = new Command("Quay", new IAction() {
			public void perform() {
				// A press during a spin is ignored, so only one request is in flight at a time.
				if (!isStart) {
					isStart = true;
					stopDegree = -1;
					turned = 0;
					GCanvas.gameScr.gameService.onStartLuckyDraw(1);
				}
			}
		});
		right = new Command("Đóng", new IAction() {
			public void perform() {
				lastScr.switchToMe();
			}
		});
	}

	/** How many items are on the wheel. */
	static int nWheel() {
		int n = 0;
		while (n < ItemQsScreen.allItemLucky.size() && ((ItemLuckyDraw) ItemQsScreen.allItemLucky.elementAt(n)).isSelect == 1)
			n++;
		return n;
	}

	/** Where item i sits on the wheel. */
	static int degreeOf(int i) {
		// Items are spread evenly clockwise from the top: with 4 items, item 0 sits at 90, 1 at 0,
		// 2 at 270 and 3 at 180. Math.max keeps an empty wheel from dividing by zero, and the
		// double modulo folds negatives into 0..359.
		return ((90 - i * 360 / Math.max(1, nWheel())) % 360 + 360) % 360;
	}

	/** The server's spin: the needle stops on item index, then text is shown. */
	public void stopAt(int index, String text) {
		stopDegree = degreeOf(index);
		result = text;
	}

	public void update() {
		if (lastScr != null)
			lastScr.update();
		if (isStart) {
			// a full turn at least, then on to the server's item
			int d = stopDegree < 0 || turned < 360 ? STEP : Math.min(STEP, (degreeKim - stopDegree + 360) % 360);
			// Lowering the angle turns the needle clockwise. Example after the full turn: needle
			// at 45 and stopDegree 39 give d = 6, and on the next frame d = 0, which ends the
			// spin.
			degreeKim = (degreeKim - d + 360) % 360;
			turned += d;
			if (d == 0) {
				isStart = false;
				GCanvas.startOKDlg(result);
			}
		}
		super.update();
	}

	public void paint(Graphics g) {
		if (lastScr != null)
			lastScr.paint(g);
		GCanvas.resetTrans(g);
		int cx = GCanvas.hw, cy = GCanvas.hh - 15;
		Res.paintDlgDragonFull(g, cx - 90, cy - 100, 180, 200);
		Font.normalFont[0].drawString(g, "Quay số", cx, cy - 96, Font.CENTER);
		int n = nWheel(), at = -1;
		for (int i = 0; i < n; i++) {
			double a = Math.toRadians(degreeOf(i));
			((ItemLuckyDraw) ItemQsScreen.allItemLucky.elementAt(i)).paint(g, cx + (int) Math.round(R * Math.cos(a)),
					cy - (int) Math.round(R * Math.sin(a)));
			// Only an exact match counts, as happens once a spin has stopped on an item's degree,
			// so the name shows only then.
			if (degreeOf(i) == degreeKim)
				at = i;
		}
		double k = Math.toRadians(degreeKim);
		g.setColor(0xffff3030);
		g.drawLine(cx, cy, cx + (int) Math.round((R - 14) * Math.cos(k)), cy - (int) Math.round((R - 14) * Math.sin(k)));
		g.fillRect(cx - 3, cy - 3, 6, 6);
		if (at >= 0 && !isStart)
			Font.normalFont[0].drawString(g, ((ItemLuckyDraw) ItemQsScreen.allItemLucky.elementAt(at)).getName(), cx, cy + R + 14, Font.CENTER);
		super.paint(g);
	}
}
