/*
 * Shows a grid of lucky-draw items over the previous screen, moves a highlighted cell and opens
 * the dial screen for a chosen item. Nearly all state is static: the item list, the cell index,
 * the cell count and the panel geometry, set by the constructor and reset by resetData on close.
 * update keeps the previous screen running and, when no dialog is open, takes the index from the
 * scroll control and recomputes the row count. updateKey moves the index with the direction keys,
 * and the commands built in switchToMe describe an item, start the dial or close.
 */
package game.render.screen;

import game.core.j2me.Graphics;
import game.model.Command;
import game.model.IAction;
import game.model.ItemLuckyDraw;
import game.model.Scroll;
import game.model.ScrollResult;
import game.render.GCanvas;
import game.render.Res;

import java.util.Vector;

public class ItemQsScreen extends Screen {
    public static int h = 0;
    public static int index = 0;
    public static ItemQsScreen me;
    public static int nH;
    public static int w;
    public static int xBg;
    public static int yBg;
    public static byte totalItemSelect = 0;
    public static Vector allItemLucky = new Vector();
    /**
     * Columns per row; with total at 32 the grid has 4 rows of 20-pixel cells.
     */
    public static int nC = 8;
    public static short total = 32;
    /**
     * Screen painted and updated beneath this one and returned to on close.
     */
    public Screen last;
    public Scroll mScroll = new Scroll();
    private int sizeCell = 20;

    class SelectAction implements IAction {
        SelectAction() {
        }

        public void perform() {
            ItemQsScreen.this.doselect();
        }
    }

    class DialAction implements IAction {
        DialAction() {
        }

        public void perform() {
            // Only a selected item at a valid index opens the dial screen, with last as its return
            // screen, degreeKim 90 and isStart false. A valid but unselected cell shows an OK
            // dialog instead, and an out-of-range index does nothing.
            if (ItemQsScreen.index < ItemQsScreen.allItemLucky.size() && ItemQsScreen.index >= 0) {
                if (((ItemLuckyDraw) ItemQsScreen.allItemLucky.elementAt(ItemQsScreen.index)).isSelect == 1) {
                    DialLuckyScr.gI().switchToMe();
                    DialLuckyScr.gI().lastScr = ItemQsScreen.this.last;
                    DialLuckyScr.gI().degreeKim = 90;
                    DialLuckyScr.gI().isStart = false;
                    return;
                }
                GCanvas.startOKDlg("Vui lòng chọn 1 vật phẩm để quay số.");
            }
        }
    }

    class CloseAction implements IAction {
        CloseAction() {
        }

        public void perform() {
            ItemQsScreen.this.resetData();
            ItemQsScreen.this.last.switchToMe();
        }
    }

    public ItemQsScreen() {
        // Puts the 170 by 90 panel 90 pixels left of the horizontal middle and 50 pixels above hh.
        xBg = ((GCanvas.w / 2) - 80) - 10;
        yBg = (GCanvas.hh - 40) - 10;
        w = 170;
        h = 90;
    }

    public static ItemQsScreen gI() {
        if (me == null) {
            me = new ItemQsScreen();
            return me;
        }
        return me;
    }

    protected void doselect() {
        if (index < allItemLucky.size() && index >= 0) {
            ItemLuckyDraw item = (ItemLuckyDraw) allItemLucky.elementAt(index);
            if (item.isSelect == 1) {
                GCanvas.startOKDlg(item.getDecript());
            }
        }
    }

