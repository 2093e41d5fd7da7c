/*
 * Asks the player to confirm with a yes/no dialog, and only on yes sends the gem item's id, its
 * index and khoa to the server, then closes the dialog.
 */
package game.render.screen;

import game.model.GemTemplate;
import game.model.IAction;
import game.networklogic.GameService;
import game.render.GCanvas;

class DeleteGemAction implements IAction {
	final MenuWindows windows;
	private final GemTemplate item;
	private final int index;
	private final byte khoa;

	DeleteGemAction(MenuWindows windows, GemTemplate item,final int index, byte khoa) {
		this.windows = windows;
		this.item = item;
		this.index = index;
		this.khoa = khoa;
	}

	@Override
	public void perform() {
		GCanvas.startYesNoDlg("Bạn có muốn bỏ hết vật phẩm này không ?", new IAction() {
			@Override
			public void perform() {
				GameService.gI().dellGemItem(item.id, index, khoa);
				GCanvas.endDlg();
			}
		});
	}
}
