/*
 * Multi-hit bow skill. getHitCount reads the hit count for lvSkill from nDra and caches it in
 * nDragon; otherwise nDragon stays 1. At p1 10, ID 0 fires arrows one at a time and rewinds p1
 * until nDragon arrows have gone. Any other ID fires a single laser and adds two high effects at
 * the target. Both paths split attkPower evenly across nDragon.
 */
package game.model.skill.complete;

import game.model.Char;
import game.model.EffectManager;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.render.GCanvas;

public class Skill_Cung_Type3 extends SkillAnimate {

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

    public Skill_Cung_Type3(int id) {
        super(0);
        ID = id;
    }

    @Override
    public void updateSkill(Char c) {
        if (c != null) {
            super.updateSkill(c);
            if (c.state != Char.A_STAND) {
                if (c.p1 == 15) {
                    // The count is reset at p1 15 so that the next cast starts from zero.
                    loop = 0;
                }
                updateSkillCung_2_3(c);
                if (c.attackTarget != null && c.p1 == 10) {
                    if (ID == 0) {
                        GCanvas.gameScr.startNewArrow(0, c, c.attackTarget, c.x, c.y - 15,
                                c.attkPower != 2000000 ? c.attkPower / nDragon : c.attkPower, c.attkEffect, 2);
                        loop++;
                        // shoot again until nDragon arrows are fired
                        if (loop < nDragon) {
                            // Setting p1 to 7 makes it 8 after the increment below, so the next
                            // arrow fires two updates later, when p1 reaches 10 again.
                            c.p1 = 7;
                        }

                    } else {
                        // The laser starts 10 pixels to the side the character faces and 22 pixels
                        // up.
                        int xOffset = c.dir != Char.RIGHT ? -10 : 10;
                        GCanvas.gameScr.startWeaponsLazer(c, c.attackTarget, xOffset, -22, c.dir, c.attkPower != 2000000 ? c.attkPower / nDragon : c.attkPower, 1);
                        EffectManager.addHiEffect(c.attackTarget.x, c.attackTarget.y - 15, 32);
                        EffectManager.addHiEffect(c.attackTarget.x, c.attackTarget.y - 10, 9);
                    }
                }

                c.p1++;
            }
        }
    }

    @Override
    public void updateSkill(Monster m) {
    }
    int loop = 0;
}
