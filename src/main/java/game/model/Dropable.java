/*
 * Ground item actor; setPosTo places it straight at the given point, with no walking.
 */
package game.model;

/**
 * An item lying on the ground: itemClass and item_template_id name its template, and it is drawn
 * deltaH pixels above its spot.
 */
public abstract class Dropable extends Actor {
	public short item_template_id;
	public int deltaH;
	public int itemClass;

	@Override
	public void setPosTo(short x, short y) {
		this.x = x;
		this.y = y;
	}
}
