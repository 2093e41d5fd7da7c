/*
 * Animates and drives one monster on the client, on top of Monster. The constructor and update()
 * fill data with the DataEffect list from Res.monsterTemplates; update() then advances the frame,
 * requests missing info and templates from the server on timers, settles health and runs a state
 * machine over STAND, the walking states, ATTACK, INJURE, DEADFLY and WAIT. startAttack stores the
 * targets and enters ATTACK, and later update() ticks fire projectiles or effects seven frames
 * before the animation ends. setPosTo and set_Target choose huongY and flip, and paint() uses them
 * to pick which DataEffect and template image to draw.
 */
package game.model;

import effect.DataEffect;
import effect.DynamicEffect;

import game.core.j2me.Graphics;
import game.core.j2me.Image;
import game.model.skill.Skill_blood_down;
import game.model.skill.ThienThach_Skill;
import game.model.skill.complete.Skill_Dao_Type3;
import game.networklogic.GameService;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;
import game.render.screen.GameScr;

import java.util.Vector;

public class MonsterNew extends Monster {

    /**
     * Set by startAttack, possibly remapped there, then read by the ATTACK branch of update() and
     * passed on to startEffectSkill.
     */
    private byte skillID;
    Image[] img = new Image[2];
    byte way = 0;
    /**
     * Set from speed, narrowed to byte, when the idle wander picks a direction, and zeroed when
     * chasing stops.
     */
    byte vx, vy;
    /**
     * One DataEffect per facing row, indexed by huongY when painting; update() always times frames
     * from element 0. It stays empty until the template arrives, and update() keeps retrying
     * through setInfoTemplate.
     */
    public Vector data = new Vector();
    /**
     * Targets of the current attack, holding the caller's Vector itself, so removals here also
     * empty the caller's list; once it is empty, ATTACK falls back to STAND.
     */
    Vector listAttack = new Vector();
    /**
     * Row index into data and into the template images, set to 0, 1 or 2 by setDir, setPosTo and
     * set_Target.
     */
    byte huongY = 0;
    /**
     * Passed to DataEffect.paint; the code sets only 0, or 2 when the sprite should face the other
     * way.
     */
    byte flip = 0;
    /**
     * Indexed by dir (0 to 3) as the start offset for the eight-beam burst in the SKILL_BAT and
     * type 116 paths.
     */
    byte[] splashDuaX = {-2, 2, -8, 8};
    byte[] splashDuaY = {-10, -30, -10, -10};
    /**
     * Nine entries each, but the eight-beam loops read only indices 0 to 7.
     */
    byte[] x2 = {0, 20, 20, 0, 0, 20, 20, 20, 20};
    byte[] y2 = {0, 0, 0, 20, 20, 20, 20, 20, 20};
    /**
     * Skill ids compared against skillID in startEffectSkill; ids 0 to 2 are handled inline in
     * update() instead.
     */
    public final byte SKILL_BOSS_NOEL = 3;
    public final byte SKILL_LOC_XOAY = 4;
    public final byte SKILL_BLOOD_DOW = 5;
    public final byte SKILL_BAT = 6;
    public final byte SKILL_BABURAN = 7;
    public final byte SKILL_BI_NGO = 8;
    public final byte SKILL_THIEN_THACH = 9;
    public final byte SKILL_LUOI_KIEM = 10;
    public final byte SKILL_WEAPON_MAN_GO = 11;
    /**
     * Skill id from the server, used only on the new-monster path, where it goes to
     * GameScr.startSkillEffect.
     */
    short idSkill = -1;
    byte bymap = 0;
    public boolean isNewMonster = false;
    /**
     * Keeps the constructor argument, narrowed through short, for isMonsterVantieu.
     */
    int IdvanTieu;

    /**
     * Starts standing with a fresh wait limit. data is filled from the template indexed by idVT,
     * and stays empty when that template has not been received yet.
     */
    public MonsterNew(int idVT) {
        this.isDied = false;
        this.dir = (byte) r.nextInt(4);
        this.timeLimit = Res.random(10, 20);
        this.state = STAND;
        this.timeWait = 0;
        this.p3 = 0;
        this.p2 = 0;
        this.p1 = 0;
        this.IdvanTieu = (short) idVT;
        if (Res.monsterTemplates[idVT] != null) {
            data = Res.monsterTemplates[idVT].getDataMonster();
        }
    }

