package game.networklogic;

import game.model.IAction;
import game.render.GCanvas;

class AddClanYesAction implements IAction {

	private final short idUser;

	AddClanYesAction(short idUser) {
		this.idUser = idUser;
	}

	/**
	 * Closes the dialog, then sends acceptance (true) with type 1.
	 */
	@Override
	public void perform() {
		GCanvas.endDlg();
		GameService.gI().sendRequestAddClan(idUser, (byte) 1, true);
	}
}
