/*
 * Provides per-weapon attack animations, each driven by the character's step counter p1. Each
 * updateSkill method maps the current p1 to a body frame and weapon_frame, and at certain steps it
 * spawns effects through EffectManager. When p1 reaches its final value, the method returns the
 * character to A_STAND and clears p1 through p3. These methods only read p1, so the caller must
 * advance it between calls. The Bua path combines updateStateBua, which handles the frames and
 * splashes, with hit feedback on the target at step 13.
 */
package game.model.skill;

import game.model.Actor;
import game.model.AttackResult;
import game.model.Char;
import game.model.EffectManager;
import game.model.Monster;
import game.render.GCanvas;

import java.util.Random;
import java.util.Vector;

public abstract class SkillAnimate {

    public static int[] nDra = {3, 3, 3, 3, 4, 4, 5, 6, 7, 8, 8};
    /**
     * Eight points on an ellipse around the character, 30 wide and 20 tall, indexed by p1 0..7 in
     * updateSkillDao.
     */
    protected static final byte[] rotateSplashDaoX = {-30, -15, 0, 15, 30, 15, 0, -15};
    protected static final byte[] rotateSplashDaoY = {0, 13, 20, 13, 0, -13, -20, -13};
    /**
     * Splash tables indexed by c.dir. Each has four entries, so a larger dir throws, and the
     * callers' catch blocks swallow that.
     */
    protected static final byte[] splashKiemX = {-2, 2, 20, -20};
    protected static final byte[] splashKiemY = {-30, -30, -30, -30};
    protected static final byte[] splashDuaX = {-2, 2, -8, 8};
    protected static final byte[] splashDuaY = {-10, -30, -10, -10};
    protected static final byte[] splashCungX = {-2, 2, -14, 14};
    protected static final byte[] splashCungY = {-2, -28, -10, -10};
    protected static final byte[] splashBuaX = {-10, 10, 10, -10};
    protected static final byte[] splashBuaY = {-30, -26, -30, -30};

    public SkillAnimate(int lvSkill) {
    }

    /**
     * Four frame pairs of two steps each: p1 0-1 gives weapon frame 4, 2-3 gives 5, 4-5 gives 6,
     * 6-7 gives 7, and 8 resets. Any p1 above 8 falls to the last branch.
     */
    public void updateSkillKiem(Char c) {
        if (c.p1 == 8) {
            c.state = Char.A_STAND;
            c.p3 = 0;
            c.p2 = 0;
            c.p1 = 0;
            c.weapon_frame = 0;
        } else if (c.p1 == 7 || c.p1 == 6) {
            c.frame = 5;
            c.weapon_frame = 7;
        } else if (c.p1 == 5 || c.p1 == 4) {
            c.frame = 5;
            c.weapon_frame = 6;
        } else if (c.p1 == 3 || c.p1 == 2) {
            c.frame = 4;
            c.weapon_frame = 5;
        } else {
            c.frame = 4;
            c.weapon_frame = 4;
        }
    }

    /**
     * Uses the same step schedule as updateSkillKiem.
     */
    public void updateSkillDua(Char c) {
        if (c.p1 == 8) {
            c.state = Char.A_STAND;
            c.p3 = 0;
            c.p2 = 0;
            c.p1 = 0;
            c.weapon_frame = 0;
        } else if (c.p1 == 7 || c.p1 == 6) {
            c.frame = 5;
            c.weapon_frame = 7;
        } else if (c.p1 == 5 || c.p1 == 4) {
            c.frame = 5;
            c.weapon_frame = 6;
        } else if (c.p1 == 3 || c.p1 == 2) {
            c.frame = 4;
            c.weapon_frame = 5;
        } else {
            c.frame = 4;
            c.weapon_frame = 4;
        }
    }

