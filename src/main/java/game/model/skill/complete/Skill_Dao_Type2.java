/*
 * Fires a type-4 magic beam from the weapon tip, offset by splashDuaX and splashDuaY for the
 * facing dir. A Char fires once, when its p1 counter reaches 9, and updateSkillDao handles its
 * frames. A Monster fires on every call, using its targethplost and eff values.
 */
package game.model.skill.complete;

import game.model.Char;
import game.model.Cout;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.render.GCanvas;

public class Skill_Dao_Type2 extends SkillAnimate {

    public Skill_Dao_Type2() {
        super(-1);
    }

    @Override
    public void updateSkill(Char c) {
        try {
            super.updateSkill(c);

            if (c.state == Char.A_STAND) {
                return;
            }
            updateSkillDao(c);
            try {
                if (c.p1 == 9) {
                    GCanvas.gameScr.startNewMagicBeam(4, c, c.attackTarget, c.x + splashDuaX[c.dir], c.y + splashDuaY[c.dir], c.attkPower, c.attkEffect);
                }
            } catch (Exception s) {
            }

            c.p1++;
        } catch (Exception e) {
            Cout.println("Loi dao type 2");
        }
    }

    @Override
    public void updateSkill(Monster c) {
        GCanvas.gameScr.startNewMagicBeam(4, c, c.attackTarget, c.x + splashDuaX[c.dir], c.y + splashDuaY[c.dir], c.targethplost, (byte) c.eff);
    }
}
