package game.render.screen;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.model.Effect;
import game.render.GCanvas;
import game.render.Res;

public class Eff_da_vang extends Effect {
	public int id;
	public int loai;
	public Bitmap img;
	int[] arry={-10,12,0};
	public int tt;
	public int t;
	public int y_changspeed;
	public int f;
	public int[] time={0,1};
		public int frame;
	public Eff_da_vang(int x, int y) {
		this.x = x;
		this.y = y;
		vx = GCanvas.random(-1, 3);
		t = GCanvas.random(5, 10);
		// Math.abs keeps the index non-negative, since nextInt() % n can be negative.
		y_changspeed = y + arry[Math.abs(GCanvas.r.nextInt() % arry.length)];
		tt = time[Math.abs(GCanvas.r.nextInt() % time.length)];
		img = Res.imgEffect[60];
	}
	public int vx;
	public int vy;
	@Override
	public void paint(Graphics g) {
		g.drawImage(img, x, y, 3);
	}

	@Override
	public void update() {
		if (tt >= 0)
			tt--;
		if (tt < 0) {
			x += vx;
			y += vy;
			if (vy < 10)
				vy += 2;
			if (y >= y_changspeed) {
				vy =  -t;
				// Each bounce reverses with speed t, then cuts t to a third. For example, t=9
				// bounces at 9 and then 3, and t=1 ends the effect.
				t = t/3;
			}
			if (t <= 2) {
				vx = 0;
				wantDetroy = true;
			}
		}
	}
}
