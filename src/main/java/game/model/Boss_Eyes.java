/*
 * Drives a boss monster's per-tick animation, attack and death sequence, and draws it. update runs
 * a state machine: standing and walking pick sprite frames by direction; an attack counts six
 * ticks in p1, then releases the chosen skill at every actor in listAttack and returns to WALK;
 * dying spawns up to fifteen explosions. paint and paintCorner draw the frame that update chose
 * from the monster template's vertical strip. createExp, updateExp and paintExp share the
 * explosion list, and wantDestroy is set when that list becomes empty.
 */
package game.model;

import effect.DynamicEffect;

import game.core.j2me.Graphics;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.GameScr;

import java.util.Random;
import java.util.Vector;

public class Boss_Eyes extends Monster {

    /**
     * Explosions spawned while dying: createExp adds them, updateExp advances and prunes them, and
     * paintExp draws them.
     */
    Vector exp = new Vector();
    /**
     * Targets handed over by startAttack; each one receives the skill when the attack counter runs
     * out.
     */
    Vector listAttack = new Vector();
    /**
     * Walk animation with one row per direction and one frame index per tick, so a full cycle
     * takes six ticks; direction 1 uses frames 4 and 5, the others use 0 and 1.
     */
    byte[][] MOVE_FRAME = new byte[][] { new byte[] { 0, 0, 0, 1, 1, 1 }, new byte[] { 4, 4, 4, 5, 5, 5 },
            new byte[] { 0, 0, 0, 1, 1, 1 }, new byte[] { 0, 0, 0, 1, 1, 1 } };
    /**
     * Attack pose per direction; every row has six entries, which sets the attack length that
     * update checks.
     */
    byte[][] ATT_FRAME = new byte[][] { new byte[] { 2, 2, 2, 2, 2, 2 }, new byte[] { 6, 6, 6, 6, 6, 6 },
            new byte[] { 2, 2, 2, 2, 2, 2 }, new byte[] { 2, 2, 2, 2, 2, 2 } };
    /**
     * Set by startAttack: 0 goes through startWeaponsLazer, 1 through startWeapsMango, and any
     * other value applies the hit directly to each target.
     */
    private byte skillID;
    /**
     * Counts explosions created so far, which caps the death sequence at fifteen.
     */
    byte totalExp = 0;

    public Boss_Eyes() {
    }

