/*
 * Drops a sword from 120 px above a ground point, then bursts a flattened ring of small effects
 * where it lands. The constructor starts a ground effect that loops 3 times. update waits out
 * delay, then speeds up the fall each tick. On landing it moves itself from hiEffects to
 * lowEffects, spawns three widening rings on odd game ticks, and then removes itself.
 */
package game.model.skill;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.model.Cout;
import game.model.Effect;
import game.model.EffectManager;
import game.model.FilePack;
import game.model.FrameImage;
import game.render.GCanvas;
import game.render.Util;

public class Skill_Kiem_Down extends Effect {
    private static FrameImage imgSword;
    private static Bitmap imgCut;
    static {
        FilePack.init("/other");
        imgSword = new FrameImage(FilePack.getImg("swordskill_kiem01"), 12, 39);
        imgCut = FilePack.getImg("swordskill_all1");
        FilePack.reset();
    }

    public Skill_Kiem_Down(int x, int y) {
        this.x = x;
        this.y = y;
        Effect e = new Effect(x, y, 34);
        e.loop = 3;
        EffectManager.lowEffects.addElement(e);
    }

    int count = 120;
    byte frame = 0;
    byte fallSpeed = 5;
    byte countPop;

    public void paint(Graphics g) {
        try {
            if (count > 0) {
                // count is the sword's height above the ground point; once it reaches 0 the cut
                // image replaces it.
                imgSword.drawFrame(frame / 3, x, y - count, 0, Graphics.BOTTOM | Graphics.HCENTER, g);
            } else {

                g.drawImage(imgCut, x, y, Graphics.BOTTOM | Graphics.HCENTER);

            }
            // frame cycles 0..5, so drawFrame gets 0 or 1, each held for three paints.
            frame++;
            if (frame >= 6) {
                frame = 0;
            }
        } catch (Exception e) {
            Cout.println("Loi skill kiem down");
        }
    }

    byte delay = 10;

    public void update() {
        try {
            if (delay > 0) {
                delay--;
            }
            if (delay <= 0 && count > 0) {
                count -= fallSpeed;
                // The fall speeds up each tick: heights 115, 105, 90, 70, 45, 15, then -20, which
                // is clamped to 0 on the seventh falling step.
                fallSpeed += 5;
				try {
					if (count < 0) {
						count = 0;
						EffectManager.hiEffects.removeElement(this);
						EffectManager.lowEffects.addElement(this);
					}
				} catch (Exception e) {
				}
			}
            if (count == 0 && GCanvas.gameTick % 2 == 1) {
                try {
                    // Ten points at 36° spacing on a circle of radius countPop.
                    for (int i = 0; i < 10; i++) {
                        int angle = i * 36;
                        int dx = countPop * Util.cos(angle) >> 10;
                        int dy = -(countPop * Util.sin(angle)) >> 10;
                        // dy+2*dz works out to about dy/3, which squashes the ring vertically into
                        // an ellipse.
                        int dz = -(dy / 3);
                        EffectManager.addLowEffect(x + dx, (y + dy + dz * 2) - 10, 15);
                    }
                } catch (Exception e) {
                }
                countPop += 10;
                // Bursts use radii 0, 10 and 20; after the third, countPop is 30 and the effect
                // removes itself.
                if (countPop == 30) {
                    try {
                        EffectManager.lowEffects.removeElement(this);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            Cout.println("update skill kiem down");
        }
    }
}
