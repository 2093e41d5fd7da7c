/*
 * Position and state queries, plus a setter that moves the pet to a given point.
 */
package game.model;

/**
 * A pet that walks with its owner (Char.myPet, a ThanThu); Tilemap carries it over from map to map
 * as an actor and its owner's update keeps it at his side.
 */
public interface AnimalMove {
	int getX();

	int getY();

	int getState();

	void setPosTo(short x, short y);
}
