/*
 * Drives a bow attack frame by frame: each updateSkill call advances the actor's p1 counter, and
 * certain p1 values trigger arrows or an area effect. setChars or setMonster should run first to
 * load the target list mst, which both update paths read. For a Char, arrows fly at tick 10 and,
 * when isAEO is set, a Skill_AEO_CUNG_5 effect starts at tick 14. For a Monster, arrows fly on
 * every call.
 */
package game.model.skill.complete;

import game.model.Char;
import game.model.EffectManager;
import game.model.LiveActor;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.model.skill.Skill_AEO_CUNG_5;
import game.render.GCanvas;

import java.util.Vector;

public class Skill_Cung_TypeAEO extends SkillAnimate {

    boolean isAEO = false;
    /**
     * Target list, starting empty so the size checks below work before any setter has run.
     */
    Vector mst = new Vector();
    boolean isMonster = false;
    private byte idSkill;
    private byte imgIndex;

    public Skill_Cung_TypeAEO(byte idSkill, boolean isAeo, byte imgIndex) {
        super(0);
        this.isAEO = isAeo;
        this.idSkill = idSkill;
        this.imgIndex = imgIndex;
    }

    /**
     * setChars and setMonster fill the same list; only isMonster differs.
     */
    @Override
    public void setChars(Vector m) {
        mst = m;
        isMonster = false;
    }

    @Override
    public void setMonster(Vector m) {
        mst = m;
        isMonster = true;
    }

    @Override
    public void updateSkill(Char c) {
        if (c == null) {
            return;
        }
        super.updateSkill(c);
        if (c.state == Char.A_STAND) {
            return;
        }
        updateSkillCung_2_3(c);
        // tao mui ten.
        if (c.p1 == 10) {
            // Tick 10 launches one arrow per non-null entry, 15 units above the attacker, with its
            // stored power, effect and the imgIndex sprite; null entries are skipped.
            int i = 0;
            while (i < mst.size()) {
                LiveActor mt = (LiveActor) mst.elementAt(i);
                if (mt != null) {

                    GCanvas.gameScr.startNewArrow(0, c, mt, c.x, c.y - 15, c.attkPower, c.attkEffect, imgIndex);
                }
                i++;
            }
            isMonster = false;
        }
        if (isAEO) {
            if (c.p1 == 14) {
                // An empty list falls back to the single attackTarget; with neither a list nor a
                // target, no area effect is made.
                if (mst.size() > 0) {
                    Skill_AEO_CUNG_5 pt = new Skill_AEO_CUNG_5(mst, c);
                    EffectManager.hiEffects.addElement(pt);
                } else {
                    Vector vt = new Vector();
                    if (c.attackTarget != null) {
                        vt.addElement(c.attackTarget);
                        Skill_AEO_CUNG_5 pt = new Skill_AEO_CUNG_5(vt, c);
                        EffectManager.hiEffects.addElement(pt);
                    }
                }
            }
        }
        c.p1++;
    }

    @Override
    public void updateSkill(Monster c) {
        if (c == null) {
            return;
        }
        // Monster arrows carry zero power and zero effect, and unlike the Char path they are not
        // gated on p1, so each call fires a new volley.
        if (mst != null && mst.size() > 0) {
            int i = 0;
            while (i < mst.size()) {
                LiveActor mt = (LiveActor) mst.elementAt(i);
                if (mt != null) {
                    GCanvas.gameScr.startNewArrow(0, c, mt, c.x, c.y - 15, 0, (byte) 0, imgIndex);
                }
                i++;
            }
            isMonster = false;
        } else if (c.attackTarget != null) {
            GCanvas.gameScr.startNewArrow(0, c, c.attackTarget, c.x, c.y - 15, 0, (byte) 0, imgIndex);
        }
        c.p1++;

    }
}
