/*
 * Plays a short melee swing for a Char, mapping the p1 tick counter to body and weapon frames and
 * applying the hit at tick 3. Ticks 0-1 show frame 4 with weapon 4, ticks 2-3 frame 4 with weapon
 * 5, ticks 4-5 frame 5 with weapon 6, and ticks 6-7 frame 5 with weapon 7. Tick 8 returns the Char
 * to A_STAND with its counters cleared. Monsters get no animation from this class.
 */
package game.model.skill.complete;

import game.model.Actor;
import game.model.AttackResult;
import game.model.Char;
import game.model.Cout;
import game.model.EffectManager;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.render.GCanvas;

public class Skill_Dao_Type1 extends SkillAnimate {

    public Skill_Dao_Type1() {
        super(0);
    }

    @Override
    public void updateSkill(Char c) {
        try {
            super.updateSkill(c);
            if (c.state == Char.A_STAND) {
                return;
            }
            if (c.p1 == 8) {
                c.state = Char.A_STAND;
                c.p3 = 0;
                c.p2 = 0;
                // After this reset the trailing p1++ leaves p1 at 1, and the A_STAND check at the
                // top then stops further ticks.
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

            if (c.p1 == 3) {
                if (c.attackTarget != null) {
                    // Knock-back applies only to monsters: effect 0 shows hi effect 11 and a jump,
                    // and effect 2 shows hi effect 12 and a double jump. Each branch has its own
                    // try, so a failed cast or call does not skip the damage text below.
                    if (c.attackTarget.catagory == Actor.CAT_MONSTER) {
                        if (c.attkEffect == 0) {
                            try {
                                EffectManager.addHiEffect(c.attackTarget.x, c.attackTarget.y - 10, 11);
                                ((Monster) c.attackTarget).jump();
                            } catch (Exception s) {
                            }
                        } else if (c.attkEffect == 2) {
                            try {
                                EffectManager.addHiEffect(c.attackTarget.x, c.attackTarget.y - 10, 12);
                                ((Monster) c.attackTarget).doublejump();
                            } catch (Exception s) {
                            }
                        }
                    }
                    c.attackTarget.realHPSyncTime = 2;
                    // Damage text reads, for example, "-350" when attkPower is 350; nothing is
                    // shown for zero or for 2000000.
                    if (c.attkPower != 0 && c.attkPower != 2000000) {
                        try {
                            GCanvas.gameScr.startFlyText("-".concat(String.valueOf(c.attkPower)), 0, c.attackTarget.x, c.attackTarget.y - 15, -1, -2);
                            EffectManager.addHiEffect(c.attackTarget.x, c.attackTarget.y - 20, 15);
                        } catch (Exception s) {
                        }
                    }

                    // The bound check keeps the EFF_NAME lookup inside the array.
                    if (c.attkEffect != 0 && c.attkEffect < AttackResult.EFF_NAME.length) {
                        GCanvas.gameScr.startFlyText(AttackResult.EFF_NAME[c.attkEffect], 0, c.attackTarget.x, c.attackTarget.y - 15, 2, -2);
                    }
                }
            }
            c.p1++;
        } catch (Exception e) {
            Cout.println("Loi dao type 1");
        }
    }

    @Override
    public void updateSkill(Monster c) {
    }
}
