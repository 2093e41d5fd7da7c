/*
 * Holds one seed slot. It paints a frame and icon id+3200 at its position, plus an 18-pixel
 * highlight when focused.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.Res;
import game.render.screen.Font;
import game.render.screen.GameData;

public class Myseed {

    public int x, y, wcell, hcell;
    public boolean isfocus;
    public int id;
    public String info;
    public String[] arrInfo;

    public Myseed(int x, int y, int id, String info) {
        this.x = x;
        this.y = y;
        this.id = id;
        this.info = info;
        this.arrInfo = Font.normalFont[0].splitFontBStrInLine(info, 130);
        this.wcell = 150;
        // Each wrapped line of info adds 20 pixels of height, capped at 100, so seven lines give
        // 100 rather than 140.
        this.hcell = arrInfo.length * 20;
        if (hcell > 100) hcell = 100;
    }

    public void update() {

    }

    public void paint(Graphics g) {

        if (isfocus) {
            g.setColor(0xffaaaacc);
            g.fillRect(x, y, 18, 18);
        }
        g.drawImage(Res.imgKhung, x, y, 0);
        GameData.paintIcon(g, (short) (id + 3200), x, y);
    }
}
