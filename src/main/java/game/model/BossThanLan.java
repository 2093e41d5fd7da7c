/*
 * A multi-part boss drawn from its template's imageObj: body parts, a head that bobs by count, and
 * left and right pieces. update forces its template index and bobs the head on odd ticks. It also
 * runs a small hop on z that restarts on ticks divisible by 10, steps the state, counts AEO down
 * to idle, and fires side shots when countLeft or countRight runs out. startAttack drops one
 * falling-rock effect per target, while setFire sends shots at the actors in listAttack. Dying
 * spawns up to 15 explosions; the body stops being drawn once the fifteenth exists, and
 * wantDestroy is set when removing finished explosions empties the list. When imageObj is null,
 * paint retries loading it no more than once every 10 seconds.
 */
package game.model;

import effect.DynamicEffect;

import game.core.j2me.Graphics;
import game.model.skill.Skill_AEO_Dao_5;
import game.model.skill.Skill_Da_Roi;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;
import game.render.screen.GameScr;

import java.util.Random;
import java.util.Vector;

public class BossThanLan extends Monster {
    /**
     * Explosion objects created while dying, advanced by updateExp and drawn by paintExp.
     */
    Vector exp = new Vector();
    /**
     * Actors that setFire shoots at; startAttack clears it.
     */
    Vector listAttack = new Vector();
    /**
     * -1 means idle; otherwise it counts from 0 and returns to -1 on reaching 8.
     */
    int AEO = -1;
    /**
     * Vertical head offset. Starting from 0 with dirdau 1, it runs 1, 2, 1, 0, -1, -2, 1..., so it
     * stays within -2..2.
     */
    private byte count;
    /**
     * Ticks left until that side fires through setFire; 0 means idle.
     */
    int countLeft;
    int countRight;
    int dis;
    /**
     * Part indices for the side pieces; each is reset to 2 when its side fires.
     */
    int indexDapLeft = 2;
    int indexDapRight = 2;
    /**
     * Head part index: 5 during an attack with skillID 0, otherwise 4.
     */
    private byte indexDau = 4;
    /**
     * z step of the hop: -1, 0, then 1. The net change in z is zero, so the boss rises by 1 for
     * two ticks.
     */
    int jumpStep = -1;
    private byte skillID;
    byte totalExp = 0;
    private byte dirdau = 1;
    /**
     * Nonzero while a hop is running.
     */
    long dlTime = 1;
    /**
     * Earliest time, in milliseconds, at which paint may retry loading the image.
     */
    long timeGetImage = System.currentTimeMillis();

    @Override
    public void jump() {
    }

    /**
     * The 15th call also calls createExplode1 before adding its explosion. After it, totalExp is
     * 15, so paint no longer draws the body.
     */
    private void createExp() {
        if (this.totalExp < 15) {
            this.totalExp = (byte) (this.totalExp + 1);
            if (this.totalExp == 15) {
                createExplode1();
            }
            Random r = new Random(System.currentTimeMillis());
            this.exp.addElement(new Explode((this.x - 12) + GameScr.abs(r.nextInt() % 25), (this.y - 30) + GameScr.abs(r.nextInt() % 35), 0));
        }
    }

    public void createExplode1() {
    }

    private void paintExp(Graphics g) {
        for (int j = 0; j < this.exp.size(); j++) {
            Exp e = (Exp) this.exp.elementAt(j);
            if (e != null) {
                e.paint(g);
            }
        }
    }

    /**
     * Draws only part 4 at dx, dy, and only when maxhp is nonzero and the image is loaded.
     */
    public void paintCorner(Graphics g, int dx, int dy) {
        if (this.maxhp != 0 && Res.monsterTemplates[this.monster_type].imageObj != null) {
            Res.monsterTemplates[this.monster_type].imageObj.paint(g, dx, dy, 4, 0, 1, 1);
        }
    }

