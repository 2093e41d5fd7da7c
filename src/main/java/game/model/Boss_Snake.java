/*
 * Runs a snake boss's animation, attack and death sequence, and draws it. update steps a state
 * machine that cycles frame tables by direction, counts attack ticks in p1, applies the chosen
 * skill to the stored targets and drops back to WALK. Dying spawns up to fifteen explosions, and
 * wantDestroy is set once they have all finished. Standing animates through a ten-tick cycle, and
 * paint puts a shadow under the body.
 */
package game.model;

import effect.DynamicEffect;

import game.core.j2me.Graphics;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.GameScr;

import java.util.Random;
import java.util.Vector;

public class Boss_Snake extends Monster {

    /**
     * Explosions spawned while dying, shared by createExp, updateExp and paintExp.
     */
    Vector exp = new Vector();
    Vector listAttack = new Vector();
    /**
     * Eight-tick walk cycle per direction row; direction 1 uses frames 5 and 6, the others use 1
     * and 2.
     */
    byte[][] MOVE_FRAME = new byte[][]{new byte[]{1, 1, 1, 1, 2, 2, 2, 2},
            new byte[]{5, 5, 5, 5, 6, 6, 6, 6},
            new byte[]{1, 1, 1, 1, 2, 2, 2, 2},
            new byte[]{1, 1, 1, 1, 2, 2, 2, 2}};
    /**
     * Six-entry attack rows, so the skill is released on the sixth attack tick.
     */
    byte[][] ATT_FRAME = new byte[][]{new byte[]{3, 3, 3, 3, 3, 3},
            new byte[]{7, 7, 7, 7, 7, 7},
            new byte[]{3, 3, 3, 3, 3, 3},
            new byte[]{3, 3, 3, 3, 3, 3}};

    /**
     * Ten-tick idle cycle; update indexes it by dir like the four-row tables, so its fifth row is
     * only read when dir is 4.
     */
    byte[][] STAND_FRAME = new byte[][]{new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
            new byte[]{5, 5, 5, 5, 5, 6, 6, 6, 6, 6},
            new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
            new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
            new byte[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1,},};
    /**
     * Chosen by startAttack: 0 calls SkillofBoss_Snake, 1 releases nothing, and any other value
     * hits the targets directly.
     */
    private byte skillID;
    /**
     * Caps the death sequence at fifteen explosions.
     */
    byte totalExp = 0;

    public Boss_Snake() {
    }

    /**
     * One explosion per call, placed within x-12..x+12 and y-30..y+4 because abs(nextInt() % n)
     * ranges over 0..n-1; a new clock-seeded Random is made on each call.
     */
    private void createExp() {
        if (totalExp < 15) {
            totalExp++;
            Random rd = new Random(System.currentTimeMillis());
            exp.addElement(new Explode(this.x - 12 + GameScr.abs(rd.nextInt() % 25),
                    this.y - 30 + GameScr.abs(rd.nextInt() % 35), 0));
        }
    }

    private void paintExp(Graphics g) {
        int num = exp.size();
        for (int i = 0; i < num; i++) {
            Explode expl = (Explode) exp.elementAt(i);
            if (expl != null) {
                expl.paint(g);
            }
        }
    }

    /**
     * removeElementAt(i--) steps the index back, so the element shifted into slot i is still
     * updated this tick; emptying the list sets wantDestroy.
     */
    private void updateExp() {
        for (int i = 0; i < exp.size(); i++) {
            Explode expl = (Explode) exp.elementAt(i);
            if (expl != null) {
                expl.update();
                if (expl.destroy) {
                    exp.removeElementAt(i--);
                    if (exp.size() == 0) {
                        wantDestroy = true;
                    }
                }

            }
        }
    }

    public void jump() {
    }

    public void jumpVang(Actor c) {
        super.jumpVang(c);
    }

    public void paint(Graphics g) {
        if (!isFreeze) {
            if (Res.monsterTemplates[monster_type] != null
                    && Res.monsterTemplates[monster_type].image != null) {
                // The shadow goes first so the sprite covers it, and it sits slightly above the
                // feet point.
                g.drawImage(Res.imgShadow, x, y - 5, 3);
                int tf;
                if (this.dynamicEffBottom != null) {
                    for (int i = 0; i < this.dynamicEffBottom.size(); i++) {
                        DynamicEffect eff = (DynamicEffect) this.dynamicEffBottom.elementAt(i);
                        eff.paint(g, this.x, this.y);
                    }
                }
                // Direction 3 is mirrored; frame picks a row of height h from the strip.
                if (dir == 3)
                    tf = Graphics.TRANS_MIRROR;
                else
                    tf = Graphics.TRANS_NONE;
                g.drawRegion(Res.monsterTemplates[monster_type].image, 0, frame
                                * Res.monsterTemplates[monster_type].h,
                        Res.monsterTemplates[monster_type].w,
                        Res.monsterTemplates[monster_type].h, tf,
                        x, y, Graphics.BOTTOM | Graphics.HCENTER);


                if (this.dynamicEffTop != null) {
                    for (int i = 0; i < this.dynamicEffTop.size(); i++) {
                        DynamicEffect eff = (DynamicEffect) this.dynamicEffTop.elementAt(i);
                        eff.paint(g, this.x, this.y);
                    }
                }
            }
            // Explosions are painted even without a loaded template, but not while frozen.
            paintExp(g);
        }
        super.paintEffSkill(g);

    }

