/*
 * A name marker that draws a shadow, a bobbing arrow and the name, each at the marker's position.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.Res;
import game.render.screen.Font;

public class PopupName extends Tree {

    public static FrameImage imgArrow;
    public String name;
    public byte num;
    public byte iPrivate = 0;

    public PopupName(String name, int x, int y) {
        super(x, y, 0);
        this.x = (short) x;
        this.y = (short) y;
        this.name = name;
        // A random start phase keeps several markers from bobbing in step.
        this.num = (byte) Res.rnd(8);
    }

    @Override
    public void update() {
    }

    @Override
    public void paint(Graphics gr) {

        // The counter advances once per paint and wraps at 8, so num/2 shifts the arrow and name
        // by 0 to 3 pixels.
        num++;
        if (num >= 8) {
            num = 0;
        }
        gr.drawImage(Res.imgShadow, x, y, 3);
        if (imgArrow != null) {
            imgArrow.drawFrame(0, x, y - 10 + (num / 2), 0, Graphics.BOTTOM | Graphics.HCENTER, gr);
        }
        Font.arialFont11.drawString(gr, name, x, y - 32 + (num / 2), 2);
    }

}
