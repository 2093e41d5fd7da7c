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
	int[] floorDy={-10,12,0};
	public int delay;
	public int bounceSpeed;
	public int y_changspeed;
	public int f;
	public int[] time={0,1};
		public int frame;
	public Eff_da_vang(int x, int y) {
		this.x = x;
		this.y = y;
		vx = GCanvas.random(-1, 3);
		bounceSpeed = GCanvas.random(5, 10);
		// Math.abs keeps the index non-negative, since nextInt() % n can be negative.
		y_changspeed = y + floorDy[Math.abs(GCanvas.r.nextInt() % floorDy.length)];
		delay = time[Math.abs(GCanvas.r.nextInt() % time.length)];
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
		if (delay >= 0)
			delay--;
		if (delay < 0) {
			x += vx;
			y += vy;
			if (vy < 10)
				vy += 2;
			if (y >= y_changspeed) {
				vy =  -bounceSpeed;
				// Each bounce reverses with speed bounceSpeed, then cuts bounceSpeed to a third. For
				// example, bounceSpeed=9 bounces at 9 and then 3, and bounceSpeed=1 ends the effect.
				bounceSpeed = bounceSpeed/3;
			}
			if (bounceSpeed <= 2) {
				vx = 0;
				wantDetroy = true;
			}
		}
	}
}
