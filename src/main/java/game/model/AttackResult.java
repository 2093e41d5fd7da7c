/*
 * Data of one hit; EFF_NAME is indexed by effect to get the text shown.
 */
package game.model;

/**
 * Outcome of one hit: effect 0 is a plain hit, 1 a miss, 2 a critical hit.
 */
public class AttackResult {
	public static final String[] EFF_NAME = { "", "MISS", "Chí mạng" };
	public byte effect;
	public short dam;
	public int mpLost;
	public int buffEffect;
}
