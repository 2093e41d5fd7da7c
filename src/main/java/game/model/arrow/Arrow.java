/*
 * Maps angles to one of 16 directions and holds how to draw each of them from the five stored
 * frames.
 */
package game.model.arrow;

/**
 * Arrow sheets: image i of the arrow set holds 5 frames of ARROWSIZE[0][i] x ARROWSIZE[1][i],
 * stacked vertically, pointing at 0, 22.5, 45, 67.5 and 90 degrees (right, turning up). The 16
 * directions (22.5 degrees apart, counter-clockwise from right) are drawn with FRAME[dir] and
 * TRANSFORM[dir].
 */
public class Arrow {
	public static int[][] ARROWSIZE = {
			{ 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24 },
			{ 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24 } };
	/**
	 * FRAME rises to 4 at 90 degrees and falls again, because the mirrored and rotated quadrants
	 * reuse the same frames.
	 */
	public static int[] FRAME = { 0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1 };
	/** none for 0..90, mirror for 90..180, rotate 180 for 180..270, mirror-rotate 180 for 270..360 */
	public static int[] TRANSFORM = { 0, 0, 0, 0, 0, 2, 2, 2, 2, 3, 3, 3, 3, 1, 1, 1 };

	public static int findDirIndexFromAngle(int angle) {
		// Negative angles are first brought into 0..359. Example: 100 degrees gives (200 + 22) /
		// 45 = 4, which is 90 degrees; 350 gives 722 / 45 = 16, which wraps to 0.
		angle %= 360;
		if (angle < 0) {
			angle += 360;
		}
		// The nearest multiple of 22.5 degrees.
		return ((angle * 2 + 22) / 45) % 16;
	}
}
