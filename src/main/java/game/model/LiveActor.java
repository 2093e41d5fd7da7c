/*
 * Holds the combat, motion and effect state shared by actors that have hit points. Damage, miss
 * and critical rolls all draw from one static Random. Jumps and knock-back set a height and push
 * velocities, and update() moves those on each frame before it calls the parent update.
 * isPoinson() either starts the death fly or applies poison ticks every tDelay seconds against a
 * budget of 36. Skill effects sit in three lists: effSkill is advanced and painted,
 * dynamicEffTop/Bottom are kept unique by id and can block movement, and Vec_Effect_Skill entries
 * keyed by idEff are refreshed instead of duplicated.
 */
package game.model;

import effect.DataSkillEff;
import effect.DynamicEffect;

import game.core.j2me.Graphics;
import game.render.screen.GameScr;

import java.util.Random;
import java.util.Vector;

public abstract class LiveActor extends Actor
{

    public byte getHorse()
    {
        return 0;
    }

    /**
     * totalTime starts at 36, the same poison budget that isPoinson() restores whenever poison
     * ends.
     */
    public LiveActor()
    {
        idBoss = -1;
        effSkill = new Vector<>();
        isFreeze = false;
        dynamicEffTop = new Vector();
        dynamicEffBottom = new Vector();
        Vec_Effect_Skill = new Vector();
        totalTime = 36;
    }

    /**
     * z is the height above ground, negative meaning up. dz is its change per frame, and update()
     * adds 1 to dz each frame while z < 0. Starting from z -4 and dz -4, the actor rises to z -10
     * and lands on the eighth frame.
     */
    public void doublejump()
    {
        z = -4;
        dz = -4;

    }

    public void startDeadFly(int x, int y)
    {
    }

    /**
     * The damage roll is max(attack - defend, 5) scaled by a random 90..109 percent. For example
     * attack 50 against defend 30 gives 20, and a roll of 95 makes 19.
     */
    public int attackDam(LiveActor a)
    {
        int bonus = attack - a.defend;
        if (bonus < 5)
        {
            bonus = 5;
        }
        int dam = (bonus * (nextInt(20) + 90)) / 100;
        // Each he value beats the one two steps ahead on a cycle of five, so HE_HOA (2) beats
        // HE_KIM (4) and HE_KIM beats HE_MOC ((4+2)%5 = 1). A match adds 20% with integer math, so
        // 19 becomes 22.
        if ((he + 2) % 5 == a.he)
        {
            dam = dam * 12 / 10;
        }
        if (dam <= 0)
        {
            dam = 1;
        }
        return dam;
    }

    /**
     * Two independent rolls decide a miss. With accurate 90, ran falls in 0..99 and values 90..99
     * miss, which is 10%. Then dodge is a chance out of 5000, so dodge 250 adds a further 5%.
     * accurate + 10 must stay positive or Random.nextInt throws.
     */
    public boolean attackMiss(LiveActor a)
    {
        int ran = nextInt(accurate + 10);
        int ran1 = nextInt(5000);
        if (ran >= accurate)
        {
            return true;
        }
        if (ran1 < a.dodge)
        {
            return true;
        }
        return false;
    }

    /**
     * critical is a percent chance: with critical 15, rolls 0..14 of 0..99 are critical.
     */
    public boolean isCritical()
    {
        int ran = nextInt(100);
        return ran < critical;
    }

    /**
     * Uses the static Random shared by every actor, so max must be positive.
     */
    public int nextInt(int max)
    {
        return GameScr.abs(r.nextInt(max));
    }

    public void paint(Graphics g)
    {
        paintEffSkill(g);
    }

    /**
     * Traced through update(), z goes -8, -12, -15, -17, -18, -18, then falls back and is clamped
     * to 0 when it would pass the ground.
     */
    public void jump()
    {
        z = -3;
        dz = -5;
    }

    /**
     * The push points away from a, at twice the position difference.
     */
    public void jumpVang(Actor a)
    {
        z = -3;
        dz = -3;
        // The value is cast to short before halving. Halving uses an arithmetic shift, so 20 goes
        // 10, 5, 2 and -20 goes -10, -5, -3.
        dvangx = (short) ((x - a.x) * 2);
        dvangy = (short) ((y - a.y) * 2);
        // halve the knock-back until both components are within [-4, 4]
        while ((dvangx > 4) || (dvangy > 4) || (dvangx < -4) || (dvangy < -4))
        {
            dvangx >>= 1;
            dvangy >>= 1;
        }
    }

    public void smalljump()
    {
        z = -2;
        dz = -2;
        if (hp <= 0)
        {
            dead();
        }
    }

