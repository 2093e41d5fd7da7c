/*
 * Drives the smith's forge screens by taps. smith enters the game and chooses an option, and menu
 * taps the already focused smith and waits for whatever the server opens. again dismisses the
 * dialog, closes the screen and calls menu once more, so one test can reach a second option. place
 * selects a bag or material cell and presses the put button at a height that differs per screen.
 * item and gems read the inventory and gem counts the server keeps updating. The narrow-screen
 * test clears ScreenDapDo.me before and after, so the singleton is built for each test's width.
 */
package game.render.screen;

import static game.render.screen.AccountTest.awaitDialog;
import static game.render.screen.AccountTest.dialogText;
import static game.render.screen.CombatTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.model.Char;
import game.model.GemTemplate;
import game.model.ItemInInventory;
import game.render.GCanvas;
import host.Host;
import host.ShadowBitmapSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The smith's forge on map 1: upgrading, grinding, adding an attribute, locking, socketing and crafting, by touch on
 * the screens the smith's menu opens. A new character carries a hat, a wooden weapon and armour; the smith's first
 * menu comes with his gift of a green iron weapon with two sockets, stones, gems and iron ore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class ForgeTest {
	/**
	 * Row indices of the smith's menu: menu taps row opt at y 73 + 22 * opt, so CRAFT is at y 271.
	 */
	static final int ATTRIBUTE = 0, UPGRADE = 1, LOCK = 3, GRIND = 5, SOCKET = 7, CRAFT = 9;

	/** Enters the game, taps the smith twice and chooses option opt of his menu. */
	static void smith(Host host, String name, int opt) {
		WorldTest.enterGame(host, name);
		// This tap focuses the smith; the tap inside menu then opens his menu.
		WorldTest.tapMap(host, 328, 205, 5);
		menu(host, opt);
	}

	/** Taps the focused smith and chooses option opt of his menu; waits for what the server opens: a screen or a list. */
	static void menu(Host host, int opt) {
		WorldTest.tapMap(host, 328, 205, 10);
		until(host, 600, () -> GCanvas.menu.showMenu);
		host.tap(52, 73 + 22 * opt);
		// Some options open a screen and others a second list, so either one ends the wait.
		until(host, 600, () -> GCanvas.currentScreen != GCanvas.gameScr || GCanvas.menu.showMenu);
	}

	/** Closes the dialog and the forge screen, then chooses option opt of the smith's menu. */
	static void again(Host host, int opt) {
		host.tap(240, 304);
		host.tap(420, 304); // "Đóng"
		// Lets the forge screen close so the next tap reaches the game screen.
		host.frames(5);
		menu(host, opt);
	}

	/** On a forge screen: taps the bag cell i (row 1) or the material cell i (row 0), then "Bỏ vào". */
	static void place(Host host, int row, int i, int yPut) {
		// Bag cells are 28 px wide from x 104 at y 245, and material cells are 30 px wide from x
		// 100 at y 218; bag cell 3 is tapped at x 188. yPut is 149 on the upgrade screen and 160
		// on the grinding screen.
		if (row == 1)
			host.tap(104 + 28 * i, 245);
		else
			host.tap(100 + 30 * i, 218);
		host.frames(8);
		host.tap(240, yPut);
		host.frames(8);
	}

	static ItemInInventory item(int id) {
		// Looks the id up again in the inventory each time. It returns null once the server has
		// removed the item, which the grinding test waits for.
		for (Object o : Char.inventory)
			if (((ItemInInventory) o).itemID == id)
				return (ItemInInventory) o;
		return null;
	}

	static int gems(int id) {
		// A gem with no template reads as 0, so a used-up stone counts as none.
		GemTemplate g = GemTemplate.getGemByID((short) id);
		return g == null ? 0 : g.number;
	}

	@Test
	public void anUpgradeWithStonesRaisesTheLevelOrReportsTheFailureAndPlacingWorksAgain() throws Exception {
		try (Host host = Host.start()) {
			smith(host, "Ren", UPGRADE);
			assertSame(ScreenDapDo.gI(), GCanvas.currentScreen);
			place(host, 1, 3, 149); // the iron weapon
			place(host, 0, 2, 149); // a main stone (Luyện kim dược)
			int id = ScreenDapDo.itemSelect.itemID;
			host.tap(35, 304); // "Đập"
			host.tap(240, 50); // "Cộng 1": from +0 it always goes through
			awaitDialog(host, "thành +1");
			assertTrue(dialogText(), dialogText().contains("thành +1"));
			assertEquals(1, item(id).plusTemplate);
			// One main stone went into +1, leaving nine.
			assertEquals(9, gems(8));
			host.tap(240, 304);
			host.tap(35, 304);
			// Rows are 22 px apart from y 50, so row 10 asks for +11. The server uses all nine
			// stones and fails.
			host.tap(240, 50 + 22 * 10); // "Cộng 11": nine stones cannot make ten levels
			awaitDialog(host, "9 lần luyện");
			assertTrue(dialogText(), dialogText().contains("9 lần luyện"));
			assertEquals("Thất bại", ScreenDapDo.gI().infoPoup);
			assertEquals(0, gems(8));
			// The finished flag lets the screen take a new item, which placing the hat next shows.
			assertTrue(ScreenDapDo.isFinishImbue);
			host.tap(240, 304);
			place(host, 1, 0, 149); // the hat: placing works again
			// An empty dialog means the placement raised no error.
			assertEquals("", dialogText());
			assertEquals(Char.inventory.elementAt(0), ScreenDapDo.itemSelect);
		}
	}

	@Test
	public void grindingTurnsTheItemIntoPowder() throws Exception {
		try (Host host = Host.start()) {
			smith(host, "Mai", GRIND);
			assertSame(ScreenItemTim.gI(), GCanvas.currentScreen);
			place(host, 1, 0, 160); // the green weapon, the first that grinds
			int id = ScreenItemTim.itemSelect.itemID;
			host.tap(35, 304); // "Nghiền"
			// All three changes come from the server, so the test polls for them together before
			// asserting each one.
			until(host, 600, () -> item(id) == null && gems(15) == 2 && ScreenItemTim.gI().isXayBot);
			assertNull(item(id));
			assertEquals(2, gems(15));
			assertTrue(ScreenItemTim.gI().isXayBot);
			// id_bot is the powder's gem id, the same 15 whose count rose to 2.
			assertEquals(15, ScreenItemTim.gI().id_bot);
			// The grinding animation ends by itself and clears the selection.
			until(host, 600, () -> !ScreenItemTim.gI().isXayBot && ScreenItemTim.itemSelect == null);
			assertFalse(ScreenItemTim.gI().isXayBot);
			assertNull(ScreenItemTim.itemSelect);
		}
	}

	@Test
	public void addingAnAttributeAndLockingChangeTheItem() throws Exception {
		try (Host host = Host.start()) {
			smith(host, "Lam", ATTRIBUTE);
			place(host, 1, 0, 149); // the green weapon
			place(host, 0, 0, 149); // an attribute stone
			// it keeps the attributes from before the action; item(it.itemID) reads the server's
			// updated copy.
			ItemInInventory it = ScreenDapDo.itemSelect;
			host.tap(35, 304); // "Đập"
			awaitDialog(host, "Đã thêm");
			assertTrue(dialogText(), dialogText().contains("Đã thêm"));
			assertEquals(it.allAttribute.size() + 1, item(it.itemID).allAttribute.size());
			// Dismisses the result and reopens the smith's menu on the lock option.
			again(host, LOCK);
			place(host, 1, 0, 149);
			place(host, 0, 0, 149); // a locking stone
			host.tap(35, 304); // "Khóa"
			awaitDialog(host, "Đã khóa");
			assertTrue(dialogText(), dialogText().contains("Đã khóa"));
			assertEquals(1, item(it.itemID).lock);
		}
	}

	@Test
	public void socketingAGemAddsItToTheItem() throws Exception {
		try (Host host = Host.start()) {
			smith(host, "Hoa", SOCKET);
			ItemInInventory it = (ItemInInventory) Char.inventory.elementAt(3); // the iron weapon
			host.tap(40, 269); // the one item with free sockets
			until(host, 600, () -> GCanvas.menu.showMenu);
			host.tap(40, 269); // the one kind of gem
			awaitDialog(host, "Đã khảm");
			assertTrue(dialogText(), dialogText().contains("Đã khảm"));
			ItemInInventory now = item(it.itemID);
			assertEquals(1, now.numKham);
			assertEquals(it.allAttribute.size() + 1, now.allAttribute.size());
			assertEquals(3, gems(20));
		}
	}

	@Test
	public void placingNoItemAndPressingTheActionIsRefusedOnTheScreen() throws Exception {
		try (Host host = Host.start()) {
			smith(host, "Cuc", ATTRIBUTE);
			host.tap(35, 304); // "Đập"
			// Refused with no polling: the check needs no answer from the server.
			assertEquals("Chưa đặt vật phẩm.", dialogText());
			again(host, GRIND);
			host.tap(35, 304); // "Nghiền"
			assertEquals("Bạn chưa bỏ trang bị vào", dialogText());
		}
	}

	@Test
	public void aRecipeTurnsMineralsIntoItsItem() throws Exception {
		try (Host host = Host.start()) {
			smith(host, "Dao", CRAFT);
			host.tap(40, 247); // "Kiếm sắt"
			// The recipe's confirmation lists the ore it needs before anything is crafted.
			awaitDialog(host, "Quặng sắt x3");
			assertTrue(dialogText(), dialogText().contains("Quặng sắt x3"));
			int n = Char.inventory.size();
			host.tap(35, 304); // "Có"
			awaitDialog(host, "Đã chế");
			assertTrue(dialogText(), dialogText().contains("Đã chế"));
			// The crafted item adds exactly one entry to the inventory.
			assertEquals(n + 1, Char.inventory.size());
			assertEquals(2, gems(30));
		}
	}

	@Test
	public void onANarrowScreenTheMaterialsCanBeTapped() throws Exception {
		try (Host host = Host.start(300, 320)) {
			ScreenDapDo.me = null; // built for this screen's width
			smith(host, "Hep", UPGRADE);
			ScreenDapDo s = ScreenDapDo.gI();
			assertSame(s, GCanvas.currentScreen);
			// Taps the middle of the third tab, two and a half tab widths right of xDr, 9 px below
			// the tab row at yDr + h0; on a 300 px width these positions differ from the fixed
			// ones place uses.
			host.tap(ScreenDapDo.xDr + s.wTab * 2 + s.wTab / 2, ScreenDapDo.yDr + s.h0 + 9); // the third material
			host.frames(8);
			// Row 0 is the material row, the same row place taps with row 0.
			assertEquals(0, s.currentRow);
			assertEquals(2, s.indexTabNguyenLieu);
		} finally {
			ScreenDapDo.me = null; // the next test's screen is built for its own width
		}
	}
}
