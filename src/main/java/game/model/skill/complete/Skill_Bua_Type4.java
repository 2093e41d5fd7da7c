/*
 * Character skill whose frames are driven by updateStateBua with arguments 35 and 0. At p1 13 it
 * adds one Skill_Bua_4 low effect from the character's position to each actor in the list given by
 * setMonster. If that list is empty, it adds one effect to attackTarget instead. The counter
 * advances only while the character is not standing.
 */
package game.model.skill.complete;

import game.model.Actor;
import game.model.Char;
import game.model.EffectManager;
import game.model.LiveActor;
import game.model.skill.SkillAnimate;
import game.model.skill.Skill_Bua_4;

import java.util.Vector;

public class Skill_Bua_Type4 extends SkillAnimate {

    Vector mst = new Vector();

    @Override
    public void setMonster(Vector mst) {
        this.mst = mst;
    }

    public Skill_Bua_Type4(int framePlus) {
        super(framePlus);
    }

    @Override
    public void updateSkill(Char c) {
        if (c != null) {
            super.updateSkill(c);
            if (c.state != Char.A_STAND) {
                updateStateBua(c, 35, 0);
                if (c.p1 == 13) {
                    // An empty list falls back to the single attackTarget. Null entries in a
                    // non-empty list are skipped.
                    if (this.mst.size() > 0) {
                        int len = this.mst.size();
                        for (int i = 0; i < len; i++) {
                            Actor tg = (Actor) mst.elementAt(i);
                            if (tg != null) {
                                EffectManager.lowEffects.addElement(new Skill_Bua_4((LiveActor) tg, c.x, c.y, false));
                            }
                        }
                    } else {
                        if (c.attackTarget != null) {
                            EffectManager.lowEffects.addElement(new Skill_Bua_4(c.attackTarget, c.x, c.y, false));
                        }
                    }
                }
                c.p1++;
            }
        }
    }

}
