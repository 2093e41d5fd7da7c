/*
 * A monster is driven by a per-tick state machine in update(). It idles, wanders inside a box
 * around its spawn point (xFirst, yFirst), chases a target, or walks toward server-given positions
 * in xTo/yTo. It also plays attack, injury and knock-back animations, then waits for timeRevive
 * and respawns at full hp. The counters p1..p3, frame, dir and the velocities carry state from one
 * tick to the next. paint() turns state, dir and frame into a sprite row through REAL_FRAME and
 * the template in Res.monsterTemplates. That template is requested from GameService on demand, and
 * monster info is re-requested every 15 seconds until setInfo arrives.
 */
package game.model;

import effect.DynamicEffect;

import game.core.j2me.Graphics;
import game.model.skill.SkillAnimate;
import game.model.skill.SkillManager;
import game.networklogic.GameService;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.GameScr;

import java.util.Vector;

public class Monster extends LiveActor
{
    public static final byte TYPE0 = 4;

    public static final byte TYPE1 = 2;

    public static final byte TYPE2 = 1;

    public static final byte TYPE3 = 3;

    public static final byte TYPE4 = 0;

    /**
     * Values of state; update() switches on them each tick, and paint() draws nothing while the
     * state is WAIT.
     */
    public static final byte STAND = 0;

    public static final byte DEAD = 1;

    public static final byte WALK = 2;

    public static final byte ATTACK = 3;

    public static final byte INJURE = 4;

    public static final byte DEADFLY = 5;

    public static final byte MOVE_TO_TARGET = 6;

    public static final byte GO_TO_XYFIRST = 7;

    public static final byte WAIT = 8;

    public short monster_type;

    public int idChar;

    public boolean isMineral;

    public boolean isTarget;

    /**
     * Maps the element value he (0..4) to the column of its 16-pixel icon in Res.imgNguHanh, used
     * by paintCorner.
     */
    byte[] elementIndex;
    static final byte[] nh = { 1, 4, 0, 2, 3 };

    boolean getMonsterTemplate;

    /**
     * Direction of the last wander step; -100 means none yet, so the STAND case does not try to
     * avoid a repeat.
     */
    short lastDir;

    /**
     * Half-width in pixels of the square wander box around (xFirst, yFirst).
     */
    public short range;

    public LiveActor target;

    boolean isTargetPlayer;

    /**
     * Per-tick wander step. The STAND case sets it and move() adds it while idChar is -1.
     */
    byte velocityX;

    byte velocityY;

    /**
     * Until setInfo sets this, update() asks the server for monster info whenever 15000 ms have
     * passed since timeGetInfo.
     */
    public boolean isSetInfo;

    public long timeGetInfo;

    /**
     * Earliest time in ms when update() may request the template again, which spaces requests 10
     * seconds apart.
     */
    long timeCreate;

    /**
     * Time in ms when the WAIT state ends and the monster respawns at its spawn point.
     */
    long timeRevive;

    int infoX;

    int infoY;

    /**
     * Offset from the target's position that the monster heads for while chasing. setInfo draws it
     * from 16, 32, 48, -16, -32.
     */
    int xadd;

    int yadd;

    /**
     * Chasing stops when the target is within this many pixels on both axes: 12 by default, 6..15
     * after setInfo.
     */
    int rangestop;

    int lastTimeStop;

    /**
     * Destination for server-driven monsters; move() and setPosTo work toward it.
     */
    public short xTo;

    public short yTo;

    public int targethplost;

    public int eff;

    public boolean isDied;

    /**
     * Wall-clock second (ms / 1000) after which a monster still flagged isDied is destroyed.
     */
    long timeBeginDie;

    /**
     * Number of STAND ticks before a wandering monster picks a new direction, drawn by
     * Res.random(10, 20).
     */
    int timeLimit;

    int timeWait;

    /**
     * p1 counts animation ticks within a state; p2 and p3 hold the DEADFLY knock-back step, which
     * is halved every tick.
     */
    public short p3;

    public short p2;

