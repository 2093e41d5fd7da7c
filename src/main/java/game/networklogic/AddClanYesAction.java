package game.networklogic;

import game.model.IAction;
import game.render.GCanvas;

class AddClanYesAction implements IAction {

	private final short idUser;

	AddClanYesAction(short idUser) {
		this.idUser = idUser;
	}

	/**
	 * Sends acceptance (true) with type 1, then closes the dialog.
	 */
	@Override
	public void perform() {
		GameService.gI().sendRequestAddClan(idUser, (byte) 1, true);
		GCanvas.endDlg();
	}
}
