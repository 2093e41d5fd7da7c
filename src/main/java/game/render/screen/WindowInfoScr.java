package game.render.screen;

import android.graphics.Bitmap;

import game.model.Char;

import java.util.Vector;

/**
 * Character info window. Only its shared state is used so far: shop purchases waiting to be paid,
 * the class chosen for crafting, the clan quest counters and the wearing preview.
 */
public class WindowInfoScr extends Screen {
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
	private static int tab;

	public static WindowInfoScr gI() {
		return me == null ? (me = new WindowInfoScr()) : me;
	}

	/** The open tab; 1 is the one showing charWearing. */
	public static int getIndex() {
		return tab;
	}

	public static boolean isDegit(char c) {
		return c >= '0' && c <= '9';
	}

	/** Shows the clan quest text over the current screen. */
	public void questClan(String info, byte type) {
		ViewInfoScr.gI().setInfo("Nhiệm vụ bang", info);
		ViewInfoScr.gI().switchToMe();
	}
}