    public short p1;

    public LiveActor attackTarget;

    public SkillAnimate currentSkillAnimate;

    /**
     * Indexed as [moveType][dir][frame] to give the sprite row in the template image. For example,
     * moveType 0, dir 2, frame 1 gives row 9. For moveType 2 every direction shares rows 0..3, and
     * moveType 4 always gives row 0.
     */
    public static final byte[][][] REAL_FRAME = { { { 0, 1, 2, 3 }, { 4, 5, 6, 7 }, { 8, 9, 10, 11 }, { 12, 13, 14, 15 } }, { { 0, 1, 2, 3 }, { 4, 5, 6, 7 }, { 0, 1, 2, 3 }, { 4, 5, 6, 7 } }, { { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 }, { 0, 1, 2, 3 } }, {
            { 0, 1, 2, 3 }, { 4, 5, 6, 7 }, { 0, 1, 2, 3 }, { 4, 5, 6, 7 } }, {
            { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } } };

    public Monster()
    {
        monster_type = 0;
        idChar = -1;
        isTarget = false;
        elementIndex = new byte[] { 1, 4, 0, 2, 3 };
        getMonsterTemplate = false;
        lastDir = -100;
        isTargetPlayer = true;
        range = 60;
        isSetInfo = false;
        timeGetInfo = System.currentTimeMillis();
        rangestop = 12;
        targethplost = 0;
        eff = 0;
        isDied = false;
        isMineral = false;
        // Random facing 0..3, where 0 is down (+y), 1 is up, 2 is left and 3 is right, matching
        // how move() steps.
        dir = (short) r.nextInt(4);
        timeLimit = Res.random(10, 20);
        state = STAND;
        timeWait = 0;
        p1 = 0;
        p2 = 0;
        p3 = 0;
    }

