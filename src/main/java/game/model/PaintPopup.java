/*
 * A singleton popup that draws a scrollable grid of Command icons over the running game screen.
 * setPos must run before setInfo, because setInfo divides by numW and uses wOne. Dragging sets a
 * target scroll cmtoY and moveCamera eases cmy toward it. A tap selects a cell and runs its
 * command through the centre Command. The scroll fields are static, so every user of the popup
 * shares them.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.Font;
import game.render.screen.Screen;

import java.util.Vector;

public class PaintPopup extends Screen {

    private static PaintPopup instance;
    private int x, y, w, h;
    public int selected;
    public Vector cmd;
    private String title;
    private Screen lastScr;
    private int wOne;
    public static int cmy, cmtoY, cmyLim, cmdy, cmvy;
    private int cmyStart;
    private boolean trans;
    private int x0, y0;
    private int numW;

    public PaintPopup() {
        right = new Command("Đóng", new IAction() {

            @Override
            public void perform() {
                // Closing empties the caller's Vector itself, not a copy, then returns to the game
                // screen.
                cmd.removeAllElements();
                title = null;
                lastScr = null;
                GCanvas.gameScr.switchToMe();
            }
        });

        center = new Command("Chọn", new IAction() {

            @Override
            public void perform() {
                // This guard skips the action when selected is -1, as with an empty list, or out
                // of range for a replaced list.
                if (selected >= 0 && selected < cmd.size()) {
                    ((Command) cmd.elementAt(selected)).action.perform();
                }
            }
        });
    }

    public static PaintPopup gI() {
        if (instance == null) {
            instance = new PaintPopup();
        }
        return instance;
    }

    /**
     * Touches outside the popup rectangle are ignored entirely, including the camera step.
     */
    private void touchCatch(boolean isClip) {
        if (!GCanvas.isPointer(this.x, this.y, this.w, this.h)) {
            return;
        }
        int disY = GCanvas.pyLast - GCanvas.py;
        int disX = GCanvas.pxLast - GCanvas.px;
        if (GCanvas.isPointerDown) {
            if (!trans) {
                cmyStart = cmy;
                trans = true;
            }
            // Scrolling starts only past 10 pixels of drag, measured from the scroll saved at the
            // first down event. The result is clamped to [0, cmyLim].
            if (Math.abs(disY) > 10) {
                this.cmtoY = cmyStart + (GCanvas.pyLast - GCanvas.py);
                if (this.cmtoY < 0) {
                    this.cmtoY = 0;
                }
                if (this.cmtoY > cmyLim) {
                    this.cmtoY = cmyLim;
                }
            }
            // Cell picked from the pointer plus scroll, the rows and columns counted from where paint
            // draws them (x + 3 + x0, y + 26 + y0), clamped to the command range. With no commands
            // the result is -1.
            int row = (cmtoY + (GCanvas.py) - (y + 26 + y0)) / wOne;
            int col = (GCanvas.px - (x + 3 + x0)) / wOne;
            selected = row * numW + col;

            if (selected < 0) {
                selected = 0;
            }
            if (selected >= cmd.size()) {
                selected = cmd.size() - 1;
            }
        }
        // A release that moved under 10 pixels on both axes counts as a tap. Only a release resets
        // trans, so the next drag saves a fresh start.
        if (GCanvas.isPointerClick) {
            GCanvas.isPointerClick = false;
            trans = false;
            if (Math.abs(disY) < 10 && Math.abs(disX) < 10) {
                if (center != null) {
                    center.action.perform();
                }
            }
        }
        moveCamera();
    }

    public void moveCamera() {
        if (this.cmy != this.cmtoY) {
            // Shift binds looser than minus, so this is (cmtoY-cmy)*4. cmdy keeps the low four
            // bits as a fraction, so cmy moves a quarter of the gap per call. A gap of 40 gives
            // 160, so cmy moves 10.
            this.cmvy = cmtoY - cmy << 2;
            cmdy += cmvy;
            this.cmy += cmdy >> 4;
            cmdy &= 0xf;
        }
    }

    @Override
    public void paint(Graphics g) {
        GCanvas.gameScr.paint(g);
        GCanvas.resetTrans(g);
        Res.paintDlgFull(g, x, y, w, h);
        Font.normalFont[0].drawString(g, title, x + w / 2, y + 10, 2);
        // saved before the translation, so that restoring the canvas leaves it where resetTransAndroid put it
        g.ClipRec(x + 3 + x0, y + 26 + y0, w - x0 * 2, h - 30 - y0);
        g.translate(x + 3 + x0, y + 26 + y0);
        g.setClip(0, 0, w - x0 * 2, h - 30 - y0);
        g.translate(0, -cmy);
        Res.paintSelected(g, selected % numW * wOne, selected / numW * wOne, wOne, wOne);
        // Only rows near the view are drawn: from the row under cmy, through the visible rows plus
        // two. With cmy=70, wOne=66 and numW=3, drawing starts at index 3.
        int start = (cmy / wOne) * numW;
        int size = start + (numW) * (((h - 31) / wOne) + 2);
        if (size > this.cmd.size()) {
            size = this.cmd.size();
        }
        for (int i = start; i < size; i++) {
            Command cmdi = (Command) this.cmd.elementAt(i);
            g.setColor(Res.color[0]);
            g.drawRect(i % numW * wOne, i / numW * wOne, wOne, wOne);
            cmdi.paint(g, i % numW * wOne + wOne / 2, i / numW * wOne + wOne / 2);
        }
        Graphics.resetTransAndroid(g);
        g.restoreCanvas();
        super.paint(g);
    }

    public void setInfo(Vector cmd, String title) {
        this.title = title;
        this.cmd = cmd;
        // The limit is the number of rows, rounded up, times wOne, minus the visible height h-32.
        // Seven commands in three columns with wOne=66 and h=150 give 198-118=80.
        cmyLim = ((cmd.size() % numW != 0 ? 1 : 0) + (cmd.size() / numW)) * wOne - (h - 32);
        if (this.cmyLim < 0) {
            cmyLim = 0;
        }
    }

    public void setPos(int x, int y, int w, int h, int numW) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.numW = numW;
        // Cells are square. The leftover width is split evenly as margin, so w=206 and numW=3 give
        // wOne=66 and x0=y0=1.
        wOne = (this.w - 6) / numW;
        x0 = y0 = (this.w - 6 - (wOne * numW)) / 2;
    }

    @Override
    public void switchToMe() {
        lastScr = GCanvas.currentScreen;
        super.switchToMe();
    }

    @Override
    public void update() {
        // The game screen keeps updating underneath while the popup is shown.
        GCanvas.gameScr.update();
        moveCamera();
    }

    @Override
    public void updateKey() {
        touchCatch(false);
        super.updateKey();
    }
}
