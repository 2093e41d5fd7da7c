/*
 * Plain holder of a portal's destination, filled once in the constructor.
 */
package game.model;

/**
 * Where a portal leads: the target map and the tile the character arrives on there.
 */
public class CMLocation {
	public short mapID;
	public int x;
	public int y;

	public CMLocation(short mapID, int x, int y) {
		this.mapID = mapID;
		this.x = x;
		this.y = y;
	}
}