    /**
     * Called from update() on each tick while data is still empty; unlike the constructor, it
     * indexes templates by monster_type.
     */
    private void setInfoTemplate() {
        if (Res.monsterTemplates[monster_type] != null) {
            data = Res.monsterTemplates[monster_type].getDataMonster();
        }
    }

    /**
     * Acts only for skill ids above 2 while targets remain, and turns the monster toward the first
     * target. Ids 4 to 11 use the first target's damage for the single-target cases. Ids 3 and
     * above 11 fire the Noel skill 50 pixels ahead of the facing and keep the target list. For a
     * 20-frame animation, the strike frame is 13.
     */
    private void startEffectSkill(int idSkill, DataEffect deff) {
        if (listAttack.size() > 0 && idSkill > 2) {
            LiveActor a = (LiveActor) listAttack.elementAt(0);
            set_Target(a);
            // Skills 4 to 11 strike once, 7 frames before the end of the attack animation, and
            // then let go of their targets.
            if (idSkill > SKILL_BOSS_NOEL && idSkill <= SKILL_WEAPON_MAN_GO && frame != deff.getAnim(state).frame.length - 7) {
                return;
            }
            switch (idSkill) {
                // Direction 2 fires nothing; the other directions offset the spawn point by 50
                // pixels along the facing.
                case SKILL_BOSS_NOEL:
                    if (frame == deff.getAnim(state).frame.length - 7 && dir != 2) {
                        if (dir == 3) {
                            GCanvas.gameScr.startSkill_Noel(x + 50, y, GameScr.cmy, listAttack);
                        } else if (dir == 1) {
                            GCanvas.gameScr.startSkill_Noel(x, y - 50, GameScr.cmy, listAttack);
                        } else if (dir == 0) {
                            GCanvas.gameScr.startSkill_Noel(x, y + 50, GameScr.cmy, listAttack);
                        }
                    }
                    if (frame == deff.getAnim(state).frame.length - 1) {
                        state = STAND;
                    }
                    break;
                case SKILL_LOC_XOAY:
                    GCanvas.gameScr.startNewMagicBeam(9, this, a, x, y, a.damAttack, (byte) 0);
                    break;
                case SKILL_BLOOD_DOW:
                    Skill_blood_down sk = new Skill_blood_down(a.x, a.y, a.damAttack);
                    EffectManager.hiEffects.addElement(sk);
                    break;
                // Eight beams; for example, with dir 3 and i 1 the start is x+8+20, y-10+0, with
                // the angle from Skill_Dao_Type3.goc[dir][i].
                case SKILL_BAT:
                    for (int i = 0; i < 8; i++) {
                        GCanvas.gameScr.startNewMagicBeam(10, this, a, x + splashDuaX[dir] + x2[i], y + splashDuaY[dir] + y2[i], a.damAttack, (byte) 0, Skill_Dao_Type3.goc[dir][i]);
                    }
                    break;
                case SKILL_BABURAN:
                    GCanvas.gameScr.startNewArrow(7, this, a, x, y, a.damAttack, (byte) 0, 18);
                    break;
                case SKILL_BI_NGO:
                    GCanvas.gameScr.startSkill_BossHalloween(x, y, 0, listAttack);
                    break;
                case SKILL_THIEN_THACH:
                    // One falling effect for each target, placed at that target's own position
                    // with its own damage.
                    for (int i = 0; i < listAttack.size(); i++) {
                        LiveActor a2 = (LiveActor) listAttack.elementAt(i);
                        ThienThach_Skill sk2 = new ThienThach_Skill(a2.x, a2.y, a2.damAttack);
                        EffectManager.hiEffects.addElement(sk2);
                    }
                    break;
                case SKILL_LUOI_KIEM:
                    // Three arrows for each target from three points left of and above the
                    // monster, then the target is made to double-jump.
                    for (int i = 0; i < listAttack.size(); i++) {
                        LiveActor a2 = (LiveActor) listAttack.elementAt(i);
                        GCanvas.gameScr.startNewArrow(7, this, a2, x - 20, y - 50, a2.damAttack, (byte) 2, 8);
                        GCanvas.gameScr.startNewArrow(7, this, a2, x, y - 30, a2.damAttack, (byte) 2, 8);
                        GCanvas.gameScr.startNewArrow(7, this, a2, x - 20, y - 10, a2.damAttack, (byte) 2, 8);
                        a2.doublejump();
                    }
                    break;
                case SKILL_WEAPON_MAN_GO:
                    for (int i = 0; i < listAttack.size(); i++) {
                        LiveActor a2 = (LiveActor) listAttack.elementAt(i);
                        GCanvas.gameScr.startWeapsMango(this, a2, 30);
                    }
                    break;
                default:
                    if (frame == deff.getAnim(state).frame.length - 7 && dir != 2) {
                        if (dir == 3) {
                            GCanvas.gameScr.startSkill_Noel(x + 50, y, GameScr.cmy, listAttack);
                        } else if (dir == 1) {
                            GCanvas.gameScr.startSkill_Noel(x, y - 50, GameScr.cmy, listAttack);
                        } else if (dir == 0) {
                            GCanvas.gameScr.startSkill_Noel(x, y + 50, GameScr.cmy, listAttack);
                        }
                    }
                    if (frame == deff.getAnim(state).frame.length - 1) {
                        state = STAND;
                    }
                    break;
            }
            // Clearing after the single strike makes the next ATTACK tick find an empty list and
            // return to STAND.
            if (idSkill > SKILL_BOSS_NOEL && idSkill <= SKILL_WEAPON_MAN_GO) {
                listAttack.removeAllElements();
            }
            if (listAttack.size() == 0) {
                if (frame == deff.getAnim(state).frame.length - 1) {
                    state = STAND;
                }
            }
        }
    }

