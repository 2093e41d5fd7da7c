/*
 * Holds either one encoded effect record keyed by id for the shared cache, or one positioned,
 * flippable part of a decoded frame.
 */
package effect;

public class PartFrame {
	public byte idSmallImg;
	public short dx;
	public short dy;
	public short id;
	public byte flip;
	public byte onTop;
	public byte[] data;

	public PartFrame(int id, byte[] data) {
		this.id = (short) id;
		this.data = data;
	}

	public PartFrame(short dx, short dy, byte idSmallImg) {
		this.idSmallImg = idSmallImg;
		this.dx = dx;
		this.dy = dy;
	}
}
