/*
 * Plain data of a gem template; the TYPE constants are the values held in type.
 */
package game.model;

/**
 * Gem template, by id (Res.getGemByID); number is the count wanted when a list of them is bought.
 */
public class GemTemp {
	/**
	 * type takes one of these six values.
	 */
	public static final int TYPE_ADD_NEW_ATTRIBUTE = 0;
	public static final int TYPE_IMBUE = 1;
	public static final int TYPE_LOCK_ANIMAL = 2;
	public static final int TYPE_LOCK_ITEM = 3;
	public static final int TYPE_BOT = 4;
	public static final int TYPE_DA_TIEN_GIAI = 5;
	public short id;
	public String name;
	public String decript;
	public int type;
	public short idImage;
	public int number;
}
