/*
 * Animates an area sword skill for a Char and, at tick 9 of p1, launches one effect per entry in
 * mst. The effect is a Skill_AEO_DUA_DAO_5 flying from the weapon tip, or, when isSkill5 is set, a
 * Skill_AEO_Dao_5 starting at the Char's y+30. setChars or setMonster must load mst first; while
 * mst is null, no effect is made. Unlike the other skills here, updateSkill neither calls
 * super.updateSkill nor checks A_STAND, so the tick timeline alone ends the attack at 16.
 */
package game.model.skill.complete;

import game.model.Actor;
import game.model.AttackResult;
import game.model.Char;
import game.model.Cout;
import game.model.EffectManager;
import game.model.LiveActor;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.model.skill.Skill_AEO_DUA_DAO_5;
import game.model.skill.Skill_AEO_Dao_5;
import game.render.GCanvas;

import java.util.Vector;

public class Skill_Dao_TypeAEO extends SkillAnimate {

    Vector mst;
    boolean isMonster = false;
    private boolean isSkill5 = false;

    public Skill_Dao_TypeAEO(boolean isSkill5) {
        super(-1);
        this.isSkill5 = isSkill5;
    }

    /**
     * Only setChars clears isMonster; setMonster leaves it as it was.
     */
    @Override
    public void setChars(Vector m) {
        mst = m;
        isMonster = false;
    }

    @Override
    public void setMonster(Vector m) {
        mst = m;
    }

    @Override
    public void updateSkill(Char c) {
        try {
            // Frame 4 is set first, and the branches below override it where needed.
            c.frame = 4;
            // Ticks 0-11 keep frame 4, with weapon 4 through tick 9 and weapon 5 on ticks 10-11.
            // Ticks 12-13 show frame 5 with weapon 6, and ticks 14-15 frame 5 with weapon 7. Tick
            // 16 resets the Char, after which p1++ leaves p1 at 1.
            if (c.p1 == 16f) {
                c.state = Char.A_STAND;
                c.p3 = 0;
                c.p2 = 0;
                c.p1 = 0;
                c.weapon_frame = 0;
            } else if (c.p1 >= 14 && c.p1 < 16) {
                c.frame = 5;
                c.weapon_frame = 7;
            } else if (c.p1 == 13 || c.p1 == 12) {
                c.frame = 5;
                c.weapon_frame = 6;
            } else if (c.p1 == 11 || c.p1 == 10) {
                c.frame = 4;
                c.weapon_frame = 5;
            } else {
                c.frame = 4;
                c.weapon_frame = 4;

            }
            if (c.p1 == 9) {
                if (mst != null) {
                    if (!isSkill5) {
                        try {
                            // MISS is shown once, over attackTarget rather than over each entry,
                            // when attkPower is 0.
                            if (c.attkPower == 0) {
                                GCanvas.gameScr.startFlyText("MISS", 0, c.attackTarget.x, c.attackTarget.y - 15, 1, -2);
                            }
                            // One try wraps the whole loop, so an exception on any entry ends it
                            // for all the entries after it.
                            int t = mst.size();
                            for (int i = 0; i < t; i++) {
                                LiveActor mt = (LiveActor) mst.elementAt(i);

                                // A facing dir beyond either splash table skips that entry instead
                                // of indexing out of range.
                                if (c.dir > splashDuaX.length - 1 || c.dir > splashDuaY.length - 1) {
                                    continue;
                                }
                                Skill_AEO_DUA_DAO_5 pt = new Skill_AEO_DUA_DAO_5(c.x + splashDuaX[c.dir], c.y + splashDuaY[c.dir], c, mt, (byte) 3);
                                // The damage text is "-N" except when attkPower is 0 or 2000000.
                                // The effect name is added only when attkEffect is a valid nonzero
                                // index.
                                if (c.attkPower != 0 && c.attkPower != 2000000) {
                                    pt.textAttack[0] = "-" + c.attkPower;
                                }
                                if (c.attkEffect != 0 && c.attkEffect <= AttackResult.EFF_NAME.length - 1) {
                                    pt.textAttack[1] = AttackResult.EFF_NAME[c.attkEffect];
                                }
                                if (mt.catagory == Actor.CAT_MONSTER) {
                                    ((Monster) mt).isTarget = true;
                                }
                                EffectManager.hiEffects.addElement(pt);
                            }
                        } catch (Exception s) {
                        }
                    } else {
                        try {
                            int t = mst.size();
                            for (int i = 0; i < t; i++) {
                                LiveActor mt = (LiveActor) mst.elementAt(i);
                                // This branch shows no MISS text and has no dir check, because it
                                // starts from the Char's position rather than the weapon tip.
                                Skill_AEO_Dao_5 pt = new Skill_AEO_Dao_5(c.x, c.y + 30, mt, 0, true);
                                if (c.attkPower != 0 && c.attkPower != 2000000) {
                                    pt.textAttack[0] = "-" + c.attkPower;
                                }
                                if (c.attkEffect != 0 && c.attkEffect <= AttackResult.EFF_NAME.length - 1) {
                                    pt.textAttack[1] = AttackResult.EFF_NAME[c.attkEffect];
                                }
                                // Monsters hit by the effect are flagged isTarget.
                                if (mt.catagory == Actor.CAT_MONSTER) {
                                    ((Monster) mt).isTarget = true;
                                }

                                EffectManager.hiEffects.addElement(pt);
                            }
                        } catch (Exception s) {
                        }
                    }
                }
            }
            c.p1++;
        } catch (Exception e) {
            Cout.println("Loi dao type AEO");
        }
    }

    @Override
    public void updateSkill(Monster c) {
    }
}