    /**
     * When die is set, hp is zeroed, all poison state goes back to its idle values and the death
     * fly starts. Otherwise a poison tick runs only once tDelay is above 0 and tDelay seconds have
     * passed since timeOutPoinson.
     */
    public void isPoinson()
    {
        if (die == true)
        {
            hp = 0;
            die = false;
            tDelay = 0;
            timeOutPoinson = 0;
            totalTime = 36;
            poinson = 0;
            int vx = (x - 5) * 2;
            int vy = (y - 5) * 2;
            // Halves both fly velocities until they lie within [-10, 10], the same way jumpVang
            // limits its push to 4.
            while ((vx > 10) || (vy > 10) || (vx < -10) || (vy < -10))
            {
                vx >>= 1;
                vy >>= 1;
            }
            startDeadFly(vx, vy);
        }
        else if ((System.currentTimeMillis() - timeOutPoinson >= tDelay * 1000) & (tDelay > 0))
        {
            // poison tick: never kills, leaves at least 1 hp
            hp -= poinson;
            // totalTime is the poison budget of 36. It ends once that is spent, e.g. tDelay 4 after
            // 9 ticks and tDelay 5 after 8.
            totalTime -= tDelay;
            // The tick time is taken after the damage, so the next tick comes a full tDelay
            // seconds later.
            timeOutPoinson = System.currentTimeMillis();
            // Setting tDelay to 0 turns the tick branch off until tDelay is set again.
            if (totalTime <= 0)
            {
                tDelay = 0;
                totalTime = 36;
            }
            if (hp <= 0)
            {
                hp = 1;
                poinson = 0;
                tDelay = 0;
                totalTime = 36;
            }
        }

    }

    /**
     * Effects are advanced first, then height, then the push offsets, and the parent update runs
     * last.
     */
    public void update()
    {
        updateEffSkill();
        updateDataEffect();
        // Height only changes while z is negative, so a jump must set z below 0 before it starts.
        if (z < 0)
        {
            z += dz;
            dz++;
            if (z > 0)
            {
                z = 0;
            }
        }
        // The offset collects the velocity while the velocity falls by 1 toward zero each frame.
        // With dvangx 4, vangx goes 4, 7, 9, 10.
        vangx += dvangx;
        vangy += dvangy;
        if (dvangx > 0)
        {
            dvangx--;
        }
        if (dvangx < 0)
        {
            dvangx++;
        }
        if (dvangy > 0)
        {
            dvangy--;
        }
        if (dvangy < 0)
        {
            dvangy++;
        }
        // Once both velocities reach zero, positive offsets halve each frame until they are 1 or
        // less, then snap to 0. So 10 goes 5, 2, 1, 0.
        if ((dvangx == 0) && (dvangy == 0))
        {
            if (vangx > 1)
            {
                vangx = vangx >> 1;
            }
            else
            {
                vangx = 0;
            }
            if (vangy > 1)
            {
                vangy = vangy >> 1;
            }
            else
            {
                vangy = 0;
            }
        }
        super.update();
    }

    public void updateBuff()
    {
    }

    public int getStartPointPaintFly()
    {
        return 0;
    }

    public int getSpeed()
    {
        return speed;
    }

    public int getDir()
    {
        return dir;
    }

    /**
     * Movement is blocked by any dynamic effect with stop == 1 in either list, or by isFreeze or
     * beStune. The nested ternary equals !isFreeze && !beStune && ret.
     */
    public boolean canMove()
    {
        boolean ret = true;
        if (dynamicEffTop != null)
        {
            for (int i = 0; i < dynamicEffTop.size(); i++)
            {
                if (((DynamicEffect) dynamicEffTop.elementAt(i)).stop == 1)
                {
                    ret = false;
                    break;
                }
            }
        }
        if (dynamicEffBottom != null)
        {
            for (int i = 0; i < dynamicEffBottom.size(); i++)
            {
                if (((DynamicEffect) dynamicEffBottom.elementAt(i)).stop == 1)
                {
                    ret = false;
                    break;
                }
            }
        }
        return isFreeze == false ? beStune == false ? ret : false : false;
    }

    /**
     * update 0 adds d only if no effect with the same id is present. update 1 restarts timeExist
     * on the matching effect and never adds one. Any other value changes nothing. A duplicate id
     * with update 0 is dropped.
     */
    public void addDynamicEffBuffTop(DynamicEffect d, int update)
    {
        for (int i = 0; i < dynamicEffTop.size(); i++)
        {
            if (((DynamicEffect) dynamicEffTop.elementAt(i)).id == d.id)
            {
                if (update == 1)
                {
                    ((DynamicEffect) dynamicEffTop.elementAt(i)).timeExist = 0;
                }
                return;
            }
        }
        if (update == 0)
        {
            dynamicEffTop.addElement(d);
        }
    }

