/*
 * Animates a sword skill over ticks 0-16 of the Char's p1 counter. At tick 9 it drops one
 * ThienThach_Skill effect on each actor in mst, or on attackTarget when mst is empty. Only
 * setMonster fills mst here, so for the multi-target case it must run before tick 9. Monsters get
 * no animation from this class.
 */
package game.model.skill.complete;

import game.model.Actor;
import game.model.Char;
import game.model.EffectManager;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.model.skill.ThienThach_Skill;

import java.util.Vector;

public class Skill_Dao_Type4 extends SkillAnimate {

    public Skill_Dao_Type4() {
        super(-1);
    }

    Vector mst = new Vector();

    @Override
    public void setMonster(Vector m) {
        mst = m;
    }

    @Override
    public void updateSkill(Char c) {
        try {
            super.updateSkill(c);
            if (c.state == Char.A_STAND) {
                return;
            }
            // Tick 16 returns the Char to A_STAND, and the following p1++ leaves p1 at 1. Ticks
            // 14-15 show frame 5 with weapon 7, 12-13 frame 5 with weapon 6, 10-11 frame 4 with
            // weapon 5, and 0-9 frame 4 with weapon 4.
            if (c.p1 == 16f) {
                c.state = Char.A_STAND;
                c.p3 = 0;
                c.p2 = 0;
                c.p1 = 0;
                c.weapon_frame = 0;
            } else if (c.p1 >= 14 && c.p1 < 16) {
                c.frame = 5;
                c.weapon_frame = 7;
            } else if (c.p1 == 13 || c.p1 == 12) {
                c.frame = 5;
                c.weapon_frame = 6;
            } else if (c.p1 == 11 || c.p1 == 10) {
                c.frame = 4;
                c.weapon_frame = 5;
            } else {
                c.frame = 4;
                c.weapon_frame = 4;

            }
            if (c.p1 == 9) {
                if (mst.size() > 0) {
                    int t = mst.size();
                    for (int i = 0; i < t; i++) {
                        // Each effect is built in its own try, so one bad entry does not stop the
                        // rest. Every effect carries the attacker's full attkPower, not a share of
                        // it.
                        try {
                            Actor mt = (Actor) mst.elementAt(i);
                            ThienThach_Skill pt = new ThienThach_Skill(mt.x, mt.y, c.attkPower);
                            EffectManager.hiEffects.addElement(pt);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // A null attackTarget throws here and is caught, so no effect is added.
                    try {
                        Actor mt = c.attackTarget;
                        ThienThach_Skill pt = new ThienThach_Skill(mt.x, mt.y, c.attkPower);
                        EffectManager.hiEffects.addElement(pt);
                    } catch (Exception e) {
                    }
                }
            }
            c.p1++;
        } catch (Exception e) {
        }
    }

    @Override
    public void updateSkill(Monster c) {
    }
}
