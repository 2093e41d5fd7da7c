/*
 * The character creation screen, kept as one lazy instance. Taps on the row arrows step the class,
 * gender and hair, then setPreview points ch at the shared preview char and sets its head.
 * askWeapon then asks the server for the weapon picture while the preview lacks one. The create
 * command sends the trimmed name and choices and waits; back restores CharSelectScr's delete
 * command.
 */
package game.render.screen;

import game.core.j2me.Graphics;
import game.model.Char;
import game.model.Command;
import game.model.IAction;
import game.networklogic.GameService;
import game.render.GCanvas;
import game.render.Res;

/**
 * New character: class, gender and hair are stepped with the arrows of their rows, the name is
 * typed in a TField, "Tạo" sends createChar. The preview is clazz[class][gender]: body and leg
 * styles class * 2 + gender, head style (the hair sent) gender * 3 + hair. It holds its class's weapon (types 3-7,
 * taken as one per class), whose picture the server sends (-27 type 0) when asked for it by askWeapon.
 */
public class CreateCharScr extends Screen {
	public static CreateCharScr me;
	/** One preview character per class and gender; its name is the class name. */
	public static Char[][] clazz = new Char[5][2];
	public static int selectGender;
	private int selectClass, hair;
	public Char ch;
	private TField tfName;
	private static final String[] LABEL = { "Phái", "Giới tính", "Tóc" };
	private static final String[] GENDER = { "Nam", "Nữ" };
	private static final int HAIRS = 3;

	static {
		for (int c = 0; c < 5; c++) {
			for (int g = 0; g < 2; g++) {
				Char p = new Char();
				p.name = Res.nameClazz[c];
				p.clazz = (byte) c;
				p.gender = (byte) g;
				// Class 2 and gender 1 give body and leg style 5; the weapon type is the class
				// plus 3.
				p.legStyle = p.bodyStyle = (short) (c * 2 + g);
				p.weaponType = c + 3;
				p.weaponStyle = 0;
				p.dir = Char.DOWN;
				clazz[c][g] = p;
			}
		}
	}

	public static CreateCharScr gI() {
		// Lazy single instance; a direct call to the constructor makes another one without
		// updating me.
		return me == null ? (me = new CreateCharScr()) : me;
	}

	public CreateCharScr() {
		tfName = new TField();
		tfName.height = 21;
		tfName.setIputType(TField.INPUT_ALPHA_NUMBER_ONLY);
		tfName.setMaxTextLenght(15);
		setPreview();
		init();
		left = new Command("Tạo", new IAction() {
			public void perform() {
				GCanvas.startWaitDlg();
				GameService.gI().createChar(tfName.getText().trim(), 0, selectClass, selectGender, ch.currentHead);
			}
		});
		right = new Command("Trở về", new IAction() {
			public void perform() {
				// Puts the delete command back on CharSelectScr's left soft key before going back
				// to it.
				CharSelectScr.gI().left = CharSelectScr.gI().cmdDel;
				CharSelectScr.gI().switchToMe();
			}
		});
	}

	private void setPreview() {
		ch = clazz[selectClass][selectGender];
		// Gender 1 and hair 2 give head 1 * 3 + 2 = 5.
		ch.currentHead = (short) (selectGender * HAIRS + hair);
	}

	/** Position -1 (no bag slot: this screen's preview), then the class; not riding, no horse. */
	private void askWeapon() {
		// Asks only while the preview has no weapon image, so each change repeats the request
		// until the picture arrives.
		if (ch.imgWpa == null)
			GameService.gI().doRequestWeapone(-1, selectClass, 0, (byte) -1);
	}

	private int rowY(int row) {
		// Rows 0..2 are the selectors and row 3 the name field, 28 px apart from hh - 60.
		return GCanvas.hh - 60 + row * 28;
	}

	private int selX() {
		return GCanvas.hw - 15;
	}

	public void init() {
		tfName.x = selX();
		tfName.y = rowY(3);
		tfName.width = 130;
	}

	public void switchToMe() {
		super.switchToMe();
		GCanvas.isPointerClick = false; // the tap that opened this screen
		init();
		askWeapon();
	}

	public void paint(Graphics g) {
		ServerListScr.gI().paintBg(g);
		GCanvas.resetTrans(g);
		Res.paintDlgDragonFull(g, GCanvas.hw - 130, GCanvas.hh - 75, 255, 145);
		g.setColor(-6132992);
		g.fillRect(GCanvas.hw - 122, GCanvas.hh - 50, 40, 84);
		g.setColor(-15397376);
		g.drawRect(GCanvas.hw - 122, GCanvas.hh - 50, 40, 84);
		ch.paintAvatar(g, (short) (GCanvas.hw - 102), (short) (GCanvas.hh + 24));
		String[] value = { ch.name, GENDER[selectGender], "" + (hair + 1) };
		for (int i = 0; i < 3; i++) {
			int y = rowY(i);
			Font.normalFont[0].drawString(g, LABEL[i], GCanvas.hw - 72, y + 4, Font.LEFT);
			g.setColor(-6132992);
			g.fillRect(selX(), y, 22, 21);
			g.fillRect(selX() + 108, y, 22, 21);
			Font.arialFont11.drawString(g, "<", selX() + 11, y + 4, Font.CENTER);
			Font.arialFont11.drawString(g, ">", selX() + 119, y + 4, Font.CENTER);
			Font.arialFont11.drawString(g, value[i], selX() + 65, y + 4, Font.CENTER);
		}
		Font.normalFont[0].drawString(g, "Tên", GCanvas.hw - 72, rowY(3) + 4, Font.LEFT);
		tfName.paint(g);
		GCanvas.resetTrans(g);
		super.paint(g);
	}

	public void update() {
		GCanvas.loginScr.updateCamera();
		// The name field takes no input while a dialog is open.
		if (GCanvas.currentDialog == null)
			tfName.update();
	}

	public void updateKey() {
		if (GCanvas.isPointerClick && GCanvas.canTouch()) {
			for (int i = 0; i < 3; i++) {
				// The same 22 by 21 boxes that paint draws: left arrow at selX, right arrow 108 px
				// further.
				int d = GCanvas.isPoint(selX(), rowY(i), 22, 21) ? -1
						: GCanvas.isPoint(selX() + 108, rowY(i), 22, 21) ? 1 : 0;
				if (d == 0)
					continue;
				if (i == 0)
					selectClass = (selectClass + d + 5) % 5;
				else if (i == 1)
					selectGender = (selectGender + d + 2) % 2;
				else
					hair = (hair + d + HAIRS) % HAIRS;
				setPreview();
				askWeapon();
				// Consumes the tap so one press moves one row by one step and super.updateKey does
				// not see it.
				GCanvas.isPointerClick = false;
			}
		}
		super.updateKey();
	}
}
