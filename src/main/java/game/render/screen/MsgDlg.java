/*
 * Shows a dialog of text lines, either under a wait icon that changes each frame on a dimmed
 * screen, inside a small dragon frame, or, after setInfoArr, as headline lines followed by the
 * text. The setInfo variants store text and commands, then init sizes the visible window and
 * scroll limits from the line count. update scrolls that window by held keys with eased motion,
 * and paint clips and offsets the lines by the scroll position. The scroll fields are static, so
 * all instances share them.
 */
package game.render.screen;

import game.core.j2me.Graphics;
import game.model.Command;
import game.render.GCanvas;
import game.render.Res;

import java.util.Vector;

public class MsgDlg extends Dialog {

    public int state = 0;
    public boolean isIcon = true;
    public boolean isShowDelay = false;
    public Vector listDelay;
    /**
     * Scroll position, target, limit, eased speed and 1/16-pixel remainder, plus the lowest line
     * index the selection may reach.
     */
    public static int cmy, cmtoY, cmyLim, cmvy, cmdy, lastSe;
    /**
     * Indexed by state, so the icon is drawn with a different transform on each of four successive
     * frames.
     */
    private static final int[] transform = {0, 7, 3, 6};
    private int selected;
    protected String[] info;
    public byte size;

    /**
     * Lines are 13 px high. dis is the visible text height, 90 or 40 with the icon; shorter text
     * is centred and the clip shrunk to it. Example with the icon and two lines: dis 40, ySt 65 +
     * 20 - 13 = 72, disLim 40 - 14 = 26, cmyLim 0.
     */
    public void init() {
        this.w = GCanvas.w - 40;
        this.h = 20;
        this.dis = 90;

        this.y = GCanvas.hh - 50;
        ySt = 15;
        if (isIcon) {
            dis -= 50;
            ySt += 50;
        }
        disLim = dis;
        if (info.length * 13 < dis) {
            ySt += dis / 2 - info.length * 13 / 2;
            disLim -= dis - info.length * 13;
        }

        cmyLim = info.length * 13 - dis;
        if (cmyLim < 0) {
            cmyLim = 0;
        }

        // Line index at the window's middle, 1 for dis 40; the selection is kept between this and
        // info.length minus it.
        lastSe = dis / 2 / 13;
        // A new text opens at its top.
        cmy = cmtoY = 0;
    }

    @Override
    public void paint(Graphics g) {
        GCanvas.resetTrans(g);
        // In array mode the whole block is drawn 50 px above y, without clip or scroll.
        if (isUseArr) {
            g.translate(0, y - 50);
            paintArr(g);
        } else {
            if (isIcon) {
                g.setColor(-16777216);
                g.setAlpha(180);
                g.fillRect(0, 0, GCanvas.w, GCanvas.h);
                g.translate(0, y);
                g.drawRegion(Res.imgWaitIcon, 0, 0, 25, 25, transform[state], GCanvas.hw, 47, 3);
            } else {
                g.translate(0, y);
                Res.paintDlgDragonFull(g, GCanvas.hw - 70, 12, 140, 100);
            }
            // Text starts ySt below the dialog top, is clipped to disLim and shifted up by cmy.
            g.translate(0, ySt);
            g.setClip(0, 0, GCanvas.w, disLim);
            g.translate(0, -cmy);
            for (int i = 0; i < info.length; i++) {
                Font.arialFont11.drawString(g, info[i], GCanvas.hw, i * 13, Font.CENTER);
            }
        }
        super.paint(g);
    }

    @Override
    public void update() {
        boolean moved = true;
        state++;
        if (state > 3) {
            state = 0;
        }

        if (GCanvas.keyHold[2]) {
            selected--;
            if (selected < lastSe) {
                selected = lastSe;
            }
        } else if (GCanvas.keyHold[8]) {
            // The selection advances only while the view can still scroll.
            if (cmy < cmyLim) {
                selected++;
            }
            if (selected > info.length - lastSe) {
                selected = info.length - lastSe;
            }
        } else {
            moved = false;
        }
        if (moved) {
            // Targets the scroll that puts the selected line mid-window, clamped to 0..cmyLim.
            cmtoY = selected * 13 - dis / 2;
            if (cmtoY < 0) {
                cmtoY = 0;
            }
            if (cmtoY > cmyLim) {
                cmtoY = cmyLim;
            }
        }
        if (cmy != cmtoY) {
            // Moves a quarter of the remaining distance per frame in 1/16-pixel units, keeping the
            // fraction in cmdy. Example: from 0 toward 40, cmvy 160 gives cmy 10 and remainder 0;
            // next, 120 more makes cmy 17 with remainder 8.
            cmvy = (cmtoY - cmy) << 2;
            cmdy += cmvy;
            cmy += cmdy >> 4;
            cmdy &= 0xf;
        }

        super.update();
    }
    private int w;
    private int h;
    private int wText;
    private int dis;
    private int disLim;
    private int y;
    private int ySt;
    public String[] arr;
    public int hArr;
    public boolean isUseArr;

    /**
     * Frame height hArr comes from setInfoArr; info lines start below the last arr line, in
     * normalFont[1].
     */
    public void paintArr(Graphics g) {
        Res.paintDlgDragonFull(g, GCanvas.hw - 80, 12, 160, hArr);
        for (int i = 0; i < arr.length; i++) {
            Font.arialFont11.drawString(g, arr[i], GCanvas.hw, 22 + i * 13, Font.CENTER);
        }
        for (int i = 0; i < info.length; i++) {
            Font.normalFont[1].drawString(g, info[i], GCanvas.hw, 40 + (arr.length - 1) * 13 + i * 13, Font.CENTER);
        }
    }

    public void setInfo(String info, Command left, Command center, Command
            right) {
        // init must follow the assignment of info because it reads info.length, and selected takes
        // lastSe only after init computes it.
        this.info = Font.arialFont11.splitFontBStrInLine(info, 100);
        this.left = left;
        this.center = center;
        this.right = right;
        isShowDelay = false;
        init();
        selected = lastSe;
        isUseArr = false;
    }

    public void setInfo(String[] info, Command left, Command center, Command
            right) {
        this.info = info;
        this.left = left;
        this.center = center;
        this.right = right;
        isShowDelay = false;
        init();
        selected = lastSe;
        isUseArr = false;
    }

    public void setInfoArr(String info, String[] arr, Command left, Command center, Command
            right) {
        this.info = Font.arialFont11.splitFontBStrInLine(info, 100);
        this.left = left;
        this.center = center;
        this.right = right;
        isShowDelay = false;
        this.arr = arr;
        init();
        selected = lastSe;
        // Frame height is 40 plus one font height per arr line and per split info line; this.info
        // is the split text, not the parameter.
        hArr = 40 + Font.arialFont11.getHeight() * arr.length + Font.arialFont11.getHeight() * this.info.length;
        isUseArr = true;

    }
    long time;
}
