/*
 * ImageMapBig is one large map image tile that loads on demand and releases its bitmap after it
 * has been off screen for a while. update marks the tile as shown while its padded bounds overlap
 * the camera view, and it refreshes the last-seen time. paint loads the bitmap on the first shown
 * frame and draws it on later frames.
 */
package game.model;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.render.GCanvas;
import game.render.screen.GameScr;

public class ImageMapBig {
	public String path;
	public Bitmap img;
	public int x, y;
	public int wimg, himg;
	public boolean isLoadOK,isShow;
	public int id;
	public int timeRemove;

	/**
	 * Axis-aligned overlap test: the span x1..x2 must meet x3..x4, and y1..y2 must meet y3..y4.
	 * Touching edges count as overlap.
	 */
	public boolean isPaint(int x1, int x2, int x3, int x4, int y1, int y2, int y3, int y4) {
		if (x1 <= x4 && x2 >= x3 && y1 <= y4 && y2 >= y3)
			return true;
		return false;
	}

	public void paint(Graphics g) {
		if(isShow){
			if (img == null) {
				// The loading frame draws nothing; drawing starts on the next paint.
				img = Tilemap.loadImageMap(this);
			} else {
				g.drawImage(img, x, y);
			}
		}
		
	}

	public void update() {
	
		// The tile is padded by 10 pixels on each side and compared against the screen rectangle
		// at the camera offset.
		if (isPaint(x - 10, x + wimg + 10, GameScr.cmx, GCanvas.w + GameScr.cmx, y - 10, y + himg + 10, GameScr.cmy, GCanvas.h
				+ GameScr.cmy)) {
			
			isShow = true;
			timeRemove = (int) (System.currentTimeMillis() / 1000);
		} else {
			isShow = false;
		}
		if (isLoadOK) {
			// The bitmap is released once 360 seconds have passed without the tile being shown; it
			// loads again when it next comes into view.
			if (System.currentTimeMillis() / 1000 - timeRemove > 360) {
				img = null;
				isLoadOK = false;
			}
		}
	}
}
