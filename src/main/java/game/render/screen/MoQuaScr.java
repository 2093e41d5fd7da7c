/*
 * Runs a pick-a-box minigame drawn over the live game scene: 5, 7 or 9 box sprites sit in a frame,
 * gather to the centre cell and spread out again when the left command starts a shuffle, and
 * afterwards a tap on a box opens a yes/no dialog that sends the chosen index through
 * gameService.openLuckyBox. update drives everything by frame counters (tg for the spread after a
 * reset, t for the shuffle, dem for the result label), and paint reads the same positions and
 * flags. A single shared instance comes from gI; switchToMe recomputes the layout before showing
 * it, and resetGame or finishGame hand control back to gameScr.
 */
package game.render.screen;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.core.j2me.Image;
import game.model.Command;
import game.model.IAction;
import game.render.GCanvas;
import game.render.Res;

public class MoQuaScr extends Screen {
    /**
     * Index of the tapped box, 0 to 8, or -1 when a tap hit none; paint reads it to pick which box
     * shows the result.
     */
    public int selected;
    /**
     * Lines passed to both yes/no dialogs; filled by setInfo.
     */
    public String[] thongBao;
    /**
     * Text floated above the chosen box while isShowKq is set; update clears it when the result
     * period ends.
     */
    public String Chuoi = "";
    /**
     * t counts shuffle frames. Each xN, yN pair is the top-left of a 40x40 cell for box N (the
     * unnumbered pair is box 0), and the sprite is drawn centred in it. x4, y4 is the centre cell
     * and is only written by init, so the other boxes gather onto it and spread from it.
     */
    int t = 0, x, y, x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, x6, y6, x7,
            y7, x8, y8;
    /**
     * width and height size the frame painted at (30, 30); dem counts frames of the result display
     * and also lifts the label by that many pixels; tg counts frames since the last reset or
     * shuffle end.
     */
    int width, height, dem = 0, tg = 0;
    /**
     * Static, so shared by every instance: 7 or 9 adds boxes 5 and 6, 9 adds 7 and 8, and any
     * other value leaves only boxes 0 to 4.
     */
    public static byte soHop = 5;
    /**
     * The first 32x32 row is drawn for every box; the second is drawn over the chosen box while
     * the result shows.
     */
    public static Bitmap imgBox;
    public boolean isFinish;
    /**
     * isBatDau means a shuffle is running, isChon that taps pick a box, isShowKq that the result
     * label is showing, which also blocks new picks.
     */
    boolean isBatDau, isChon, isShowKq;
    public static MoQuaScr me;

    /**
     * Left starts the shuffle. Right sends the type-1 request, then asks for confirmation and
     * only on yes resets and sends type 2. Center confirms opening the box in selected; it has no
     * label because update calls it directly on a tap.
     */
    public MoQuaScr() {
        // The image is static, so only the first construction loads it.
        if (imgBox == null) {
            imgBox = Image.loadImageFromAsset("box.png");
        }
        this.left = new Command("Bắt đầu", new IAction() {
            public void perform() {
                isBatDau = true;
            }
        });
        this.right = new Command("Mở hết", new IAction() {
            public void perform() {
                // The -100 box value here, unlike the centre command's selected index, is sent
                // before the dialog opens, so it goes out whatever the player answers.
                GCanvas.gameScr.gameService.openLuckyBox((byte) 1, (byte) -100);
                GCanvas.startYesNoDlgPutArr("Bạn có muốn mở hộp không?", thongBao,
                        new IAction() {
                            public void perform() {
                                // closed before sending, so that the server's end of the game is not closed with it
                                resetGame();
                                GCanvas.endDlg();
                                GCanvas.gameScr.gameService.openLuckyBox((byte) 2, (byte) -100);
                            }
                        }, new IAction() {
                            public void perform() {
                                GCanvas.endDlg();
                            }
                        });
            }
        });
        this.center = new Command("", new IAction() {
            public void perform() {
                GCanvas.startYesNoDlgPutArr("Bạn có muốn mở hộp không?", thongBao,
                        new IAction() {
                            public void perform() {
                                // Set before sending so the tap check in update, which requires
                                // !isShowKq, ignores further taps and dem starts counting the
                                // result display.
                                isShowKq = true;
                                GCanvas.gameScr.gameService.openLuckyBox((byte) 1,
 (byte) selected);
                                GCanvas.endDlg();
                            }
                        }, new IAction() {
                            public void perform() {
                                GCanvas.endDlg();
                            }
                        });
            }
        });
    }

