/*
 * Shows a ten-column grid of two-digit numbers from arrNum inside a dialog frame drawn over the
 * game screen, and lets a touch user scroll it, pick a cell and confirm a purchase of that number.
 * switchToMe runs init, which sizes the grid and scroll limit from arrNum, so arrNum must be
 * assigned first or init throws. Then updateKey turns drags into a target offset cmtoY and taps
 * into a selection. Each frame update eases cmy toward cmtoY, and paint draws the cells shifted up
 * by cmy. The scroll fields are static, so they carry over between showings.
 */
package game.render.screen;

import game.core.j2me.Graphics;
import game.model.Command;
import game.model.IAction;
import game.render.GCanvas;
import game.render.Res;

public class TroChoiOChu extends Screen {
    public byte[] arrNum;
    int x;
    int y;
    int width;
    int height;
    int wSmall;
    int hSmall;
    int numW;
    int numH;
    public static int cmy;
    public static int cmtoY;
    public static int cmdy;
    public static int cmvy;
    public static int cmyLim;
    int dragStartY;
    int selected;
    private boolean trans;
    public static int maxOChu;
    private boolean isClick;
    public static TroChoiOChu me;


    public TroChoiOChu() {
        super();
        // The right softkey leaves this screen and goes back to the game screen; the centre
        // command has an empty label and does nothing.
        right = new Command("Đóng", new IAction() {
            @Override
            public void perform() {
                GCanvas.gameScr.switchToMe();
            }
        });
        center = new Command("", new IAction() {
            @Override
            public void perform() {
            }
        });
    }

    /**
     * Lazily creates the single instance kept in the static field me and returns it on every later
     * call.
     */
    public static TroChoiOChu gI() {
        if (me == null) {
            me = new TroChoiOChu();
        }
        return me;
    }

    private void paintGrid(Graphics g, int x1, int y1) {

        g.setColor(0xFF636363);
        g.drawRect(x1, y1, wSmall, hSmall);
        g.setColor(0xFF848282);
        g.drawRect(x1 + 1, y1 + 1, wSmall - 2, hSmall - 2);


    }

    private void setLim() {
        // six rows are visible at once
        cmyLim = hSmall * numH - hSmall * 6;
        if (cmyLim < 0) {
            cmyLim = 0;
        }
    }

    @Override
    public void init() {
        width = GCanvas.w - 60;
        height = GCanvas.h - 80;

        hSmall = 24;
        wSmall = 24;
        numW = 10;
        numH = 10;
        maxOChu = arrNum.length;
        selected = 0;
        isClick = false;
        setLim();
    }

    @Override
    public void paint(Graphics g) {
        GCanvas.gameScr.paint(g);
        Res.paintDlgDragonFull(g, GCanvas.hw - 130, GCanvas.hh - 82, 260, 164);
        g.translate(GCanvas.hw - 120, GCanvas.hh - 72);
        // The clip is one pixel larger than the six visible rows, 241 by 145, so the outer cell
        // borders are not cut off.
        g.setClip(0, 0, numW * wSmall + 1, hSmall * 6 + 1);
        g.ClipRec(0, 0, numW * wSmall + 1, hSmall * 6 + 1);
        g.translate(0, -cmy);

        // Rows above the scroll offset are skipped. A negative offset during over-scroll is
        // clamped to row 0.
        int firstRow = cmy / hSmall;
        if (firstRow < 0)
            firstRow = 0;
        for (int i = firstRow; i < numH; i++) {
            for (int j = 0; j < numW; j++) {
                paintGrid(g, j * wSmall, i * hSmall);
            }

        }
        // The highlight shows only after a release whose press and release points lie within 10
        // pixels, so a drag does not light a cell.
        if (!GCanvas.isPointerDown && isClick) {
            if (Math.abs(GCanvas.pyLast - GCanvas.py) < 10
                    && Math.abs(GCanvas.pxLast - GCanvas.px) < 10) {
                g.setColor(0xFFA1ADCE);
                // Index 23 maps to column 3 and row 2, so the fill starts at (74, 50).
                g.fillRect(selected % numW * wSmall + 2, selected / numW
                        * hSmall + 2, wSmall - 3, hSmall - 3);
            }
        }

        for (int i = 0; i < arrNum.length; i++) {
            // Values up to 9 get a leading zero, so 7 is drawn as "07".
            Font.normalFont[1].drawString(g,
                    arrNum[i] <= 9 ? "0" + arrNum[i] : "" + arrNum[i], i
                            % numW * wSmall + 13, i / numW * hSmall + 6, Font.CENTER);
        }
        Graphics.resetTransAndroid(g);
        g.restoreCanvas();
        super.paint(g);
    }