    public void paint(Graphics g) {
        if (this.totalExp < 15) {
            if (Res.monsterTemplates[this.monster_type].imageObj != null) {
                if (this.dynamicEffBottom != null) {
                    for (int j = 0; j < this.dynamicEffBottom.size(); j++) {
                        ((DynamicEffect) this.dynamicEffBottom.elementAt(j)).paint(g, this.x, this.y);
                    }
                }
                // The parts are drawn in pairs whose second call passes -1 where the first passes
                // 1. Body parts 0 and 1 come first, then the head raised or lowered by count, and
                // the two side pieces last.
                Res.monsterTemplates[this.monster_type].imageObj.paint(g, this.x, this.y, 0, 0, 1, 1);
                Res.monsterTemplates[this.monster_type].imageObj.paint(g, this.x, this.y, 0, 2, -1, 1);
                Res.monsterTemplates[this.monster_type].imageObj.paint(g, this.x, this.y + this.count, this.indexDau, 0, 1, 1);
                Res.monsterTemplates[this.monster_type].imageObj.paint(g, this.x, this.y + this.count, this.indexDau, 2, -1, 1);
                Res.monsterTemplates[this.monster_type].imageObj.paint(g, this.x, this.y, 1, 0, 1, 1);
                Res.monsterTemplates[this.monster_type].imageObj.paint(g, this.x, this.y, 1, 0, -1, 1);
                Res.monsterTemplates[this.monster_type].imageObj.paint(g, this.x, this.y, this.indexDapLeft, 0, 1, 1);
                Res.monsterTemplates[this.monster_type].imageObj.paint(g, this.x, this.y, this.indexDapRight, 2, -1, 1);
                if (this.dynamicEffTop != null) {
                    for (int j2 = 0; j2 < this.dynamicEffTop.size(); j2++) {
                        ((DynamicEffect) this.dynamicEffTop.elementAt(j2)).paint(g, this.x, this.y);
                    }
                }
            } else if (System.currentTimeMillis() > this.timeGetImage) {
                // Throttles reloads: the next attempt waits 10 s, and isLoad is cleared so that
                // loadImage runs again.
                this.timeGetImage = System.currentTimeMillis() + 10000;
                Res.monsterTemplates[this.monster_type].isLoad = false;
                Res.monsterTemplates[this.monster_type].loadImage();
            }
        }
        paintExp(g);
    }

    /**
     * Overrides the template width to 50 and sets height to 100. It also pushes the first reload
     * retry 10 s into the future.
     */
    public void setInfo(MonsterInfo info) {
        super.setInfo(info);
        Res.monsterTemplates[this.monster_type].w = 50;
        this.timeGetImage = System.currentTimeMillis() + 10000;
        this.height = 100;
    }

    /**
     * type shifts the origin to one side. With type 1, each shot starts at x+40, y+30 and the
     * flash appears at x+50, y-30; type -1 mirrors both offsets. Damage text is set only when
     * damAttack is nonzero.
     */
    private void setFire(int type) {
        int size = this.listAttack.size();
        for (int i = 0; i < size; i++) {
            LiveActor actor = (LiveActor) this.listAttack.elementAt(i);
            Skill_AEO_Dao_5 shot = new Skill_AEO_Dao_5(this.x + (type * 40), this.y + 30, actor, 1, true);
            if (actor.damAttack != 0) {
                shot.textAttack[0] = "-" + actor.damAttack;
            }
            EffectManager.addHiEffect(this.x + (type * 50), this.y - 30, 14);
            EffectManager.hiEffects.addElement(shot);
        }
    }

    /**
     * Starts the 8-tick AEO count, and sets skillID 0 so ATTACK shows head part 5. It adds one
     * rock per target that travels from the boss's position to the target, carrying that target's
     * damAttack.
     */
    public void startAttack(Vector targets, byte frame) {
        this.listAttack.removeAllElements();
        this.state = ATTACK;
        this.p3 = 0;
        this.p2 = 0;
        this.p1 = 0;
        this.AEO = 0;
        Res.rnd(2);
        this.skillID = 0;
        this.frame = 1;
        int size = targets.size();
        for (int i = 0; i < size; i++) {
            LiveActor target = (LiveActor) targets.elementAt(i);
            Skill_Da_Roi rock = new Skill_Da_Roi(target.x, target.y, this.x, this.y, target.damAttack);
            EffectManager.hiEffects.addElement(rock);
        }
    }

