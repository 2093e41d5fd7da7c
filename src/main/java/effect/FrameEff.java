/*
 * Holds the parts of one animation frame. With the two-list constructor, the combined listPart is
 * built once by copying, so getListPartPaint gives the bottom-then-top order without merging the
 * lists on each paint.
 */
package effect;

import java.util.Vector;

/**
 * One frame of PartFrame pieces: listPart alone, or bottom and top lists (listPart then holds
 * both, bottom first, in paint order).
 */
public class FrameEff {
	public Vector listPart;
	public Vector listPartTop;
	public Vector listPartBottom;

	public FrameEff(Vector listPart) {
		this.listPart = listPart;
	}

	public FrameEff(Vector listPartBottom, Vector listPartTop) {
		this.listPartBottom = listPartBottom;
		this.listPartTop = listPartTop;
		listPart = new Vector();
		for (int i = 0; i < listPartBottom.size(); i++) {
			listPart.addElement(listPartBottom.elementAt(i));
		}
		for (int i = 0; i < listPartTop.size(); i++) {
			listPart.addElement(listPartTop.elementAt(i));
		}
	}

	public Vector getListPartPaint() {
		return listPart;
	}
}
