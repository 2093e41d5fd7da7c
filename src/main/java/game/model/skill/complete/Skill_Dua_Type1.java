/*
 * Plays a thrust for a Char over ticks 0-18 of p1 and fires a type-0 magic beam from the weapon
 * tip at tick 3. It then holds the last pose until the reset. Ticks 0-1 show frame 4 with weapon
 * 4, 2-3 frame 4 with weapon 5, 4-5 frame 5 with weapon 6, and 6-17 frame 5 with weapon 7. Tick 18
 * returns the Char to A_STAND. Monsters are not animated.
 */
package game.model.skill.complete;

import game.model.Char;
import game.model.Cout;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.render.GCanvas;

public class Skill_Dua_Type1 extends SkillAnimate {

    public Skill_Dua_Type1() {
        super(-1);
    }

    @Override
    public void updateSkill(Char c) {
        try {
            super.updateSkill(c);
            if (c.state == Char.A_STAND) {
                return;
            }
            if (c.p1 == 18) {
                c.state = Char.A_STAND;
                c.p3 = 0;
                c.p2 = 0;
                c.p1 = 0;
                c.weapon_frame = 0;
            } else if (c.p1 >= 6 && c.p1 < 18) {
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
            // The inner try keeps a failed beam, such as one whose dir falls outside splashDuaX,
            // from skipping the p1++ below.
            try {
                if (c.p1 == 3) {
                    GCanvas.gameScr.startNewMagicBeam(0, c, c.attackTarget, c.x + splashDuaX[c.dir], c.y + splashDuaY[c.dir], c.attkPower, c.attkEffect);
                }
            } catch (Exception s) {
            }

            c.p1++;
        } catch (Exception e) {
            Cout.println("Loi skill dua type 1");
        }
    }

    @Override
    public void updateSkill(Monster c) {

    }
}