    /**
     * A 15-step version in which steps 0-8 spawn effects. Steps divisible by 5 (0, 5) add a splash
     * at the direction offset. Steps divisible by 7 (0, 7) add four effects at 30-p1 on each side,
     * so they close in from 30 to 23.
     */
    public void updateSkillCung_2_3(Char c) {
        try {
            if (c.p1 == 15) {
                c.state = Char.A_STAND;
                c.p3 = 0;
                c.p2 = 0;
                c.p1 = 0;
                c.weapon_frame = 0;
            } else if (c.p1 == 14 || c.p1 == 13) {
                c.frame = 5;
                c.weapon_frame = 7;
            } else if (c.p1 == 12 || c.p1 == 11) {
                c.frame = 5;
                c.weapon_frame = 6;
            } else if (c.p1 == 10 || c.p1 == 9) {
                c.frame = 4;
                c.weapon_frame = 5;
            } else {
                try {
                    if (c.p1 % 5 == 0) {
                        EffectManager.addHiEffect(c.x + splashCungX[c.dir], c.y + splashCungY[c.dir], 16);

                    }
                    if (c.p1 % 7 == 0) {
                        EffectManager.addLowEffect(c.x + splashCungX[c.dir] + 30 - c.p1, c.y + splashCungY[c.dir], 17);
                        EffectManager.addLowEffect(c.x + splashCungX[c.dir] - 30 + c.p1, c.y + splashCungY[c.dir], 17);
                        EffectManager.addLowEffect(c.x + splashCungX[c.dir], c.y + splashCungY[c.dir] + 30 - c.p1, 17);
                        EffectManager.addLowEffect(c.x + splashCungX[c.dir], c.y + splashCungY[c.dir] - 30 + c.p1, 17);
                    }
                    c.frame = 4;
                    c.weapon_frame = 4;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }

    }

    public int dam;

    /**
     * A 16-step version. Steps 0-3 go through addHiEffect and steps 4-7 through addLowEffect, so
     * the splash sweeps all eight ellipse points. Steps 8-9 show frame 4 with no effect.
     */
    public void updateSkillDao(Char c) {
        try {
            if (c.p1 == 16) {
                c.state = Char.A_STAND;
                c.p3 = 0;
                c.p2 = 0;
                c.p1 = 0;
                c.weapon_frame = 0;
            } else if (c.p1 >= 14 && c.p1 < 16) {
                c.frame = 5;
                c.weapon_frame = 7;
            } else if (c.p1 == 13 || c.p1 == 12) {
                c.frame = 5;
                c.weapon_frame = 6;
            } else if (c.p1 == 11 || c.p1 == 10) {
                c.frame = 4;
                c.weapon_frame = 5;
            } else {
                try {
                    if (c.p1 < 4) {
                        EffectManager.addHiEffect(c.x + rotateSplashDaoX[c.p1], c.y - 10 + rotateSplashDaoY[c.p1], 15);
                    } else if (c.p1 < 8) {
                        EffectManager.addLowEffect(c.x + rotateSplashDaoX[c.p1], c.y - 10 + rotateSplashDaoY[c.p1], 15);
                    }
                    c.frame = 4;
                    c.weapon_frame = 4;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * updateStateBua runs first on every call, and the hit feedback fires only at p1 13. The
     * jitter r.nextInt() % 20 keeps the sign of nextInt, so it ranges from -19 to 19.
     */
    public void updateSkillBua_2_3(Char c, boolean haveEffect, int divisor, int type, int style) {
        try {
            updateStateBua(c, 4, type);
            if (c.p1 == 13) {
                Random r = new Random(System.currentTimeMillis());
                int dx = 0;
                int dy = 0;
                if (haveEffect) {
                    dx = r.nextInt() % 20;
                    dy = dx;
                }
                // offset only along one axis, depending on the direction
                if ((c.dir == Char.DOWN || c.dir == Char.UP) && haveEffect) {
                    dy = 0;
                } else {
                    dx = 0;
                }
                if (c.attackTarget != null) {
                    if (c.attackTarget.catagory == Actor.CAT_MONSTER) {
                        if (c.attkEffect == 0) {
                            try {
                                EffectManager.addHiEffect(c.attackTarget.x + dx, c.attackTarget.y - 10 + dy, 11);
                                ((Monster) c.attackTarget).jump();
                            } catch (Exception ex) {
                            }
                        } else if (c.attkEffect == 2) {
                            try {
                                EffectManager.addHiEffect(c.attackTarget.x + dx, c.attackTarget.y - 10 + dy, 12);
                                ((Monster) c.attackTarget).doublejump();
                            } catch (Exception ex) {
                            }
                        }
                    }
                    c.attackTarget.realHPSyncTime = 2;
                }
                // Type 0 adds three effects in a triangle above the target. A null attackTarget
                // throws here, and the inner catch swallows it, so only these three effects are
                // skipped.
                if (type == 0) {
                    try {
                        EffectManager.addLowEffect(c.attackTarget.x - 10 + dx, c.attackTarget.y - 25 + dy, 14);
                        EffectManager.addLowEffect(c.attackTarget.x + 10 + dx, c.attackTarget.y - 25 + dy, 14);
                        EffectManager.addLowEffect(c.attackTarget.x + dx, c.attackTarget.y - 25 - 10 + dy, 14);
                    } catch (Exception ex) {
                    }
                }
                // The displayed damage is attkPower divided by divisor: 300 with divisor 3 shows
                // "-100". A divisor of 0 throws, and the outer catch then skips the effect-name
                // text as well.
                if (c.attkPower != 0 && c.attkPower != 2000000) {
                    GCanvas.gameScr.startFlyText("-" + (c.attkPower / divisor), 0, c.attackTarget.x + 0, c.attackTarget.y - 15, -1, -2);
                }
                // The effect name shows only when the index lies inside AttackResult.EFF_NAME, so
                // an unknown effect draws no text.
                if (c.attkEffect != 0 && c.attkEffect < AttackResult.EFF_NAME.length) {
                    GCanvas.gameScr.startFlyText(AttackResult.EFF_NAME[c.attkEffect], 0, c.attackTarget.x + 0, c.attackTarget.y - 15, 2, -2);
                }

            }
        } catch (Exception ex) {
        }
    }

    /**
     * A 20-step schedule. Steps 16-19 hold weapon frame 7, 14-15 hold 6, 12-13 hold 5, and 0-11
     * hold 4.
     */
    public void updateStateBua(Char c, int b, int type) {
        try {
            if (c.p1 == 20) {
                c.state = Char.A_STAND;
                c.p3 = 0;
                c.p2 = 0;
                c.p1 = 0;
                c.weapon_frame = 0;
            } else if (c.p1 == 17 || c.p1 == 16 || c.p1 == 18 || c.p1 == 19) {
                c.frame = 5;
                c.weapon_frame = 7;
            } else if (c.p1 == 15 || c.p1 == 14) {
                c.frame = 5;
                c.weapon_frame = 6;
            } else if (c.p1 == 13 || c.p1 == 12) {
                c.frame = 4;
                c.weapon_frame = 5;
            } else {
                try {
                    c.frame = 4;
                    c.weapon_frame = 4;
                    if (c.p1 < 6) {
                        // During steps 0-5, splashes appear left, right and below the character at
                        // distance 20-p1, shrinking from 20 to 15.
                        EffectManager.addLowEffect(c.x - (20 - c.p1), c.y - 4, 4);
                        EffectManager.addLowEffect(c.x + (20 - c.p1), c.y - 4, 4);
                        EffectManager.addLowEffect(c.x, c.y - 4 + (20 - c.p1), 4);
                        // Type 1 also sets gameScr.timerung to 20 and rings the target with four
                        // splashes. A null target throws here, and the exception is swallowed.
                        if (type == 1) {
                            GCanvas.gameScr.timerung = 20;
                            EffectManager.addLowEffect(c.attackTarget.x - (20 - c.p1), c.attackTarget.y - 4, 4);
                            EffectManager.addLowEffect(c.attackTarget.x + (20 - c.p1), c.attackTarget.y - 4, 4);
                            EffectManager.addLowEffect(c.attackTarget.x, c.attackTarget.y - 4 - (20 - c.p1), 4);
                            EffectManager.addLowEffect(c.attackTarget.x, c.attackTarget.y - 4 + (20 - c.p1), 4);
                        }
                    }
                    // A direction splash on steps 0, 3, 6 and 9.
                    if (c.p1 % 3 == 0) {
                        EffectManager.addHiEffect(c.x + splashBuaX[c.dir], c.y + splashBuaY[c.dir], 11);
                    }

                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    public void updateSkill(Monster c) {
    }

    /**
     * With no target the character is reset to stand with weapon_frame -1. frame is then still
     * forced to 4.
     */
    public void updateSkill(Char c) {
        if (c.attackTarget == null) {
            c.state = Char.A_STAND;
            c.p3 = 0;
            c.p2 = 0;
            c.p1 = 0;
            c.weapon_frame = -1;

        }
        c.frame = 4;
    }

    public void setChars(Vector m) {
    }

    public void setMonster(Vector m) {
    }

    /**
     * One hit by default.
     */
    public int getHitCount() {
        return 1;
    }

    public void setLvSkill(int lv) {
    }
    int attackPower;
    int x, y;
}
