/*
 * Shows the auto-fight switch in a small dialog over the game screen. paint and update hand off to
 * GCanvas.gameScr first, so the world keeps running behind the dialog.
 */
package game.render.screen;

import game.core.j2me.Graphics;
import game.model.Command;
import game.model.IAction;
import game.render.GCanvas;
import game.render.Res;

/**
 * Auto-fight table (GCanvas.autoTab), opened from the fast menu over the game screen.
 */
public class BangAuto extends Screen {

	public BangAuto() {
		center = new Command("Đổi", new IAction() {
			public void perform() {
				GameScr.autoFight = !GameScr.autoFight;
				GameScr.saveAutoFight = GameScr.autoFight;
			}
		});
		right = new Command("Đóng", new IAction() {
			public void perform() {
				GCanvas.gameScr.switchToMe();
			}
		});
	}

	public void paint(Graphics g) {
		GCanvas.gameScr.paint(g);
		// Clears the game screen's translation so the dialog is drawn in screen coordinates.
		GCanvas.resetTrans(g);
		Res.paintDlgDragonFull(g, GCanvas.hw - 70, GCanvas.hh - 40, 140, 70);
		Font.normalFont[0].drawString(g, "Tự động đánh: " + (GameScr.autoFight ? "Bật" : "Tắt"), GCanvas.hw,
				GCanvas.hh - 10, Font.CENTER);
		super.paint(g);
	}

	public void update() {
		GCanvas.gameScr.update();
	}
}
