/*
 * Area hit animation for a character. Frames come from updateStateBua with arguments 4 and 0.
 * Unlike most skills here, it has no standing check and no super.updateSkill call, so p1 advances
 * on every update. At p1 13 the primary target gets its impact effect and knockback. Then each
 * actor in the list from setMonster is hit. In normal mode each actor gets three low bursts plus
 * fly texts. With isSkill5, each actor instead gets a Skill_AEO_Dao_5 high effect that carries the
 * texts with it. The monster update does nothing.
 */
package game.model.skill.complete;

import game.model.Actor;
import game.model.AttackResult;
import game.model.Char;
import game.model.EffectManager;
import game.model.LiveActor;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.model.skill.Skill_AEO_Dao_5;
import game.render.GCanvas;

import java.util.Random;
import java.util.Vector;

public class Skill_Bua_TypeAEO extends SkillAnimate {

    Vector mst = new Vector();
    private boolean isSkill5 = false;

    @Override
    public void setMonster(Vector mst) {
        this.mst = mst;
    }

    public Skill_Bua_TypeAEO(boolean isSkill5) {
        super(0);
        this.isSkill5 = isSkill5;
    }

    @Override
    public void updateSkill(Char c) {
        if (c != null) {
            // The frame is set to 4 before updateStateBua runs, which may still change it.
            c.frame = 4;
            updateStateBua(c, 4, 0);
            if (c.p1 == 13) {
                int x = 0;
                int y = 0;
                // A new time-seeded Random is made per hit. nextInt() can be negative, so jitter
                // ranges from -19 to 19.
                int jitter = new Random(System.currentTimeMillis()).nextInt() % 20;
                // random jitter along the axis matching the facing direction
                if (c.dir == Char.DOWN || c.dir == Char.UP) {
                    // A character facing up or down shifts the hit effects sideways along x. Any
                    // other facing shifts them along y.
                    x = jitter;
                } else {
                    y = jitter;
                }

                // Only monster targets get knockback. Effect 0 adds effect 11 and a jump; effect 2
                // adds effect 12 and a double jump. Any target has realHPSyncTime set to 2.
                if (c.attackTarget != null) {
                    if (c.attackTarget.catagory == Actor.CAT_MONSTER) {
                        if (c.attkEffect == 0) {
                            EffectManager.addHiEffect(c.attackTarget.x + x, c.attackTarget.y - 10 + y, 11);
                            c.attackTarget.jump();
                        } else if (c.attkEffect == 2) {
                            EffectManager.addHiEffect(c.attackTarget.x + x, c.attackTarget.y - 10 + y, 12);
                            c.attackTarget.doublejump();
                        }
                    }
                    c.attackTarget.realHPSyncTime = 2;
                }


                // The three bursts land at (-10,-25), (+10,-25) and (0,-35) from each target, all
                // shifted by the jitter. For example, a target at (100,200) with an x jitter of 5
                // gets bursts at (95,175), (115,175) and (105,165).
                int PLUS_X = -10;
                int PLUS_Y = -25;

                if (!this.isSkill5) {

                    int len = mst.size();
                    for (int i = 0; i < len; i++) {
                        LiveActor tg = (LiveActor) mst.elementAt(i);
                        EffectManager.addLowEffect(tg.x + PLUS_X + x, tg.y + PLUS_Y + y, 14);
                        EffectManager.addLowEffect(tg.x - PLUS_X + x, tg.y + PLUS_Y + y, 14);
                        EffectManager.addLowEffect(tg.x + x, tg.y + PLUS_Y - 10 + y, 14);
                        // The fly texts use the target's position without the jitter. No damage
                        // number is shown when attkPower is 0 or 2000000.
                        if (c.attkPower != 0 && c.attkPower != 2000000) {
                            GCanvas.gameScr.startFlyText("-" + c.attkPower, 0, tg.x + 0, tg.y - 15, -1, -2);
                        }
                        if (c.attkEffect != 0 && c.attkEffect < AttackResult.EFF_NAME.length) {
                            if (c.attkEffect <= AttackResult.EFF_NAME.length - 1) {
                                GCanvas.gameScr.startFlyText(AttackResult.EFF_NAME[c.attkEffect], 0, tg.x + 0, tg.y - 15, 2, -2);
                            }
                        }
                    }
                } else {
                    int len = mst.size();
                    for (int i = 0; i < len; i++) {
                        LiveActor tg = (LiveActor) mst.elementAt(i);
                        // Each effect starts at 37 pixels below the caster and carries its own
                        // texts. Slot 0 holds the damage and slot 1 holds the effect name. A slot
                        // stays unset when the same filters that guard the normal-mode texts
                        // reject it.
                        Skill_AEO_Dao_5 e = new Skill_AEO_Dao_5(c.x, c.y + 37, tg, 1, true);

                        if (c.attkPower != 0 && c.attkPower != 2000000) {
                            e.textAttack[0] = "-" + c.attkPower;
                        }

                        if (c.attkEffect != 0 && c.attkEffect <= AttackResult.EFF_NAME.length - 1) {
                            e.textAttack[1] = AttackResult.EFF_NAME[c.attkEffect];
                        }
                        EffectManager.hiEffects.addElement(e);
                    }
                }
            }
            // Because of this increment, the hit branch runs only once, on the update where p1
            // equals 13.
            c.p1++;
        }

    }

    /**
     * Monsters have no animation for this skill.
     */
    @Override
    public void updateSkill(Monster m) {
    }
}
