/*
 * Multi-hit character skill. getHitCount reads the hit count for lvSkill from nDra and caches it
 * in nDragon. For the repeat to work, setLvSkill and then getHitCount must run before the updates;
 * otherwise nDragon stays 1. Each update passes nDragon, ID and lvSkill to updateSkillBua_2_3. At
 * p1 13, ID 0 rewinds the counter to repeat the strike, and ID 1 drops a Skill_Eff_end effect that
 * starts 200 pixels above the target.
 */
package game.model.skill.complete;

import game.model.Char;
import game.model.EffectManager;
import game.model.skill.SkillAnimate;
import game.model.skill.Skill_Eff_end;

public class Skill_Bua_Type3 extends SkillAnimate {

    private int loop;
    byte nDragon = 1;
    int lvSkill;

    @Override
    public int getHitCount() {
        nDragon = (byte) nDra[lvSkill];
        return nDra[lvSkill];
    }

    @Override
    public void setLvSkill(int lvSkill) {
        this.lvSkill = lvSkill;
    }
    int ID;

    public Skill_Bua_Type3(int id) {
        super(0);
        ID = id;
    }

    @Override
    public void updateSkill(Char c) {
        if (c != null) {
            super.updateSkill(c);
            if (c.state != Char.A_STAND) {
                // loop is reset at p1 20 so that the next cast counts its hits from zero.
                if (c.p1 == 20) {
                    loop = 0;
                }

                // Exceptions from the helper are dropped, so p1 still advances on that frame.
                try {
                    updateSkillBua_2_3(c, true, nDragon, ID, lvSkill);
                } catch (Exception e) {
                }

                if (c.p1 == 13) {
                    if (c.attackTarget != null && ID == 0) {
                        loop++;
                        // repeat the strike until nDragon hits are done
                        if (loop < nDragon) {
                            // Worked example with nDragon 3: the first pass sets loop to 1 and p1
                            // to 10, which becomes 11 after the increment. The second pass sets
                            // loop to 2 and rewinds again. The third pass sets loop to 3, so there
                            // is no rewind and p1 runs on.
                            c.p1 = 10;
                        }

                    }
                    if (ID == 1) {
                        Skill_Eff_end e = new Skill_Eff_end(c.attackTarget.x, c.attackTarget.y - 200, c.attackTarget);
                        EffectManager.hiEffects.addElement(e);
                    }
                }
                c.p1++;
            }
        }
    }

}
