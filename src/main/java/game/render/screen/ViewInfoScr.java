/*
 * Shows a modal 150 by 170 box centred over the screen that opened it, listing either a clan's
 * details (type 0) or a block of wrapped text (type 2). A setInfo overload fills the line vector
 * and calls setLim to size the scroll range. updateKey moves the selected line with the up and
 * down keys and eases the scroll offset cmy toward its target. paint draws the earlier screen, a
 * dark veil, the box, the title and the clipped, scrolled lines. Scroll state lives in static
 * fields, and closing drops the shared instance so gI builds a fresh one next time.
 */
package game.render.screen;

import game.core.j2me.Graphics;
import game.model.ClanInfo;
import game.model.Command;
import game.model.IAction;
import game.networklogic.GameService;
import game.render.GCanvas;
import game.render.Res;

import java.util.Vector;

public class ViewInfoScr extends Screen {

	public static int selected = 0;
	/**
	 * Static scroll state: cmy is the drawn offset in pixels, cmtoY its target, cmyLim its upper
	 * bound, cmdy a remainder in sixteenths used for easing, and lastSe the lowest selectable
	 * line.
	 */
	public static int cmtoY, cmy, cmyLim, cmvy, cmdy, lastSe = 0;
	private Screen lastScr;
	private Vector text;
	private String title;
	private short w, h;
	private int type = 0;
	private short idClan = -1;
	private String status = "";
	int scrollX = 0;
	int dir = 1;

	private static ViewInfoScr instance;

	public static ViewInfoScr gI() {
		if (instance == null) {
			instance = new ViewInfoScr();
			return instance;
		}
		return instance;
	}

	public ViewInfoScr() {
		// Closing returns to the saved screen, then clears lastScr, the lines and the singleton,
		// so the next gI call makes a new box.
		right = new Command("Đóng", new IAction() {

			public void perform() {
				lastScr.switchToMe();
				lastScr = null;
				text.removeAllElements();
				instance = null;
			}
		});

		left = new Command("Menu", new IAction() {

			public void perform() {
				Vector menu = new Vector();
				// Entries are added only for a clan view; for plain text the menu opens empty. The
				// slogan entry appears only when mainChar.isMaster is 0.
				if (type == 0) {
					if (GCanvas.gameScr.mainChar.isMaster == 0) {
						menu.addElement(new Command("Đặt slogan", new IAction() {
							@Override
							public void perform() {
								GCanvas.inputDlg.setInfo("Slogan", new IAction() {
									@Override
									public void perform() {
										String slogan = GCanvas.inputDlg.tfInput.getText();
										// Empty input sends nothing and leaves the dialog open;
										// otherwise the new slogan shows at once and its scrolling
										// restarts from the centre.
										if (!slogan.equals("")) {
											GCanvas.endDlg(); // before sending, so that it does not close the answer
											GameService.gI().setSologan(slogan);
											status = slogan;
											scrollX = 0;
											dir = 1;
										}
									}
								}, TField.INPUT_TYPE_ANY, 50, false);
								GCanvas.inputDlg.show();
							}
						}));
					}
					menu.addElement(new Command("Danh sách thành viên", new IAction() {
						@Override
						public void perform() {
							GCanvas.startWaitDlg();
							GameService.gI().requestClanList(idClan, (byte) 0);
						}
					}));
				}
				GCanvas.menu.startAt(menu, 0);
			}
		});
		w = 150;
		h = 170;
		// Gives 5 with h of 170: (170 - 30) / 2 = 70, and 70 / 14 = 5; selected never drops below
		// this.
		lastSe = (((h - 30) / 2) / 14);
	}

	private void paintText(Graphics g) {
		int dy = 34;
		if (idClan != -1) {
			GameData.paintIcon(g, (short) (idClan + 1000), w / 2, dy);
			dy += 6;
		}
		if (type == 0) {
			if (!status.equals("")) {
				int w1 = Font.arialFont11.getWidth(status);
				// Only a status wider than the box scrolls. scrollX steps one pixel per paint and
				// turns back once it passes half the overflow plus 10; for a 250 pixel status that
				// is 250/2 - 75 + 10 = 60.
				if (w1 > w) {
					if (dir == 1) {
						scrollX--;
					} else {
						scrollX++;
					}
					if (Math.abs(scrollX) > w1 / 2 - w / 2 + 10) {
						dir *= -1;
					}
				}
				g.setClip(3, 0, w - 6, h);
				g.ClipRec(3, 0, w - 6, h);
				Font.normalFont[0].drawString(g, status, scrollX + (w >> 1), dy, Font.CENTER);
				g.restoreCanvas();
				dy += 14;
			}
		}
		int l = text.size();
		for (int i = 0; i < l; i++) {
			String s = (String) text.elementAt(i);
			Font.arialFont11.drawString(g, s, 5, dy, Font.LEFT);
			dy += 14;
		}
	}

	private void paintTextNormal(Graphics g) {
		int dy = 34;
		int l = text.size();
		for (int i = 0; i < l; i++) {
			String s = (String) text.elementAt(i);
			Font.arialFont11.drawString(g, s, 5, dy, Font.LEFT);
			dy += 14;
		}
	}

