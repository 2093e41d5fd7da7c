/*
 * Player character data on top of Char. The static block fills the two rows of five quick slots,
 * so each slot starts out non-null.
 */
package game.model;

import java.util.Vector;

/**
 * The player's own character. The bag parts that are not items (gems, locked gems, imbue gems,
 * shop items), the potion kinds and the quick slots are static: there is one player per client.
 */
public class MainChar extends Char {
	public static Vector gemItem = new Vector();
	public static Vector gemItemKhoa = new Vector();
	public static Vector gemitemImbue = new Vector();
	public static Vector shopItem = new Vector();
	public static Potion[] listPotion;
	public static QuickSlot[][] quickSlot = new QuickSlot[2][5];
	static {
		for (int i = 0; i < quickSlot.length; i++)
			for (int j = 0; j < quickSlot[i].length; j++)
				quickSlot[i][j] = new QuickSlot();
	}
	public int lastLv;
	public int day;
	/**
	 * The bag limit starts at 1.
	 */
	public int limItemBag = 1;
	public Position posTransRoad;

	public MainChar() {
	}
}
