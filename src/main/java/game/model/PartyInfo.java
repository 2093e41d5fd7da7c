/*
 * Plain data of one party member for display.
 */
package game.model;

/**
 * One member of the party list, Char.party.
 */
public class PartyInfo {
	public short ID;
	public String name;
	public int clazz;
	public int level;
}
