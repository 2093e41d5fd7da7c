/*
 * Stores a template id and a screen position so that a later perform call can pass them to the
 * menu window's gem info display.
 */
package game.render.screen;

import game.model.IAction;

class ShowGemInfoAction implements IAction {
	final MenuWindows windows;
	private final short idTem;
	private final int x, y;

	ShowGemInfoAction(MenuWindows windows, short idTem, int x, int y) {
		this.windows = windows;
		this.idTem = idTem;
		this.x = x;
		this.y = y;
	}

	@Override
	public void perform() {
		windows.showGemItemInfo(idTem, x, y);
	}
}
