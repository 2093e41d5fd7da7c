/*
 * Integer trigonometry in degrees from a cosine table scaled by 1024, plus distance, facing and a
 * banded column painter built on it.
 */
package game.render;

import game.core.j2me.Graphics;
import game.model.LiveActor;
import game.model.MonsterNew;

/**
 * Integer maths in degrees: angle gives 0..359 with y pointing up, cos and sin are scaled by 1024.
 */
public class Util {
	private static int[] cosTable = new int[360];
	static {
		for (int i = 0; i < 360; i++)
			cosTable[i] = (int) Math.round(Math.cos(Math.toRadians(i)) * 1024);
	}

	public static int fixangle(int angle) {
		// Wraps into 0..359: -30 gives 330 and 725 gives 5.
		angle %= 360;
		return angle < 0 ? angle + 360 : angle;
	}

	public static int cos(int angle) {
		return cosTable[fixangle(angle)];
	}

	public static int sin(int angle) {
		// sin(a) = cos(90 - a), so sin(30) reads cos(60) = 512.
		return cosTable[fixangle(90 - angle)];
	}

	public static int angle(int dx, int dy) {
		return fixangle((int) Math.round(Math.toDegrees(Math.atan2(dy, dx))));
	}

	public static int distance(int x1, int y1, int x2, int y2) {
		// Squares are taken in double so large deltas don't overflow int; the root is truncated.
		return (int) Math.sqrt((double) (x1 - x2) * (x1 - x2) + (double) (y1 - y2) * (y1 - y2));
	}

	public static int abs(int a) {
		return a < 0 ? -a : a;
	}

	/**
	 * Faces the target along the larger axis: 0 down, 1 up, 2 left, 3 right.
	 */
	public static short findDirection(MonsterNew m, LiveActor target) {
		int dx = target.x - m.x;
		int dy = target.y - m.y;
		// A tie goes to the vertical axis, so dx = dy = 0 gives 1.
		if (abs(dx) > abs(dy))
			return (short) (dx > 0 ? 3 : 2);
		return (short) (dy > 0 ? 0 : 1);
	}

	/**
	 * A column w wide and h high standing on the point at angle and radius around (x, y), drawn
	 * in bands of step pixels whose colour moves by (dr, dg, db) per band from (r, gr, b).
	 */
	public static void paintColumColor(Graphics g, int x, int y, int w, int r, int gr, int b, int h,
			int dr, int dg, int db, int step, int angle, int radius) {
		// >>10 undoes the 1024 scale; >>11 also halves the vertical radius. At angle 90 and radius
		// 40, cx = x - w/2 and cy = y - 20.
		int cx = x + (cos(angle) * radius >> 10) - w / 2;
		int cy = y - (sin(angle) * radius >> 11);
		// Bands stack upward from cy with each channel capped at 255; the top band runs past h
		// when h is not a multiple of step.
		for (int k = 0; k * step < h; k++) {
			g.setColor(Math.min(255, r + k * dr), Math.min(255, gr + k * dg), Math.min(255, b + k * db));
			g.fillRect(cx, cy - (k + 1) * step, w, step);
		}
	}
}
