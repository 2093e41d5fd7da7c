/*
 * Mutable point with an extra int, index, whose meaning depends on the user.
 */
package game.model;

/**
 * A point in pixels with a free counter: a trail dot's age, or the map id / NPC type it belongs to.
 */
public class Position {
	public int index;
	public int x;
	public int y;

	public Position() {
	}

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
