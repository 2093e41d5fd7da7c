/*
 * Registers an account by SMS. It shows a wait dialog, then has GameMidlet send smsPrefix plus
 * username to an sms: address built from sendTo, with one callback for success and one for
 * failure.
 */
package game.networklogic;

import com.velriria.kpah.GameMidlet;

import game.model.IAction;
import game.render.GCanvas;

class SendSmsAction implements IAction {

	private final String smsPrefix;

	private final String username;

	private final String sendTo;

	SendSmsAction(String smsPrefix, String username, String sendTo) {
		this.smsPrefix = smsPrefix;
		this.username = username;
		this.sendTo = sendTo;
	}

	public void perform() {
		GCanvas.startWaitDlg();
		GameMidlet.sendSMS(smsPrefix + username, "sms://" + sendTo,
				new IAction() {
					public void perform() {
						// The dialog repeats the username and the current text of the login
						// screen's password field.
						GCanvas.startOKDlg("Tài khoản " + username
								+ " với M.Khẩu: "
								+ GCanvas.loginScr.tfPass.getText()
								+ " đã được đăng ký."
								+ "Vui lòng thoát game và chờ trong ít phút.");
					}
				}, new IAction() {
					public void perform() {
						GCanvas.startOKDlg("Có lỗi khi gửi tin nhắn đăng ký. Xin hãy thử lại");
					}
				});
	}

}
