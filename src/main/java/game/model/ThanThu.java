/*
 * A character drawn from shared animation data that is cached per id, and moved toward target
 * points in fixed steps. setDataThanThu parses raw bytes into a DataEffectThanThu once per id and
 * stores it in the static table. setIdThanThu then points this instance's data vector at that
 * cached entry. moveTo and setPosTo record a target and switch to WALK. Each update advances the
 * animation frame and, while walking, calls setMove, which steps along x, then y, and finally
 * returns to STAND. setHuong turns the movement direction into the flip and vertical facing that
 * paint uses to choose frames.
 */
package game.model;

import android.graphics.Bitmap;

import effect.DataEffectThanThu;

import game.core.j2me.Graphics;
import game.render.Res;
import game.render.screen.GameData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

public class ThanThu extends Char implements AnimalMove {
    short movePhase1;
    short movePhase2;
    short movePhase3;
    short velocityX;
    short velocityY;
    /**
     * State codes.
     */
    public static final byte STAND = 0;
    public static final byte DEAD = 1;
    public static final byte WALK = 2;
    public static final byte ATTACK = 3;
    public static final byte INJURE = 4;
    public static final byte DEADFLY = 5;
    public byte idThanThu = 0;
    /**
     * Starts at -100 so it matches no direction until setMove records the direction on arrival.
     */
    short lastDir = -100;
    /**
     * Shared by all instances and keyed by the id as a decimal string; each value is a Vector of
     * DataEffectThanThu. Instances point at these vectors rather than holding their own.
     */
    public static Hashtable ALL_DATA_THAN_THU = new Hashtable();
    public Vector data = new Vector();
    /**
     * huongY is 1 when facing UP or when the target lies above, and 0 otherwise. flip is 2 when
     * facing RIGHT and 0 otherwise.
     */
    byte huongY = 0;
    byte flip = 0;
    /**
     * Target point that setMove consumes while the state is WALK.
     */
    short xTo = 0;
    short yTo = 0;

    /**
     * The speed of 3 set here is replaced by 4 on the first setMove call. dir starts at a random
     * value in 0–3 from the inherited r.
     */
    public ThanThu() {
        this.catagory = 0;
        this.speed = 3;
        this.centerX = 12;
        this.centerY = 12;
        this.height = 55;
        this.width = 40;
        this.hp = 1;
        this.dyThanthu = 15;
        this.realHP = 1;
        this.dir = (short) r.nextInt(4);
        this.isDie = false;
    }

