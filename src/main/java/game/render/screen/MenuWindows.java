package game.render.screen;

import game.model.Char;
import game.model.GemTemp;
import game.render.GCanvas;
import game.render.Res;

/**
 * Inventory and gem window. Only its shared state and the gem info are used so far.
 */
public class MenuWindows extends Screen {
	public static Char charWearing;
	private static int tab;

	/** The open tab; 1 is the one showing charWearing. */
	public static int getIndex() {
		return tab;
	}

	public void showGemItemInfo(short idTem, int x, int y) {
		GemTemp gem = Res.getGemByID(idTem);
		GCanvas.startOKDlg(gem.name + "\n" + gem.decript);
	}
}
