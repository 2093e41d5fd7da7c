/*
 * A boss monster drawn as one frame from its template's sprite sheet, with a shadow and bottom and
 * top dynamic effects around it; once dying, it spawns up to 15 explosions at random spots near
 * itself. update runs once per tick. It advances buffs and explosions, applies the fall on z and
 * the recoil decay, applies any delayed HP sync, then steps the stand, walk, attack or dead-fly
 * state. startAttack and startDeadFly only set the state and its counters. The damage text and the
 * projectile appear later, in update, at fixed values of p1. When removing a finished explosion
 * empties the list, wantDestroy is set.
 */
package game.model;

import android.graphics.Bitmap;

import effect.DynamicEffect;

import game.core.j2me.Graphics;
import game.model.skill.Skill_Tia_Thuy;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.GameScr;

import java.util.Random;
import java.util.Vector;

public class BossTL extends Monster {
    /**
     * Holds the Explode objects created while dying; paint draws them and update advances and
     * removes them.
     */
    Vector exp = new Vector();
    /**
     * Picks the drawRegion transform from the frame group f / 4: frames 0 to 3 use the first
     * entry, and frames 4 to 7 use the second.
     */
    private static int[] trans = new int[]{0, 2};
    /**
     * Counts explosions created so far, capping them at 15.
     */
    byte totalExp = 0;

    /**
     * Called once per DEADFLY tick. Each call adds one explosion, with x in x-12..x+12 (abs of
     * nextInt % 25 gives 0..24) and y in y-30..y+4 (0..34 added to y-30).
     */
    private void createExp() {
        if (this.totalExp < 15) {
            this.totalExp = (byte) (this.totalExp + 1);
            Random r = new Random(System.currentTimeMillis());
            this.exp.addElement(new Explode((this.x - 12) + GameScr.abs(r.nextInt() % 25), (this.y - 30) + GameScr.abs(r.nextInt() % 35), 0));
        }
    }

    private void paintExp(Graphics g) {
        for (int j = 0; j < this.exp.size(); j++) {
            Explode e = (Explode) this.exp.elementAt(j);
            if (e != null) {
                e.paint(g);
            }
        }
    }

