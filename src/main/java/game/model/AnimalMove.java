package game.model;

/**
 * A pet that walks with its owner (Char.myPet); it is carried over from map to map as an actor.
 */
public abstract class AnimalMove extends Actor {
}
