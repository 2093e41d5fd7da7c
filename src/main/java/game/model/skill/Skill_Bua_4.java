/*
 * Runs an effect that draws nothing itself: it first flies 10 px per update from (x, y) toward the
 * actor live, dropping low effect 35 (boss) or 4 along the path. Within 10 px it switches to a
 * burst that scatters five effect-35 particles around the actor on every even game tick. After the
 * fourth burst it removes itself from lowEffects.
 */
package game.model.skill;

import game.core.j2me.Graphics;
import game.model.Cout;
import game.model.Effect;
import game.model.EffectManager;
import game.model.LiveActor;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

public class Skill_Bua_4 extends Effect {

    private boolean isExpl = false;

    int count = 0;
    LiveActor live;
    private boolean isSkillBoss=false;
    
    
    public Skill_Bua_4(LiveActor live, int x, int y,boolean isBoss) {
        this.x = x;
        this.y = y;
        this.live = live;
        isSkillBoss=isBoss;
    }

    public void paint(Graphics g) {

    }

    public void update() {
        try {
            int id = isSkillBoss?35:4;
            if (!isExpl) {
                // The y difference is negated so the angle uses y pointing up, which is why vy is
                // negated back below.
                int angle = Util.angle(live.x - x, -(live.y - y));
                int vx = 10 * Util.cos(angle);
                int vy = -(10 * Util.sin(angle));
                // Shifting right by 10 removes the 1024 scale of cos and sin, leaving a step of
                // about 10 px.
                x += (vx >> 10);
                y += (vy >> 10);
                EffectManager.addLowEffect(x, y, id);
                if (Util.distance(x, y, live.x, live.y) <= 10) {
                    isExpl = true;
                }
            } else {
                if (GCanvas.gameTick % 2 == 0) {
                    try {
                        for (int i = 0; i < 5; i++) {
                            // Particles land within about ±20 px horizontally and ±10 px
                            // vertically of the actor.
                            byte xx = (byte) (20 - Res.rnd(40));
                            byte yy = (byte) (10 - Res.rnd(20));
                            EffectManager.addLowEffect(live.x + xx, live.y + yy, 35);
                        }
                        count++;
                        // The count passes 3 on the fourth burst, which ends the effect.
                        if (count > 3) {
                            EffectManager.lowEffects.removeElement(this);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (Exception e) {
            Cout.println("update skill bua 4");
        }
    }
}
