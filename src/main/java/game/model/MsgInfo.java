/*
 * Shows one server notice that slides in from the right edge to the screen centre. It holds there
 * for about six seconds, then removes itself from GameScr.msgWorld. The text is wrapped to the
 * screen width minus 100.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.GCanvas;
import game.render.screen.Font;
import game.render.screen.GameScr;

public class MsgInfo {

    public String message;
    public String arr[];
    int w;
    int x;
    long timeRemove = -1l;

    public MsgInfo(String msg) {
        this.message = msg;
        this.arr = Font.arialFont11.splitFontBStrInLine(message, GCanvas.w - 100);
        w = Font.arialFont11.getWidth(arr[0]);
        // The start is half a line width past the right edge, so the centred text begins
        // off-screen.
        x = GCanvas.w + (w / 2);
    }

    public void paint(Graphics g) {
        for (int i = 0; i < arr.length; i++) {
            int y = 13 * i;
            // The text sits 24 pixels lower while the game screen shows server messages and the
            // player has a quest.
            if (GCanvas.gameScr.listMSGServer != null && GCanvas.gameScr.listMSGServer.size() > 0 && GCanvas.gameScr.mainChar.receiveQuest && GCanvas.gameScr.isPaint) {
                Font.arialFont11.drawString(g, arr[i], x, GCanvas.hh - 29 + y, 2);
            } else {
                Font.arialFont11.drawString(g, arr[i], x, GCanvas.hh - 53 + y, 2);
            }
        }
    }

    public void update() {
        if (x != GCanvas.w / 2) {
            // Each step covers half the remaining distance. With a centre of 160 and x=200, x goes
            // 180, 170, 165, 162, 161, 160, because -1>>1 stays -1.
            if (((GCanvas.w / 2 - x) >> 1) == 0) {
                x = GCanvas.w / 2;
            } else {
                x += ((GCanvas.w / 2 - x) >> 1);
            }
        }
        if (x == GCanvas.w / 2) {
            if (timeRemove == -1) {
                // The deadline is in whole seconds and is set once, on arrival.
                timeRemove = 6 + System.currentTimeMillis() / 1000;
            }
            if (timeRemove - System.currentTimeMillis() / 1000 <= 0) {
                GameScr.msgWorld.removeElement(this);
            }
        }
    }
}