    public static void setDataThanThu(int idThanThu, byte[] dataThanThu) {
        try {
            Vector vectDataOne = new Vector();
            // An id already cached is left untouched, so a second call with different bytes is
            // ignored.
            if (ALL_DATA_THAN_THU.get(idThanThu + "") != null) {
                return;
            }
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(dataThanThu));
            if (dataInputStream != null) {
                // Runs once: the whole remaining stream becomes one DataEffectThanThu. Each cached
                // vector therefore holds a single element, which paint and update read at index 0.
                for (int i = 0; i < 1; ++i) {
                    int length = (short) dataInputStream.available();
                    byte[] bytes = new byte[length];
                    dataInputStream.read(bytes, 0, bytes.length);
                    DataEffectThanThu data = new DataEffectThanThu(bytes);
                    vectDataOne.addElement(data);
                }
                ALL_DATA_THAN_THU.put(idThanThu + "", vectDataOne);
                dataInputStream.close();
            }
        }
        catch (Exception e) {
            // Parse errors are only printed. The id stays uncached, so a later call can retry.
            try {
                e.printStackTrace();
            }
            catch (Exception exception) {
            }
        }
    }

    @Override
    public int getIdThanThu() {
        return this.idThanThu;
    }

    @Override
    public void moveTo(short x, short y) {
        this.xTo = x;
        this.yTo = y;
        // Arriving at the target keeps ATTACK and DEAD, so an attack or death is not cut short.
        // Any other distance forces WALK, even from those states.
        if (this.x == x && this.y == y) {
            if (this.state != ATTACK && this.state != DEAD) {
                this.state = STAND;
            }
        } else {
            this.state = WALK;
        }
    }

    @Override
    public void paint(Graphics g) {
        if (!this.isDie) {
            // Without cached data nothing is drawn, not even the shadow.
            if (this.data.size() == 0) {
                return;
            }
            try {
                DataEffectThanThu eff = (DataEffectThanThu)this.data.elementAt(0);
                if (eff != null) {
                    this.paintTopDataEff(g);
                    byte st = this.state;
                    ImageIcon icon = GameData.getImgIcon((short)(this.idThanThu + 12000));
                    // The shadow shifts 10 px left when flip is 2 and 10 px right otherwise. It is
                    // drawn before the body.
                    g.drawImage(Res.imgShadow, this.x + (this.flip == 2 ? -10 : 10), this.y - 10, 3);
                    // The body needs the icon image to be loaded; until then only the shadow and
                    // the top and bottom data effects appear.
                    if (icon != null && icon.img != null) {
                        int id = eff.getFrame(this.frame, st, this.huongY);
                        eff.paint(g, id, this.x + this.vangx, this.y + this.vangy, this.flip, icon.img);
                    }
                }
                this.paintBottomDataEff(g);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void paintCorner(Graphics g, int x, int y) {
    }

    public void setHuong(int xTarget, int yTarget) {
        // Facing first comes from the target's position. When animation data exists, the movement
        // direction overrides it: flip resets to 0 and becomes 2 only for RIGHT. UP and DOWN set
        // huongY, while LEFT and RIGHT keep the huongY taken from the target.
        this.huongY = (byte) (this.y > yTarget ? 1 : 0);
        this.flip = (byte) (this.x - xTarget > 0 ? 0 : 2);
        if (this.data.size() > 0) {
            this.flip = 0;
            if (this.dir == RIGHT) {
                this.flip = 2;
            } else if (this.dir == LEFT) {
                this.flip = 0;
            } else if (this.dir == DOWN) {
                this.huongY = 0;
            } else if (this.dir == UP) {
                this.huongY = 1;
            }
        }
    }

    @Override
    public void setIdThanThu(int idThanThu) {
        // The field keeps only the low byte, but the lookup uses the full id. setDataThanThu must
        // have run for this id first, otherwise data is left empty and nothing is drawn.
        this.idThanThu = (byte)idThanThu;
        try {
            Vector cached = (Vector)ALL_DATA_THAN_THU.get("" + idThanThu);
            this.data = cached != null ? cached : new Vector();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMove(int x, int y) {
        this.speed = 4;
        boolean reachedX = false;
        boolean reachedY = false;
        int dx = Math.abs(this.x - x);
        int dy = Math.abs(this.y - y);
        // x snaps when within speed, inclusive, but y snaps only when strictly closer. A y gap of
        // exactly 4 therefore takes one normal step and then one more call before it counts as
        // reached.
        if (dx <= this.speed) {
            this.x = (short)x;
            reachedX = true;
        }
        if (dy < this.speed) {
            this.y = (short)y;
            reachedY = true;
        }
        // Both axes are reached: movement state resets and the state becomes STAND, which ends
        // WALK handling in update.
        if (reachedX && reachedY) {
            this.movePhase3 = 0;
            this.movePhase2 = 0;
            this.movePhase1 = 0;
            this.state = STAND;
            this.velocityY = 0;
            this.velocityX = 0;
            this.lastDir = this.dir;
        } else if (this.x < x) {
            this.x = (short)(this.x + this.speed);
            this.dir = RIGHT;
        } else if (this.x > x) {
            this.x = (short)(this.x - this.speed);
            this.dir = LEFT;
        } else if (this.y > y) {
            this.y = (short)(this.y - this.speed);
            this.dir = UP;
        } else if (this.y < y) {
            this.dir = DOWN;
            this.y = (short)(this.y + this.speed);
        }
        // Facing is refreshed on every step, including the arrival step.
        this.setHuong(x, y);
    }

    @Override
    public void setPosTo(short x, short y) {
        this.moveTo(x, y);
    }

    @Override
    public void startAttack(LiveActor attackTarget, AttackResult result, byte skillType, byte skillLevel) {
        // Target, result and skill values are ignored. Only the attack animation restarts from
        // frame 0, and update returns to STAND after its last frame.
        this.state = ATTACK;
        this.frame = 0;
    }

    @Override
    public void update() {
        if (this.data.size() > 0) {
            byte st = this.state;
            DataEffectThanThu eff = (DataEffectThanThu)this.data.elementAt(0);
            // Example: with a 4-frame attack, frame 3 switches the state to STAND, and the next
            // frame is 4 modulo the stand animation's length.
            if (this.state == ATTACK && this.frame >= eff.getAnim(st, this.huongY).frame.length - 1) {
                this.state = STAND;
                st = STAND;
            }
            this.frame = (byte)((this.frame + 1) % eff.getAnim(st, this.huongY).frame.length);
        }
        switch (this.state) {
            // DEAD lasts only while hp or realHP is zero or below. Once both are positive again,
            // the state returns to STAND.
            case DEAD: {
                if (this.hp <= 0 || this.realHP <= 0) break;
                this.state = STAND;
                break;
            }
            // Each update moves one step, until setMove reaches the target and sets STAND.
            case WALK: {
                this.setMove(this.xTo, this.yTo);
            }
        }
    }
}