    /**
     * Inclusive range check on the id given to the constructor, not on monster_type; update() uses
     * it to keep these ids out of the Noel path.
     */
    public boolean isMonsterVantieu() {
        return IdvanTieu >= 95 && IdvanTieu <= 112;
    }

    /**
     * Draws the bottom dynamic effects, then the body frame for the current state, then the top
     * effects, so that the effects layer around the sprite. It assumes huongY is a valid index
     * into data and takes the image from the monster_type template.
     */
    @Override
    public void paint(Graphics g) {
        if (data.size() == 0) {
            Cout.println("null roi nen khong ve");
        } else {
            DataEffect deff = (DataEffect) data.elementAt(huongY);
            if (deff != null) {
                if (dynamicEffBottom != null) {
                    for (int i = 0; i < dynamicEffBottom.size(); i++) {
                        ((DynamicEffect) dynamicEffBottom.elementAt(i)).paint(g, x, y);
                    }
                }
                deff.paint(g, deff.getFrame(frame, state), x, y, flip, Res.monsterTemplates[this.monster_type].getImage(huongY));
                if (dynamicEffTop != null) {
                    for (int i = 0; i < dynamicEffTop.size(); i++) {
                        ((DynamicEffect) dynamicEffTop.elementAt(i)).paint(g, x, y);
                    }
                }
            }
        }
    }

    /**
     * Draws nothing for this monster kind.
     */
    @Override
    public void paintCorner(Graphics g, int shiftX, int shiftY) {
    }

    @Override
    public void paintName(Graphics g) {
        super.paintName(g);
    }

    @Override
    public void setByMap(int map) {
        this.bymap = (byte) map;
    }

    /**
     * Acts only when data holds more than two rows. It resets flip, then derives row and flip from
     * dir alone: 3 gives row 0 flipped, 2 gives row 0, 0 gives row 1 and 1 gives row 2. Any huongY
     * or flip that the caller set just before is replaced.
     */
    public void setDir() {
        if (data.size() > 2) {
            flip = 0;
            if (dir == 3) {
                flip = 2;
                huongY = 0;
            } else if (dir == 2) {
                huongY = 0;
            } else if (dir == 0) {
                huongY = 1;
            } else if (dir == 1) {
                huongY = 2;
            }

        }
    }

