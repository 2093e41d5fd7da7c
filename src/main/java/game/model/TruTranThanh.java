/*
 * A monster with two behaviours chosen by the type given to its constructor. Type 0 runs an attack
 * timeline that launches Skill_TruTranThanh effects, flashes, and then fires a laser at each
 * target. Type 1 only animates while standing, and only while the shared isChopSang flag is true.
 * Painting layers bottom dynamic effects, the sprite anchored at its bottom centre, then top
 * effects and explosions. Dying adds up to 15 explosions, and the monster asks to be destroyed
 * once they have all finished.
 */
package game.model;

import effect.DynamicEffect;

import game.core.j2me.Graphics;
import game.model.skill.Skill_TruTranThanh;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.GameScr;

import java.util.Random;
import java.util.Vector;

public class TruTranThanh extends Monster {

    /**
     * This flag is static, so it is shared by every instance. It is read only by type 1 monsters
     * in STAND.
     */
    public static boolean isChopSang = false;
    int dem = 0;
    int lap = 0;
    Vector exp = new Vector();

    /**
     * In the type 0 attack, p1 indexes this array, giving frame 0 for ticks 0-1 and frame 1 for
     * ticks 2-7.
     */
    byte ATT_FRAME[] = {0, 0, 1, 1, 1, 1, 1, 1};
    /**
     * Cycled by lap for the type 1 idle animation: three ticks on frame 0, then three on frame 1.
     */
    byte STAND_FRAME[] = {0, 0, 0, 1, 1, 1};
    byte totalExp = 0;

    /**
     * Each explosion is placed near the monster from random remainders by 25 and 35, and at most
     * 15 are created per death.
     */
    private void createExp() {
        if (totalExp < 15) {
            totalExp++;
            Random r = new Random(System.currentTimeMillis());
            exp.addElement(new Explode(x - 12 + GameScr.abs(r.nextInt() % 25), y - 30 + GameScr.abs(r.nextInt() % 35), 0));
        }
    }

    private void paintExp(Graphics g) {
        for (int i = 0; i < exp.size(); i++) {
            Explode e = (Explode) exp.elementAt(i);
            if (e != null) {
                e.paint(g);
            }
        }
    }

    /**
     * Decrementing i after removeElement revisits the slot that now holds the next explosion.
     * Emptying the list is what triggers wantDestroy.
     */
    private void updateExp() {
        for (int i = 0; i < exp.size(); i++) {
            Explode e = (Explode) exp.elementAt(i);
            if (e != null) {
                e.update();
                if (e.destroy) {
                    exp.removeElement(e);
                    i--;
                    if (exp.size() == 0) {
                        this.wantDestroy = true;
                    }
                }
            }
        }
    }
    int typeID;

    /**
     * typeID selects the behaviour in update: 0 attacks, 1 animates while standing, and any other
     * value stays on frame 0.
     */
    public TruTranThanh(int type) {
        super();
        typeID = type;
    }

    @Override
    public boolean allwayPaint() {
        return true;
    }

    @Override
    public void jump() {
    }

    @Override
    public void jumpVang(Actor a) {
        super.jumpVang(a);
    }

    @Override
    public void paint(Graphics g) {
        if (!isFreeze) {
            if (Res.monsterTemplates[monster_type] != null) {
                if (Res.monsterTemplates[monster_type].image != null) {
                    if (dynamicEffBottom != null) {
                        for (int i = 0; i < dynamicEffBottom.size(); i++) {
                            DynamicEffect de = (DynamicEffect) dynamicEffBottom.elementAt(i);
                            de.paint(g, x, y);
                        }
                    }
                    // The top-left corner is placed at (x - w/2, y - h), so x, y is the bottom
                    // centre. For example, w 40 and h 60 at (100, 200) draw from (80, 140).
                    g.drawRegion(Res.monsterTemplates[monster_type].image, 0, Res.monsterTemplates[monster_type].h * frame, Res.monsterTemplates[monster_type].w, Res.monsterTemplates[monster_type].h, 0, x - Res.monsterTemplates[monster_type].w / 2, y - Res.monsterTemplates[monster_type].h, 0);
                    if (dynamicEffTop != null) {
                        for (int i = 0; i < dynamicEffTop.size(); i++) {
                            DynamicEffect de = (DynamicEffect) dynamicEffTop.elementAt(i);
                            de.paint(g, x, y);
                        }
                    }
                }
            }
            paintExp(g);
        }
        super.paintEffSkill(g);
    }

