package game.render.screen;

import static game.render.screen.WorldTest.enterGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import game.model.Actor;
import game.model.Char;
import game.model.DropItem;
import game.model.ItemInInventory;
import game.model.MainChar;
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
		for (Object o : Char.inventory.toArray())
			s += ((ItemInInventory) o).getTemplate().name + ";";
		return s;
	}

	@Test
	public void aNewCharacterEntersWithItsBagGearAndPotions() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Hoa");
			host.frames(10);
			assertEquals("Nón da;Kiếm gỗ;Áo giáp;", names());
			assertEquals(5, mc.potions[0]);
			assertEquals("Bình máu", MainChar.listPotion[0].name);
			assertEquals(2, mc.wearingItems.size());
			assertEquals(Res.getItem(0, ((ItemInInventory) mc.wearingItems.elementAt(0)).idTemplate).style, mc.bodyStyle);
		}
	}

	@Test
	public void anItemDroppedFromTheBagLiesAtTheFeetUntilPickedUpAgain() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Roi");
			openBag(host);
			itemAction(host, 0, 2, 5); // "Nón da": "Vứt"
			host.tap(420, 304); // "Đóng"
			assertEquals("Kiếm gỗ;Áo giáp;", names());
			Actor d = WorldTest.actors(DropItem.class).get(0);
			host.tap(d.x - GameScr.cmx, d.y - 5 - GameScr.cmy); // picks it up
			CombatTest.until(host, 100, () -> !GCanvas.gameScr.actors.contains(d));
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
		host.tap(8 + 8 + i % 7 * 26 + 12, 6 + 30 + i / 7 * 26 + 12);
		host.tap(35, 304);
		host.tap(40, 320 - 40 - 22 * n + 22 * r + 11);
		host.frames(10);
	}

	@Test
	public void wearingAnItemMovesItToTheGearAndChangesTheLook() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Khanh");
			openBag(host);
			itemAction(host, 1, 0, 5); // "Kiếm gỗ": "Mặc"
			assertEquals("Nón da;Áo giáp;", names());
			assertEquals(3, mc.wearingItems.size());
			assertEquals(3, mc.weaponType); // the sword class's weapon
			itemAction(host, 1, 0, 5); // "Áo giáp": "Mặc", in place of the shirt
			assertEquals("Nón da;Áo vải;", names());
			assertEquals(20, mc.bodyStyle);
			itemAction(host, 1, 1, 5); // the shirt: "Bán", for a fifth of its price
			assertEquals("Nón da;", names());
			assertEquals(1010, mc.charXu);
		}
	}

	/** Taps the NPC on tile (tx, ty) twice and the only row of its menu. */
	static void npcMenu(Host host, int tx, int ty) {
		WorldTest.tapMap(host, tx * 16 + 8, ty * 16 + 2, 5);
		WorldTest.tapMap(host, tx * 16 + 8, ty * 16 + 2, 5);
		host.tap(40, 269);
		host.frames(10);
	}

	@Test
	public void buyingFromTheShopLowersMoneyAndFillsTheBagButNotWithTooLittleMoney() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Long");
			npcMenu(host, 16, 11); // Bán đồ: "Mua đồ"
			assertEquals(3, MenuWindows.getIndex()); // the shop's tab
			itemAction(host, 5, 0, 1); // "Kiếm gỗ", 200 xu: "Mua 1"
			assertEquals(800, mc.charXu);
			assertEquals("Nón da;Kiếm gỗ;Áo giáp;Kiếm gỗ;", names());
			itemAction(host, 6, 0, 1); // "Kiếm sắt", 1500 xu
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
				host.frames(10);
				assertEquals(1, GCanvas.shop.items.size());
				itemAction(host, 0, 3, 4); // "Mua"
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
			WorldTest.tapMap(host, 550, 248, 120);
			WorldTest.tapMap(host, 39 * 16 + 8, 15 * 16 + 8, 60); // the east portal, to map 2
			npcMenu(host, 14, 13); // Thủ kho: "Mở kho"
			assertEquals(2, MenuWindows.getIndex());
			host.tap(66, 16); // the bag's tab
			itemAction(host, 0, 5, 6); // "Nón da": "Cất vào kho"
			host.tap(420, 304); // "Đóng"
			assertEquals("Kiếm gỗ;Áo giáp;", names());
			npcMenu(host, 14, 13);
			assertEquals(1, Char.itembag.size());
			assertEquals("Nón da", ((ItemInInventory) Char.itembag.elementAt(0)).getTemplate().name);
		}
	}
}