    public void addDynamicEffBuffBottom(DynamicEffect d, int update)
    {
        for (int i = 0; i < dynamicEffBottom.size(); i++)
        {
            if (((DynamicEffect) dynamicEffBottom.elementAt(i)).id == d.id)
            {
                if (update == 1)
                {
                    ((DynamicEffect) dynamicEffBottom.elementAt(i)).timeExist = 0;
                }
                return;
            }
        }
        if (update == 0)
        {
            dynamicEffBottom.addElement(d);
        }
    }

    /**
     * Each effect is updated before the canDestroy check, so it gets its last update in the same
     * pass that removes it.
     */
    public void updateDynamicBuff()
    {
        if (dynamicEffTop != null)
        {
            for (int i = 0; i < dynamicEffTop.size(); i++)
            {
                DynamicEffect d = (DynamicEffect) dynamicEffTop.elementAt(i);
                if (d != null)
                {
                    d.update();
                    if (d.canDestroy())
                    {
                        // The post-decrement steps i back so the element that shifts into slot i
                        // is not skipped.
                        dynamicEffTop.removeElementAt(i--);
                    }
                }
            }
        }
        if (dynamicEffBottom != null)
        {
            for (int i = 0; i < dynamicEffBottom.size(); i++)
            {
                DynamicEffect d = (DynamicEffect) dynamicEffBottom.elementAt(i);
                if (d != null)
                {
                    d.update();
                    if (d.canDestroy())
                    {
                        dynamicEffBottom.removeElementAt(i--);
                    }
                }
            }
        }
    }

    public void paintTopDataEff(Graphics g)
    {
    }

    public void paintBottomDataEff(Graphics g)
    {
    }

