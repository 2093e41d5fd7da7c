/*
 * Bow skill whose frames come from the shared updateSkillCung_2_3 helper. On the update where p1
 * is 10, it fires one arrow of kind 2 at attackTarget from 15 pixels above the character. The
 * counter advances only while the character is not standing.
 */
package game.model.skill.complete;

import game.model.Char;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.render.GCanvas;

public class Skill_Cung_Type2 extends SkillAnimate {

    public Skill_Cung_Type2() {
        super(0);
    }

    @Override
    public void updateSkill(Char c) {
        if (c != null) {
            super.updateSkill(c);
            if (c.state != Char.A_STAND) {
                updateSkillCung_2_3(c);

                if (c.p1 == 10) {
                    if (c.attackTarget != null) {
                        GCanvas.gameScr.startNewArrow(0, c, c.attackTarget, c.x, c.y - 15, c.attkPower, c.attkEffect, 2);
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
