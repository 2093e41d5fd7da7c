/*
 * Flings a debris image away from (x, y) along angle degree, moving it farther out on each update.
 * Five copies of effect 15 are drawn around the image's centre. The explosion sets destroy once
 * the distance reaches 100.
 */
package game.model;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

public class Explode1 extends Exp {
	private static final byte[] frame ={
		0,1,2,1,0,1,2,1,
	};
	/**
	 * travel is the distance from (x, y) so far, and delta, the next step, grows by 10 per update;
	 * xt and yt are the resulting pixel offsets.
	 */
	int degree,frameIndex=0,travel=0,xt,yt,delay=10,delta=10;
	Bitmap img;
	public Explode1(Bitmap img, int x, int y,int degree) {
		this.img = img;
		this.x = x;
		this.y = y;
		this.degree = degree;
	}

	public void paint(Graphics g) {
		if(img!=null){
			g.drawImage(img, x+xt, y+yt, 20);
			// The five copies sit at the image centre and at 5 px left and right on the centre row
			// and on a row 5 px lower.
			Res.paintImgEff(g,15, 0, frame[frameIndex] *
					Effect.HEIGHT[15],
					Effect.WIDTH[15], Effect.HEIGHT[15],
					x+xt+img.getWidth()/2, y+yt+img.getHeight()/2, Graphics.BOTTOM | Graphics.HCENTER);
			Res.paintImgEff(g,15, 0, frame[frameIndex] *
					Effect.HEIGHT[15],
					Effect.WIDTH[15], Effect.HEIGHT[15],
					x+xt+img.getWidth()/2+5, y+yt+img.getHeight()/2, Graphics.BOTTOM | Graphics.HCENTER);
			Res.paintImgEff(g,15, 0, frame[frameIndex] *
					Effect.HEIGHT[15],
					Effect.WIDTH[15], Effect.HEIGHT[15],
					x+xt+img.getWidth()/2-5, y+yt+img.getHeight()/2, Graphics.BOTTOM | Graphics.HCENTER);
			Res.paintImgEff(g,15, 0, frame[frameIndex] *
					Effect.HEIGHT[15],
					Effect.WIDTH[15], Effect.HEIGHT[15],
					x+xt+img.getWidth()/2+5, y+yt+img.getHeight()/2+5, Graphics.BOTTOM | Graphics.HCENTER);
			Res.paintImgEff(g,15, 0, frame[frameIndex] *
					Effect.HEIGHT[15],
					Effect.WIDTH[15], Effect.HEIGHT[15],
					x+xt+img.getWidth()/2-5, y+yt+img.getHeight()/2+5, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
	public void update() {
		// Tracing from travel 0 and delta 10, travel goes 10, 30, 60 and then 100, so destroy is
		// set on the fifth update, when travel is no longer below 100.
		if(travel<100){
			travel+=delta;
			// Dividing by 1024 converts the scaled cos and sin values into a pixel offset, e.g. a
			// cos of 1024 at travel 30 gives xt = 30.
			xt = (Util.cos(degree)*travel) / 1024;
			yt = (Util.sin(degree)*travel) / 1024;
			delta+=10;
		}else{
			destroy = true;
		}
		// The frame follows the global gameTick rather than a local counter, so the flicker keeps
		// cycling until destroy is acted on.
		if(GCanvas.gameTick%2==0)
		frameIndex = (frameIndex+1)%frame.length;
	}
}