    @Override
    public void paintCorner(Graphics g, int x, int y) {
        try {
            if (Res.monsterTemplates[monster_type] != null) {
                if (Res.monsterTemplates[monster_type].image != null) {
                    // Unlike paint, the corner view draws only the top 40 pixels of the first
                    // frame plus the element icon from nh[he], without dynamic effects.
                    g.drawRegion(Res.monsterTemplates[monster_type].image, 0, 0, Res.monsterTemplates[monster_type].w, 40, 0, x - Res.monsterTemplates[monster_type].xCenter, y - 20, 0);
                    g.drawRegion(Res.imgNguHanh, nh[he] * 16, 0, 16, 16, 0, x - 15, y + 3, Graphics.TOP | Graphics.LEFT);
                }
            }
        } catch (Exception e) {
            Cout.println(" loi tai paintCorner monter");
        }
    }

    @Override
    public void setInfo(MonsterInfo info) {
        super.setInfo(info);
    }
    Vector listTarget = new Vector();

    /**
     * The target vector is stored by reference, so later clearing in STAND empties the caller's
     * vector too.
     */
    @Override
    public void startAttack(Vector listEntity, byte skillId) {
        state = ATTACK;
        listTarget = listEntity;
        p3 = 0;
        p2 = 0;
        p1 = 0;
    }

    @Override
    public void startDeadFly(int dx, int dy) {
        // The fly offsets are ignored. State 5 keeps spawning explosions until the monster is
        // destroyed.
        state = DEADFLY;
    }

    @Override
    public void update() {
        // Explosions advance before the state logic, so one added during DEADFLY is first updated
        // on the next tick.
        updateExp();
        updateDynamicBuff();
        switch (state) {
            case STAND:
                if (typeID == 0) {
                    frame = 0;
                    // Type 0 drops its targets once idle, so the next attack uses only what
                    // startAttack supplies.
                    listTarget.removeAllElements();
                } else if (typeID == 1) {
                    if (isChopSang) {
                        // lap runs 0 to 5 and wraps, producing frames 0,0,0,1,1,1 while isChopSang
                        // stays true.
                        lap++;
                        if (lap > STAND_FRAME.length - 1) {
                            lap = 0;
                        }
                        frame = STAND_FRAME[lap];
                    } else {
                        frame = 0;
                    }
                } else {
                    frame = 0;
                }
                break;
            case WALK:
                frame = 0;
                break;
            case ATTACK:
                if (typeID == 0) {
                    // Timeline for length 8: at p1 3, effect 24 plus ten Skill_TruTranThanh
                    // effects; at p1 5 to 7, effect 3 each tick; at 7, the lasers; at 8, reset to
                    // STAND.
                    p1++;
                    if (p1 == ATT_FRAME.length - 5) {
                        EffectManager.addHiEffect(x - 3, y - 30, 24);
                        for (int i = 0; i < 10; i++) {
                            Skill_TruTranThanh e = new Skill_TruTranThanh(x - 5, y - 70, this, listTarget);
                            EffectManager.hiEffects.addElement(e);
                        }
                    }
                    if (p1 >= ATT_FRAME.length - 3 && p1 <= ATT_FRAME.length - 1) {
                        EffectManager.addHiEffect(x - 5, y - 65, 3);
                    }
                    if (p1 == ATT_FRAME.length - 1) {
                        // -- TINH DAME
                        if (listTarget.size() > 0) {
                            for (int i = 0; i < listTarget.size(); i++) {
                                LiveActor t = (LiveActor) listTarget.elementAt(i);
                                // The laser starts 65 pixels above the monster, and its damage is
                                // read from each target's own damAttack.
                                GCanvas.gameScr.startWeaponsLazer(this, t, 0, -65, (byte) 0, t.damAttack, 2);
                            }
                        }
                    }
                    if (p1 > ATT_FRAME.length - 1) {
                        p1 = 0;
                        state = STAND;
                    }
                    // This is read after the reset at 8, so p1 is at most 7 here and the index
                    // stays inside ATT_FRAME.
                    frame = ATT_FRAME[p1];
                } else {
                    frame = 0;
                }
                break;
            case INJURE:
                frame = 0;
                break;
            // Stays here each tick, adding one explosion per update until the cap, while updateExp
            // removes finished ones.
            case DEADFLY:
                frame = 0;
                createExp();
                break;
        }
        updateEffSkill();
    }
}
