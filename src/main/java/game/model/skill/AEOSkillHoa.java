/*
 * Animates a skill effect in one of two modes, chosen by idSkill. In mode 0 a sprite moves to a
 * point on a circle at a fixed angle, and the circle's radius pulses between 20 and 80. That point
 * is offset by the position given to setPos, and two copies are drawn 3 pixels apart. In mode 1 a
 * sprite plays at a fixed x, y until a countdown armed by setTime reaches zero, and then
 * wantDetroy is set. In both modes update advances frameIndex on even game ticks, and paint reads
 * that index to pick a sprite row.
 */
package game.model.skill;

import game.core.j2me.Graphics;
import game.model.Char;
import game.model.Cout;
import game.model.Effect;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

public class AEOSkillHoa extends Effect {

    public AEOSkillHoa(int degree) {
        super(degree);
        this.degree = degree;
    }

    public AEOSkillHoa(int x, int y, int idSkill) {
        super(x, y, idSkill);
    }
    public int degree = 0;
    short r = 20;
    int frameIndex = 0;
    /**
     * One row per mode. Each entry is a row number in the sprite strip, and frameIndex wraps at
     * the row's length (6 for mode 0, 5 for mode 1).
     */
    private static byte[][] frame = {
        {0, 0, 1, 1, 2, 2},
        {1, 1, 2, 2, 2}
    };
    /**
     * Image sheet per mode, passed to Res.paintImgEff and also used to index the WIDTH and HEIGHT
     * tables.
     */
    private static byte[] typeEff = {15, 15};
    int delay;
    long time;

    public void setCharAttack(Char c) {
        this.attacker = c;
    }

    @Override
    public void paint(Graphics g) {
        try {
            switch (idSkill) {
                case 0:
                    // The source y is the frame's row number times the frame height, so the sheet
                    // is a vertical strip. Row 2 starts at 2*HEIGHT.
                    Res.paintImgEff(g, typeEff[idSkill], 0, frame[idSkill][frameIndex] * HEIGHT[typeEff[idSkill]], WIDTH[typeEff[idSkill]], HEIGHT[typeEff[idSkill]], x + startX, y + startY, Graphics.HCENTER | Graphics.BOTTOM);
                    // Second copy, drawn 3 pixels to the left of the first.
                    Res.paintImgEff(g, typeEff[idSkill], 0, frame[idSkill][frameIndex] * HEIGHT[typeEff[idSkill]], WIDTH[typeEff[idSkill]], HEIGHT[typeEff[idSkill]], (x - 3) + startX, y + startY, Graphics.HCENTER | Graphics.BOTTOM);
                    break;
                case 1:
                    Res.paintImgEff(g, typeEff[idSkill], 0, frame[idSkill][frameIndex] * HEIGHT[typeEff[idSkill]], WIDTH[typeEff[idSkill]], HEIGHT[typeEff[idSkill]], x, y, Graphics.HCENTER | Graphics.BOTTOM);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            Cout.println("skill AEOSKILLHOA");
        }

    }

    int startX, startY;
    int idSkill = 0;

    public void setPos(int x, int y) {
        startX = x;
        startY = y;
    }

    @Override
    public void update() {

        switch (idSkill) {
            case 0:
                if (GCanvas.gameTick % 2 == 0) {
                    frameIndex = (frameIndex + 1) % frame[idSkill].length;
                }
                // Only one wrap is applied, so a degree above 720 stays above 360 after this step.
                if (this.degree > 360) {
                    this.degree -= 360;
                }
                // radius grows from 20 to 80 and then starts over
                if (r < 80) {
                    // Radius sequence is 20, 30, …, 80, then back to 20: seven steps, one per
                    // update.
                    this.r += 10;
                } else {
                    this.r = 20;
                }
                // Util.cos / Util.sin are scaled by 1024
                if (this.degree == 0) {
                    // The exact axis angles skip the scaled trig. Otherwise, for degree 60 with
                    // cos scaled to 512 and r 40, x = 512*40/1024 = 20.
                    this.x = r;
                } else if (this.degree == 180) {
                    this.x = -r;
                } else {
                    x = (short) (Util.cos(this.degree) * r / 1024);
                }
                if (this.degree == 90) {
                    this.y = r;
                } else if (this.degree == 270) {
                    this.y = -r;
                } else {
                    y = (short) (Util.sin(this.degree) * this.r / 1024);
                }
                break;
            case 1:
                if (GCanvas.gameTick % 2 == 0) {
                    frameIndex++;
                    frameIndex = frameIndex % frame[idSkill].length;
                }
                if (delay > 0) {
                    // delay counts whole seconds. setTime(3) sets wantDetroy on the first update
                    // after about three seconds. Without setTime, delay is 0 and the effect is
                    // flagged on its first update.
                    if (System.currentTimeMillis() - time >= 1000) {
                        time = System.currentTimeMillis();
                        delay--;
                    }
                } else {
                    wantDetroy = true;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Passing a byte for idSkill selects this overload rather than the int one. It stores idSkill
     * in the field that chooses the mode in paint and update.
     */
    public AEOSkillHoa(int x, int y, byte idSkill) {
        super(x);
        this.x = x;
        this.y = y;
        this.idSkill = idSkill;
    }

    public void setTime(int delay) {
        this.time = System.currentTimeMillis();
        this.delay = delay;
    }
    Char attacker;
}
