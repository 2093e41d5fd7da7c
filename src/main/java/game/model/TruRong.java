/*
 * A monster that is always painted and whose sprite alternates between two frames every five game
 * ticks. startAttack switches it into an eight-tick attack, and on the fourth tick one
 * Skill_TruRong effect is launched at each stored target. After that it returns to STAND.
 * startDeadFly switches to a dying state in which every update adds a hi effect and, up to 15
 * times, an Explode. The monster is flagged for destruction once the explosion list empties.
 */
package game.model;

import effect.DynamicEffect;

import game.core.j2me.Graphics;
import game.model.skill.Skill_TruRong;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.GameScr;

import java.util.Random;
import java.util.Vector;

public class TruRong extends Monster {

    public static boolean isChopSang = false;
    int dem = 0;
    int lap = 0;
    int typeID;
    Vector exp = new Vector();

    public TruRong() {
        super();
    }
    /**
     * Only the length of ATT_FRAME matters here: it sets the hit tick (8 - 5 = 3) and the end of
     * the attack (p1 > 7).
     */
    byte ATT_FRAME[] = {0, 0, 1, 1, 1, 1, 1, 1};
    byte STAND_FRAME[] = {0, 0, 0, 1, 1, 1};
    byte totalExp = 0;

    /**
     * Capped at 15 explosions per death. Each one is placed near the monster using remainders of
     * random ints by 25 and 35, shifted by -12 and -30.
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
     * Stepping i back after a removal keeps the element that shifts into slot i from being
     * skipped. wantDestroy is set only at the moment the last explosion is removed.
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
        // While frozen, neither the sprite nor the explosions are drawn, but the skill effects
        // still are.
        if (!isFreeze) {
            if (Res.monsterTemplates[monster_type] != null) {
                if (Res.monsterTemplates[monster_type].image != null) {
                    // The sprite sheet is a vertical strip, so frame selects the source row h *
                    // frame. The row is centred on x, y.
                    g.drawRegion(Res.monsterTemplates[monster_type].image, 0, Res.monsterTemplates[monster_type].h * frame, Res.monsterTemplates[monster_type].w, Res.monsterTemplates[monster_type].h, 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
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
                    // effects are drawn at the monster's own position, not the corner
                    if (dynamicEffBottom != null) {
                        for (int i = 0; i < dynamicEffBottom.size(); i++) {
                            ((DynamicEffect) dynamicEffBottom.elementAt(i)).paint(g, this.x, this.y);
                        }
                    }
                    // The corner portrait is the top 40 pixels of the first frame. It is offset by
                    // the template's xCenter, and the element icon is a 16-pixel cell picked by
                    // nh[he].
                    g.drawRegion(Res.monsterTemplates[monster_type].image, 0, 0, Res.monsterTemplates[monster_type].w, 40, 0, x - Res.monsterTemplates[monster_type].xCenter, y - 20, 0);
                    g.drawRegion(Res.imgNguHanh, nh[he] * 16, 0, 16, 16, 0, x - 15, y + 3, Graphics.TOP | Graphics.LEFT);
                    if (dynamicEffTop != null) {
                        for (int i = 0; i < dynamicEffTop.size(); i++) {
                            ((DynamicEffect) dynamicEffTop.elementAt(i)).paint(g, this.x, this.y);
                        }
                        return;
                    }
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
     * The caller's vector is kept by reference rather than copied. The skill id is ignored, and
     * the phase counters restart for the attack timeline.
     */
    @Override
    public void startAttack(Vector listEntity, byte skillId) {

        state = ATTACK;
        listTarget = listEntity;
        p3 = 0;
        p2 = 0;
        p1 = 0;
    }

    /**
     * The fly offsets are ignored, and the monster simply enters the dying state handled in
     * update.
     */
    @Override
    public void startDeadFly(int dx, int dy) {
        state = DEADFLY;
    }

    @Override
    public void update() {
        updateDynamicBuff();
        // frame advances on every fifth game tick and wraps at 2, giving the sequence 0, 1, 0.
        // WALK and DEADFLY then force it back to 0.
        if(GCanvas.gameTick%5==0)
            frame++;
        if (frame >= 2) {
            frame = 0;
        }

        updateExp();
        switch (state) {
            case WALK:
                frame = 0;
                break;
            case ATTACK:
                p1++;
                // With ATT_FRAME of length 8, this fires once at p1 == 3. The last constructor
                // argument grows by 4 per target index.
                if (p1 == ATT_FRAME.length - 5) {
                    for (int i = 0; i < listTarget.size(); i++) {
                        LiveActor t = (LiveActor) listTarget.elementAt(i);
                        EffectManager.addHiEffect(new Skill_TruRong(x, y, t.x, t.y, t, i * 4));
                    }
                }
                // The attack ends when p1 reaches 8, i.e. after eight updates, and the monster
                // returns to STAND.
                if (p1 > ATT_FRAME.length - 1) {
                    p1 = 0;
                    state = STAND;
                }
                break;
            case DEADFLY:
                // Runs on every update while dying, so a hi effect is added every tick, even after
                // the 15-explosion cap is reached.
                EffectManager.addHiEffect(x, y , 48);
                frame = 0;
                createExp();
                break;
        }
        updateEffSkill();
    }
}
