/*
 * Shows a seed-storage dialog over the game screen, laying seeds out in a scrolling grid of 7 per
 * row with 18 px cells. A key-moved cursor picks one seed, and an optional popup shows that seed's
 * text lines. switchToMe calls init, which builds the commands, refills the seeds and resets the
 * camera. Each frame, update routes keys either to the grid cursor or to the popup's text scroll,
 * then eases both cameras. paint draws the grid and copies the focused seed's popup data into
 * fields that paintShowInfo then reads.
 */
package game.render.screen;

import game.core.j2me.Graphics;
import game.model.Command;
import game.model.IAction;
import game.model.Myseed;
import game.render.GCanvas;
import game.render.Res;

import java.util.Vector;

public class Mystore extends Screen {
	public Vector mySeed = new Vector();
	/**
	 * Grid camera: cmy is the current scroll, cmtoY the target, cmdy the leftover sixteenths of a
	 * pixel, and cmyLim the largest allowed cmy.
	 */
	public static int cmy;
	public static int cmdy;
	public static int cmtoY, cmvy, cmyLim;

	public static int cmyText;
	public static int cmdyText;
	public static int cmtoYText, cmvyText, cmyLimText;
	/**
	 * Popup geometry and text, copied from the focused seed on every paint. arr starts with one
	 * empty line so the popup has something to read before the first paint.
	 */
	int xShow = 0;
	int yShow = 0;
	int wcell = 0;
	int hcell = 0;
	String[] arr = { "" };

	public static Mystore me;

	public static Mystore gI() {
		if (me == null)
			me = new Mystore();
		return me;
	}

	int wShop;
	int hShop;
	int sum;
	int index;
	boolean isView;
	int indexText;

	public void init() {
		// Closing returns to the game screen and clears the cursor, popup and camera state.
		right = new Command("Đóng", new IAction() {
			public void perform() {
				GCanvas.gameScr.switchToMe();
				reset();
			}
		});
		center = new Command("", new IAction() {
			public void perform() {
				// The text camera is reset only when the popup opens.
				isView = !isView;
				if (isView)
					loadCmrText();
			}
		});
		left = new Command("Chọn", new IAction() {
			public void perform() {
			}
		});
		isView = false;
		/** Shop */
		hShop = 150;
		wShop = 150;
		loadMyseed(70);
		loadCmr();
	}

	public void loadCmr() {// khởi tạo camara
		// With 70 seeds and hShop 150 this gives (70/7)*18 - 94 + 4 = 90.
		cmyLim = (sum / 7) * 18 - ((hShop + 38) / 2) + 4;
		if (cmtoY < 0)
			cmtoY = 0;
		if (cmtoY > cmyLim)
			cmtoY = cmyLim;
		// Whatever the clamps above produce, the grid always starts at the top.
		cmtoY = 0;
		cmy = 0;
	}

	public void loadCmrText() {// khởi tạo camara
		indexText = 0;
		// Text scroll limit at 18 px per line minus the panel height, floored at 0 so short text
		// never scrolls.
		cmyLimText = arr.length * 18 - hcell;
		if (cmyLimText < 0)
			cmyLimText = 0;
		if (cmtoYText < 0)
			cmtoYText = 0;
		if (cmtoYText > cmyLimText)
			cmtoYText = cmyLimText;
		cmtoYText = 0;
		cmyText = 0;
	}

	void loadMyseed(int sum) {
		int y = GCanvas.h / 2;
		int hDiv2 = hShop / 2;
		int x = GCanvas.w / 2;
		int wDiv2 = wShop / 2;
		mySeed.removeAllElements();
		for (int i = 0; i < sum; i++) {
			// Seed i sits in column i%7 and row i/7. For example, seed 9 is at column 2, row 1,
			// which is 36 px right and 18 px down from the first cell.
			Myseed seed = new Myseed(x - wDiv2 + 10 + (i % 7) * 18,
					y - hDiv2 + 39 + (i / 7) * 18, 0,
					"hạt giống cao cấp, thời gian trồng 20 giờ,  rg g rg rgsrg  rgr gr r gr rr grrs gsr cho ra đồ cao cấp, le van an binh,le van binh an,ff, ff esf, ef se,fsef,sef ,es,f sef,es,fes ad a aae e rfe eea faef eff eaf s  faefsw  a ar fae erfear aer ar arf ea feaf"
							+ i);
			mySeed.addElement(seed);
		}
		this.sum = sum;
	}

	public void paint(Graphics g) {
		GCanvas.gameScr.paint(g);
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		int y = GCanvas.h / 2 - hShop / 2;
		int x = GCanvas.w / 2 - wShop / 2;
		Res.paintDlgDragonFull(g, x, y, wShop, hShop);
		for (int i = 0; i < 3; i++) {
			g.setColor(Res.color[i]);
			g.fillRect(x + 3, y + 30 - i, wShop - 6, 1);
		}
		Font.normalFont[0].drawString(g, "Kho giống", GCanvas.w / 2, y + 8, Font.CENTER);

		// The grid is clipped below the title bar and shifted up by cmy to scroll it.
		g.setClip(x + 4, y + 39, wShop - 6, hShop - 57);
		g.ClipRec(x + 4, y + 39, wShop - 6, hShop - 57);
		g.translate(0, -cmy);
		int sizeSeed = mySeed.size();
		for (int i = 0; i < sizeSeed; i++) {
			Myseed seed = (Myseed) mySeed.elementAt(i);
			// Painting also captures the focused seed's popup data, so paintShowInfo always uses
			// the index from the current frame.
			if (index == i) {
				seed.isfocus = true;
				xShow = seed.x - seed.wcell / 2;
				yShow = seed.y;
				wcell = seed.wcell;
				hcell = seed.hcell;
				arr = seed.arrInfo;
			} else
				seed.isfocus = false;
			seed.paint(g);
		}
		g.setColor(0xffaaaacc);
		g.drawRect(x + 10 + (index % 7) * 18, y + 39 + (index / 7) * 18, 18,
				18);
		// This is called before the transform is reset, so the popup is drawn under the grid's
		// translation.
		paintShowInfo(g);
		Graphics.resetTransAndroid(g);
		g.restoreCanvas();
		super.paint(g);
	}

