/*
 * Fires a type-3 magic beam from the weapon tip, offset for the facing dir. A Char fires at tick 3
 * of p1, and updateSkillDua chooses its frames. A Monster fires on every call, using its
 * targethplost and eff values.
 */
package game.model.skill.complete;

import game.model.Char;
import game.model.Cout;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.render.GCanvas;

public class Skill_Dua_Type2 extends SkillAnimate {

    public Skill_Dua_Type2() {
        super(-1);
    }

    @Override
    public void updateSkill(Char c) {
        try {
            super.updateSkill(c);
            if (c.state == Char.A_STAND) {
                return;
            }
            // Frame errors are caught here so that the beam and the p1++ still run.
            try {
                updateSkillDua(c);
            } catch (Exception e) {
            }
            try {
                if (c.p1 == 3) {
                    GCanvas.gameScr.startNewMagicBeam(3, c, c.attackTarget, c.x + splashDuaX[c.dir], c.y + splashDuaY[c.dir], c.attkPower, c.attkEffect);
                }
            } catch (Exception s) {
            }

            c.p1++;
        } catch (Exception e) {
            Cout.println("Loi skill dua type2");
        }
    }
    int pmonster = 0;

    @Override
    public void updateSkill(Monster c) {
        GCanvas.gameScr.startNewMagicBeam(3, c, c.attackTarget, c.x + splashDuaX[c.dir], c.y + splashDuaY[c.dir], c.targethplost, (byte) c.eff);
    }
}
