/*
 * Checks the bag, gear, shop, market and storage through enterGame and taps, polling with until
 * because the server pushes each change. names turns the inventory into template names joined with
 * ";", so a whole bag compares as one string. openBag and npcMenu open MenuWindows. itemAction
 * picks a window cell and a row of its menu. The market test connects a second PlayerClient to the
 * same server port and closes it with try-with-resources.
 */
package game.render.screen;

import static game.render.screen.CombatTest.until;
import static game.render.screen.WorldTest.enterGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import game.model.Actor;
import game.model.Char;
import game.model.DropItem;
import game.model.ItemInInventory;
import game.model.MainChar;
import game.model.NPC;
import game.render.GCanvas;
import game.render.Res;
import host.Host;
import host.ShadowBitmapSurfaceView;
import server.PlayerClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The bag and gear the server pushes on entering, and the item windows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class ItemsTest {

	static String names() {
		String s = "";
		// Each name ends with ";", so an empty bag gives "", and the order is the inventory's
		// order.
		for (Object o : Char.inventory.toArray())
			s += ((ItemInInventory) o).getTemplate().name + ";";
		return s;
	}

	@Test
	public void aNewCharacterEntersWithItsBagGearAndPotions() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Hoa");
			until(host, 600, () -> names().equals("Nón da;Kiếm gỗ;Áo giáp;") && mc.potions[0] == 5
					&& mc.wearingItems.size() == 2);
			assertEquals("Nón da;Kiếm gỗ;Áo giáp;", names());
			assertEquals(5, mc.potions[0]);
			assertEquals("Bình máu", MainChar.listPotion[0].name);
			assertEquals(2, mc.wearingItems.size());
			// The body look is the style of the first worn item's template.
			assertEquals(Res.getItem(0, ((ItemInInventory) mc.wearingItems.elementAt(0)).idTemplate).style, mc.bodyStyle);
		}
	}

	@Test
	public void anItemDroppedFromTheBagLiesAtTheFeetUntilPickedUpAgain() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Roi");
			openBag(host);
			itemAction(host, 0, 2, 5); // "Nón da": "Vứt"
			until(host, 600, () -> names().equals("Kiếm gỗ;Áo giáp;"));
			host.tap(420, 304); // "Đóng"
			until(host, 600, () -> !WorldTest.actors(DropItem.class).isEmpty());
			assertEquals("Kiếm gỗ;Áo giáp;", names());
			Actor d = WorldTest.actors(DropItem.class).get(0);
			// World coordinates minus the camera give the screen point, tapped 5 px above the
			// item's position.
			host.tap(d.x - GameScr.cmx, d.y - 5 - GameScr.cmy); // picks it up
			until(host, 600, () -> !GCanvas.gameScr.actors.contains(d));
			// The item picked up goes to the end of the bag.
			assertEquals("Kiếm gỗ;Áo giáp;Nón da;", names());
		}
	}

	/** Opens the bag from the game menu. */
	static void openBag(Host host) {
		GameScreenTest.gameMenu(host, "Hành trang");
		assertSame(MenuWindows.gI(), GCanvas.currentScreen);
	}

	/** Picks cell i of the window, opens its "Menu" and taps the menu's row r of n rows. */
	static void itemAction(Host host, int i, int r, int n) {
		// Cells are 26 px, seven to a row, from (16, 36), and the tap goes 12 px into the cell.
		// For example, cell 5 is tapped at (158, 48).
		host.tap(8 + 8 + i % 7 * 26 + 12, 6 + 30 + i / 7 * 26 + 12);
		host.tap(35, 304);
		// The n rows, 22 px high, end 40 px above the bottom, and row r is tapped at its middle.
		// For example, row 2 of 5 is at y 320 - 40 - 110 + 44 + 11 = 225.
		host.tap(40, 320 - 40 - 22 * n + 22 * r + 11);
		host.frames(10);
	}

	@Test
	public void wearingAnItemMovesItToTheGearAndChangesTheLook() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Khanh");
			openBag(host);
			itemAction(host, 1, 0, 5); // "Kiếm gỗ": "Mặc"
			until(host, 600, () -> names().equals("Nón da;Áo giáp;") && mc.wearingItems.size() == 3 && mc.weaponType == 3);
			assertEquals("Nón da;Áo giáp;", names());
			assertEquals(3, mc.wearingItems.size());
			assertEquals(3, mc.weaponType); // the sword class's weapon
			itemAction(host, 1, 0, 5); // "Áo giáp": "Mặc", in place of the shirt
			until(host, 600, () -> names().equals("Nón da;Áo vải;") && mc.bodyStyle == 20);
			assertEquals("Nón da;Áo vải;", names());
			assertEquals(20, mc.bodyStyle);
			itemAction(host, 1, 1, 5); // the shirt: "Bán", for a fifth of its price
			// Starting from 1000 xu, selling the shirt adds 10.
			until(host, 600, () -> names().equals("Nón da;") && mc.charXu == 1010);
			assertEquals("Nón da;", names());
			assertEquals(1010, mc.charXu);
		}
	}

	/** Taps the NPC on tile (tx, ty) till its menu comes (twice, once when an NPC is focused) and the menu's only row. */
	static void npcMenu(Host host, int tx, int ty) {
		// An NPC already in focus opens its menu with a single tap.
		if (!(GCanvas.gameScr.focusedActor instanceof NPC))
			WorldTest.tapMap(host, tx * 16 + 8, ty * 16 + 2, 5);
		WorldTest.tapMap(host, tx * 16 + 8, ty * 16 + 2, 5);
		until(host, 600, () -> GCanvas.menu.showMenu);
		host.tap(40, 269);
		until(host, 600, () -> GCanvas.currentScreen == MenuWindows.gI());
	}

	@Test
	public void buyingFromTheShopLowersMoneyAndFillsTheBagButNotWithTooLittleMoney() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Long");
			npcMenu(host, 16, 11); // Bán đồ: "Mua đồ"
			assertEquals(3, MenuWindows.getIndex()); // the shop's tab
			itemAction(host, 5, 0, 1); // "Kiếm gỗ", 200 xu: "Mua 1"
			// 1000 xu less the 200 the sword costs leaves 800.
			until(host, 600, () -> mc.charXu == 800 && Char.inventory.size() == 4);
			assertEquals(800, mc.charXu);
			assertEquals("Nón da;Kiếm gỗ;Áo giáp;Kiếm gỗ;", names());
			itemAction(host, 6, 0, 1); // "Kiếm sắt", 1500 xu
			AccountTest.awaitDialog(host, "Không đủ xu");
			assertEquals("Không đủ xu, cần 1500 xu", AccountTest.dialogText());
			assertEquals(800, mc.charXu);
			assertEquals(4, Char.inventory.size());
		}
	}

	@Test
	public void anItemASecondPlayerListsOnTheMarketIsBought() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Tuan");
			try (PlayerClient other = new PlayerClient(host.server.getPort(), "Vinh")) {
				other.sell(300); // its hat
				host.frames(5);
				openBag(host);
				host.tap(356, 16); // the market's tab
				until(host, 600, () -> GCanvas.shop.items.size() == 1);
				assertEquals(1, GCanvas.shop.items.size());
				itemAction(host, 0, 3, 4); // "Mua"
				// 1000 xu less the 300 the hat was listed for leaves 700, and the listing is gone.
				until(host, 600, () -> mc.charXu == 700 && GCanvas.shop.items.size() == 0 && Char.inventory.size() == 4);
				assertEquals(700, mc.charXu);
				assertEquals("Nón da;Kiếm gỗ;Áo giáp;Nón da;", names());
				assertEquals(0, GCanvas.shop.items.size());
			}
		}
	}

	@Test
	public void theStorageKeepsAnItemPutIn() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Mai");
			WorldTest.toMap2(host);
			npcMenu(host, 14, 13); // Thủ kho: "Mở kho"
			assertEquals(2, MenuWindows.getIndex());
			host.tap(66, 16); // the bag's tab
			itemAction(host, 0, 5, 6); // "Nón da": "Cất vào kho"
			until(host, 600, () -> names().equals("Kiếm gỗ;Áo giáp;"));
			host.tap(420, 304); // "Đóng"
			assertEquals("Kiếm gỗ;Áo giáp;", names());
			npcMenu(host, 14, 13);
			// Char.itembag holds the storage, which now has the hat.
			assertEquals(1, Char.itembag.size());
			assertEquals("Nón da", ((ItemInInventory) Char.itembag.elementAt(0)).getTemplate().name);
		}
	}
}