    /**
     * Removes each explosion once it reports destroy. wantDestroy is set only when such a removal
     * leaves the list empty.
     */
    private void updateExp() {
        for (int i = 0; i < this.exp.size(); i++) {
            Explode e = (Explode) this.exp.elementAt(i);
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

    public void paint(Graphics g) {
        if (Res.monsterTemplates[this.monster_type] != null) {
            // Maps moveType, dir and frame to a sheet frame f. f % 4 selects the row and f / 4
            // selects the transform; for example, f = 5 draws row 1 with trans[1].
            byte f = Monster.REAL_FRAME[Res.monsterTemplates[this.monster_type].moveType][this.dir][this.frame];
            g.drawImage(Res.imgShadow, this.x, this.y, 3);
            if (this.dynamicEffBottom != null) {
                for (int j = 0; j < this.dynamicEffBottom.size(); j++) {
                    ((DynamicEffect) this.dynamicEffBottom.elementAt(j)).paint(g, this.x, this.y);
                }
            }
            // The recoil offsets vangx and vangy and the height z move only the sprite; the shadow
            // stays at x, y.
            g.drawRegion(Res.monsterTemplates[this.monster_type].image, 0, (f % 4) * Res.monsterTemplates[this.monster_type].h, Res.monsterTemplates[this.monster_type].w, Res.monsterTemplates[this.monster_type].h, trans[f / 4], (this.x - Res.monsterTemplates[this.monster_type].xCenter) + this.vangx, (this.y - Res.monsterTemplates[this.monster_type].yCenter) + this.z + this.vangy, 0);
            if (this.dynamicEffTop != null) {
                for (int j2 = 0; j2 < this.dynamicEffTop.size(); j2++) {
                    ((DynamicEffect) this.dynamicEffTop.elementAt(j2)).paint(g, this.x, this.y);
                }
            }
        }
        // Explosions are painted last, so they sit on top, and they are painted even when the
        // template is null.
        paintExp(g);
    }

    /**
     * Resets p1 to p3 so the timing in ATTACK starts from zero. hpLost is kept for the floating
     * text shown mid-attack.
     */
    public void startAttack(LiveActor attackTarget, int hpLost, byte frame) {
        this.state = ATTACK;
        this.p3 = 0;
        this.p2 = 0;
        this.p1 = 0;
        this.attackTarget = attackTarget;
        this.targethplost = hpLost;
    }

    /**
     * Only changes state; the DEADFLY drift uses the current p2 and p3, which halve each tick.
     */
    public void startDeadFly(int dx, int dy) {
        this.state = DEADFLY;
    }

    public void jump() {
    }

    public void update() {
        updateDynamicBuff();
        updateExp();
        // A negative z means airborne. dz grows by one each tick like gravity, and z is clamped to
        // 0 on landing.
        if (this.z < 0) {
            this.z += this.dz;
            this.dz++;
            if (this.z > 0) {
                this.z = 0;
            }
        }
        // While off the ground, the frame alternates between 0 and 1.
        if (this.z != 0) {
            this.frame = (byte) (this.frame + 1);
            if (this.frame > 1) {
                this.frame = 0;
            }
        }
        // Each recoil velocity moves one step toward zero per tick. Once both are zero, each
        // offset halves until it reaches 0: vangx 6 goes to 3, then 1, then 0. A negative offset
        // drops straight to 0.
        this.vangx += this.dvangx;
        this.vangy += this.dvangy;
        if (this.dvangx > 0) {
            this.dvangx--;
        }
        if (this.dvangx < 0) {
            this.dvangx++;
        }
        if (this.dvangy > 0) {
            this.dvangy--;
        }
        if (this.dvangy < 0) {
            this.dvangy++;
        }
        if (this.dvangx == 0 && this.dvangy == 0) {
            if (this.vangx > 1) {
                this.vangx >>= 1;
            } else {
                this.vangx = 0;
            }
            if (this.vangy > 1) {
                this.vangy >>= 1;
            } else {
                this.vangy = 0;
            }
        }
        // When the countdown reaches zero, hp is lowered to realHP but never raised, except when
        // realHP is 0. An hp of 0 switches the state to INJURE.
        if (this.realHPSyncTime > 0) {
            this.realHPSyncTime--;
            if (this.realHPSyncTime == 0) {
                if (this.realHP < 0) {
                    this.realHP = 0;
                }
                if (this.hp > this.realHP || this.realHP == 0) {
                    this.hp = this.realHP;
                }
                if (this.hp == 0) {
                    this.state = INJURE;
                }
            }
        }
        switch (this.state) {
            case STAND:
                this.frame = 0;
                return;
            // p1 cycles 0..6; frame 1 is shown for p1 3..6 and frame 0 for p1 0..2.
            case WALK:
                this.p1 = (short) (this.p1 + 1);
                if (this.p1 > 6) {
                    this.p1 = 0;
                }
                if (this.p1 > 2) {
                    this.frame = 1;
                } else {
                    this.frame = 0;
                }
                move();
                return;
            // p1 runs 1..11, so the p1 % 6 == 3 test fires at p1 3 and 9. That gives two texts and
            // two projectiles per attack before the return to WALK at p1 11.
            case ATTACK:
                this.frame = 2;
                this.p1 = (short) (this.p1 + 1);
                if (this.p1 % 6 == 3) {
                    if (this.targethplost != 0) {
                        GCanvas.gameScr.startFlyText("-" + this.targethplost, 0, this.attackTarget.x, (this.attackTarget.y + this.attackTarget.dy) - 15, 1, -2);
                    } else {
                        GCanvas.gameScr.startFlyText("MISS", 0, this.attackTarget.x, (this.attackTarget.y + this.attackTarget.dy) - 15, 1, -2);
                    }
                    // The REAL_FRAME value for attack frame 2 chooses the side: below 4, the
                    // projectile starts 20 px left of the boss; otherwise, 20 px right.
                    EffectManager.hiEffects.addElement(Monster.REAL_FRAME[Res.monsterTemplates[this.monster_type].moveType][this.dir][this.frame] < 4 ? new Skill_Tia_Thuy(this.attackTarget, this.x - 20, this.y - 30) : new Skill_Tia_Thuy(this.attackTarget, this.x + 20, this.y - 30));
                }
                if (this.p1 > 10) {
                    this.p1 = 0;
                    this.state = WALK;
                    return;
                }
                return;
            // The body drifts by p2 and p3, which halve every tick, and one explosion is added per
            // tick until there are 15.
            case DEADFLY:
                this.frame = 3;
                this.p1 = (short) (this.p1 + 1);
                this.x = (short) (this.x + this.p2);
                this.y = (short) (this.y + this.p3);
                this.p2 = (short) (this.p2 >> 1);
                this.p3 = (short) (this.p3 >> 1);
                createExp();
                return;
            default:
                return;
        }
    }

    public void jumpVang(Actor actAt) {
        super.jumpVang(actAt);
    }
}
