/*
 * Bow volley at several targets. setChars and setMonster both replace the same list. At p1 10 one
 * arrow of kind 1 is fired at each listed actor, or at attackTarget if the list is empty. On every
 * update from p1 13 onward, attack() adds extra arrows around each of the same targets. The
 * counter advances only while the character is not standing.
 */
package game.model.skill.complete;

import game.model.Actor;
import game.model.Char;
import game.model.LiveActor;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

import java.util.Vector;

public class Skill_Cung_Type4 extends SkillAnimate {

    Vector mst = new Vector();

    @Override
    public void setChars(Vector mst) {
        this.mst = mst;
    }

    @Override
    public void setMonster(Vector mst) {
        this.mst = mst;
    }

    public Skill_Cung_Type4(int i) {
        super(i);
    }

    @Override
    public void updateSkill(Char c) {
        if (c != null) {
            super.updateSkill(c);
            if (c.state != Char.A_STAND) {
                updateSkillCung_2_3(c);

                if (c.p1 == 10) {
                    if (this.mst.size() > 0) {
                        // An exception from a bad list entry stops the remaining arrows for that
                        // update but is otherwise ignored.
                        try {
                            int len = this.mst.size();

                            for (int i = 0; i < len; i++) {
                                LiveActor tg = (LiveActor) mst.elementAt(i);
                                GCanvas.gameScr.startNewArrow(0, c, tg, c.x, c.y - 15, c.attkPower, c.attkEffect, 1);
                            }

                        } catch (Exception e) {
                        }
                    } else {
                        if (c.attackTarget != null) {
                            GCanvas.gameScr.startNewArrow(0, c, c.attackTarget, c.x, c.y - 15, c.attkPower, c.attkEffect, 1);
                        }
                    }
                }
                // This is a range check, not a single frame, so extra arrows keep coming on each
                // update while the animation runs past p1 13. Null entries are skipped.
                if (c.p1 >= 13) {
                    if (this.mst.size() > 0) {
                        for (int i = 0; i < this.mst.size(); i++) {
                            LiveActor tg = (LiveActor) mst.elementAt(i);
                            if (tg != null) {
                                attack(c, tg);
                            }
                        }
                    } else {
                        if (c.attackTarget != null) {
                            attack(c, c.attackTarget);
                        }
                    }
                }
                c.p1++;
            }
        }
    }

    /**
     * Makes the arrows attacks
     */
    private void attack(Char c, Actor tg) {
        int xTarget = tg.x;
        int yTarget = tg.y;
        int r = Res.rnd(3);

        for (int j = 0; j < r + 1; j++) {
            int r2 = Res.rnd(50) + 50;
            int cos = Util.cos(j * 30);
            int sin = (-r2 * Util.sin(j * 30));
            int xTo = xTarget + (cos * r2 >> 10);
            int yTo = yTarget + (sin >> 10) - 20;
            // The arrow kind is picked at random for each arrow.
            int arr = Res.rnd(2);
            GCanvas.gameScr.startNewArrow(0, c, (LiveActor) tg, xTo, yTo, c.attkPower, c.attkEffect, arr);
        }
    }

    /**
     * Monsters have no animation for this skill.
     */
    @Override
    public void updateSkill(Monster m) {
    }
}