    @Override
    public void switchToMe() {
        init();
        super.switchToMe();
    }

    @Override
    public void update() {
        GCanvas.gameScr.update();
        // ease the scroll position towards its target
        if (cmy != cmtoY) {
            // The gap is scaled by 4 and the sum is shifted right by 4, so each frame covers about
            // a quarter of the remaining distance, and the low four bits stay in cmdy. From 0
            // toward 40, cmy goes to 10 and then to 17.
            cmvy = (cmtoY - cmy) << 2;
            cmdy += cmvy;
            cmy += (cmdy >> 4);
            cmdy &= 0xf;
        }
        // snap back after over-scrolling past either end
        if (Math.abs(cmtoY - cmy) < 15 && cmy < 0) {
            cmtoY = 0;
        }
        if (Math.abs(cmtoY - cmy) < 10 && cmy > cmyLim) {
            cmtoY = cmyLim;
        }
        super.update();
    }

    @Override
    public void updateKey() {
        if (GCanvas.isPointer(GCanvas.hw - 120, GCanvas.hh - 72, numW
                * wSmall, hSmall * 6)
                && !GCanvas.menu.showMenu) {

            int dy = GCanvas.pyLast - GCanvas.py;
            int dx = GCanvas.pxLast - GCanvas.px;
            if (GCanvas.isPointerDown) {
                if (!trans) {
                    // The offset at the start of a drag is captured once. trans is cleared on the
                    // next tap.
                    dragStartY = cmy;
                    trans = true;
                }
                if (Math.abs(dy) > 10) {
                    cmtoY = dragStartY
                            + (GCanvas.pyLast - GCanvas.py);
                    // A drag may overshoot either end by up to 50 pixels; update later pulls the
                    // target back to 0 or cmyLim.
                    if (cmtoY < -50)
                        cmtoY = -50;

                    if (cmtoY > cmyLim + 50) {
                        cmtoY = cmyLim + 50;

                    }
                }
            }
            if (GCanvas.isPointerClick) {
                GCanvas.isPointerClick = false;
                isClick = true;
                trans = false;
                // The row uses the target offset plus the tap's height inside the grid. With cmtoY
                // 48 and a tap 30 pixels down, it is (48 + 30) / 24 = 3.
                int row = (cmtoY + GCanvas.py - (GCanvas.hh - 72)) / hSmall;
                int col = (GCanvas.px - (GCanvas.hw - 120)) / wSmall;

                if (Math.abs(dy) < 10 && Math.abs(dx) < 10) {
                    // a second tap on the selected cell asks to buy that number
                    if (selected == (row * numW + col)) {
                        GCanvas.startYesNoDlg(
                                "Bạn có muốn mua số " + arrNum[selected] + " này không?",
                                new IAction() {
                                    @Override
                                    public void perform() {
                                        GCanvas.endDlg(); // before sending, so that it does not close the answer
                                        // selected is read when the player confirms.
                                        GCanvas.gameScr.gameService.lottery(arrNum[selected]);
                                    }
                                });

                    } else {
                        selected = row * numW + col;
                        // A tap on an empty cell past the last number selects the last number.
                        if (selected > maxOChu - 1)
                            selected = maxOChu - 1;
                    }


                }

            }
        }

        super.updateKey();
    }
}