    public void paint(Graphics g) {
        if (this.last != null) {
            this.last.paint(g);
        }
        GCanvas.resetTrans(g);
        Res.paintDlgDragonFull(g, xBg, yBg, w, h);
        this.mScroll.setStyle(total / nC, this.sizeCell, xBg + 5, yBg + 5, w, h - 5, true, 8);
        this.mScroll.setClip(g, xBg + 5, yBg + 5, w, h - 3);
        // For index 10 the row yC is 1 and the column is 2, so the highlight starts 45 pixels
        // right of xBg and 25 pixels below yBg.
        int yC = index / nC;
        g.setColor(-6181426);
        g.fillRect(((xBg + ((index - (nC * yC)) * this.sizeCell)) + 5), (yBg + (this.sizeCell * yC)) + 5, this.sizeCell, this.sizeCell);
        byte row = 0;
        byte col = 0;
        for (int i = 0; i < allItemLucky.size(); i++) {
            ItemLuckyDraw item = (ItemLuckyDraw) allItemLucky.elementAt(i);
            // Items fill cells in list order, eight per row, and drawing stops at the first item
            // whose isSelect is not 1.
            if (item.isSelect != 1) {
                break;
            }
            item.paint(g, (xBg + (this.sizeCell * col)) + (this.sizeCell / 2) + 5, (yBg + (this.sizeCell * row)) + (this.sizeCell / 2) + 5);
            col = (byte) (col + 1);
            if (col >= nC) {
                row = (byte) (row + 1);
                col = 0;
            }
        }
        int i;
        int j;
        // Grid lines cover nH rows, which update sets from total / nC.
        for (i = 0; i < nH; i++) {
            for (j = 0; j < nC; j++) {
                g.setColor(-8093054);
                g.drawRect(((xBg + (this.sizeCell * j)) + 5), (yBg + (this.sizeCell * i)) + 5, this.sizeCell, this.sizeCell);
            }
        }
        super.paint(g);
    }

    /**
     * Returns the static state to an empty list, 32 cells and index 0 so the next opening starts
     * fresh.
     */
    public void resetData() {
        this.mScroll.clear();
        totalItemSelect = 0;
        allItemLucky = new Vector();
        total = 32;
        index = 0;
    }

    public void switchToMe() {
        super.switchToMe();
        this.center = new Command("Chọn", new SelectAction());
        this.left = new Command("Quay số", new DialAction());
        this.right = new Command("Đóng", new CloseAction());
        this.mScroll.clear();
    }

    public void update() {
        if (this.last != null) {
            this.last.update();
        }
        // While a dialog is shown the grid ignores the scroll control; otherwise a press or
        // finished gesture selects the cell it reports.
        if (GCanvas.currentDialog == null) {
            ScrollResult sr = this.mScroll.updateKey();
            if (sr.isDowning || sr.isFinish) {
                index = sr.selected;
            }
            nH = total / nC;
            this.mScroll.updatecm();
        }
        super.update();
    }

    public void updateKey() {
        int i;
        if (GCanvas.keyPressed[2]) {
            GCanvas.keyPressed[2] = false;
            // Up from the first row jumps to cell 0; from any later row it moves one row up.
            if (index < 0 || index >= nC) {
                i = index;
                if (i - nC >= 0) {
                    index = i - nC;
                }
            } else {
                index = 0;
            }
            // Each move sends the scroll to the index's row offset, the row times 20 pixels.
            this.mScroll.moveTo((index / nC) * this.sizeCell);
        } else if (GCanvas.keyPressed[8]) {
            GCanvas.keyPressed[8] = false;
            i = index;
            // Down moves a row only if the target stays below total, so on the last row the index
            // stays put.
            if (i + nC <= total - 1) {
                index = i + nC;
            }
            this.mScroll.moveTo((index / nC) * this.sizeCell);
        } else if (GCanvas.keyPressed[4]) {
            GCanvas.keyPressed[4] = false;
            index--;
            // Left and right step one cell and wrap between 0 and total - 1.
            if (index < 0) {
                index = total - 1;
            }
            this.mScroll.moveTo((index / nC) * this.sizeCell);
        } else if (GCanvas.keyPressed[6]) {
            index++;
            if (index >= total) {
                index = 0;
            }
            this.mScroll.moveTo((index / nC) * this.sizeCell);
        }
        super.updateKey();
    }
}
