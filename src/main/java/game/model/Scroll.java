/*
 * Turns pointer input into a scroll offset and a selected index. Each frame, setStyle recomputes
 * the limit, updateKey handles the touch, updatecm eases the offset, and setClip applies it while
 * drawing. A drag sets both the offset and the target from where the press started; a tap maps the
 * pointer plus the offset to an item.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.GCanvas;

/**
 * Touch scrolling of a row or a column of items. setStyle gives the touch area and the item size
 * (each paint), setClip shifts the drawing by the scroll offset, updateKey reads the finger and
 * updatecm eases the offset toward its target.
 */
public class Scroll {
	/** Set while a press that began inside the area lasts; the screens clear it. */
	public boolean FocusNew;
	public int cmtoY, cmyLim;
	private int cmx, cmy, cmtoX, cmxLim, cmvx, cmdx, cmvy, cmdy;
	private int nItem, itemSize, xPos, yPos, width, height, itemPerLine;
	private boolean styleUpDown;
	private boolean pressed;
	private int startCm;

	/**
	 * nItem counts rows when styleUpDown is set (itemPerLine items each, 0 meaning one) and items
	 * otherwise.
	 */
	public void setStyle(int nItem, int itemSize, int xPos, int yPos, int width, int height, boolean styleUpDown,
			int itemPerLine) {
		this.nItem = nItem;
		this.itemSize = itemSize;
		this.xPos = xPos;
		this.yPos = yPos;
		this.width = width;
		this.height = height;
		this.styleUpDown = styleUpDown;
		this.itemPerLine = itemPerLine;
		// The limit is the content length minus the visible length, floored at 0: 10 rows of 20 px
		// in a 150 px area give 50.
		int lim = nItem * itemSize - (styleUpDown ? height : width);
		if (lim < 0)
			lim = 0;
		if (styleUpDown)
			cmyLim = lim;
		else
			cmxLim = lim;
	}

	public void setClip(Graphics g, int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
		g.translate(-cmx, -cmy);
	}

	/**
	 * Resets offsets and press state but not the limits, which the next setStyle recomputes.
	 */
	public void clear() {
		cmx = cmy = cmtoX = cmtoY = 0;
		cmdx = cmdy = 0;
		FocusNew = false;
		pressed = false;
	}

	private boolean inside(int x, int y) {
		return x >= xPos && x <= xPos + width && y >= yPos && y <= yPos + height;
	}

	private static int clamp(int v, int lim) {
		return v < 0 ? 0 : (v > lim ? lim : v);
	}

	/**
	 * A drag scrolls; a still finger selects the item under it: isDowning while held, isFinish on
	 * the release.
	 */
	public ScrollResult updateKey() {
		ScrollResult r = new ScrollResult();
		boolean touching = GCanvas.isPointerDown || GCanvas.isPointerClick;
		// Touches outside the area, or with no item size set, return an empty result. Lifting the
		// finger anywhere ends the press, so the next press records a new start.
		if (itemSize <= 0 || !touching || !inside(GCanvas.pxLast, GCanvas.pyLast)) {
			if (!touching)
				pressed = false;
			return r;
		}
		FocusNew = true;
		if (!pressed) {
			pressed = true;
			// startCm keeps the offset at press time, so a drag is measured from it instead of
			// adding up every frame.
			startCm = styleUpDown ? cmy : cmx;
		}
		if (GCanvas.canNotPutKey()) {
			if (styleUpDown)
				cmy = cmtoY = clamp(startCm + GCanvas.pyLast - GCanvas.py, cmyLim);
			else
				cmx = cmtoX = clamp(startCm + GCanvas.pxLast - GCanvas.px, cmxLim);
		} else if (inside(GCanvas.px, GCanvas.py)) {
			int per = itemPerLine > 0 ? itemPerLine : 1;
			int sel, col = 0;
			if (styleUpDown) {
				if (per > 1)
					col = (GCanvas.px - xPos) / itemSize;
				// Row from y plus the offset, column from x: with itemSize 20, 3 per row, cmy 40
				// and a tap 25 px down and 45 px across, row 3 and column 2 give item 11.
				sel = (GCanvas.py - yPos + cmy) / itemSize * per + col;
			} else {
				sel = (GCanvas.px - xPos + cmx) / itemSize;
			}
			// col < per drops taps to the right of the last column.
			if (col < per && sel >= 0 && sel < (styleUpDown ? nItem * per : nItem)) {
				r.selected = sel;
				r.isDowning = GCanvas.isPointerDown;
				r.isFinish = !GCanvas.isPointerDown;
			}
		}
		if (!GCanvas.isPointerDown)
			pressed = false;
		return r;
	}

	public void updatecm() {
		if (GCanvas.isPointerDown && inside(GCanvas.pxLast, GCanvas.pyLast))
			FocusNew = true;
		// Eases a quarter of the gap per frame, 4 fraction bits kept in cmdx/cmdy.
		if (cmy != cmtoY) {
			// Example: a gap of 40 gives cmvy 160 and cmdy 160, so cmy moves 10 and keeps 0.
			// Negative gaps work too, since >> rounds down and & 0xf leaves a non-negative
			// remainder.
			cmvy = (cmtoY - cmy) << 2;
			cmdy += cmvy;
			cmy += cmdy >> 4;
			cmdy &= 0xf;
		}
		if (cmx != cmtoX) {
			cmvx = (cmtoX - cmx) << 2;
			cmdx += cmvx;
			cmx += cmdx >> 4;
			cmdx &= 0xf;
		}
	}

	/** Scrolls so that the item starting at offset to comes to the middle of the area. */
	public void moveTo(int to) {
		if (styleUpDown)
			cmtoY = clamp(to - (height - itemSize) / 2, cmyLim);
		else
			cmtoX = clamp(to - (width - itemSize) / 2, cmxLim);
	}
}