    /**
     * Adds one explosion per call until fifteen exist in total. abs(nextInt() % 25) gives 0..24
     * and abs(nextInt() % 35) gives 0..34, so explosions land within x-12..x+12 and y-30..y+4.
     * Each call seeds a new Random from the clock.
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
        for (int i = 0; i < exp.size(); i++) {
            Explode expl = (Explode) exp.elementAt(i);
            if (expl != null) {
                expl.paint(g);
            }
        }
    }

    /**
     * Advances every explosion and removes destroyed ones by identity; removing the last one sets
     * wantDestroy, so that flag is only raised after explosions have been created and have all
     * finished.
     */
    private void updateExp() {
        for (int i = 0; i < exp.size(); i++) {
            Explode expl = (Explode) exp.elementAt(i);
            if (expl != null) {
                expl.update();
                if (expl.destroy) {
                    exp.removeElement(expl);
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

    /**
     * While frozen, the body and explosions are not drawn. Otherwise bottom effects, the sprite
     * and top effects are layered in that order, and the superclass skill effects are always
     * painted last.
     */
    public void paint(Graphics g) {
        if (!isFreeze) {
            if (Res.monsterTemplates[monster_type] != null
                    && Res.monsterTemplates[monster_type].image != null) {
                int tf;
                if (this.dynamicEffBottom != null) {
                    for (int i = 0; i < this.dynamicEffBottom.size(); i++) {
                        DynamicEffect eff = (DynamicEffect) this.dynamicEffBottom.elementAt(i);
                        eff.paint(g, this.x, this.y);
                    }
                }
                // Direction 3 is drawn mirrored; frame selects a row of height h in the strip,
                // anchored bottom-centre at x, y.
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
            // Explosions are drawn even when the template image is not loaded.
            paintExp(g);
        }
        super.paintEffSkill(g);
    }

    /**
     * Draws the current frame offset from the given point, plus a 16x16 icon cut from imgNguHanh
     * at column nh[he]; any exception is logged instead of propagated.
     */
    public void paintCorner(Graphics g, int x, int y) {
        try {
            if (Res.monsterTemplates[monster_type] != null
                    && Res.monsterTemplates[monster_type].image != null) {
                g.drawRegion(Res.monsterTemplates[monster_type].image,
                        0, frame * Res.monsterTemplates[monster_type].h,
                        Res.monsterTemplates[monster_type].w,
                        Res.monsterTemplates[monster_type].h,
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
     * Zeroing the counters makes update count the six attack ticks from the start.
     */
    public void startAttack(Vector listAttack, byte skillWillUse) {
        this.listAttack = listAttack;
        state = ATTACK;
        p3 = p2 = p1 = 0;
        skillID = skillWillUse;
    }

    /**
     * The coordinates are ignored; only the state changes, and update then starts spawning
     * explosions.
     */
    public void startDeadFly(int xfly, int yfly) {
        state = DEADFLY;

    }

    /**
     * Each tick updates explosions and buffs first, then runs the state branch, then updates skill
     * effects.
     */
    public void update() {
        updateExp();
        updateDynamicBuff();
        switch (state) {
            case STAND:
                if (dir == 1) {
                    frame = 4;
                } else {
                    frame = 0;
                }
                break;
            case WALK:
                p1++;
                if (p1 > MOVE_FRAME[dir].length - 1)
                    p1 = 0;
                frame = MOVE_FRAME[dir][p1];
                if (!isFreeze)
                    move();
                break;
            // Example: after startAttack, p1 runs 1..6. Effects appear at p1 3 and 6, and at p1 6,
            // past the last ATT_FRAME index 5, the skill fires.
            case ATTACK:
                p1++;
                // Every third tick places five type-4 low effects around the body.
                if (p1 % 3 == 0) {
                    EffectManager.addLowEffect(x - 20, y - 14, 4);
                    EffectManager.addLowEffect(x + 20, y - 14, 4);
                    EffectManager.addLowEffect(x - 20, y - 4, 4);
                    EffectManager.addLowEffect(x + 20, y - 4, 4);
                    EffectManager.addLowEffect(x, y + 4, 4);
                }

                // On the first attack tick, skill 0 shows an effect on the facing side (+10 when
                // dir is 3, otherwise -10); direction 1 skips it.
                if (skillID == 0 && p1 == 1) {
                    int dx = dir == 3 ? 10 : -10;
                    if (dir != 1) {
                        EffectManager.addHiEffect(dx + x, y - 22, 37);
                    }
                }

                if (p1 > ATT_FRAME[dir].length - 1) {
                    if (skillID == 0) {
                        LiveActor actor;
                        int size = listAttack
                                .size();
                        for (int i = 0; i < size; i++) {
                            actor = (LiveActor) listAttack
                                    .elementAt(i);
                            int dx = dir == 3 ? 10 : -10;
                            EffectManager.addHiEffect(x + dx, y - 22, 11);
                            GCanvas.gameScr.startWeaponsLazer(this, actor, dx, -22, dir, actor.damAttack, 0);
                        }
                    } else if (skillID == 1) { // xoài
                        LiveActor actor;
                        int size = listAttack
                                .size();
                        for (int i = 0; i < size; i++) {
                            actor = (LiveActor) listAttack
                                    .elementAt(i);
                            GCanvas.gameScr.startWeapsMango(this, actor, 30);
                        }

                    } else {
                        LiveActor actor;
                        int size = listAttack
                                .size();
                        for (int i = 0; i < size; i++) {
                            actor = (LiveActor) listAttack
                                    .elementAt(i);
                            if (actor != null) {
                                // The number shown is the target's own damAttack. The target
                                // jumps, and ten type-28 effects are scattered over it in the same
                                // offset ranges as createExp.
                                int dame = actor.damAttack;
                                actor.doublejump();
                                GCanvas.gameScr.startFlyText("-" + dame, 0, actor.x, actor.y + actor.dy - 15, 1, -2);
                                for (int j = 0; j < 10; j++) {
                                    EffectManager.addHiEffect(
                                            actor.x - 12 + GameScr.abs(r.nextInt() % 25), actor.y
                                                    - 30 + GameScr.abs(r.nextInt() % 35), 28);
                                }
                            }
                        }
                    }
                    // p1 must be reset before the frame lookup below; otherwise index 6 would run
                    // past the six-entry row.
                    p1 = 0;
                    state = WALK;
                }
                frame = ATT_FRAME[dir][p1];
                break;
            // The injured pose is a fixed frame: 7 for direction 1, 3 otherwise.
            case INJURE:
                if (dir == 1) {
                    frame = 7;
                } else {
                    frame = 3;
                }
                break;
            case DEADFLY:
                // Each dying tick adds one explosion until the cap, so spawning spreads over
                // fifteen ticks.
                frame = 0;
                createExp();
                break;
        }

        updateEffSkill();
    }
}
