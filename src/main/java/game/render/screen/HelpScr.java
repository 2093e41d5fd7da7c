/*
 * Shows a scrollable help dialog drawn over the game screen. Building the screen opens a wait
 * dialog and asks the game service for string 0. setInfo then wraps the reply into lines, tags
 * each line with a font, computes the scroll limit and closes the dialog. update turns keys 2 and
 * 8 and pointer drags into a target offset cmtoY, moveCameraY eases cmy toward it every frame, and
 * paint draws only the lines visible at cmy.
 */
package game.render.screen;

import game.core.j2me.Graphics;
import game.model.Command;
import game.model.IAction;
import game.networklogic.GameService;
import game.render.GCanvas;
import game.render.Res;

public class HelpScr extends Screen {
    private static HelpScr me;
    public int cmdy;
    public int cmtoY;
    public int cmvy;
    public int cmy;
    /**
     * Per-line font flag filled by setInfo, one entry per line of stInfo; paint uses arialFont11
     * for 0 and normalFont[0] for anything else.
     */
    int[] font;
    private int dragStartY;
    private boolean trans;
    /**
     * Largest scroll offset; it stays 10000 until setInfo computes it from the text.
     */
    public int cmyLim = 10000;
    String[] stInfo = null;
    private short y = 20;
    private short x = 20;
    private short w = (short) (GCanvas.w - this.x * 2);
    /**
     * Keeps the same 20-pixel top and bottom margins and also subtracts deltaY inherited from
     * Screen.
     */
    private short h = (short) ((GCanvas.h - (this.y * 2)) - deltaY);

    class CloseAction implements IAction {
        CloseAction() {
        }

        public void perform() {
            GCanvas.gameScr.switchToMe();
            // Clearing the singleton makes the next gI construct a new screen, which requests the
            // text again.
            HelpScr.me = null;
            HelpScr.this.stInfo = null;
        }
    }

    public HelpScr() {
        this.right = new Command("Đóng", new CloseAction());
        me = this; // before asking, so that the answer (HelpScr.gI().setInfo) fills this screen
        // The wait dialog opened here is closed by setInfo: opened before asking, so that a quick answer finds it.
        GCanvas.startWaitDlg();
        GameService.gI().requestString(0);
    }

    public static HelpScr gI() {
        if (me == null) {
            me = new HelpScr();
            return me;
        }
        return me;
    }

    public boolean keyPress(int keyCode) {
        return super.keyPress(keyCode);
    }

    /**
     * Eases cmy a quarter of the remaining gap per frame, keeping 4 fractional bits in cmdy: from
     * 0 toward 100, cmdy becomes 400, cmy steps 25 and keeps 400 & 15 = 0; next frame the gap 75
     * gives 300, a step of 18 and a remainder of 12.
     */
    public void moveCameraY() {
        if (this.cmy != this.cmtoY) {
            this.cmvy = (this.cmtoY - this.cmy) << 2;
            this.cmdy += this.cmvy;
            this.cmy += this.cmdy >> 4;
            this.cmdy &= 15;
        }
        // When the ease nearly settles on a target past either end, the target snaps to that
        // bound, so a drag past the text bounces back.
        if (Math.abs(this.cmtoY - this.cmy) < 15 && this.cmy < 0) {
            this.cmtoY = 0;
        }
        if (Math.abs(this.cmtoY - this.cmy) < 10 && this.cmy > this.cmyLim) {
            this.cmtoY = this.cmyLim;
        }
    }

