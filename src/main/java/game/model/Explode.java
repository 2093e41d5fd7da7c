/*
 * Plays an explosion animation at a fixed point using effect image eff[type] and frame sequence
 * frame[type]. It moves one frame every second update and sets destroy after the last frame.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.Res;

public class Explode extends Exp {
	/**
	 * type indexes both eff and frame, which hold one entry each, so only type 0 is in range.
	 */
	private static byte[] eff = {15};
	private static final byte[][] frame ={
		{0,1,2,1,0,1,2,1},
	};
 	byte type;
	int frameIndex;
	int tick;
	public Explode(int x, int y, int type) {
		this.x = x;
		this.y = y;
		this.type = (byte)type;
	}

	public void paint(Graphics g) {
		Res.paintImgEff(g,eff[type], 0, frame[type][frameIndex] *
						Effect.HEIGHT[eff[type]],
						Effect.WIDTH[eff[type]], Effect.HEIGHT[eff[type]],
						x, y, Graphics.BOTTOM | Graphics.HCENTER);
	}

	public void update() {
		tick++;
		// With 8 frames advancing every even tick, frameIndex reaches 8 on tick 16, wraps to 0 and
		// sets destroy.
		if(tick%2==0){
			frameIndex++;
			if(frameIndex>=frame[type].length){
				frameIndex=0;
				destroy = true;
			}
		}
	}
}
