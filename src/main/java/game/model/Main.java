/*
 * Base class for screens that carry up to three commands (left, center, right). paint draws a
 * button bar and caption for each command that is set, then the static ImgBpa image top-centered
 * if present. updateKey runs a command's action either from a short tap on the command bar or from
 * key slots 5, 12 and 13. Both methods read shared static input and layout state held on GCanvas.
 */
package game.model;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.Font;
import game.render.screen.Screen;

public abstract class Main {
	public Command left;
	public Command center;
	public Command right;
	public static int hTab = 35;
	public static int ITEM_HEIGHT = 30;
	
	boolean isQwerty = false;
	
	public static Bitmap ImgBpa;

	public void paint(Graphics g) {
		GCanvas.resetTrans(g);

		// draw command
		if (left != null) {
			// The bar image is drawn only for a non-empty caption, but the caption is drawn either
			// way; the focused image sits higher and further left.
			if (!left.caption.equals("")) {
				if (GCanvas.instance.focusBtnBar() == 1)
					g.drawImage(Res.imgBtnBarFocus, 0, GCanvas.h - 35);
				else
					g.drawImage(Res.imgButtonBar, 5, GCanvas.h- 27);
			}
			Font.arialFont11.drawString(g, left.caption, 39,
					GCanvas.h - Screen.deltaY - 4, 2);

		}
		if (center != null) {
			if (!center.caption.equals("")) {
				if (GCanvas.instance.focusBtnBar() == 2)
					g.drawImage(Res.imgBtnBarFocus, GCanvas.hw - 39,
							GCanvas.h - 35);
				else
					g.drawImage(Res.imgButtonBar, GCanvas.hw - 34,
							GCanvas.h - 27);
			}
			Font.arialFont11.drawString(g, center.caption, GCanvas.hw + 1,
					GCanvas.h - Screen.deltaY - 4, 2);

		}
		if (right != null) {
			if (!right.caption.equals("")) {
				if (GCanvas.instance.focusBtnBar() == 3)
					g.drawImage(Res.imgBtnBarFocus, GCanvas.w - 78,
							GCanvas.h - 35);
				else
					g.drawImage(Res.imgButtonBar, GCanvas.w - 73,
							GCanvas.h - 27);
			}
			Font.arialFont11.drawString(g, right.caption, GCanvas.w - 39,
					GCanvas.h - Screen.deltaY - 4, 2);

		}
		if (ImgBpa != null)
			g.drawImage(ImgBpa, GCanvas.hw, 0, Graphics.TOP|Graphics.HCENTER);
	}

	public void updateKey() {
		// A tap counts only if the pointer moved at most 10 px on each axis, so a press at
		// (100,200) released at (100,215) is ignored.
		if (GCanvas.isPointerClick
				&& Math.abs(GCanvas.pyLast - GCanvas.py) <= 10
				&& Math.abs(GCanvas.pxLast - GCanvas.px) <= 10) {

			// Hit slots here are numbered 0 to 2, while the focus checks in paint compare against
			// 1 to 3.
			switch (GCanvas.collisionCmdBar()) {
			case 0:
				index = 0;
				if (left != null && left.action != null) {
					left.action.perform();
					GCanvas.isPointerClick = false;
				}
				break;
			case 1:
				index = 1;
				if (center != null && center.action != null) {
					
					// Only the tap path calls endDlg before the center action; key slot 5 does
					// not.
					GCanvas.endDlg();
					center.action.perform();
					GCanvas.isPointerClick = false;
				}
				break;
			case 2:
				index = 2;
				if (right != null && right.action != null) {
					right.action.perform();
					GCanvas.isPointerClick = false;
				}
				break;
			}
		}
		// The else-if chain handles at most one key per call, and a key flag is cleared only when
		// its action runs.
		if (GCanvas.keyPressed[5]) { 
			if (center != null && center.action != null) {
				
				center.action.perform();
				GCanvas.keyPressed[5] = false;
			}
		} else if (GCanvas.keyPressed[12]) {
			if (left != null && left.action != null) {
				left.action.perform();
				GCanvas.keyPressed[12] = false;
			}
		} else if (GCanvas.keyPressed[13]) {
			if (right != null && right.action != null) {
				right.action.perform();
				GCanvas.keyPressed[13] = false;
			}
		}
	}
	
	/**
	 * Holds the last tapped slot (0 to 2) and starts at -1.
	 */
	int index = -1;
	
}
