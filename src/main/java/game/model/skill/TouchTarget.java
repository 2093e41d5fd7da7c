/*
 * Moves a point step by step toward a LiveActor target along a curved path. The constructor
 * measures the bearing to the target and starts the heading offset from it to a random side. Each
 * update() call moves the point v along the current heading, then turns it by angleStep back
 * toward the target. Once the heading is within three steps of the bearing, it locks onto the
 * bearing. The fields are public and are read by whoever owns the point, which checks isEnd.
 */
package game.model.skill;

import game.model.LiveActor;
import game.render.Res;
import game.render.Util;

/**
 * Homing point that starts off the bearing to its target and turns toward it by angleStep each
 * update. It ends within two steps of the target.
 */
public class TouchTarget {

    public int x;
    public int y;
    public LiveActor to;
    public int angleStart;
    public int angleStep;
    public int direct;
    public int angCur;
    public int v;
    public int disOld;
    public boolean isEnd = false;
    public boolean isDoiHuong = false;

    /**
     * The angleStart parameter is used only as the starting offset from the bearing. The field
     * with the same name is overwritten with the bearing itself. The y difference is negated so
     * that angles count with y pointing up.
     */
    public TouchTarget(int x, int y, LiveActor to, int angleStart, int angleStep, int speed) {
        this.angleStep = angleStep;
        this.to = to;
        this.x = x;
        this.y = y;
        this.angleStart = Util.angle(to.x - this.x, -(to.y - this.y));
        this.angleStart = Util.fixangle(this.angleStart);
        this.direct = Res.rnd(1, -1);
        // The heading turns by +angleStep*direct in update(), so this offset always points back
        // toward the bearing. For example, bearing 90, offset 30 and direct 1 give a heading of
        // 60, which then turns upward to 90.
        this.angCur = this.angleStart - (this.direct * angleStart);
        this.angCur = Util.fixangle(this.angCur);
        this.v = speed;
        // This seeds the distance comparison that update() uses to notice the point drifting away.
        this.disOld = Util.distance(this.x, this.y, this.to.x, this.to.y);
    }

    public void update() {
        // A target that has been cleared ends the point at once, with no movement.
        if (this.to == null) {
            this.isEnd = true;
        } else {
            // The >> 10 below treats the Util.cos and Util.sin results as scaled by 1024, so the
            // step is about v pixels.
            int vx = this.v * Util.cos(this.angCur);

            int vy = -(this.v * Util.sin(this.angCur));

            this.x += vx >> 10;
            this.y += vy >> 10;

            int angleSmall = Util.fixangle(this.angCur + (this.angleStep * this.direct));
            int angleBig = Util.angle(this.to.x - this.x, -(this.to.y - this.y));

            // If the heading is within three steps, it snaps to the bearing. For example, with
            // angleStep 10, heading 65 and bearing 90, the difference is 25, which is at most 30,
            // so it locks on. The point finishes once it is within 2*v of the target.
            if (Util.abs(this.angCur - angleBig) <= this.angleStep * 3) {
                this.angCur = angleBig;

                if (Util.distance(this.x, this.y, this.to.x, this.to.y) <= (this.v << 1)) {

                    this.isEnd = true;
                }

            } else {
                this.angCur = angleSmall;

                // The first time the distance grows, the turn direction flips unless Res.rnd(4)
                // returns 1. The isDoiHuong flag blocks another flip until the distance stops
                // growing.
                if (!this.isDoiHuong) {
                    if (Util.distance(this.x, this.y, this.to.x, this.to.y) > disOld) {
                        this.isDoiHuong = true;
                        if (Res.rnd(4) != 1) {
                            this.direct *= -1;
                        }

                    }
                } else {
                    if (Util.distance(this.x, this.y, this.to.x, this.to.y) <= disOld) {
                        this.isDoiHuong = false;
                    }
                }
                // disOld is refreshed only while turning. It is not updated once the point has
                // locked on.
                disOld = Util.distance(this.x, this.y, this.to.x, this.to.y);

            }
        }
    }
}