    /**
     * Creates the instance on first use and keeps it in me; later calls return the same one, so
     * its flags and positions survive between visits.
     */
    public static MoQuaScr gI() {
        return me == null ? me = new MoQuaScr() : me;
    }

    @Override
    public void init() {
        // Example with a 320x240 canvas: width 260, height 160, so every cell starts at (140, 90),
        // the centre cell.
        width = GCanvas.w - 60;
        height = GCanvas.h - 80;
        // All nine cells start stacked on the centre cell; boxes 5 to 8 are placed here even when
        // soHop hides them.
        x = x1 = x2 = x3 = x4 = x5 = x6 = x7 = x8 = width / 2 + 30 - 20;
        y = y1 = y2 = y3 = y4 = y5 = y6 = y7 = y8 = height / 2 + 30 - 20;
    }

    /**
     * Moves each outer box 10 px horizontally and 6 px vertically per call toward the centre cell;
     * when either axis overshoots, both snap onto it. For example box 0 going from (40, 40) toward
     * (140, 90) reaches y 94 on the ninth call and snaps, so the 19 calls of a shuffle's first
     * phase cover this span.
     */
    private void effectIn() {
        x += 10;
        y += 6;
        if (x > x4 || y > y4) {
            x = x4;
            y = y4;
        }
        x1 -= 10;
        y1 += 6;
        if (x1 < x4 || y1 > y4) {
            x1 = x4;
            y1 = y4;
        }
        x2 += 10;
        y2 -= 6;
        if (x2 > x4 || y2 < y4) {
            x2 = x4;
            y2 = y4;
        }
        x3 -= 10;
        y3 -= 6;
        if (x3 < x4 || y3 < y4) {
            x3 = x4;
            y3 = y4;
        }

        // Boxes 5 and 6 share the centre column and move only vertically.
        if (soHop == 7 || soHop == 9) {
            y5 += 6;
            y6 -= 6;
            if (y5 > y4) {
                y5 = y4;
            }
            if (y6 < y4) {
                y6 = y4;
            }
        }
        // Boxes 7 and 8 share the centre row and move only horizontally.
        if (soHop == 9) {
            x7 += 10;
            if (x7 > x4) {
                x7 = x4;
            }
            x8 -= 10;
            if (x8 < x4) {
                x8 = x4;
            }
        }
    }

    /**
     * Mirror of effectIn: moves each box away from the centre until it clamps at its side, 40 on
     * the left and top and width + 30 - 50 or height + 30 - 50 on the far sides. With the 320x240
     * example box 0 leaves (140, 90), reaches y 36 after nine calls and snaps to (40, 40); box 3
     * ends at (240, 140), whose cell stays inside the frame that ends at (290, 190).
     */
    private void effectOut() {
        x -= 10;
        y -= 6;
        if (x < 40 || y < 40) {
            x = 40;
            y = 40;
        }
        x1 += 10;
        y1 -= 6;
        if (x1 > width + 30 - 50 || y1 < 40) {
            x1 = width + 30 - 50;
            y1 = 40;
        }
        x2 -= 10;
        y2 += 6;
        if (x2 < 40 || y2 > height + 30 - 50) {
            x2 = 40;
            y2 = height + 30 - 50;
        }
        x3 += 10;
        y3 += 6;
        if (x3 > width + 30 - 50 || y3 > height + 30 - 50) {
            x3 = width + 30 - 50;
            y3 = height + 30 - 50;
        }

        if (soHop == 7 || soHop == 9) {
            y5 -= 6;
            y6 += 6;
            if (y5 < 40) {
                y5 = 40;
            }
            if (y6 > height + 30 - 50) {
                y6 = height + 30 - 50;
            }
        }
        if (soHop == 9) {
            x7 -= 10;
            if (x7 < 40) {
                x7 = 40;
            }
            x8 += 10;
            if (x8 > width + 30 - 50) {
                x8 = width + 30 - 50;
            }
        }
    }

