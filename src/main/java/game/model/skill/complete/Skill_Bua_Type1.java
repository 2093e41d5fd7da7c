/*
 * Melee strike animation for a character, stepped by c.p1 on each update while the character is
 * not standing. The value of p1 selects the body and weapon frames. At p1 8 the hit lands on
 * attackTarget: effects are added, monsters are knocked back, and the damage and effect texts fly
 * up. At p1 15 the character returns to standing with its counters cleared. Any exception during a
 * frame is caught and logged, so one bad frame does not stop the game loop.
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

public class Skill_Bua_Type1 extends SkillAnimate {

    public Skill_Bua_Type1() {
        super(0);
    }

    @Override
    public void updateSkill(Char c) {
        try {

            super.updateSkill(c);
            if (c.state != Char.A_STAND) {
                // Clearing p1, p2 and p3 here lets the next cast start again from frame 0. This
                // gives 15 animated updates, numbered 0 to 14.
                if (c.p1 == 15) {
                    c.state = Char.A_STAND;
                    c.p3 = 0;
                    c.p2 = 0;
                    c.p1 = 0;
                    c.weapon_frame = 0;

                } else if (c.p1 == 12 || c.p1 == 11 || c.p1 == 13 || c.p1 == 14) {
                    c.frame = 5;
                    c.weapon_frame = 7;
                } else if (c.p1 == 10 || c.p1 == 9) {
                    c.frame = 5;
                    c.weapon_frame = 6;
                } else if (c.p1 == 8 || c.p1 == 7) {
                    c.frame = 4;
                    c.weapon_frame = 5;
                } else {
                    c.frame = 4;
                    c.weapon_frame = 4;
                }

                // p1 8 is the single impact frame. Effect 0 makes a monster target jump away from
                // c with effect 11. Effect 2 makes it double-jump with effect 12.
                if (c.p1 == 8) {
                    if (c.attackTarget != null) {
                        if (c.attackTarget.catagory == Actor.CAT_MONSTER) {
                            if (c.attkEffect == 0) {
                                EffectManager.addHiEffect(c.attackTarget.x, c.attackTarget.y - 10, 11);
                                ((Monster) c.attackTarget).jumpVang(c);
                            } else if (c.attkEffect == 2) {
                                EffectManager.addHiEffect(c.attackTarget.x, c.attackTarget.y - 10, 12);
                                ((Monster) c.attackTarget).doublejump();
                            }
                        }
                        c.attackTarget.realHPSyncTime = 2;
                    }

                    // Effect 1 is the only effect value that skips the low impact effect (13) on
                    // the target.
                    if (c.attkEffect != 1) {
                        EffectManager.addLowEffect(c.attackTarget.x, c.attackTarget.y - 10, 13);
                    }

                    // No damage number is shown when attkPower is 0 or 2000000.
                    if (c.attkPower != 0 && c.attkPower != 2000000) {
                        GCanvas.gameScr.startFlyText("-" + c.attkPower, 0, c.attackTarget.x + 0, c.attackTarget.y - 15, -1, -2);
                    }
                    // An effect name is shown only for a nonzero index that lies inside
                    // AttackResult.EFF_NAME.
                    if (c.attkEffect != 0 && c.attkEffect < AttackResult.EFF_NAME.length) {
                        GCanvas.gameScr.startFlyText(AttackResult.EFF_NAME[c.attkEffect], 0, c.attackTarget.x + 0, c.attackTarget.y - 15, 2, -2);
                    }

                }
                c.p1++;
            }
        } catch (Exception e) {
            Cout.println("Loi skill bua type 1");
        }

    }

}
