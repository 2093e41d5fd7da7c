/*
 * An animated scenery actor. img is a vertical strip of frames, id is the current frame, and
 * update advances id every third game tick, wrapping at nFrame.
 */
package game.model;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.render.GCanvas;

public class DynamicObj extends Actor {
	public Bitmap img;

	public byte h, nFrame, id, w;

	public DynamicObj() {
		catagory = 100;
	}

	@Override
	public void paint(Graphics g) {
		if (img != null) {
			// Row id sits at height*id; it is drawn at full image width, bottom-centred 8 px right
			// of and below the actor.
			g.drawRegion(img, 0, height * id, img.getWidth(), height, 0, x + 8, y + 8,
					Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	@Override
	public void paintName(Graphics g) {

	}

	@Override
	public void setPosTo(short xto, short yto) {
		this.x = xto;
		this.y = yto;
	}

	@Override
	public void update() {
		// With nFrame 4 the frames run 0,1,2,3,0 over twelve ticks.
		if ((GCanvas.gameTick % 3) == 0)
			id = (byte) ((id + 1) % nFrame);
	}
}