	private void setLim() {
		// Each line is 14 pixels against a view of h - 25 with 20 pixels of slack. Seven lines
		// give 98 - 145 + 20 = -27, clamped to 0 so nothing scrolls; twelve give 43.
		ViewInfoScr.cmyLim = ((text.size()) * 14) - (h - 25) + 20;
		if (ViewInfoScr.cmyLim < 0) {
			ViewInfoScr.cmyLim = 0;
		}
		cmtoY = 0;
		cmy = 0;
		// Each new content starts at the top with selected at lastSe.
		ViewInfoScr.selected = ViewInfoScr.lastSe;
	}

	@Override
	public void paint(Graphics g) {
		if (lastScr != null) {
			lastScr.paint(g);
		}

		GCanvas.resetTrans(g);
		g.setColor(0);
		g.setAlpha(180);
		g.fillRect(0, 0, GCanvas.w, GCanvas.h);

		// Centres the box; the title sits in the top 27 pixels and the lines are clipped to the
		// band from 27 to h - 3.
		g.translate(GCanvas.hw - w / 2, GCanvas.hh - h / 2);
		Res.paintDlgFull(g, 0, 0, w, h);

		g.setClip(0, 0, w, h);
		Font.bigFont1.drawString(g, title, w >> 1, 4 + (GCanvas.screenlevel == 1 ? 4 : 0), Font.CENTER);

		g.setClip(0, 27, w, h - 30);
		int transx = g.getTranslateX();
		int transy = g.getTranslateY();
		Graphics.resetTransAndroid(g);
		// Paired with the restoreCanvas after the lines, so the scroll translation and clip do not
		// reach super.paint.
		g.saveCanvas();
		g.translateAndroid(transx, transy);
		g.ClipRec2(0, 27, w, h - 30);
		g.translate(0, -cmy);
		if (type == 0) {
			paintText(g);
		} else {
			paintTextNormal(g);
		}
		Graphics.resetTransAndroid(g);
		g.restoreCanvas();

		super.paint(g);
	}

	public void setInfo(ClanInfo clan) {
		title = clan.name.toUpperCase();
		type = 0;
		this.idClan = clan.id;
		text = new Vector();
		status = clan.status;

		text.addElement("Bang chủ: " + clan.master);
		text.addElement("Cấp độ: " + clan.level);
		text.addElement("Xu: " + GCanvas.getMoneys(clan.money));
		text.addElement("Thành viên: " + clan.members);
		text.addElement("Điểm cống hiến: " + clan.dedicationPoint);
		text.addElement("Điểm kinh ngiệm: " + clan.xp);

		text.addElement("Thành lập: " + clan.date);
		if (clan.dissolved) {
			String[] s = Font.normalFont[0].splitFontBStrInLine(clan.strDissolved, w - 15);
			for (int i = 0; i < s.length; i++) {
				text.addElement(s[i]);
			}
		}
		setLim();
	}

	public void setInfo(String title, String strInfo) {
		this.title = title;
		type = 2;
		text = new Vector();
		String[] s = Font.normalFont[0].splitFontBStrInLine(strInfo, w - 15);
		for (int i = 0; i < s.length; i++) {
			text.addElement(s[i]);
		}
		setLim();
	}

	@Override
	public void switchToMe() {
		// Only the first call records the calling screen, so a repeat call while open cannot make
		// the box its own background.
		if (lastScr == null) {
			lastScr = GCanvas.currentScreen;
		}
		super.switchToMe();
	}

	@Override
	public void updateKey() {
		boolean view = false;
		if (GCanvas.keyHold[2]) {
			ViewInfoScr.selected--;
			if (ViewInfoScr.selected < ViewInfoScr.lastSe) {
				ViewInfoScr.selected = ViewInfoScr.lastSe;
			}
			view = true;
		} else if (GCanvas.keyHold[8]) {
			if (ViewInfoScr.cmy < ViewInfoScr.cmyLim) {
				ViewInfoScr.selected++;
			}
			// Caps selected at size - lastSe + 1, which is 8 for twelve lines.
			if (ViewInfoScr.selected > text.size() - ViewInfoScr.lastSe + 1) {
				ViewInfoScr.selected = (text.size() - ViewInfoScr.lastSe + 1);
			}
			view = true;
		}
		if (view) {
			// The target puts the selected line mid view: 14 * selected - 72, clamped to 0 through
			// cmyLim. Selected 5 gives -2, so 0.
			ViewInfoScr.cmtoY = (ViewInfoScr.selected * 14) - ((h - 25) / 2);
			if (ViewInfoScr.cmtoY < 0) {
				ViewInfoScr.cmtoY = 0;
			}
			if (ViewInfoScr.cmtoY > ViewInfoScr.cmyLim) {
				ViewInfoScr.cmtoY = ViewInfoScr.cmyLim;
			}
		}
		if (ViewInfoScr.cmy != ViewInfoScr.cmtoY) {
			// Subtraction binds before the shift, so cmvy is four times the gap. Adding it to cmdy
			// and taking cmdy >> 4 moves cmy a quarter of the gap per frame, and the low four bits
			// carry over. From 0 to 43: cmdy 172 moves cmy to 10 and keeps 12; then 12 + 132 = 144
			// moves it to 19.
			ViewInfoScr.cmvy = ViewInfoScr.cmtoY - ViewInfoScr.cmy << 2;
			ViewInfoScr.cmdy += ViewInfoScr.cmvy;
			ViewInfoScr.cmy += ViewInfoScr.cmdy >> 4;
			ViewInfoScr.cmdy &= 15;
		}
		super.updateKey();
		if (lastScr != null) {
			// The screen behind keeps updating while the box is open.
			lastScr.update();
		}
	}

}
