/*
 * Animation for the boss's skill, stepped by the monster's p1 counter. setMonster supplies the
 * target list. On the update where p1 reaches 3, unless isSkill5 is set, it starts a type 7 magic
 * beam at each listed target. Each beam starts at the monster's splash offset for its facing and
 * carries that target's damAttack. p1 advances on every update.
 */
package game.model.skill.complete;

import game.model.Char;
import game.model.LiveActor;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.render.GCanvas;

import java.util.Vector;

public class Skill_Boss_Xmas extends SkillAnimate {

    private boolean isSkill5;
    Vector mst = new Vector();

    public Skill_Boss_Xmas(boolean isSkill5) {
        super(-1);
        this.isSkill5 = isSkill5;
    }

    @Override
    public void setMonster(Vector mst) {
        this.mst = mst;
    }

    @Override
    public void updateSkill(Char c) {
    }

    @Override
    public void updateSkill(Monster m) {
        if (m.p1 == 3 && !isSkill5) {
            int len = mst.size();
            for (int i = 0; i < len; i++) {
                LiveActor ms = (LiveActor) mst.elementAt(i);
                GCanvas.gameScr.startNewMagicBeam(7, m, ms, m.x + SkillAnimate.splashDuaX[m.dir], m.y + SkillAnimate.splashDuaY[m.dir], ms.damAttack, (byte) 0);
            }
        }
        m.p1++;
    }

}