    /**
     * Advances one step. A wandering monster (idChar -1) applies velocityX/velocityY. Any other
     * monster steps toward xTo/yTo along one axis per tick. Stationary templates (moveType 4)
     * never move.
     */
    public void move()
    {
        if (Res.monsterTemplates[monster_type].moveType == 4)
        {
            p1 = p2 = p3 = 0;
            state = STAND;
            return;
        }
        if (idChar == -1)
        {
            // The box is shrunk by speed on each side so one more step cannot leave it. For
            // example, xFirst 100, range 60 and speed 2 give x bounds 42..158.
            short startX = (short) (xFirst - range + speed);
            short endX = (short) (xFirst + range - speed);
            short startY = (short) (yFirst - range + speed);
            short endY = (short) (yFirst + range - speed);
            int lastX = x - speed;
            int nextX = x + speed;
            int lastY = y - speed;
            int nextY = y + speed;
            // A roll of 5 out of 0..49 gives a 1-in-50 chance per tick of stopping early.
            int rd = r.nextInt(50);

            // Stops when at the box edge facing outward, when a tile of type 2 lies one step
            // ahead, or on the random roll. Zeroed velocities make the following additions do
            // nothing.
            if ((x >= endX && dir == 3)
                    || (x <= startX && dir == 2)
                    || (y <= startY && dir == 1)
                    || (y >= endY && dir == 0)
                    || (Tilemap.tileTypeAtPixel(lastX, y, 2) && dir == 2)
                    || (Tilemap.tileTypeAtPixel(nextX, y, 2) && dir == 3)
                    || (Tilemap.tileTypeAtPixel(x, lastY, 2) && dir == 1) || (Tilemap.tileTypeAtPixel(x, nextY, 2) && dir == 0) || rd == 5)
            {
                p1 = p2 = p3 = 0;
                state = STAND;
                timeLimit = Res.random(10, 20);
                velocityX = velocityY = 0;
                lastDir = dir;
            }
            x += velocityX;
            y += velocityY;
        }
        else
        {
            byte reachedX = 0;
            byte reachedY = 0;
            int distX = Math.abs(x - xTo);
            int distY = Math.abs(y - yTo);
            // Each axis snaps onto the destination once within one step. x uses <= but y uses
            // strict <, so a y distance exactly equal to speed takes one more normal step.
            if (distX <= speed)
            {
                x = xTo;
                reachedX = 1;
            }
            if (distY < speed)
            {
                y = yTo;
                reachedY = 1;
            }
            if (reachedY == 1 && reachedX == 1)
            {
                p1 = p2 = p3 = 0;
                state = STAND;
            }
            else
            {
                // x is closed first and y only after x matches. For example, from (10,10) to
                // (20,30) at speed 2, the monster walks right five ticks, then down.
                if (x < xTo)
                {
                    x += speed;
                    dir = 3;
                }
                else
                {
                    if (x > xTo)
                    {
                        x -= speed;
                        dir = 2;
                    }
                    else
                    {
                        if (y > yTo)
                        {
                            y -= speed;
                            dir = 1;
                        }
                        else
                        {
                            if (y < yTo)
                            {
                                dir = 0;
                                y += speed;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same stepping as the server-driven part of move(), but toward the given point. It also
     * resets the wander timers and velocities on arrival. It is used for returning to spawn and
     * for chasing.
     */
    public void setMove(int x, int y)
    {
        if (Res.monsterTemplates[monster_type].moveType == 4)
        {
            return;
        }

        byte reachedX = 0;
        byte reachedY = 0;
        int distX = Math.abs(this.x - x);
        int distY = Math.abs(this.y - y);
        if (distX <= speed)
        {
            this.x = (short) x;
            reachedX = 1;
        }
        if (distY < speed)
        {
            this.y = (short) y;
            reachedY = 1;
        }
        if (reachedY == 1 && reachedX == 1)
        {
            p1 = p2 = p3 = 0;
            state = STAND;
            timeLimit = Res.random(10, 20);
            velocityX = velocityY = 0;
            lastDir = dir;
        }
        else
        {
            if (this.x < x)
            {
                this.x += speed;
                dir = 3;
            }
            else if (this.x > x)
            {
                this.x -= speed;
                dir = 2;
            }
            else
            {
                if (this.y > y)
                {
                    this.y -= speed;
                    dir = 1;
                }
                else
                {
                    if (this.y < y)
                    {
                        dir = 0;
                        this.y += speed;
                    }
                }
            }
        }
    }

    /**
     * Draws only when on screen, not waiting to respawn and alive. Order: top data effect, then
     * (unless frozen) bottom dynamic effects, shadow, body, buffs and top dynamic effects, then
     * the bottom data effect and the base actor's painting.
     */
    @Override
    public void paint(Graphics g)
    {
        if (!isPaint())
        {
            return;
        }
        if (state == WAIT)
        {
            return;
        }
        if (hp <= 0)
        {
            return;
        }
        paintDataEff_Top(g, x, y, false);
        if (!isFreeze)
        {
            // Frame 3 is used while airborne after jump(). This overwrites frame until update()
            // sets it again.
            if (z != 0)
            {
                frame = 3;
            }
            if (Res.monsterTemplates[monster_type] != null)
            {
                byte curIdx = REAL_FRAME[Res.monsterTemplates[monster_type].moveType][dir][frame];
                byte xAdd = 0;
                byte yAdd = 0;
                // The shadow offset comes from the template only once its image is loaded;
                // otherwise the shadow sits at (x, y).
                if (Res.monsterTemplates[monster_type].image != null)
                {
                    xAdd = Res.monsterTemplates[monster_type].xadd;
                    yAdd = Res.monsterTemplates[monster_type].yadd;
                }
                // draw dynamic effect
                if (dynamicEffBottom != null)
                {
                    for (int i = 0; i < dynamicEffBottom.size(); i++)
                    {
                        DynamicEffect eff = (DynamicEffect) dynamicEffBottom.elementAt(i);
                        eff.paint(g, x, y);
                    }
                }

                // draw monster shadow
                g.drawImage(Res.imgShadow, x + xAdd, y + yAdd, 3);
                // The body is offset by z, so a jump lifts the sprite while the shadow stays on
                // the ground.
                Res.monsterTemplates[monster_type].paint(g, x + vangx, y + vangy + dy + z, 0, 0, curIdx);
            }
            // draw buff
            for (int i = 0; i < buff.size(); i++)
            {
                CharBuff cb = (CharBuff) buff.elementAt(i);
                cb.paint(g);
            }
            // draw eff
            if (dynamicEffTop != null)
            {
                for (int i = 0; i < dynamicEffTop.size(); i++)
                {
                    DynamicEffect eff = (DynamicEffect) dynamicEffTop.elementAt(i);
                    eff.paint(g, x, y);
                }
            }

        }
        paintDataEff_Bot(g, x, y, false);
        super.paint(g);
    }

    @Override
    public boolean isMineral()
    {
        return isMineral;
    }

    /**
     * Runs once per tick. It refreshes templates and info from the server, keeps buffs and stun
     * current, reconciles server hp, then advances the state machine. Afterwards it handles the
     * delayed destruction and drops focus from a dead monster.
     */
    @Override
    public void update()
    {
        // A living stationary monster never leaves STAND; its death, respawn and buffs still run.
        if (Res.monsterTemplates[monster_type] != null && Res.monsterTemplates[monster_type].moveType == 4 && hp > 0 && !wantDestroy)
        {
            p1 = p2 = p3 = 0;
            state = STAND;
        }

        updateDataEffect();
        if (Res.monsterTemplates[monster_type] != null)
        {
            speed = Res.monsterTemplates[monster_type].speed;
        }
        // Dead or destroyed monsters park in WAIT until respawn, except when timeLive is -1, which
        // leaves the state untouched.
        if (wantDestroy || hp <= 0)
        {
            if (timeLive != -1 && state != WAIT)
            {
                state = WAIT;
            }
        }
        if (!this.isSetInfo && System.currentTimeMillis() - this.timeGetInfo > 15000)
        {
            timeGetInfo = System.currentTimeMillis();
            GCanvas.gameScr.gameService.requestMonsterInfo(ID);
        }

        // While the template slot is empty, a request is sent at most every 10 seconds through
        // timeCreate. The first time the template is present, its speed and height are copied and
        // its image is loaded.
        if (Res.monsterTemplates != null)
        {
            if (Res.monsterTemplates[monster_type] == null)
            {
                if (!getMonsterTemplate && System.currentTimeMillis() > timeCreate)
                {
                    getMonsterTemplate = false;
                    GameService.gI().sendGetMonsterTEmplate(0, monster_type);
                    timeCreate = System.currentTimeMillis() + 10000L;
                }
            }
            else
            {
                if (!getMonsterTemplate)
                {
                    setType(monster_type);
                    getMonsterTemplate = true;
                    speed = Res.monsterTemplates[monster_type].speed;
                    height = Res.monsterTemplates[monster_type].height;
                    if (Res.monsterTemplates[monster_type].image == null)
                    {
                        Res.monsterTemplates[monster_type].loadImage();
                    }
                }
            }
        }
        // clear the stun once it has expired
        if (beStune)
        {
            if (System.currentTimeMillis() > timeBeStune)
            {
                beStune = false;
            }
        }
        updateDynamicBuff();
        updateBuff();
        super.update();
        // setRealHP starts a 20-tick countdown. At zero, hp is only lowered to realHP, never
        // raised. For example, hp 50 and realHP 30 give 30, while hp 20 and realHP 30 keep 20.
        // Reaching 0 switches to INJURE, and the next tick's check above then moves it to WAIT
        // unless timeLive is -1.
        if (realHPSyncTime > 0)
        {
            realHPSyncTime--;
            if (realHPSyncTime == 0)
            {
                if (realHP < 0)
                {
                    realHP = 0;
                }

                if (hp > realHP || realHP == 0)
                {
                    hp = realHP;
                }
                if (hp == 0)
                {
                    state = INJURE;
                }
            }
        }
        isPoinson();
        switch (state)
        {
            case Monster.STAND:
                frame = 0;
                timeWait++;
                // Only wandering monsters (idChar -1) pick a walk; server-driven ones wait in
                // STAND for setPosTo.
                if (timeWait > timeLimit && idChar == -1)
                {
                    short startX = (short) (xFirst - range);
                    short endX = (short) (xFirst + range);
                    short startY = (short) (yFirst - range);
                    short endY = (short) (yFirst + range);
                    byte rd = (byte) r.nextInt(4);
                    // A roll equal to the last direction is turned to the opposite direction, so
                    // the monster does not repeat the same leg.
                    if (lastDir != -100 && lastDir == rd)
                    {
                        if (rd == 2)
                        {
                            rd = 3;
                        }
                        else
                        {
                            if (rd == 3)
                            {
                                rd = 2;
                            }
                            else
                            {
                                if (rd == 1)
                                {
                                    rd = 0;
                                }
                                else if (rd == 0)
                                {
                                    rd = 1;
                                }
                            }
                        }
                    }

                    if (rd == 2)
                    {
                        velocityX = (byte) -speed;
                        velocityY = 0;
                        // Within 32 px of the box edge the direction is reversed. For example,
                        // xFirst 100 and range 60 give startX 40; at x 60 a left roll becomes a
                        // rightward walk (dir 3).
                        if (Math.abs(x - startX) < 32)
                        {
                            velocityX = (byte) speed;
                            dir = 3;
                        }
                        else
                        {
                            dir = rd;
                        }
                    }
                    else
                    {
                        if (rd == 3)
                        {
                            velocityX = (byte) speed;
                            velocityY = 0;
                            if (Math.abs(x - endX) < 32)
                            {
                                velocityX = (byte) -speed;
                                dir = 2;
                            }
                            else
                            {
                                dir = rd;
                            }
                        }
                        else
                        {
                            if (rd == 1)
                            {
                                velocityX = 0;
                                velocityY = (byte) -speed;
                                if (Math.abs(y - startY) < 32)
                                {
                                    velocityY = (byte) speed;
                                    dir = 0;
                                }
                                else
                                {
                                    dir = rd;
                                }
                            }
                            else
                            {
                                if (rd == 0)
                                {
                                    velocityX = 0;
                                    velocityY = (byte) speed;
                                    if (Math.abs(y - endY) < 32)
                                    {
                                        velocityY = (byte) -speed;
                                        dir = 1;
                                    }
                                    else
                                    {
                                        dir = rd;
                                    }
                                }
                                else
                                {
                                    dir = rd;
                                }
                            }
                        }
                    }

                    state = WALK;
                    timeWait = 0;
                }
                break;
            case Monster.WALK:
            case MOVE_TO_TARGET:
            case GO_TO_XYFIRST:
                // p1 cycles 0..6 and picks frame 0 for 0..2 and frame 1 for 3..6, giving the walk
                // animation.
                p1 += 1;
                if (p1 > 6)
                {
                    p1 = 0;
                }
                if (p1 > 2)
                {
                    frame = 1;
                }
                else
                {
                    frame = 0;
                }

                // Server-driven monsters follow xTo/yTo. Wandering ones pick by state: return to
                // spawn, wander, or chase the target.
                if (canMove())
                {
                    if (idChar > -1)
                    {
                        this.move();
                    }
                    else
                    {
                        if (state == Monster.GO_TO_XYFIRST)
                        {
                            this.setMove(xFirst, yFirst);
                        }
                        else
                        {
                            if (state == Monster.WALK)
                            {
                                this.move();
                            }
                            else
                            {
                                if (target == null)
                                {
                                    p1 = p2 = p3 = 0;
                                    state = STAND;
                                    timeLimit = Res.random(10, 20);
                                    velocityX = velocityY = 0;
                                    lastDir = dir;
                                }
                                else
                                {
                                    if (target != null)
                                    {
                                        int distX = Math.abs(x - target.x);
                                        int distY = Math.abs(y - target.y);
                                        // Inside rangestop on both axes the monster holds still
                                        // but stays in MOVE_TO_TARGET, so it resumes chasing if
                                        // the target moves away.
                                        if (distX <= rangestop && distY <= rangestop)
                                        {
                                            velocityX = velocityY = 0;
                                        }
                                        else
                                        {
                                            this.setMove(target.x + xadd, target.y + yadd);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case Monster.ATTACK:
            {
                // The attack lasts seven ticks. The skill animation is updated on p1 1..6, and at
                // 7 the monster goes back to WALK.
                frame = 2;
                p1 += 1;
                if (p1 > 6)
                {
                    p1 = 0;
                    state = WALK;
                }
                else
                {
                    if (currentSkillAnimate != null)
                    {
                        currentSkillAnimate.updateSkill(this);
                    }
                }
                break;
            }
            // The explosion plays on the fifth tick, and STAND resumes after the eighth.
            case Monster.INJURE:
                frame = 3;
                p1 += 1;
                if (p1 == 5)
                {
                    GCanvas.gameScr.startExplosionAt(x, y);
                }
                if (p1 > 7)
                {
                    p1 = 0;
                    state = STAND;
                }
                break;
            // Knock-back halves each tick; dx 16 moves 16, 8, 4, 2, 1, then 0 pixels. Minerals
            // keep their place. Respawn time is set on the fifth tick.
            case Monster.DEADFLY:
            {
                frame = 3;
                p1 += 1;
                if (!this.isMineral)
                {
                    x += p2;
                    y += p3;
                }
                p2 >>= 1;
                p3 >>= 1;
                if (p1 == 5)
                {
                    GCanvas.gameScr.startExplosionAt(x, y);
                    timeRevive = System.currentTimeMillis() + timeLive;
                }
                // isDied is set and timeBeginDie pushed three seconds ahead on every DEADFLY tick,
                // so the countdown runs from the last one. After the eighth tick both are
                // superseded by wantDestroy.
                isDied = true;
                // time die
                timeBeginDie = System.currentTimeMillis() / 1000 + 3;
                if (p1 > 7)
                {
                    isDied = false;
                    wantDestroy = true;
                }
                break;
            }
            // A focused monster loses focus once the main character is standing. When timeRevive
            // has passed, it returns to its spawn point at full hp, with the next revive time
            // pre-set.
            case Monster.WAIT:
                if (GCanvas.gameScr.focusedActor != null && GCanvas.gameScr.focusedActor == this && GCanvas.gameScr.mainChar.state == Char.A_STAND)
                {
                    GCanvas.gameScr.focusedActor = null;
                }
                if (timeRevive - System.currentTimeMillis() < 0)
                {
                    wantDestroy = false;
                    isDied = false;
                    dir = (byte) r.nextInt(4);
                    timeLimit = Res.random(10, 20);
                    state = STAND;
                    timeWait = 0;
                    p1 = p2 = p3 = 0;
                    xTo = x = xFirst;
                    yTo = y = yFirst;
                    hp = maxhp;
                    GCanvas.gameScr.startExplosionAt(x, y);
                    timeRevive = System.currentTimeMillis() + timeLive;
                }
                break;
        }
        // Covers a monster left flagged isDied after DEADFLY stops running: three seconds after
        // the last timestamp it explodes and is marked for destruction once.
        if (isDied)
        {
            if (timeBeginDie - System.currentTimeMillis() / 1000 <= 0)
            {
                if (!wantDestroy)
                {
                    GCanvas.gameScr.startExplosionAt(x, y);
                    wantDestroy = true;
                    isDie = false;
                }
            }
        }
        // update off focus
        if (hp <= 0)
        {
            if (GCanvas.gameScr.focusedActor != null && GCanvas.gameScr.focusedActor == this)
            {
                GCanvas.gameScr.focusedActor = null;
            }
        }
    }

    /**
     * Culls against the camera rectangle, allowing 30 extra pixels below the bottom edge.
     */
    @Override
    public boolean isPaint()
    {
        boolean ret = true;
        if (x < GameScr.cmx || x > GameScr.cmx + GCanvas.w || y < GameScr.cmy || y > GameScr.cmy + GCanvas.h + 30)
        {
            ret = false;
        }
        return ret;
    }

    /**
     * Minerals never jump; for others the nonzero z also makes paint() use frame 3.
     */
    @Override
    public void jump()
    {

        if (!isMineral)
        {
            z = -3;
            dz = -5;
        }
    }

    @Override
    public void paintActive(Graphics g, int x, int y)
    {

    }

    /**
     * Draws a small portrait facing direction 0 plus the element icon. Any exception, such as a
     * missing template or he outside 0..4, stops the drawing silently.
     */
    @Override
    public void paintCorner(Graphics g, int x, int y)
    {
        if (z != 0)
        {
            frame = 3;
        }
        try
        {
            byte curIdx = REAL_FRAME[Res.monsterTemplates[monster_type].moveType][0][frame];
            // Frames are stacked vertically in the template image, so row curIdx starts at h *
            // curIdx.
            g.drawRegion(Res.monsterTemplates[monster_type].image, 0, Res.monsterTemplates[monster_type].h * curIdx, Res.monsterTemplates[monster_type].w, Res.monsterTemplates[monster_type].h, 0, x
                    - Res.monsterTemplates[monster_type].xCenter, y - 20, 0);
            g.drawRegion(Res.imgNguHanh, elementIndex[he] * 16, 0, 16, 16, 0, x - 15, y + 3, Graphics.TOP | Graphics.LEFT);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Treats the argument as damage: hp 100 and setHp(30) leave 70.
     */
    public void setHp(int hp)
    {
        this.hp -= hp;
    }

    /**
     * Starts chasing; update() steers toward the target plus the xadd/yadd offset.
     */
    public void setTarget(LiveActor target)
    {
        this.target = target;
        state = MOVE_TO_TARGET;
    }

    /**
     * Sends the monster home unless it is in its death knock-back.
     */
    public void setRemoveTarget()
    {
        target = null;
        if (state != DEADFLY)
        {
            state = GO_TO_XYFIRST;
        }
    }

    /**
     * Only server-driven monsters (idChar above -1) accept positions. An ongoing attack keeps its
     * state, and a destination equal to the current position means STAND.
     */
    @Override
    public void setPosTo(short x, short y)
    {
        if (this.idChar <= -1)
        {
            return;
        }
        if (state != Monster.ATTACK && this.x == x && this.y == y)
        {
            state = STAND;
            return;
        }
        xTo = x;
        if (Res.monsterTemplates[monster_type].moveType == 4)
        {
            yTo = y;
        }
        else
        {
            // Non-stationary monsters get vertical jitter. nextInt() % 8 lies in -7..7, so yTo
            // falls in y-11..y+3.
            yTo = (short) (y - 4 + GCanvas.r.nextInt() % 8);
        }
        if (state != Monster.ATTACK)
        {
            state = WALK;
        }
        if (state != Monster.ATTACK && this.x == this.xTo && this.y == this.yTo)
        {
            state = STAND;
        }
    }

    /**
     * Stores the knock-back for DEADFLY. A monster already flagged isDied is destroyed at once
     * with an explosion.
     */
    @Override
    public void startDeadFly(int dx, int dy)
    {
        state = DEADFLY;
        p1 = 0;
        p2 = (short) dx;
        p3 = (short) dy;
        if (isDied)
        {
            GCanvas.gameScr.startExplosionAt(x, y);
            wantDestroy = true;
        }
    }

    @Override
    public void setType(short type)
    {
        monster_type = type;
        // An empty MonsterTemplate fills the slot while the real one is requested, so later calls
        // find it non-null and do not send again.
        if (Res.monsterTemplates != null && Res.monsterTemplates[type] == null)
        {
            Res.monsterTemplates[type] = new MonsterTemplate();
            GameService.gI().sendGetMonsterTEmplate(0, monster_type);
        }
        timeCreate = System.currentTimeMillis() + 10000L;
    }

    /**
     * Returns an empty string until the template table and this monster's slot exist.
     */
    @Override
    public String getDisplayName()
    {
        return Res.monsterTemplates == null ? "" : (Res.monsterTemplates[monster_type] == null) ? "" : Res.monsterTemplates[monster_type].name;
    }

    /**
     * hp changes at once, and the countdown lets update() reconcile it with realHP 20 ticks later.
     */
    @Override
    public void setRealHP(int realHP)
    {
        this.realHP = realHP;
        hp = this.realHP;
        this.realHPSyncTime = 20;
    }

    /**
     * Applies server data. Minerals are placed directly, while others walk to the reported
     * position. Setting isSetInfo stops the periodic info requests in update().
     */
    public void setInfo(MonsterInfo monsterInfo)
    {
        timeLive = monsterInfo.timeLive;
        // nextInt(length - 1) yields 0..4, so offsets come from the first five entries.
        int[] deltas = new int[] { 16, 32, 48, -16, -32, -48 };
        xadd = deltas[r.nextInt(deltas.length - 1)];
        yadd = deltas[r.nextInt(deltas.length - 1)];
        if (isMineral)
        {
            x = (short) monsterInfo.x;
            y = (short) monsterInfo.y;
        }
        else
        {
            xTo = (short) monsterInfo.x;
            yTo = (short) monsterInfo.y;
            infoX = monsterInfo.x;
            infoY = monsterInfo.y;
        }
        rangestop = r.nextInt(10) + 6;
        realHP = hp = monsterInfo.hp;
        he = (byte) monsterInfo.he;
        state = STAND;
        p1 = p2 = p3 = 0;
        monster_type = (short) monsterInfo.monster_type;
        if (Res.monsterTemplates != null)
        {
            MonsterTemplate mons = Res.monsterTemplates[monster_type];
            if (mons != null)
            {
                speed = mons.speed;
                height = mons.height;
                if (mons.image == null)
                {
                    Res.monsterTemplates[monster_type].loadImage();
                }
            }
        }
        level = (byte) monsterInfo.lv;
        maxhp = monsterInfo.maxhp;
        isSetInfo = true;
    }

    @Override
    public void dead()
    {
    }

    public void startAttack()
    {
        state = ATTACK;
        p1 = p2 = p3 = 0;
    }

    /**
     * The skill animation fetched here is advanced by the ATTACK case on each tick.
     */
    public void startAttack(LiveActor target, int hpLost, byte groupId, byte skillId)
    {
        state = ATTACK;
        p1 = p2 = p3 = 0;
        targethplost = hpLost;
        attackTarget = target;
        currentSkillAnimate = SkillManager.getSkillAnimate(groupId, skillId);
    }

    @Override
    public boolean isMonster()
    {
        return true;
    }

    /**
     * Only monster type 90 gets a special skill animation fed with v; for other types
     * currentSkillAnimate is left as it was.
     */
    public void startAttack(Vector v, byte skillId)
    {
        state = ATTACK;
        p1 = p2 = p3 = 0;
        if (monster_type == 90)
        {
            currentSkillAnimate = SkillManager.setSkillBoss_Xmas();
            currentSkillAnimate.setMonster(v);
        }
    }

    /**
     * typeBuff is not used; the buff starts at the monster's current position.
     */
    @Override
    public void createBuff(int idBuff, int typeBuff)
    {
        buff.addElement(new CharBuff(x, y, idBuff));
    }

    /**
     * Finished buffs are removed, and the index steps back so the next buff is not skipped. The
     * rest follow the monster, 12 px higher when centred.
     */
    @Override
    public void updateBuff()
    {
        for (int i = 0; i < buff.size(); i++)
        {
            CharBuff cb = (CharBuff) buff.elementAt(i);
            cb.update();
            if (cb.wantDetroy)
            {
                buff.removeElementAt(i--);
            }
            else
            {
                cb.setXY(x, cb.isCenter() ? y - 12 : y);
            }
        }
    }

}