    public void startDeadFly(int dx, int dy) {
        this.state = DEADFLY;
    }

    private void updateExp() {
        for (int i = 0; i < this.exp.size(); i++) {
            Exp e = (Exp) this.exp.elementAt(i);
            if (e != null) {
                e.update();
                if (e.destroy) {
                    this.exp.removeElement(e);
                    if (this.exp.size() == 0) {
                        this.wantDestroy = true;
                    }
                }
            }
        }
    }

    public void update() {
        updateDynamicBuff();
        // Every template lookup in this class uses this fixed index, whatever setInfo set.
        this.monster_type = 39;
        // The head bobs only while alive (fewer than 15 explosions), with the image loaded, and on
        // odd ticks.
        if (this.totalExp < 15 && Res.monsterTemplates[this.monster_type].imageObj != null && GCanvas.gameTick % 2 == 1) {
            this.count = (byte) (this.count + this.dirdau);
            if (Util.abs(this.count) > 1) {
                this.dirdau = (byte) (this.dirdau * -1);
            }
        }
        updateExp();
        // Once the hop's three steps finish, a new hop waits for a tick divisible by 10.
        if (this.dlTime != 0) {
            this.z += this.jumpStep;
            this.jumpStep++;
            if (this.jumpStep > 1) {
                this.dlTime = 0;
                this.jumpStep = -1;
            }
        } else if (GCanvas.gameTick % 10 == 0) {
            this.dlTime = 1;
        }
        switch (this.state) {
            case STAND:
                this.indexDau = 4;
                this.frame = 0;
                break;
            case WALK:
                this.indexDau = 4;
                this.p1 = (short) (this.p1 + 1);
                if (this.p1 > 6) {
                    this.p1 = 0;
                }
                this.frame = 0;
                break;
            // p1 runs from 1 to 16. At p1 2 the current skill animation is updated, and at 16 the
            // state returns to WALK.
            case ATTACK:
                if (this.skillID == 1) {
                    this.indexDau = 4;
                } else {
                    this.indexDau = 5;
                }
                this.p1 = (short) (this.p1 + 1);
                if (this.p1 > 6) {
                    if (this.p1 > 15) {
                        this.p1 = 0;
                        this.state = WALK;
                    }
                } else if (this.p1 == 2 && this.currentSkillAnimate != null) {
                    this.currentSkillAnimate.updateSkill(this);
                }
                break;
            // Drifts by p2 and p3, which halve every tick, and adds one explosion per tick up to
            // 15.
            case DEADFLY:
                this.indexDau = 4;
                this.frame = 2;
                this.p1 = (short) (this.p1 + 1);
                this.x = (short) (this.x + this.p2);
                this.y = (short) (this.y + this.p3);
                this.p2 = (short) (this.p2 >> 1);
                this.p3 = (short) (this.p3 >> 1);
                createExp();
                break;
            default:
                break;
        }
        if (this.AEO != -1) {
            this.AEO++;
            if (this.AEO >= 8) {
                this.AEO = -1;
            }
        }
        // When a timer expires, that side's piece resets to part 2 and its shots fire: the right
        // timer fires with type -1 and the left with type 1.
        if (this.countRight > 0) {
            this.countRight--;
            if (this.countRight == 0) {
                this.indexDapRight = 2;
                setFire(-1);
            }
        }
        if (this.countLeft > 0) {
            this.countLeft--;
            if (this.countLeft == 0) {
                this.indexDapLeft = 2;
                setFire(1);
            }
        }
    }

    public void jumpVang(Actor actAt) {
        super.jumpVang(actAt);
    }
}
