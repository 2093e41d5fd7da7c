/*
 * Runs a popup list of Commands. startAt sizes and places the popup and sets up the Scroll; each
 * frame, updateMenu advances the scroll and updateMenuKey turns the scroll result into the
 * highlight and the action. paintMenu draws the rows clipped to the popup. startAt must run first
 * because it sets menuItems, and showMenu is what it turns on and a tap turns off.
 */
package game.render.screen;

import game.core.j2me.Graphics;
import game.model.Command;
import game.model.Scroll;
import game.model.ScrollResult;
import game.render.GCanvas;
import game.render.Res;

import java.util.Vector;

/**
 * Popup list of Commands (GCanvas.menu). A tap on a row runs it, a tap outside closes the list;
 * long lists scroll by drag.
 */
public class Menu {
	public boolean showMenu;
	private Vector menuItems;
	private int menuSelectedItem, menuX, menuY, menuW, menuH;
	private static final int ITEM_H = 22;
	private Scroll scroll = new Scroll();

	/**
	 * pos 0 opens above the left soft key, 1 above the centre one, 2 above the right one, any
	 * other value in the middle of the screen.
	 */
	public void startAt(Vector menuItems, int pos) {
		if (menuItems == null || menuItems.size() == 0)
			return;
		this.menuItems = menuItems;
		menuW = 80;
		for (int i = 0; i < menuItems.size(); i++) {
			// Width is the widest caption plus 20, but never less than 80.
			int wi = Font.arialFont11.getWidth(((Command) menuItems.elementAt(i)).caption) + 20;
			if (wi > menuW)
				menuW = wi;
		}
		// The visible rows are what fits in the screen height minus 60. For example, h 320 gives
		// 11 rows of 22 px, so a 15-item list shows 11 rows and scrolls the rest.
		int n = (GCanvas.h - 60) / ITEM_H;
		if (n > menuItems.size())
			n = menuItems.size();
		menuH = n * ITEM_H;
		// The popup's bottom edge stays 40 px above the screen bottom, over the soft-key row.
		menuY = GCanvas.h - 40 - menuH;
		if (pos == 0)
			menuX = 4;
		else if (pos == 1)
			menuX = GCanvas.hw - menuW / 2;
		else if (pos == 2)
			menuX = GCanvas.w - menuW - 4;
		else {
			menuX = GCanvas.hw - menuW / 2;
			menuY = GCanvas.hh - menuH / 2;
		}
		menuSelectedItem = -1;
		scroll.clear();
		// Scroll gets the full item count while menuH covers only the visible rows, which lets the
		// remaining rows be dragged into view.
		scroll.setStyle(menuItems.size(), ITEM_H, menuX, menuY, menuW, menuH, true, 0);
		showMenu = true;
	}

	public void updateMenuKey() {
		ScrollResult r = scroll.updateKey();
		if (r.isDowning || r.isFinish)
			menuSelectedItem = r.selected;
		if (!GCanvas.isPointerClick)
			return;
		if (r.isFinish) {
			// The click is consumed and showMenu cleared before perform. An action that calls
			// startAt again therefore leaves its new menu open.
			GCanvas.isPointerClick = false;
			showMenu = false;
			((Command) menuItems.elementAt(r.selected)).action.perform();
		} else if (!GCanvas.isPoint(menuX, menuY, menuW, menuH) && GCanvas.canTouch()) {
			GCanvas.isPointerClick = false;
			showMenu = false;
		}
	}

	public void updateMenu() {
		scroll.updatecm();
	}

	public void paintMenu(Graphics g) {
		GCanvas.resetTrans(g);
		Res.paintDlgFull(g, menuX - 4, menuY - 4, menuW + 8, menuH + 8);
		g.ClipRec(menuX, menuY, menuW, menuH);
		scroll.setClip(g, menuX, menuY, menuW, menuH);
		for (int i = 0; i < menuItems.size(); i++) {
			int y = menuY + i * ITEM_H;
			if (i == menuSelectedItem)
				Res.paintSelected(g, menuX, y, menuW, ITEM_H);
			((Command) menuItems.elementAt(i)).paint(g, menuX + menuW / 2, y + ITEM_H / 2);
		}
		GCanvas.resetTrans(g);
		// Undoes the clip and the scroll offset set for the rows.
		g.restoreCanvas();
	}
}