    /**
     * Shows an OK dialog whose action alone resets the game, so the screen stays up until the
     * player confirms.
     */
    public void finishGame() {
        GCanvas.startOKDlg("Bạn đã hết lượt chơi.", new IAction() {
            public void perform() {
                resetGame();
            }
        });
    }

    /**
     * Clears the counters and flags, so tg restarts at 0 and the next updates spread the boxes
     * again, then returns to gameScr and closes any dialog. left is rebuilt because update sets it
     * to null when a shuffle ends.
     */
    public void resetGame() {
        t = 0;
        tg = 0;
        isShowKq = false;
        isChon = false;
        isBatDau = false;
        isFinish = false;
        GCanvas.gameScr.switchToMe();
        GCanvas.endDlg();
        this.left = new Command("Bắt đầu", new IAction() {
            public void perform() {
                isBatDau = true;
                isChon = false;
            }
        });
    }

    @Override
    public void update() {
        // The game scene keeps updating underneath this overlay.
        GCanvas.gameScr.update();
        if (isShowKq) {
            dem++;
        }
        // dem is raised before this test, so the label is shown through dem values 1 to 50, rising
        // 50 px in total, and the update that reaches 51 hides it.
        if (dem > 50) {
            dem = 0;
            isShowKq = false;
            Chuoi = "";
        }
        // For the first 19 updates after tg is zeroed the boxes spread out; tg keeps counting
        // afterwards, so this branch then does nothing.
        tg++;
        if (tg < 20) {
            effectOut();
        }
        // A shuffle runs for t = 1 to 31: 19 frames gather the boxes and 12 spread them; at 31
        // picking is enabled and the Start command removed until resetGame restores it. Zeroing tg
        // here lets the first branch keep spreading for up to 19 more frames, finishing any box
        // that has not reached its side.
        if (isBatDau) {
            t++;
            if (t < 20) {
                effectIn();
            } else {
                effectOut();
            }
            if (t > 30) {
                t = 0;
                tg = 0;
                isBatDau = false;
                isChon = true;
                this.left = null;

            }

        }
        // A pick needs a tap inside the frame's rectangle, picking enabled and no result showing.
        // Among boxes 0 to 4 the first hit wins, while a later hit on 5 or 6, and then on 7 or 8,
        // replaces it.
        if (GCanvas.isPointerClick && GCanvas.isPoint(30, 30, width, height) && isChon && !isShowKq) {
            if (GCanvas.isPointer(x, y, 40, 40)) {
                selected = 0;
            } else if (GCanvas.isPointer(x1, y1, 40, 40)) {
                selected = 1;
            } else if (GCanvas.isPointer(x2, y2, 40, 40)) {
                selected = 2;
            } else if (GCanvas.isPointer(x3, y3, 40, 40)) {
                selected = 3;
            } else if (GCanvas.isPointer(x4, y4, 40, 40)) {
                selected = 4;
            } else {
                selected = -1;
            }
            if (soHop == 7 || soHop == 9) {
                if (GCanvas.isPointer(x5, y5, 40, 40)) {
                    selected = 5;
                } else if (GCanvas.isPointer(x6, y6, 40, 40)) {
                    selected = 6;
                }
            }
            if (soHop == 9) {
                if (GCanvas.isPointer(x7, y7, 40, 40)) {
                    selected = 7;
                } else if (GCanvas.isPointer(x8, y8, 40, 40)) {
                    selected = 8;
                }
            }

            // A tap on a box goes straight to the confirmation dialog; the shown code sets center
            // only in the constructor.
            if (this.center != null && selected != -1) {

                this.center.action.perform();
            }
        }
    }