	public void paintShowInfo(Graphics g) {
		if (isView) {
			// Keeps the popup inside the screen sideways, and moves it up by half its height plus
			// 22 when it would run off the bottom.
			if (xShow < 0)
				xShow = 10;
			if (xShow + wcell > GCanvas.w)
				xShow = GCanvas.w - wcell - 10;
			if (yShow + 20 + cmy + hcell > GCanvas.h)
				yShow = yShow + (-hcell / 2) - 22;
			g.translate(xShow, yShow);
			g.setClip(0, 0, GCanvas.w, GCanvas.h);
			g.setColor(0xFF006655);
			g.fillRect(4, 24, wcell, hcell);

			g.setColor(0xFFFFFF44);
			g.drawRect(4, 24, wcell, hcell);
			g.setClip(0, 24, GCanvas.w, hcell);
			g.ClipRec(0, 24, GCanvas.w, hcell);
			// The text lines are 18 px apart starting at y 30 and scroll by cmyText inside a box
			// clipped to hcell.
			g.translate(0, -cmyText);
			for (int i = 0; i < arr.length; i++)
				Font.normalFont[0].drawString(g, arr[i], 10, 4 + i * 18 + 26, Font.LEFT);
			Graphics.resetTransAndroid(g);
			g.restoreCanvas();
			
		}

	}

	public void reset() {
		index = 0;
		indexText = 0;
		isView = false;
		/** camara */
		cmyText = 0;
		cmtoYText = 0;
		cmtoY = 0;
		cmy = 0;
	}

	public void switchToMe() {
		super.switchToMe();
		init();
	}

	public void update() {
		GCanvas.gameScr.update();
		if (isView) {
			// Each key flag is cleared once it is handled, so one press acts only once.
			if (GCanvas.keyPressed[2]) {
				GCanvas.keyPressed[2] = false;
				if (cmyText > 0)
					indexText--;
			} else if (GCanvas.keyPressed[8]) {
				GCanvas.keyPressed[8] = false;
				if (cmyText < cmyLimText)
					indexText++;
			} else if (GCanvas.keyPressed[6]) {
				GCanvas.keyPressed[6] = false;
				isView = false;
				cmtoYText = 0;
				cmyText = 0;
			} else if (GCanvas.keyPressed[4]) {// trái
				GCanvas.keyPressed[4] = false;
				isView = false;
				cmtoYText = 0;
				cmyText = 0;
			}
		} else {
			if (GCanvas.keyPressed[6]) {
				GCanvas.keyPressed[6] = false;
				isView = false;
				// The cursor wraps around: with 70 seeds, index 69 goes to 0 and 0 goes to 69.
				index++;
				if (index > sum - 1)
					index = 0;
			} else if (GCanvas.keyPressed[4]) {// trái
				GCanvas.keyPressed[4] = false;
				isView = false;
				index--;
				if (index < 0)
					index = sum - 1;
			} else if (GCanvas.keyPressed[2]) {
				GCanvas.keyPressed[2] = false;
				// Moves up a row only when not on the first row; for example, 12 goes to 5 but 5
				// stays.
				if (index / 7 > 0)
					index = index - 7;
			} else if (GCanvas.keyPressed[8]) {
				GCanvas.keyPressed[8] = false;
				// With 70 seeds, 65 stays because 72 is not less than 70.
				if (index + 7 < sum)
					index = index + 7;
			}
		}
		updateCamera();
		updateCameraTexet();
		super.update();
	}

	public void updateCamera() {
		if (cmy != cmtoY) {
			// The camera moves a quarter of the gap each frame, in 1/16 px units. For example,
			// going from 0 toward 40 gives cmvy 160, so cmy advances 10 and the low 4 bits are
			// kept in cmdy.
			cmvy = (cmtoY - cmy) << 2;
			cmdy += cmvy;
			cmy += cmdy >> 4;
			cmdy = cmdy & 15;

			if (cmy < 0)
				cmy = 0;
			if (cmy > cmyLim)
				cmy = cmyLim;
		}
		// The target is set after moving, so a cursor change takes effect on the next frame. Row 0
		// gives -20, which the clamp above turns into 0.
		cmtoY = index / 7 * 18 - 20;
	}

	public void updateCameraTexet() {
		if (isView) {
			if (cmyText != cmtoYText) {
				cmvyText = (cmtoYText - cmyText) << 2;
				cmdyText += cmvyText;
				cmyText += cmdyText >> 4;
				cmdyText = cmdyText & 15;

				if (cmyText < 0)
					cmyText = 0;
				if (cmyText > cmyLimText)
					cmyText = cmyLimText;
			}
			// This uses the same easing as updateCamera, with the target set from indexText.
			cmtoYText = indexText * 18 - 20;
		}
	}
}
