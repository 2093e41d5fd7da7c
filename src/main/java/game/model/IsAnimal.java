/*
 * Paints a character turned into a monster. The static tables hold one slot per kind, ten in all.
 * An instance picks its kind by idMonster, its frame table by status and its row by dir. update
 * advances a frame counter that paint wraps with a modulo.
 */
package game.model;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;

/**
 * The animal a character is turned into (-57), painted in its place. Each kind's sheet is a
 * vertical strip of hImg-high frames; the frame tables give, per direction (Char.DOWN..RIGHT), the
 * strip row of each step of the run, stand and attack loops. addx/addy shift the sheet from the
 * character's feet.
 */
public class IsAnimal {
	public static Bitmap[] img = new Bitmap[10];
	public static byte[] hImg = new byte[10];
	public static int[] wimg = new int[10];
	public static byte[][][] frameRun = new byte[10][][];
	public static byte[][][] frameStand = new byte[10][][];
	public static byte[][][] frameAt = new byte[10][][];
	public static byte[] addx = new byte[10];
	public static byte[] addy = new byte[10];
	public int idMonster;
	public int type;
	public int dir;
	public int status;
	int frame;

	byte[][] getFrames() {
		if (status == Char.A_RUN)
			return frameRun[idMonster];
		if (status == Char.A_ATTACK)
			return frameAt[idMonster];
		return frameStand[idMonster];
	}

	public void update() {
		frame++;
	}

	public void paint(Graphics g, int x, int y) {
		byte[][] f = getFrames();
		// Nothing is drawn until the kind's sheet and tables are present. An empty direction row
		// would make the modulo below divide by zero.
		if (img[idMonster] == null || f == null || f[dir].length == 0)
			return;
		int h = hImg[idMonster];
		// frame % length loops the sequence: with 4 steps, frame 9 shows step 1, whose strip row
		// times hImg gives the source y.
		g.drawRegion(img[idMonster], 0, f[dir][frame % f[dir].length] * h, wimg[idMonster], h, 0,
				x + addx[idMonster], y + addy[idMonster], Graphics.BOTTOM | Graphics.HCENTER);
	}
}
