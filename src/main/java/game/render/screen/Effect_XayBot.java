package game.render.screen;

import game.core.j2me.Graphics;
import game.model.Effect;
import game.render.GCanvas;

public class Effect_XayBot extends Effect {

	public Effect_XayBot(int x, int y, int time, int yto, int loai) {
		this.x = x;
		this.y = y;
		this.time = time;
		this.yto = yto;
		id = 54;
		type = -1;
		this.loai = (byte) loai;
		// Only loai == -1 gets a random launch speed and drift. Other values keep tung 1 and vx 0.
		if (loai == -1) {
			tung = GCanvas.random(5, 15);
			vx = xSteps[Math.abs(GCanvas.r.nextInt() % xSteps.length)];
		}
	}

	public int time;
	public int tung = 1;
	public int vy;
	public int yto;
	byte loai;
	byte[]  xSteps = new byte[] { -2,-1,0,1,2 };
	byte[]  arr_frame = new byte[] {0,1,2,3};
	public int idimg;
	byte vx, frame;
	byte[] arr1 = new byte[] { 2, 10, 6 };
	byte id;
	byte count;
	@Override
	public void paint(Graphics g) {
		g.setColor(-1509383);
		g.fillRect(x, y, 2, 2);
	}

	@Override
	public void update() {
		if (time >= 0)
			time--;
		frame = arr_frame[Math.abs(GCanvas.r.nextInt() % (arr_frame.length -1))];
		// While time counts down, x and vy keep changing; only y waits.
		if (time < 0)
			y += vy;
		x += vx;
		if (vy < 10)
			vy += 1;// gravity
		// This branch runs once, on the first update: it applies sideways jitter, launches upward,
		// and then clears tung.
		if (tung != 0) {
			x += xSteps[Math.abs(GCanvas.r.nextInt() % xSteps.length)];
			vy =  -tung;
			tung = 0;
		}
		
		if (y >= yto) {
			wantDetroy = true;
		}
	}
}
