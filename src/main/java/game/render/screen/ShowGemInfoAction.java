package game.render.screen;

import game.model.IAction;

/**
 * Keeps the template id and the selection point so the info opens at that position.
 */
class ShowGemInfoAction implements IAction {
	final MenuWindows windows;
	private final short idTem;
	private final int xx, yy;

	ShowGemInfoAction(MenuWindows windows, short idTem, int selx, int sely) {
		this.windows = windows;
		this.idTem = idTem;
		this.xx = selx;
		this.yy = sely;
	}

	@Override
	public void perform() {
		windows.showGemItemInfo(idTem, xx, yy);
	}
}
