/*
 * Plain transfer data for one monster; timeLive starts at -1 until a value is given.
 */
package game.model;

/**
 * What the server says of one monster, handed to Monster.setInfo.
 */
public class MonsterInfo {
	public int x, y;
	public int hp, maxhp;
	public int he;
	public int lv;
	public int monster_type;
	public int timeLive = -1;
}
