/*
 * FrameImage cuts one bitmap into equal frames stacked top to bottom and draws a single frame at a
 * time. The constructor counts the frames from the bitmap height and stores each frame's top row
 * in pos. init finds the bitmap by path before building the object. The drawFrame overloads select
 * a frame by its index, and drawFrameXY selects one by column and row. unload drops both the
 * bitmap and the offsets, after which the null check makes every draw call a no-op.
 */
package game.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import game.core.j2me.Graphics;
import game.core.j2me.Image;
import game.render.GCanvas;

public class FrameImage {
	public Bitmap imgFrame;
	public int frameWidth, frameHeight;
	private int totalHeight;
	public int nFrame;
	private int[] pos;

	public FrameImage(Bitmap imgFrame, int frWidth, int frHeight) {
		this.imgFrame = imgFrame;
		this.frameWidth = frWidth;
		this.frameHeight = frHeight;
		this.totalHeight = imgFrame.getHeight();
		// Integer division, so any leftover rows are ignored; a 100-pixel-tall bitmap with
		// 32-pixel frames gives 3 frames.
		this.nFrame = totalHeight / frameHeight;
		this.pos = new int[nFrame];
		for (int i = 0; i < nFrame; i++) {
			pos[i] = i * frameHeight;
		}

	}

	/**
	 * Looks in the file pack first, then in the drawable resources, and finally falls back to a
	 * blank RGB_565 bitmap exactly one frame in size, which gives nFrame = 1. A missing image is
	 * only logged, so the caller always gets an object back.
	 */
	public static FrameImage init(String path, int frW, int frH) {
		Bitmap img = null;
		if (FilePack.getImg(path) != null) {
			img = FilePack.getImg(path);

		} else {
			if (Image.getDrawableID(path) != 0) {
				img = BitmapFactory.decodeResource(GCanvas.res, Image.getDrawableID(path));
			} else {
				img = Bitmap.createBitmap(frW, frH, Bitmap.Config.RGB_565);
				Cout.println("-----FrameImage init()  img " + path + " not found !");
			}

		}
		return new FrameImage(img, frW, frH);
	}

	/**
	 * Out-of-range indexes are skipped silently. The source rectangle starts at the precomputed
	 * row offset pos[nFrame], and the frame is placed using the caller's anchor.
	 */
	public void drawFrame(int nFrame, int x, int y, int transform, int anchor, Graphics g) {
		if (imgFrame != null && (nFrame >= 0 && nFrame < this.nFrame)) {

			g.drawRegion(imgFrame, 0, pos[nFrame], frameWidth, frameHeight, transform, x, y, anchor);

		}
	}

	/**
	 * Works out the row offset as frameHeight * indexFrame rather than reading pos, and always
	 * passes anchor 0.
	 */
	public void drawFrame(int indexFrame, int x, int y, int transform, Graphics g) {
		if (imgFrame != null) {

			g.drawRegion(imgFrame, 0, frameHeight * indexFrame, frameWidth, frameHeight, transform, x, y, 0);

		}
	}

	/**
	 * The column gives the x offset and the row gives the y offset, so a grid sheet is read here
	 * instead of a single column; frame 2 in row 1 with 16x16 frames starts at (32, 16).
	 */
	public void drawFrameXY(int ncolFrame, int nrowFrame, int x, int y, Graphics g) {
		if (imgFrame != null && (ncolFrame >= 0 && ncolFrame < nFrame)) {
			g.drawRegion(imgFrame, ncolFrame * frameWidth, nrowFrame * frameHeight, frameWidth, frameHeight, 0, x, y,
					0);
		}

	}

	public void unload() {
		imgFrame = null;
		pos = null;
	}
}
