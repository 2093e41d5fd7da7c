/*
 * Plain holder of three public byte arrays: dx, dy and idImg.
 */
package game.model;

public class Frame {
	public byte[] dx;

	public byte[] dy;

	public byte[] idImg;
	
}
