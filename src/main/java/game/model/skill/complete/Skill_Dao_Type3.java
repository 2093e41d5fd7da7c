/*
 * Runs a sword skill that either throws a burst of nDragon beams or, when ID is not 0, spawns one
 * Skill_AEO_Dao_5 effect at the target. getHitCount must be called before the attack reaches tick
 * 9, because it is what loads nDragon from nDra for the current lvSkill; otherwise nDragon stays
 * 1. The static tables give each successive beam its position offset and its per-direction goc
 * value.
 */
package game.model.skill.complete;

import game.model.Actor;
import game.model.AttackResult;
import game.model.Char;
import game.model.EffectManager;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.model.skill.Skill_AEO_Dao_5;
import game.render.GCanvas;

public class Skill_Dao_Type3 extends SkillAnimate {

    /**
     * The beam index loop selects from these tables. xOffsets adds 20 at indices 1, 2 and 5-8, and
     * yOffsets adds 20 at 3-8. So beam 0 starts at the tip, beam 1 at x+20, beam 3 at y+20 and
     * beam 5 at both.
     */
    private static byte[] xOffsets = new byte[9];
    private static byte[] yOffsets;
    /**
     * Rows are indexed by dir 0-3 and columns by loop 0-11. Entries never assigned stay 0 and are
     * passed to the beam as 0.
     */
    public static short[][] goc;

    static {
        xOffsets[1] = 20;
        xOffsets[2] = 20;
        xOffsets[5] = 20;
        xOffsets[6] = 20;
        xOffsets[7] = 20;
        xOffsets[8] = 20;
        yOffsets = new byte[9];
        yOffsets[3] = 20;
        yOffsets[4] = 20;
        yOffsets[5] = 20;
        yOffsets[6] = 20;
        yOffsets[7] = 20;
        yOffsets[8] = 20;

        // goc[dir][loop];
        short dir3[] = new short[12];
        dir3[1] = 135;
        dir3[2] = 225;
        dir3[4] = 135;
        dir3[5] = 225;
        dir3[7] = 135;
        dir3[8] = 225;
        dir3[9] = 135;
        dir3[10] = 225;
        dir3[11] = 225;
        short dir1[] = new short[12];
        dir1[0] = 270;
        dir1[1] = 135;
        dir1[2] = 45;
        dir1[3] = 90;
        dir1[4] = 135;
        dir1[5] = 45;
        dir1[6] = 270;
        dir1[7] = 135;
        dir1[8] = 45;
        dir1[9] = 135;
        dir1[10] = 45;
        dir1[11] = 45;
        short dir2[] = new short[12];
        dir2[0] = 180;
        dir2[1] = 45;
        dir2[2] = 315;
        dir2[3] = 180;
        dir2[4] = 45;
        dir2[5] = 315;
        dir2[6] = 180;
        dir2[7] = 45;
        dir2[8] = 315;
        dir2[9] = 45;
        dir2[10] = 315;
        dir2[11] = 315;
        short dir0[] = new short[12];
        dir0[0] = 90;
        dir0[1] = 315;
        dir0[2] = 225;
        dir0[3] = 270;
        dir0[4] = 315;
        dir0[5] = 225;
        dir0[6] = 90;
        dir0[7] = 315;
        dir0[8] = 225;
        dir0[9] = 315;
        dir0[10] = 225;
        dir0[11] = 225;
        goc = new short[][]{dir0, dir1, dir2, dir3};
    }

    byte loop;
    int lvSkill;

    @Override
    public int getHitCount() {
        // Side effect: also sets the beam count and damage divisor that updateSkill uses.
        nDragon = (byte) nDra[lvSkill];
        return nDra[lvSkill];
    }
    byte nDragon = 1;
    int ID;

    public Skill_Dao_Type3(int id) {
        super(-1);
        ID = id;
    }

    @Override
    public void setLvSkill(int lv) {
        this.lvSkill = lv;
    }

    @Override
    public void updateSkill(Char c) {
        if (c == null) {
            return;
        }
        super.updateSkill(c);
        if (c.state == Char.A_STAND) {
            return;
        }

        // Tick 16 resets the beam index so the next cast starts from beam 0.
        if (c.p1 == 16) {
            loop = 0;
        }
        updateSkillDao(c);
        if (c.p1 == 9) {
            try {
                if (ID == 0) {
                    // Each beam carries an equal share of the damage, for example 900 over 3 beams
                    // is 300 each. The exception is an attkPower of 2000000, which is passed
                    // whole.
                    GCanvas.gameScr.startNewMagicBeam(4, c, c.attackTarget, c.x + splashDuaX[c.dir] + xOffsets[loop], c.y + splashDuaY[c.dir] + yOffsets[loop], c.attkPower != 2000000 ? (c.attkPower / nDragon) : c.attkPower, c.attkEffect, goc[c.dir][loop]);
                    loop++;
                    // Setting p1 to 8 lets the p1++ below bring it back to 9, so the next tick
                    // fires the next beam. With nDragon 3, three ticks fire loop 0, 1 and 2, and
                    // then p1 moves on to 10.
                    if (loop < nDragon) {
                        c.p1 = 8;
                    }
                } else {
                    Skill_AEO_Dao_5 pt = new Skill_AEO_Dao_5(c.x, c.y + 30, c.attackTarget, 2, true);
                    // Levels 1 to 6 clear isDoubleDregon; level 0 and levels 7 and up set it.
                    if ((lvSkill > 0) && (lvSkill < 7)) {
                        pt.isDoubleDregon = false;
                    } else {
                        pt.isDoubleDregon = true;
                    }
                    if (c.attkPower != 0 && c.attkPower != 2000000) {
                        pt.textAttack[0] = "-" + c.attkPower;
                    }
                    if (c.attkEffect != 0 && c.attkEffect < AttackResult.EFF_NAME.length) {
                        pt.textAttack[1] = AttackResult.EFF_NAME[c.attkEffect];
                    }
                    // Only a monster target is marked isTarget; other targets are left unchanged.
                    if (c.attackTarget.catagory == Actor.CAT_MONSTER) {
                        ((Monster) c.attackTarget).isTarget = true;
                    }
                    EffectManager.hiEffects.addElement(pt);
                }
            } catch (Exception s) {
            }

        }
        c.p1++;
    }

    @Override
    public void updateSkill(Monster c) {
    }
}
