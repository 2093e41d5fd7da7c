/*
 * A timed effect attached to a LiveActor, whose behavior depends on type. The constructor applies
 * a start change: a screen fill flag, a freeze with an overlay image, halved speed, a periodic hp
 * drain, or colored sparks. Each update reverts that change once delay seconds have passed and
 * removes the effect from the actor's effSkill list. paint draws the type's visual each frame. All
 * timing uses whole seconds taken from System.currentTimeMillis().
 */
package game.model;

import android.graphics.Bitmap;
import android.graphics.Color;

import game.core.j2me.Graphics;
import game.core.j2me.Images2;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

public class Skill_Kham extends Effect {

	public long 	t;
	public int curTime;//thoi gian ban dau
	public int 	delay;//delay
	private LiveActor live;
	private int [] FROM_COLOR;
	private int THRESHOLD;
	Bitmap IMG;
	private short speedTemp;
	private CharBuff trungDoc;
	public int timeDoc;
	int[]color;
	public boolean destroy = false;
	public Images2 img;
	
	
	/**
	 * Types outside 0–5 only record type, delay and start time, so their paint, update and undo do
	 * nothing beyond expiring.
	 */
	public Skill_Kham(short idSKKham, int delay,LiveActor tar) {
		if (tar != null) {
			this.live = tar;
			type = idSKKham;
			this.delay = delay;
			curTime = (int) (System.currentTimeMillis() / 1000);
			switch (idSKKham) {
			case 0:
				if(tar.ID==GCanvas.gameScr.mainChar.ID)
					GCanvas.gameScr.isFillScr = true;
				else tar.effSkill.removeElement(this);
				break;
			case 1:
				// Starting one second back makes the first 1000 hp tick land about one second
				// after creation instead of two.
				timeDoc = (int) (System.currentTimeMillis() / 1000)-1;
				trungDoc = new CharBuff(tar.x,tar.y-17,22);
				break;
			case 2:
				color=new int[] { -9724104, -9259983, -460029, -8391156, -323837 };
				break;
			case 3:
				FilePack.init("/other");
				IMG = FilePack.getImg("skill_ice");
				FilePack.reset();
				tar.isFreeze = true;
				break;
			case 4:
				FilePack.init("/other");
				IMG = FilePack.getImg("skill_da");
				FilePack.reset();
				tar.isFreeze = true;
				break;

			case 5:
				// The prior speed is kept so update can restore it; integer halving turns 3 into
				// 1.
				speedTemp = tar.speed;
				tar.speed /= 2;
				break;

			}
		}
	}

	private boolean match(int color) {
		return (Math.abs(Color.red(color) - FROM_COLOR[0]) < THRESHOLD)
				&& (Math.abs(Color.green(color) - FROM_COLOR[1]) < THRESHOLD)
				&& (Math.abs(Color.blue(color) - FROM_COLOR[2]) < THRESHOLD);
	}

	@Override
	public void paint(Graphics g) {
		try {
		switch (type) {
		case 1:
			trungDoc.paint(g);
			break;
		case 2:
			 // Draws twelve spokes at 30-degree steps around the actor. Each 1x5 bar gets a random
			 // color from the five in the array, so the sparks change color every frame.
			 for (int i = 0; i < 12; i++) {
                 int x = Util.cos(i * 30);
                 int y = -(Util.sin(i * 30) * 8);
                 g.setColor(color[Res.rnd(5)]);
                 g.fillRect(live.x + ((x * 8) >> 10), live.y + ((y >> 10)- live.height+4), 1, 5);
			 }
			break;
		case 3:
		case 4:
			try {
				g.drawImage(IMG, live.x, live.y+10, Graphics.BOTTOM | Graphics.HCENTER);
			} catch (Exception e) {
			Cout.println("Loi paint skill kham");
			}
			break;

		}
		}catch (Exception e) {
	Cout.println("Loi paint skill kham");
		}

	}

	@Override
	public void update() {
		if(type == 1){
			trungDoc.update();
			trungDoc.setXY(live.x,live.y-17);
			 // Ticks when more than one whole second has passed, so it fires every two seconds
			 // after the first tick. hp is clamped at zero after each drain.
			 if (System.currentTimeMillis() / 1000 - timeDoc > 1) {
				   timeDoc = (int) (System.currentTimeMillis() / 1000);
				  live.hp -= 1000;
				  GCanvas.gameScr.startFlyText("-1000", 4, live.x, live.y - 40, 0, -1);
				  if(live.hp < 0){
					  live.hp = 0;
				  }
				}
			
		}
	
		 // t holds the seconds left. With delay 5 and a start at second 100, t is 0 at 105, and
		 // the effect ends at 106, when elapsed time exceeds delay.
		 t = delay - (System.currentTimeMillis() / 1000 - curTime);
			if (System.currentTimeMillis() / 1000 - curTime > delay) {
				switch (type) {
				case 0:
					 GCanvas.gameScr.isFillScr = false;
				break;
				case 3:
				case 4:
					live.isFreeze = false;
				break;
				case 5:
					live.speed = speedTemp;
				break;
				}
				// Removal happens for every type, after the type-specific undo, and drops the
				// effect from the actor's list.
				live.effSkill.removeElement(this);
				
			}
	}

}
