/*
 * Keeps the online market's listings in a Vector for the screen that shows them.
 */
package game.render.screen;

import java.util.Vector;

/**
 * Online market (GCanvas.shop): the listings GameScr.onItemShopOnline received, shown in the item
 * window's tab "Chợ" (MenuWindows).
 */
public class ShopOnline extends Screen {
	public Vector items = new Vector();
}
