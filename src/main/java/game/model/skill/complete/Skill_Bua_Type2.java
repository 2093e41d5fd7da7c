/*
 * Character skill that passes each frame to the shared updateSkillBua_2_3 helper, with one hit, id
 * 0 and level 0, while the character is not standing. It then advances p1.
 */
package game.model.skill.complete;

import game.model.Char;
import game.model.skill.SkillAnimate;

public class Skill_Bua_Type2 extends SkillAnimate {

    public Skill_Bua_Type2() {
        super(0);
    }

    @Override
    public void updateSkill(Char c) {
        if (c != null) {
            super.updateSkill(c);
            if (c.state != Char.A_STAND) {
                updateSkillBua_2_3(c, false, 1, 0, 0);
                c.p1++;
            }
        }
    }

}