    public void paint(Graphics g) {
        GCanvas.gameScr.paint(g);
        g.setColor(0);
        g.setAlpha(180);
        g.fillRect(0, 0, GCanvas.w, GCanvas.h);
        g.translate(this.x, this.y);
        Res.paintDlgFull(g, 0, 0, this.w, this.h);
        int lH = 0;
        // Screen level 1 uses the larger font and moves the title down 4 pixels.
        Font f = GCanvas.screenlevel == 1 ? Font.bigFont1 : Font.normalFont[0];
        int titleDy = GCanvas.screenlevel == 1 ? 4 : 0;
        f.drawString(g, "HƯỚNG DẪN", this.w / 2, 6 + titleDy, Font.CENTER);
        lH = 30;
        g.translate(0, lH);
        int tx = g.getTranslateX();
        int ty = g.getTranslateY();
        Graphics.resetTransAndroid(g);
        // The state saved here is restored after the lines, so the clip below limits only the text
        // and super.paint draws outside it.
        g.saveCanvas();
        g.translateAndroid(tx, ty);
        g.setClip(0, -2, this.w - 4, (this.h - lH) - 2);
        g.ClipRec2(0, -2, this.w - 4, (this.h - lH) - 2);
        g.translate(0, -this.cmy);
        if (this.stInfo != null) {
            // Rows are 13 pixels apart; with h - 30 at 200, maxDraw is 15 and at most 17 rows from
            // cmy / 13 are drawn, two spare for partly visible rows.
            int firstLine = this.cmy / 13;
            int maxDraw = ((this.h - lH) - 5) / 13;
            int start = firstLine;
            int end = firstLine + (maxDraw + 2) > this.stInfo.length ? this.stInfo.length : firstLine + (maxDraw + 2);
            while (start < end) {
                Font ft;
                // A negative cmy during overscroll gives a negative first row, raised to 0 here.
                if (start < 0) {
                    start = 0;
                }
                if (this.font[start] == 0) {
                    ft = Font.arialFont11;
                } else {
                    ft = Font.normalFont[0];
                }
                ft.drawString(g, this.stInfo[start], 7, start * 13, Font.LEFT);
                start++;
            }
        }
        Graphics.resetTransAndroid(g);
        g.restoreCanvas();
        super.paint(g);
    }

    public void setInfo(String st) {
        // The text is drawn at 7 in a clip of w - 4.
        this.stInfo = Font.normalFont[0].splitFontBStrInLine(st, this.w - 11);
        this.font = new int[this.stInfo.length];
        int typeFont = 0;
        for (int i = 0; i < this.stInfo.length; i++) {
            // A line starting with x0 or x1 sets the font for that line and every later one until
            // the next marker; the marker and the spaces around it are dropped.
            if (this.stInfo[i].trim().startsWith("x0")) {
                this.stInfo[i] = this.stInfo[i].trim().substring(2).trim();
                typeFont = 0;
            } else if (this.stInfo[i].trim().startsWith("x1")) {
                this.stInfo[i] = this.stInfo[i].trim().substring(2).trim();
                typeFont = 1;
            }
            this.font[i] = typeFont;
        }
        // Text height minus the visible body: 40 lines with h - 30 at 200 give 520 - 195 = 325.
        // Shorter text gives a negative limit, which the key clamp in update turns into 0 because
        // the lower bound is checked last.
        this.cmyLim = (this.stInfo.length * 13) - ((this.h - 30) - 5);
        GCanvas.endDlg();
    }

    public void switchToMe() {
        super.switchToMe();
    }

    public void update() {
        boolean keyAction = false;
        moveCameraY();
        // clearKeyHold drops the held state, so each press steps the target once by 20 pixels.
        if (GCanvas.keyHold[8]) {
            this.cmtoY += 20;
            GCanvas.clearKeyHold();
            keyAction = true;
        }
        if (GCanvas.keyHold[2]) {
            this.cmtoY -= 20;
            GCanvas.clearKeyHold();
            keyAction = true;
        }
        if (keyAction) {
            if (this.cmtoY > this.cmyLim) {
                this.cmtoY = this.cmyLim;
            }
            if (this.cmtoY < 0) {
                this.cmtoY = 0;
            }
        }
        if (GCanvas.isPointerDown && GCanvas.isPointer(this.x, this.y, this.w, this.h)) {
            if (!this.trans) {
                // dragStartY holds cmy at the start of the drag so the pointer offset is added to it;
                // moving the pointer up scrolls toward later lines.
                this.dragStartY = this.cmy;
                this.trans = true;
            }
            // The drag may overshoot to -pyLast above and half of pyLast past the limit;
            // moveCameraY then pulls it back.
            this.cmtoY = this.dragStartY + (GCanvas.pyLast - GCanvas.py);
            if (this.cmtoY < (-GCanvas.pyLast)) {
                this.cmtoY = -GCanvas.pyLast;
            }
            if (this.cmtoY > this.cmyLim + (GCanvas.pyLast / 2)) {
                this.cmtoY = this.cmyLim + (GCanvas.pyLast / 2);
            }
        }
        // A click ends the drag so the next press records a new dragStartY.
        if (GCanvas.isPointerClick) {
            this.trans = false;
        }
        super.update();
    }
}
