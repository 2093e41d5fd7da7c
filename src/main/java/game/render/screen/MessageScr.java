/*
 * Message screen built on ListScr's lines. addMsg records incoming messages and mirrors them to
 * the world chat. write prompts for text and sends it through GameService. lastFrom keeps the
 * latest private sender so the reply command can answer them.
 */
package game.render.screen;

import game.model.Command;
import game.model.IAction;
import game.networklogic.GameService;
import game.render.GCanvas;

import java.util.Vector;

/**
 * The private and clan messages received and sent, newest last; "Gửi" writes to a name, "Trả lời" to the last
 * sender.
 */
public class MessageScr extends ListScr {
	public static MessageScr me;
	/**
	 * Null until a private message arrives; until then the reply command does nothing. Senders
	 * starting with "[" never become the reply target.
	 */
	String lastFrom;

	public static MessageScr gI() {
		return me == null ? (me = new MessageScr()) : me;
	}

	public MessageScr() {
		title = "Tin nhắn";
		final Command toName = new Command("Nhắn riêng", new IAction() {
			public void perform() {
				GCanvas.inputDlg.setInfo("Gửi cho", new IAction() {
					public void perform() {
						// Reuses the same input dialog, so the name prompt is replaced by the text
						// prompt.
						write(GCanvas.inputDlg.tfInput.getText());
					}
				}, TField.INPUT_TYPE_ANY, 20, true);
				GCanvas.inputDlg.show();
			}
		});
		final Command toClan = new Command("Nhắn bang", new IAction() {
			public void perform() {
				write(null);
			}
		});
		left = new Command("Gửi", new IAction() {
			public void perform() {
				Vector cmds = new Vector();
				cmds.addElement(toName);
				cmds.addElement(toClan);
				GCanvas.menu.startAt(cmds, 0);
			}
		});
		center = new Command("Trả lời", new IAction() {
			public void perform() {
				if (lastFrom != null)
					write(lastFrom);
			}
		});
	}

	/** Asks for the text and sends it to name (-5), or with name null to the clan (-18, which comes back to all). */
	public void write(final String name) {
		GCanvas.inputDlg.setInfo(name == null ? "Nhắn bang" : "Nhắn " + name, new IAction() {
			public void perform() {
				String text = GCanvas.inputDlg.tfInput.getText();
				GCanvas.endDlg();
				// Empty text sends nothing. Only private messages are echoed into lines here,
				// prefixed "→".
				if (!text.equals("") && name == null) {
					GameService.gI().chatToClan(text);
				} else if (!text.equals("")) {
					GameService.gI().sendMsgPrivate(name, text);
					lines.addElement("→ " + name + ": " + text);
				}
			}
		}, TField.INPUT_TYPE_ANY, 100, true);
		GCanvas.inputDlg.show();
	}

	/** A message from another player (-5), or from the clan (-18) with from "[Bang] name". */
	public void addMsg(String from, String text) {
		lines.addElement(from + ": " + text);
		if (!from.startsWith("["))
			lastFrom = from;
		// Every incoming message is also copied to the game screen's world chat.
		GCanvas.gameScr.addMsgWorld(from + ": " + text);
	}
}
