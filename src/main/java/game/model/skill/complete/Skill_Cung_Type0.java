/*
 * Short bow shot for a character, stepped by c.p1 while the character is not standing. The value
 * of p1 selects the body and weapon frames, one arrow of kind 0 is fired at attackTarget at p1 3,
 * and at p1 8 the character returns to standing with its counters cleared.
 */
package game.model.skill.complete;

import game.model.Char;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.render.GCanvas;

public class Skill_Cung_Type0 extends SkillAnimate {

    public Skill_Cung_Type0() {
        super(0);
    }

    @Override
    public void updateSkill(Char c) {
        if (c != null) {
            super.updateSkill(c);
            if (c.state != Char.A_STAND) {
                // The shot takes 8 animated updates, p1 0 to 7. The next update resets the
                // counters to 0 and then increments p1 to 1.
                if (c.p1 == 8) {
                    c.state = Char.A_STAND;
                    c.p3 = 0;
                    c.p2 = 0;
                    c.p1 = 0;
                    c.weapon_frame = 0;

                } else if (c.p1 == 7 || c.p1 == 6) {
                    c.frame = 5;
                    c.weapon_frame = 7;
                } else if (c.p1 == 5 || c.p1 == 4) {
                    c.frame = 5;
                    c.weapon_frame = 6;
                } else if (c.p1 == 3 || c.p1 == 2) {
                    c.frame = 4;
                    c.weapon_frame = 5;
                } else {
                    c.frame = 4;
                    c.weapon_frame = 4;
                }

                // The arrow leaves from 15 pixels above the character and carries attkPower and
                // attkEffect.
                if (c.p1 == 3) {

                    if (c.attackTarget != null) {
                        GCanvas.gameScr.startNewArrow(0, c, c.attackTarget, c.x, c.y - 15, c.attkPower, c.attkEffect, 0);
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
