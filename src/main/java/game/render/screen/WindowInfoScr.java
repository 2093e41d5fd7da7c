/*
 * Shows one character's stats and worn items as a list, with his avatar painted beside it, and
 * keeps state that other screens read and set. gI creates the single instance on first use.
 * showChar sets the static tab to 1 and fills the list through setInfo; paint checks that same tab
 * before drawing the avatar, so any other tab, or no charWearing, draws the list alone. The quest,
 * crafting and purchase fields are only stored here.
 */
package game.render.screen;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.model.Char;
import game.render.GCanvas;

import java.util.Vector;

/**
 * Character info window: someone's stats with his avatar (charWearing, tab 1, -22); and shared state: shop
 * purchases waiting to be paid, the class chosen for crafting, the clan quest counters.
 */
public class WindowInfoScr extends ListScr {
	public static WindowInfoScr me;
	public static boolean isWindowInfo;
	public static int optionCreateItem;
	public static Char charWearing;
	public static byte idMonsterClanQuest;
	public static int numberQuestAll;
	public static short numberQuestGet;
	public Vector readyBuy = new Vector();
	public int idClass = -1;
	public Bitmap imgWeaponAvatar;
	/**
	 * Static, so every instance and getIndex share one value.
	 */
	private static int tab;

	public static WindowInfoScr gI() {
		return me == null ? (me = new WindowInfoScr()) : me;
	}

	/** The open tab; 1 is the one showing charWearing. */
	public static int getIndex() {
		return tab;
	}

	/** Shows c's stats, what he wears and his avatar (the -22 reply). */
	public void showChar(Char c, String[] worn) {
		// Set before the list is built, so paint has the character as soon as tab is 1.
		charWearing = c;
		tab = 1;
		Vector v = new Vector();
		v.addElement("Cấp: " + c.level);
		v.addElement("HP: " + c.hp + "/" + c.maxhp);
		v.addElement("MP: " + c.mp + "/" + c.maxmp);
		v.addElement("Tấn công: " + c.attack);
		v.addElement("Phòng thủ: " + c.defend);
		// Each worn entry becomes its own line after the five stat lines; an empty array gives
		// only the stats.
		for (int i = 0; i < worn.length; i++)
			v.addElement("Mặc: " + worn[i]);
		setInfo(c.name, v);
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (tab == 1 && charWearing != null)
			charWearing.paintAvatar(g, (short) (GCanvas.hw + 90), (short) (GCanvas.hh + 20));
	}

	/**
	 * True only for the ASCII digits '0' to '9'; other Unicode digits give false.
	 */
	public static boolean isDegit(char c) {
		return c >= '0' && c <= '9';
	}

	/** Shows the clan quest text over the current screen; its first character is the reader's "`" marker, not shown. */
	public void questClan(String info, byte type) {
		// info needs at least one character: substring(1) of an empty string throws
		// StringIndexOutOfBoundsException. type is not used.
		ViewInfoScr.gI().setInfo("Nhiệm vụ bang", info.substring(1));
		ViewInfoScr.gI().switchToMe();
	}
}
