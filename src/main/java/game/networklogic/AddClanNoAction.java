/*
 * Sends the clan request for idUser with type 1 and flag false, then closes the dialog.
 */
package game.networklogic;

import game.model.IAction;
import game.render.GCanvas;

class AddClanNoAction implements IAction {

	private final short idUser;

	AddClanNoAction(short idUser) {
		this.idUser = idUser;
	}

	@Override
	public void perform() {
		GameService.gI().sendRequestAddClan(idUser, (byte) 1, false);
		GCanvas.endDlg();
	}

}