    @Override
    public void setIdSkill(int idSkill) {
        this.idSkill = (short) idSkill;
    }

    /**
     * Only the value 1 turns the new-monster attack path on.
     */
    @Override
    public void setNewMonster(int isNewMonster) {
        this.isNewMonster = isNewMonster == 1;
    }

    /**
     * Applies only to server-driven monsters (idChar above -1). For example, a monster at (100,50)
     * that gets (120,50) while standing takes xTo 120, gets flip 2 because 100-120 is negative,
     * and starts walking; getting its own position while not attacking makes it stand. An attack
     * in progress keeps the ATTACK state.
     */
    @Override
    public void setPosTo(short x, short y) {
        if (this.idChar > -1) {
            if (state == ATTACK || this.x != x || this.y != y) {
                this.xTo = x;
                // moveType 4, or a template not received yet, updates the destination but never
                // changes facing.
                if (Res.monsterTemplates[this.monster_type] != null && Res.monsterTemplates[this.monster_type].moveType != 4) {
                    this.yTo = y;
                    // Row 1 when the destination is above (smaller y), otherwise row 0, before
                    // setDir may override it.
                    if (this.y > y) {
                        huongY = 1;
                    } else {
                        huongY = 0;
                    }
                    if (this.x - x > 0) {
                        this.flip = 0;
                    } else {
                        this.flip = 2;
                    }
                    setDir();
                } else {
                    this.yTo = y;
                }
                if (state != ATTACK) {
                    state = WALK;
                }
                if (state != ATTACK && this.x == this.xTo && this.y == this.yTo) {
                    state = STAND;
                }
            } else {
                state = STAND;
            }
        }
    }

    /**
     * Faces the target unless the template is missing or uses moveType 4. dir comes from
     * Util.findDirection, and setDir may then replace the row and flip worked out here.
     */
    public void set_Target(LiveActor target) {
        if (Res.monsterTemplates[monster_type] != null) {
            if (Res.monsterTemplates[monster_type].moveType != 4) {
                if (this.y > target.y) {
                    huongY = 1;
                } else {
                    huongY = 0;
                }
                if (this.x - target.x > 0) {
                    this.flip = 0;
                } else {
                    this.flip = 2;
                }
                this.dir = Util.findDirection(this, target);
                setDir();
            }
        }
    }

    /**
     * Except for type 116, skill 2 is remapped to 1 for type 113 and to 0 for the others; type 116
     * keeps 2, which reaches its blood-down case. Resetting frame to 0 restarts the attack
     * animation, so the strike frame can be reached.
     */
    @Override
    public void startAttack(Vector lstAtt, byte skillID) {
        if (this.monster_type != 116) {
            if (skillID == 2) {
                if (this.monster_type == 113) {
                    skillID = 1;
                } else {
                    skillID = 0;
                }
            }
        }
        listAttack = lstAtt;
        state = ATTACK;
        this.p3 = 0;
        this.p2 = 0;
        this.p1 = 0;
        frame = 0;
        this.skillID = skillID;
    }

