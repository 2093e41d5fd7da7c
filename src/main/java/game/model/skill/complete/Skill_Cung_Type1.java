/*
 * Bow shot with a charge flash. At p1 1 a high effect (16) is added at the weapon's splash offset
 * for the character's facing. At p1 5 one arrow of kind 1 is fired at attackTarget. At p1 15 the
 * character returns to standing.
 */
package game.model.skill.complete;

import game.model.Char;
import game.model.EffectManager;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.render.GCanvas;

public class Skill_Cung_Type1 extends SkillAnimate {

    public Skill_Cung_Type1() {
        super(0);
    }

    @Override
    public void updateSkill(Char c) {
        if (c != null) {
            super.updateSkill(c);
            if (c.state != Char.A_STAND) {
                // p1 values 13 and 14 fall into the final branch, so frame 4 shows again just
                // before the reset.
                if (c.p1 == 15) {
                    c.state = Char.A_STAND;
                    c.p3 = 0;
                    c.p2 = 0;
                    c.p1 = 0;
                    c.weapon_frame = 0;

                } else if (c.p1 == 12 || c.p1 == 11) {
                    c.frame = 5;
                    c.weapon_frame = 7;
                } else if (c.p1 == 10 || c.p1 == 9) {
                    c.frame = 5;
                    c.weapon_frame = 6;
                } else if (c.p1 == 8 || c.p1 == 7) {
                    c.frame = 4;
                    c.weapon_frame = 5;
                } else {
                    // If the splash lookup or the effect call throws, the frame assignments in
                    // this block are skipped for that update.
                    try {
                        if (c.p1 == 1) {
                            EffectManager.addHiEffect(c.x+splashDuaX[c.dir],c.y+splashDuaY[c.dir], 16);
                        }
                        c.frame = 4;
                        c.weapon_frame = 4;
                    } catch (Exception e) {
                    }
                }

                // The arrow is fired before the frames reach 5, at p1 5 while the early frames are
                // still showing.
                if (c.p1 == 5) {

                    if (c.attackTarget != null) {
                        GCanvas.gameScr.startNewArrow(0, c, c.attackTarget, c.x, c.y - 15, c.attkPower, c.attkEffect, 1);
                    }

                }

                c.p1++;
            }
        }
    }

    @Override
    public void updateSkill(Monster m) {
    }
}
