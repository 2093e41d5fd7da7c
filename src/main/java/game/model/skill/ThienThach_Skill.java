/*
 * Drops a meteor diagonally onto a target point, leaving a trail effect at each position it
 * passes. It speeds up by 1 px every tick. On arrival it shows the damage, removes itself from
 * hiEffects and adds a ground EffBack at the target.
 */
package game.model.skill;

import game.core.j2me.Graphics;
import game.model.Cout;
import game.model.EffBack;
import game.model.Effect;
import game.model.EffectManager;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

public class ThienThach_Skill extends Effect {

    private int xTo, yTo, speed;
    private byte index;
    private int dame;

    public ThienThach_Skill(int xTo, int yTo, int dame) {
        this.xTo = xTo;
        this.yTo = yTo;
        // Start point: 100 px left of and 200 px above the target.
        x = xTo - 100;
        y = yTo - 200;
        speed = 1;
        this.dame = dame;
    }

    public void paint(Graphics g) {
        try {

            // Two 20x20 frames, each held for three paints, as index cycles 0..5.
            Res.paintImgEff(g, 31, 0, (index / 3) * 20, 20, 20, x, y,  3);
            index++;
            if (index >= 6)
                index = 0;
        } catch (Exception e) {
            Cout.println("skill thien thach");
        }
    }

    public void update() {
        try {
            // speed is raised before it is used, so the moves are 2, 3, 4 px and so on.
            speed++;
            EffectManager.addHiEffect(x, y, 32);
            int angle = Util.angle(xTo - x, -(yTo - y));
            // vx and vy keep the fixed-point scale of Util.cos and Util.sin; the shift by 10 below
            // removes it.
            int vx = speed * Util.cos(angle);

            int vy = -(speed * Util.sin(angle));

            x += vx >> 10;
            y += vy >> 10;
            // Arrival is tested against the current step, so a growing step cannot carry the
            // meteor past the target unnoticed.
            if (Util.distance(x, y, xTo, yTo) <= speed) {
                // A dame of 2000000 gets no fly text.
                if (dame != 2000000)
                    GCanvas.gameScr.startFlyText("-" + dame, 0, x, y - 15, 1, -2);

                EffectManager.hiEffects.removeElement(this);
                EffBack fr = new EffBack(xTo, yTo, 28, 3, 32, 31, false, false);
                EffectManager.lowEffects.addElement(fr);
            }
        } catch (Exception e) {
        }
    }

}