    /**
     * Runs once per game tick. Animation, server requests and health sync run first; then the
     * state switch runs, and finally the death checks.
     */
    @Override
    public void update() {
        updateDynamicBuff();
        DataEffect deff = null;
        if (data.size() > 0) {
            deff = (DataEffect) data.elementAt(0);
            // Wraps the frame over the current state's animation length from row 0; for example,
            // length 12 takes frame 11 back to 0.
            this.frame = (byte) ((frame + 1) % deff.getAnim(state).frame.length);
            // A monster that is dead or marked for removal and has a revive time (timeLive not -1)
            // waits in WAIT, which later respawns it.
            if (this.wantDestroy || this.hp <= 0) {
                if (this.timeLive != -1 && this.state != WAIT) {
                    this.state = WAIT;
                }
            }
        } else {
            setInfoTemplate();
        }
        // Asks the server for this monster's info at most once every 15 seconds until isSetInfo is
        // set.
        if (!isSetInfo && System.currentTimeMillis() - timeGetInfo > 15000) {
            timeGetInfo = System.currentTimeMillis();
            GCanvas.gameScr.gameService.requestMonsterInfo(ID);
        }
        if (Res.monsterTemplates != null) {
            if (Res.monsterTemplates[monster_type] == null) {
                // Requests a missing template at most once every 10 seconds, with timeCreate as
                // the next allowed time.
                if (!getMonsterTemplate) {
                    if (System.currentTimeMillis() > timeCreate) {
                        getMonsterTemplate = false;

                        GameService.gI().sendGetMonsterTEmplate(0, monster_type);

                        timeCreate = System.currentTimeMillis() + 10000;
                    }
                }

            } else {
                // Runs once per monster after the template arrives, copying speed and height and
                // loading the image only if the template has none yet.
                if (!getMonsterTemplate) {
                    this.setType(monster_type);
                    getMonsterTemplate = true;
                    speed = Res.monsterTemplates[monster_type].speed;
                    height = Res.monsterTemplates[monster_type].height;
                    if (Res.monsterTemplates[monster_type].image == null) {
                        Res.monsterTemplates[monster_type].loadImage();
                    }
                }
            }

        }

        if (this.beStune) {
            if (System.currentTimeMillis() > this.timeBeStune) {
                this.beStune = false;
            }
        }
        updateBuff();

        // A countdown in ticks. When it reaches 0, realHP is clamped at 0 and can only lower hp:
        // hp 80 with realHP 50 becomes 50, while hp 40 stays 40. Zero health switches to INJURE.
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

        isPoinson();

        switch (state) {
            // Only monsters not driven by the server (idChar -1) wander, after waiting timeLimit
            // ticks, inside a box of plus or minus range around the spawn point.
            case STAND:
                timeWait++;
                if (timeWait > timeLimit) {
                    if (idChar == -1) {
                        short left = (short) (xFirst - range);
                        short right = (short) (xFirst + range);
                        short up = (short) (yFirst - range);
                        short down = (short) (yFirst + range);
                        byte newDir = (byte) r.nextInt(4);
                        // avoid repeating the previous direction
                        if (this.lastDir != -100 && this.lastDir == newDir) {
                            if (newDir == 2) {
                                newDir = 3;
                            } else if (newDir == 3) {
                                newDir = 2;
                            } else if (newDir == 1) {
                                newDir = 0;
                            } else if (newDir == 0) {
                                newDir = 1;
                            }
                        }
                        if (newDir == 2) // left
                        {
                            vx = (byte) -speed;
                            vy = 0;
                            // Within 32 pixels of the box edge, the move reverses. For example,
                            // with xFirst 200, range 100 and x 110, left is 100, the gap of 10 is
                            // under 32, and a left move becomes a right one.
                            if (Math.abs(x - left) < 32) {
                                vx = (byte) speed;
                                newDir = 3;
                            }
                        } else if (newDir == 3) // right
                        {
                            vx = (byte) speed;
                            vy = 0;
                            if (Math.abs(x - right) < 32) {
                                vx = (byte) -speed;
                                newDir = 2;
                            }
                        } else if (newDir == 1) // up
                        {
                            vx = 0;
                            vy = (byte) -speed;
                            if (Math.abs(y - up) < 32) {
                                vy = (byte) speed;
                                newDir = 0;
                            }
                        } else if (newDir == 0) // down
                        {
                            vx = 0;
                            vy = (byte) speed;
                            if (Math.abs(y - down) < 32) {
                                vy = (byte) -speed;
                                newDir = 1;
                            }
                        }
                        this.dir = newDir;
                        state = WALK;
                        timeWait = 0;
                    }
                }
                break;
            case WALK:
            case MOVE_TO_TARGET:
            case GO_TO_XYFIRST:
                // Frozen monsters skip movement but keep their state.
                if (!this.isFreeze) {
                    if (idChar > -1) {
                        move();
                    } else {
                        if (state == GO_TO_XYFIRST) {
                            setMove(xFirst, yFirst);
                        } else if (state == WALK) {
                            move();
                        } else {
                            // A lost target resets to STAND with a new wait limit and records
                            // lastDir, so the next wander avoids that direction.
                            if (target == null) {
                                p3 = 0;
                                p2 = 0;
                                p1 = 0;
                                state = STAND;
                                timeLimit = Res.random(10, 20);
                                vx = 0;
                                vy = 0;
                                this.lastDir = dir;
                                break;
                            }
                            // Stops when within rangestop on both axes; otherwise heads for the
                            // target shifted by xadd and yadd.
                            if (target != null && (Math.abs(x - target.x) <= rangestop && Math.abs(y - target.y) <= rangestop))
                            {
                                vx = 0;
                                vy = 0;
                            } else {
                                setMove(target.x + xadd, target.y + yadd);
                            }

                        }
                    }
                }

                break;

            case ATTACK:
                // Returning here also skips the death and focus checks at the end of update for
                // this tick.
                if (listAttack.size() == 0) {
                    state = STAND;
                    return;
                }
                // With no animation data there are no frame counts, so the attack waits until the
                // template arrives.
                if (deff == null) {
                    break;
                }
                if (!isNewMonster) {

                    if (this.monster_type == 117) { // Monster phù thủy bí ngô
                        if (listAttack.size() > 0) {
                            LiveActor a = (LiveActor) listAttack.elementAt(0);
                            set_Target(a);
                            if (frame == deff.getAnim(state).frame.length - 7) {
                                if (skillID == 1) {
                                    GCanvas.gameScr.startNewArrow(7, this, a, x, y, a.damAttack, (byte) 0, 18);
                                } else {
                                    GCanvas.gameScr.startSkill_BossHalloween(x, y, 0, listAttack);
                                }
                                listAttack.removeElementAt(0);
                            }
                        }
                        if (listAttack.size() == 0) {
                            if (frame == deff.getAnim(state).frame.length - 1) {
                                state = STAND;
                            }
                        }

                    } else if (this.monster_type == 116) {
                        // Each strike makes the first target jump, then removes it, so several
                        // targets are struck on successive animation loops.
                        if (listAttack.size() > 0) {
                            LiveActor a = (LiveActor) listAttack.elementAt(0);
                            set_Target(a);
                            if (frame == deff.getAnim(state).frame.length - 7) {
                                a.jump();
                                if (skillID == 1) {
                                    GCanvas.gameScr.startNewMagicBeam(9, this, a, x, y, a.damAttack, (byte) 0);
                                } else if (skillID == 0) {
                                    for (int i = 0; i < 8; i++) {
                                        GCanvas.gameScr.startNewMagicBeam(10, this, a, x + splashDuaX[dir] + x2[i], y + splashDuaY[dir] + y2[i], a.damAttack, (byte) 0, Skill_Dao_Type3.goc[dir][i]);
                                    }
                                } else {
                                    Skill_blood_down sk = new Skill_blood_down(a.x, a.y, a.damAttack);
                                    EffectManager.hiEffects.addElement(sk);
                                }
                                listAttack.removeElementAt(0);

                            }
                        }
                        if (listAttack.size() == 0) {
                            if (frame == deff.getAnim(state).frame.length - 1) {
                                state = STAND;
                            }
                        }

                    } else if (!isMonsterVantieu() && (skillID == 0 || skillID == 2)) {
                        set_Target((LiveActor) listAttack.elementAt(0));
                        if (frame == deff.getAnim(state).frame.length - 7 && dir != 2) {
                            if (dir == 3) {
                                GCanvas.gameScr.startSkill_Noel(x + 50, y, GameScr.cmy, listAttack);
                            } else if (dir == 1) {
                                GCanvas.gameScr.startSkill_Noel(x, y - 50, GameScr.cmy, listAttack);
                            } else if (dir == 0) {
                                GCanvas.gameScr.startSkill_Noel(x, y + 50, GameScr.cmy, listAttack);
                            }
                        }
                        if (frame == deff.getAnim(state).frame.length - 1) {
                            state = STAND;
                        }
                    } else {
                        // The arrow kind depends on type 115 versus the rest, spawned 15 pixels
                        // above the monster; each loop strikes and removes one target.
                        if (skillID == 1) {
                            if (listAttack.size() > 0) {
                                LiveActor a = (LiveActor) listAttack.elementAt(0);
                                set_Target(a);
                                if (frame == deff.getAnim(state).frame.length - 7) {
                                    a.jump();
                                    if (monster_type == 115) {
                                        GCanvas.gameScr.startNewArrow(14, this, a, x, y - 15, a.damAttack, (byte) 0, 14);
                                    } else {
                                        GCanvas.gameScr.startNewArrow(13, this, a, x, y - 15, a.damAttack, (byte) 0, 13);
                                    }
                                    listAttack.removeElementAt(0);
                                }

                            }
                            if (listAttack.size() == 0) {
                                if (frame == deff.getAnim(state).frame.length - 1) {
                                    state = STAND;
                                }
                            }
                        }
                    }
                    // Runs after every old-monster branch, but acts only when skillID is above 2
                    // and targets are still left.
                    startEffectSkill(skillID, deff);
                } else {
                    // New monsters hit all targets at once on the strike frame, using the
                    // server-given idSkill and the map stored by setByMap.
                    if (listAttack.size() > 0) {
                        if (frame == deff.getAnim(state).frame.length - 7) {
                            for (int i = 0; i < listAttack.size(); i++) {
                                LiveActor a = (LiveActor) listAttack.elementAt(i);
                                GameScr.startSkillEffect(a, idSkill, 5000, 1, a.damAttack, bymap);
                            }
                            listAttack.removeAllElements();
                        }
                        if (listAttack.size() == 0) {
                            if (frame == deff.getAnim(state).frame.length - 1) {
                                state = STAND;
                            }
                        }
                    }

                }
                break;
            case INJURE:
                // Leaves INJURE after one full loop of its animation; without data, the monster
                // stays in INJURE.
                if (deff != null) {
                    if (frame == deff.getAnim(state).frame.length - 1) {
                        state = STAND;
                    }
                }
                break;
            case DEADFLY:
                // Removes the monster from the scene's actor list at once.
                wantDestroy = true;
                frame = 0;
                GCanvas.gameScr.actors.removeElement(this);
                break;
            case WAIT:
                // Drops the focus on this monster once the main character is standing.
                if (GCanvas.gameScr.focusedActor != null && GCanvas.gameScr.focusedActor == this) {
                    if (GCanvas.gameScr.mainChar.state == Char.A_STAND) {
                        GCanvas.gameScr.focusedActor = null;
                    }
                }
                // After timeRevive, the monster respawns at its spawn point with full hp and an
                // explosion, and the next revive is set timeLive milliseconds ahead.
                if ((this.timeRevive - System.currentTimeMillis()) < 0) {
                    this.wantDestroy = false;
                    this.isDied = false;
                    this.dir = (byte) r.nextInt(4);
                    this.timeLimit = Res.random(10, 20);
                    this.state = STAND;
                    this.timeWait = 0;
                    this.p3 = 0;
                    this.p2 = 0;
                    this.x = this.xTo = this.xFirst;
                    this.y = this.yTo = this.yFirst;
                    this.p1 = 0;
                    this.hp = this.maxhp;
                    GCanvas.gameScr.startExplosionAt(this.x, this.y);
                    this.timeRevive = System.currentTimeMillis() + this.timeLive;
                }
                break;
            default:
                break;
        }
        if (isDied) {
            // timeBeginDie is compared with the time in whole seconds. Setting wantDestroy makes
            // the explosion play only once.
            if (timeBeginDie - (System.currentTimeMillis() / 1000) <= 0 && !wantDestroy) {
                GCanvas.gameScr.startExplosionAt(this.x, this.y);
                wantDestroy = true;
                isDie = false;

            }
        }
        // A monster with no health left cannot stay focused, so target selection moves on.
        if (this.hp <= 0) {
            if (GCanvas.gameScr.focusedActor != null && GCanvas.gameScr.focusedActor == this) {
                GCanvas.gameScr.focusedActor = null;
            }
        }
    }
}