    /**
     * The corner portrait always shows the top half of the strip's first frame rather than the
     * current frame, plus a 16x16 icon selected by nh[he]; failures are logged.
     */
    public void paintCorner(Graphics g, int x, int y) {
        try {
            if (Res.monsterTemplates[monster_type] != null
                    && Res.monsterTemplates[monster_type].image != null) {

                g.drawRegion(Res.monsterTemplates[monster_type].image,
                        0, 0,
                        Res.monsterTemplates[monster_type].w,
                        Res.monsterTemplates[monster_type].h / 2,
                        Graphics.TRANS_NONE, x - Res.monsterTemplates[monster_type].xCenter, y - 20, 0);

                g.drawRegion(Res.imgNguHanh, nh[he] * 16, 0, 16, 16,
                        Graphics.TRANS_NONE, x - 15,
                        y + 3, Graphics.LEFT | Graphics.TOP);
            }
        } catch (Exception e) {
            Cout.println(" loi tai paaintCorner monter");
        }
    }

    public void setInfo(MonsterInfo info) {
        super.setInfo(info);
    }

    /**
     * Zeroing the counters restarts the attack count at the first tick.
     */
    public void startAttack(Vector listAttack, byte skillWillUse) {
        this.listAttack = listAttack;
        state = ATTACK;
        p3 = p2 = p1 = 0;
        skillID = skillWillUse;

    }

    /**
     * The coordinates are unused; update handles the rest of the death.
     */
    public void startDeadFly(int xfly, int yfly) {
        state = DEADFLY;
    }

    public void update() {
        updateExp();
        updateDynamicBuff();
        switch (state) {
            // Standing animates: p1 wraps after index 9, so for direction 0, p1 1..4 shows frame 0
            // and 5..9 shows frame 1.
            case STAND:
                p1++;
                if (p1 > STAND_FRAME[dir].length - 1) {
                    p1 = 0;
                }
                frame = STAND_FRAME[dir][p1];
                break;
            case WALK:
                p1++;
                if (p1 > MOVE_FRAME[dir].length - 1) {
                    p1 = 0;
                }
                frame = MOVE_FRAME[dir][p1];
                if (!isFreeze) {
                    move();
                }
                break;
            case ATTACK:
                p1++;
                // Every third attack tick places five type-30 low effects around the body.
                if (p1 % 3 == 0) {
                    EffectManager.addLowEffect(x - 20, y - 14, 30);
                    EffectManager.addLowEffect(x + 20, y - 14, 30);
                    EffectManager.addLowEffect(x - 20, y - 4, 30);
                    EffectManager.addLowEffect(x + 20, y - 4, 30);
                    EffectManager.addLowEffect(x, y + 4, 30);
                }
                // p1 is reset before the skill branch, so the frame lookup below reads index 0
                // instead of running past the row.
                if (p1 > ATT_FRAME[dir].length - 1) {
                    p1 = 0;
                    if (skillID == 0) {
                        LiveActor actor;
                        int size = listAttack.size();
                        for (int i = 0; i < size; i++) {
                            actor = (LiveActor) listAttack.elementAt(i);
                            // Each target is passed to SkillofBoss_Snake with the arguments 4 and
                            // 52.
                            GCanvas.gameScr.SkillofBoss_Snake(this, actor, 4, 52);

                        }
                    } else if (skillID == 1) {
                    } else {
                        LiveActor actor;
                        int size = listAttack
                                .size();
                        for (int i = 0; i < size; i++) {
                            actor = (LiveActor) listAttack
                                    .elementAt(i);
                            if (actor != null) {
                                // Shows the target's own damAttack as falling fly text, makes the
                                // target jump and scatters fifteen type-33 effects over it.
                                int dame = actor.damAttack;
                                actor.doublejump();
                                GCanvas.gameScr.startFlyText("-" + dame, 0, actor.x, actor.y + actor.dy - 15, 1, -2);
                                for (int j = 0; j < 15; j++) {
                                    EffectManager.addHiEffect(
                                            actor.x - 12 + GameScr.abs(r.nextInt() % 25), actor.y
                                                    - 30 + GameScr.abs(r.nextInt() % 35), 33);
                                }
                            }
                        }
                    }
                    // After any skill, including the empty skill 1, the boss resumes walking.
                    state = WALK;
                }
                frame = ATT_FRAME[dir][p1];
                break;
            // The injured pose is fixed: frame 7 for direction 1, frame 3 otherwise.
            case INJURE:
                if (dir == 1) {
                    frame = 7;
                } else {
                    frame = 3;
                }
                break;
            // Dying holds frame 3 and adds one explosion per tick until fifteen have been created.
            case DEADFLY:
                frame = 3;
                createExp();
                break;
        }

        updateEffSkill();
    }
}
