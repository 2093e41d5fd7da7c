/*
 * Base screen with touch hit-test helpers and no-op hooks. paint and updateKey pass on to Main
 * only while this screen is GCanvas.currentScreen, and paint also needs no dialog and no open
 * menu.
 */
package game.render.screen;

import game.core.j2me.Graphics;
import game.model.Main;
import game.render.GCanvas;

public abstract class Screen extends Main {
	public static int absolute(int x) {
		return x >= 0 ? x : (-x);
	}

	public static int selectmenu(int x, int y, int first, int widthW, int top, int height, int menuSize) {
		if (absolute(x - (GCanvas.w / 2)) <= widthW) {
			// floorDiv keeps taps above top negative. With height 19, y = top - 5 gives row -1 and
			// so -2, while y = top + 45 gives row 2.
			int row = Math.floorDiv(y - top, height);
			if (row < 0 || row > menuSize)
				return -2;
			return (row == first) ? -1 : row;
		}
		return -2;
	}

	public static boolean xacDinhToaDo(int x, int y, int xClose, int yClose, int w, int h) {
		// Strict test against a w by h box centred on (xClose, yClose). With w = 5 the half-width
		// is 2, so x must lie strictly between xClose - 2 and xClose + 2.
		return x > xClose - w / 2 && x < xClose + w / 2 && y > yClose - h / 2 && y < yClose + h / 2;
	}

	public static short deltaY = 7 + 10;
	public static int ITEM_HEIGHT = 19;

	public Screen() {
		super();
	}

	public void init() {
	}

	public boolean keyPress(int keyCode) {
		return false;
	}

	public void onKeyDown() {
		GCanvas.instance.getFocusCavas();
	}

	public void onKeyUp() {

	}

	@Override
	public void paint(Graphics g) {
		GCanvas.resetTrans(g);
		if (GCanvas.currentScreen == this && GCanvas.currentDialog == null && !GCanvas.menu.showMenu) {
			super.paint(g);
		}
	}

	public void pointerPress(int x, int y) {
	}

	public void startXayBot(int type, int x, int y) {
	}

	public void switchToMe() {
		GCanvas.currentScreen = this;
	}

	public void switchToMe(Screen cs) {
		GCanvas.currentScreen = this;
	}

	public void update() {
	}

	@Override
	public void updateKey() {
		if (GCanvas.currentScreen == this) {
			super.updateKey();
		}
	}
}
