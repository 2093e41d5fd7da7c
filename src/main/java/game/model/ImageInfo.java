/*
 * ImageInfo describes a sub-rectangle, given by origin and size, of an image identified by bigID.
 */
package game.model;

public class ImageInfo {
	public short ID;
	public short bigID;
	public short x0, y0;
	public byte w, h;

}