    @Override
    public void switchToMe() {
        // init runs first so the cells are laid out from the current canvas size and stacked on
        // the centre before the screen is shown.
        init();
        super.switchToMe();
    }

    @Override
    public void paint(Graphics g) {
        // Draws the game scene, then dims it with translucent black before the frame and boxes.
        GCanvas.gameScr.paint(g);
        g.setColor(0);
        g.setAlpha(180);
        g.fillRect(0, 0, GCanvas.w, GCanvas.h);
        Res.paintDlgDragonFull(g, 30, 30, width, height);
        GCanvas.resetTrans(g);
        // Each box crops the first 32x32 row of imgBox and is centred in its 40x40 cell by the +20
        // offsets.
        g.drawRegion(imgBox, 0, 0, 32, 32, 0, x + 20, y + 20, Graphics.VCENTER | Graphics.HCENTER);
        g.drawRegion(imgBox, 0, 0, 32, 32, 0, x1 + 20, y1 + 20, Graphics.VCENTER | Graphics.HCENTER);
        g.drawRegion(imgBox, 0, 0, 32, 32, 0, x2 + 20, y2 + 20, Graphics.VCENTER | Graphics.HCENTER);
        g.drawRegion(imgBox, 0, 0, 32, 32, 0, x3 + 20, y3 + 20, Graphics.VCENTER | Graphics.HCENTER);

        if (soHop == 7 || soHop == 9) {
            g.drawRegion(imgBox, 0, 0, 32, 32, 0, x5 + 20, y5 + 20, Graphics.VCENTER | Graphics.HCENTER);
            g.drawRegion(imgBox, 0, 0, 32, 32, 0, x6 + 20, y6 + 20, Graphics.VCENTER | Graphics.HCENTER);
        }
        // The centre box is painted after 5 and 6 and before 7 and 8, so where they overlap during
        // a shuffle it covers the first pair and is covered by the second.
        g.drawRegion(imgBox, 0, 0, 32, 32, 0, x4 + 20, y4 + 20, Graphics.VCENTER | Graphics.HCENTER);
        if (soHop == 9) {
            g.drawRegion(imgBox, 0, 0, 32, 32, 0, x7 + 20, y7 + 20, Graphics.VCENTER | Graphics.HCENTER);
            g.drawRegion(imgBox, 0, 0, 32, 32, 0, x8 + 20, y8 + 20, Graphics.VCENTER | Graphics.HCENTER);
        }

        // The selected box gets the second 32x32 row of imgBox drawn over it, then Chuoi on a
        // translucent black strip as wide as the text, both label parts moving up by dem pixels.
        if (isShowKq) {
            g.setColor(0);
            g.setAlpha(100);

            switch (selected) {
                case 0:
                    g.drawRegion(imgBox, 0, 32, 32, 32, 0, x + 20, y + 20, Graphics.VCENTER | Graphics.HCENTER);
                    g.fillRect(x + 40 - Font.normalFont[1].getWidth(Chuoi) / 2, y + 18 - dem,
                            Font.normalFont[1].getWidth(Chuoi), 20);
                    Font.normalFont[0].drawString(g, Chuoi, x + 40, y + 20 - dem, Font.CENTER);
                    break;
                case 1:
                    g.drawRegion(imgBox, 0, 32, 32, 32, 0, x1 + 20, y1 + 20, Graphics.VCENTER | Graphics.HCENTER);
                    g.fillRect(x1  - Font.normalFont[1].getWidth(Chuoi) / 2, y1 + 18 - dem,
                            Font.normalFont[1].getWidth(Chuoi), 20);
                    Font.normalFont[0].drawString(g, Chuoi, x1, y1 + 20 - dem, Font.CENTER);
                    break;
                case 2:
                    g.drawRegion(imgBox, 0, 32, 32, 32, 0, x2 + 20, y2 + 20, Graphics.VCENTER | Graphics.HCENTER);
                    g.fillRect(x2 + 40  - Font.normalFont[1].getWidth(Chuoi) / 2, y2 + 18 - dem,
                            Font.normalFont[1].getWidth(Chuoi), 20);
                    Font.normalFont[0].drawString(g, Chuoi, x2 + 40, y2 + 20 - dem, Font.CENTER);
                    break;
                case 3:
                    g.drawRegion(imgBox, 0, 32, 32, 32, 0, x3 + 20, y3 + 20, Graphics.VCENTER | Graphics.HCENTER);
                    g.fillRect(x3  - Font.normalFont[1].getWidth(Chuoi) / 2, y3 + 18 - dem,
                            Font.normalFont[1].getWidth(Chuoi), 20);
                    Font.normalFont[0].drawString(g, Chuoi, x3, y3 + 20 - dem, Font.CENTER);
                    break;
                case 4:
                    g.drawRegion(imgBox, 0, 32, 32, 32, 0, x4 + 20, y4 + 20, Graphics.VCENTER | Graphics.HCENTER);
                    g.fillRect(x4 + 20  - Font.normalFont[1].getWidth(Chuoi) / 2, y4 + 18 - dem,
                            Font.normalFont[1].getWidth(Chuoi), 20);
                    Font.normalFont[0].drawString(g, Chuoi, x4 + 20, y4 + 20 - dem, Font.CENTER);
                    break;
                case 5:
                    g.drawRegion(imgBox, 0, 32, 32, 32, 0, x5 + 20, y5 + 20, Graphics.VCENTER | Graphics.HCENTER);
                    g.fillRect(x5 + 20  - Font.normalFont[1].getWidth(Chuoi) / 2, y5 + 18 - dem,
                            Font.normalFont[1].getWidth(Chuoi), 20);
                    Font.normalFont[0].drawString(g, Chuoi, x5 + 20, y5 + 20 - dem, Font.CENTER);
                    break;
                case 6:
                    g.drawRegion(imgBox, 0, 32, 32, 32, 0, x6 + 20, y6 + 20, Graphics.VCENTER | Graphics.HCENTER);
                    g.fillRect(x6 + 20  - Font.normalFont[1].getWidth(Chuoi) / 2, y6 + 18 - dem,
                            Font.normalFont[1].getWidth(Chuoi), 20);
                    Font.normalFont[0].drawString(g, Chuoi, x6 + 20, y6 + 20 - dem, Font.CENTER);
                    break;
                case 7:
                    g.drawRegion(imgBox, 0, 32, 32, 32, 0, x7 + 20, y7 + 20, Graphics.VCENTER | Graphics.HCENTER);
                    g.fillRect(x7 + 40  - Font.normalFont[1].getWidth(Chuoi) / 2, y7 + 18 - dem,
                            Font.normalFont[1].getWidth(Chuoi), 20);
                    Font.normalFont[0].drawString(g, Chuoi, x7 + 40, y7 + 20 - dem, Font.CENTER);
                    break;
                case 8:
                    g.drawRegion(imgBox, 0, 32, 32, 32, 0, x8 + 20, y8 + 20, Graphics.VCENTER | Graphics.HCENTER);
                    g.fillRect(x8  - Font.normalFont[1].getWidth(Chuoi) / 2, y8 + 18 - dem,
                            Font.normalFont[1].getWidth(Chuoi), 20);
                    Font.normalFont[0].drawString(g, Chuoi, x8, y8 + 20 - dem, Font.CENTER);
                    break;
            }

        }
        GCanvas.resetTrans(g);
        super.paint(g);
    }

    /**
     * Sets the box count for every instance, since soHop is static, plus the dialog lines;
     * positions are not recomputed here.
     */
    public void setInfo(byte size, String[] item) {
        soHop = size;

        this.thongBao = item;
    }
}