    /**
     * Returns false as soon as any entry has canPaintActor set. An empty list gives true.
     */
    public boolean can_Paint()
    {
        for (int i = 0; i < Vec_Effect_Skill.size(); i++)
        {
            DataSkillEff dataEff = (DataSkillEff) Vec_Effect_Skill.elementAt(i);
            if (dataEff != null && dataEff.canPaintActor == true)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false as soon as any entry has canActorMove set.
     */
    public boolean mcanmove()
    {
        for (int i = 0; i < Vec_Effect_Skill.size(); i++)
        {
            DataSkillEff dataEff = (DataSkillEff) Vec_Effect_Skill.elementAt(i);
            if (dataEff != null && dataEff.canActorMove == true)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * When an entry with the same idEff exists, only its timelive is replaced and all other
     * arguments are ignored. Otherwise a new entry is built and given waitLoop after construction.
     */
    public void addEffectSkillTime(int idEff, int dx, int dy, long timelive, boolean canpaintActor, boolean canActorMove, boolean canSelectAt, int nCol, byte waitLoop, byte dyhore)
    {
        for (int i = 0; i < Vec_Effect_Skill.size(); i++)
        {
            DataSkillEff d = (DataSkillEff) Vec_Effect_Skill.elementAt(i);
            if (d != null && d.idEff == idEff)
            {
                d.timelive = timelive;
                return;
            }
        }
        DataSkillEff dSkillEff = new DataSkillEff(idEff, dx, dy, timelive, canpaintActor, canActorMove, canSelectAt, nCol, dyhore);
        dSkillEff.setWaitLoop(waitLoop);
        Vec_Effect_Skill.addElement(dSkillEff);
    }

    /**
     * Works the same way but uses the short DataSkillEff constructor, which gets no paint, move or
     * horse offset settings.
     */
    public void addEffbuff(int idEff, int dx, int dy, long timelive)
    {
        for (int i = 0; i < Vec_Effect_Skill.size(); i++)
        {
            DataSkillEff d = (DataSkillEff) Vec_Effect_Skill.elementAt(i);
            if (d != null && d.idEff == idEff)
            {
                d.timelive = timelive;
                return;
            }
        }
        DataSkillEff dSkillEff = new DataSkillEff(idEff, dx, dy, timelive);
        Vec_Effect_Skill.addElement(dSkillEff);
    }

    /**
     * Matches on idEff and skips null slots. removeElement removes the first entry equal to the
     * one found.
     */
    public void removeDataSkillEff(int idEff)
    {
        for (int i = 0; i < Vec_Effect_Skill.size(); i++)
        {
            DataSkillEff dataEff = (DataSkillEff) Vec_Effect_Skill.elementAt(i);
            if (dataEff != null && dataEff.idEff == idEff)
            {
                Vec_Effect_Skill.removeElement(dataEff);
            }
        }
    }

    /**
     * When riding, each entry is shifted down by its own dyhorse. The list size is read once
     * before the loop.
     */
    public void paintDataEff_Bot(Graphics g, int x, int y, boolean riding)
    {
        int sizedata = Vec_Effect_Skill.size();
        if (sizedata > 0)
        {
            for (int i = 0; i < sizedata; i++)
            {
                DataSkillEff dataEff = (DataSkillEff) Vec_Effect_Skill.elementAt(i);
                if (dataEff != null)
                {
                    dataEff.paintBottom(g, x, y + (riding == true ? dataEff.dyhorse : 0));
                }
            }
        }
    }

    public void paintDataEff_Top(Graphics g, int x, int y, boolean riding)
    {
        int sizedata = Vec_Effect_Skill.size();
        if (sizedata > 0)
        {
            for (int i = 0; i < sizedata; i++)
            {
                DataSkillEff dataEff = (DataSkillEff) Vec_Effect_Skill.elementAt(i);
                if (dataEff != null)
                {
                    dataEff.paintTop(g, x, y + (riding == true ? dataEff.dyhorse : 0));
                }
            }
        }
    }

    /**
     * setHP writes hp directly, while this method stores realHP and restarts realHPSyncTime at 20.
     */
    public void setRealHP(int realHP)
    {
        this.realHP = realHP;
        this.realHPSyncTime = 20;
    }

    public void setHP(int hp)
    {
        this.hp = hp;
    }

    /**
     * Each entry is updated before its wantDetroy flag is checked.
     */
    public void updateDataEffect()
    {
        int sizedata = Vec_Effect_Skill.size();
        if (sizedata > 0)
        {
            for (int i = 0; i < Vec_Effect_Skill.size(); i++)
            {
                DataSkillEff dataEff = (DataSkillEff) Vec_Effect_Skill.elementAt(i);
                if (dataEff != null)
                {
                    dataEff.update();
                    if (dataEff.wantDetroy == true)
                    {
                        Vec_Effect_Skill.removeElement(dataEff);
                        // Steps the index back after removal so the next entry is not skipped.
                        i--;
                    }
                }
            }
        }
    }

    public void paintEffSkill(Graphics g)
    {
        if (effSkill.size() > 0)
        {
            for (int i = 0; i < effSkill.size(); i++)
            {
                Effect d = effSkill.elementAt(i);
                if (d != null)
                {
                    d.paint(g);
                }
            }
        }
    }

    /**
     * Only advances the entries. Nothing is removed from effSkill here.
     */
    public void updateEffSkill()
    {
        if (effSkill.size() > 0)
        {
            for (int i = 0; i < effSkill.size(); i++)
            {
                Effect d = effSkill.elementAt(i);
                d.update();
            }
        }
    }
    /**
     * These five values form the cycle that attackDam reads as (he + 2) % 5.
     */
    public static final byte HE_THUY = 0;
    public static final byte HE_MOC = 1;
    public static final byte HE_HOA = 2;
    public static final byte HE_THO = 3;
    public static final byte HE_KIM = 4;
    public int z;
    public int dz;
    /**
     * A single static instance shared by all actors and seeded from the clock when the class
     * loads.
     */
    public static Random r = new Random(System.currentTimeMillis());
    public int maxhp;
    public int hp;
    public int attack;
    public int defend;
    public int defend_magic;
    /**
     * dodge is read as a chance out of 5000 by attackMiss, and accurate as the hit weight against
     * a fixed 10.
     */
    public short dodge;
    public short accurate;
    public byte he;
    public byte level;
    /**
     * critical is a percent chance used by isCritical.
     */
    public short critical;
    /**
     * vangx and vangy are knock-back offsets that update() accumulates. dvangx and dvangy are the
     * per-frame pushes, which decay toward 0.
     */
    public int vangx;
    public int vangy;
    public int dvangx;
    public int dvangy;
    public byte idBoss;
    public int realHP;
    public int damAttack;
    public byte frame;
    public short dir;
    public short dy;
    public short speed;
    public Vector<Effect> effSkill;
    public boolean isFreeze;
    /**
     * Both lists hold DynamicEffect objects. Vec_Effect_Skill holds DataSkillEff objects keyed by
     * idEff.
     */
    public Vector dynamicEffTop;
    public Vector dynamicEffBottom;
    public Vector Vec_Effect_Skill;
    public short totalTime;
    /**
     * Set to 20 by setRealHP.
     */
    public int realHPSyncTime;
}
