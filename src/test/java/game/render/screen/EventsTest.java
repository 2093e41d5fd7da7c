/*
 * Plays the events NPC's four games through a started Host. Each test enters the game, opens a
 * game with openGame, then taps screen points and polls with until while the server answers. bag
 * reduces the character's money, potions and item count to a four-element array. with adds a prize
 * name, as read off the screen, to such an array, so the whole expected bag can be compared at
 * once. The farm test sets a grow-time system property before Host.start and clears it in finally,
 * so the property does not outlast that test. The last test skips the server and runs the draw
 * grid's key handling between frames.
 */
package game.render.screen;

import static game.render.screen.AccountTest.awaitDialog;
import static game.render.screen.AccountTest.dialogText;
import static game.render.screen.CombatTest.until;
import static game.render.screen.WorldTest.actors;
import static game.render.screen.WorldTest.enterGame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.model.Actor;
import game.model.Char;
import game.model.Ground;
import game.model.ItemLuckyDraw;
import game.model.MainChar;
import game.render.GCanvas;
import host.Host;
import host.ShadowBitmapSurfaceView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The events NPC "Sự kiện" on map 1 and its games: lucky boxes, the lucky draw, the number lottery and the farm. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class EventsTest {

	/** Enters the game as name and picks option i of the NPC's menu (it stands at screen 432, 104). */
	static MainChar openGame(Host host, String name, int i) {
		MainChar mc = enterGame(host, name);
		// The first tap focuses the NPC and the second opens its menu, so both are needed before
		// showMenu can turn true.
		host.tap(432, 90);
		host.tap(432, 90);
		until(host, 600, () -> GCanvas.menu.showMenu);
		// Menu rows are 22 px apart from y 225, so option 2, the lottery, is tapped at y 269.
		host.tap(40, 225 + 22 * i);
		// The wait ends once the chosen game's screen has replaced the game screen, so callers can
		// assert on that screen at once.
		until(host, 600, () -> GCanvas.currentScreen != GCanvas.gameScr);
		return mc;
	}

	/** The bag: xu, HP potions, MP potions, items. */
	static long[] bag(MainChar mc) {
		// The order money, HP potions, MP potions, items must match the indices with writes to.
		// The item count is read from the static Char.inventory.
		return new long[] {mc.charXu, mc.potions[0], mc.potions[1], Char.inventory.size()};
	}

	/** The bag b with the prize named name ("50 xu", "3 Bình máu", "3 Bình năng lượng", an item) added. */
	static long[] with(long[] b, String name) {
		// The clone keeps the caller's array as the state before the prize.
		long[] a = b.clone();
		// Names ending in " xu" go to money, names with "máu" to HP potions, names with "năng
		// lượng" to MP potions, and any other name to items. The amount is the leading number when
		// the name starts with digits and a space, else 1. For example, "3 Bình máu" adds 3 to
		// a[1], and an item name adds 1 to a[3].
		a[name.endsWith(" xu") ? 0 : name.contains("máu") ? 1 : name.contains("năng lượng") ? 2 : 3] +=
				name.matches("\\d+ .*") ? Integer.parseInt(name.split(" ")[0]) : 1;
		return a;
	}

	@Test
	public void anOpenedBoxsPrizeLandsInTheBagAndOpeningAllEndsTheGame() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = openGame(host, "Hop", 0);
			assertSame(MoQuaScr.gI(), GCanvas.currentScreen);
			assertEquals(9, MoQuaScr.soHop);
			long[] b = bag(mc);
			host.tap(35, 304); // "Bắt đầu"
			host.frames(40);
			host.tap(60, 60); // the top-left box
			assertEquals("Bạn có muốn mở hộp không?", dialogText());
			host.tap(35, 304); // "Có"
			// Polls until a prize string is set and the bag equals the old bag plus that prize;
			// substring(1) drops the sign in front of the name.
			until(host, 600, () -> !MoQuaScr.gI().Chuoi.isEmpty()
					&& Arrays.equals(with(b, MoQuaScr.gI().Chuoi.substring(1)), bag(mc))); // the prize, and the bag it went in
			assertEquals(0, MoQuaScr.gI().selected);
			assertArrayEquals(with(b, MoQuaScr.gI().Chuoi.substring(1)), bag(mc)); // "+" and the prize
			host.tap(420, 304); // "Mở hết": the two turns left
			host.tap(35, 304);
			// With every box opened, another start is refused with this dialog.
			awaitDialog(host, "Bạn đã hết lượt chơi.");
			assertEquals("Bạn đã hết lượt chơi.", dialogText());
		}
	}

	@Test
	public void theDrawEndsOnTheServersPrizeAndNeedsAnItemOnTheWheel() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = openGame(host, "Quay", 1);
			long[] b = bag(mc);
			assertSame(ItemQsScreen.gI(), GCanvas.currentScreen);
			assertEquals(8, ItemQsScreen.allItemLucky.size());
			host.tap(285, 125); // the 7th cell: a prize above level 1, not on the wheel
			host.tap(35, 304); // "Quay số"
			// Checked straight after the tap, with no polling: the refusal needs no answer from
			// the server.
			assertEquals("Vui lòng chọn 1 vật phẩm để quay số.", dialogText());
			// Dismisses the refusal before the first cell, which is on the wheel, is picked.
			host.tap(240, 304);
			host.tap(165, 125); // the first cell
			host.tap(35, 304);
			until(host, 600, () -> GCanvas.currentScreen == DialLuckyScr.gI());
			DialLuckyScr d = DialLuckyScr.gI();
			assertSame(d, GCanvas.currentScreen);
			// Only 6 of the 8 prizes sit on the wheel, so the prize above level 1 chosen first
			// could not be spun.
			assertEquals(6, DialLuckyScr.nWheel());
			host.tap(35, 304); // "Quay"
			assertTrue(d.isStart);
			// Polls until the spin has stopped and the result dialog is up, since both follow the
			// server's answer.
			until(host, 600, () -> !d.isStart && dialogText().startsWith("Bạn quay trúng"));
			assertFalse(d.isStart);
			String at = null;
			// Finds the wheel slot whose angle equals the angle the wheel stopped on. That slot's
			// prize name is the expected result, checked against both the dialog and the bag.
			for (int i = 0; i < 6; i++)
				if (DialLuckyScr.degreeOf(i) == d.degreeKim)
					at = ((ItemLuckyDraw) ItemQsScreen.allItemLucky.elementAt(i)).name;
			assertEquals("Bạn quay trúng " + at, dialogText());
			assertArrayEquals(with(b, at), bag(mc));
		}
	}

	@Test
	public void aBoughtLotteryNumberIsConfirmedAndNoLongerForSale() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = openGame(host, "Xoso", 2);
			long xu = mc.charXu;
			assertSame(TroChoiOChu.gI(), GCanvas.currentScreen);
			assertEquals(60, TroChoiOChu.gI().arrNum.length);
			host.tap(180, 120); // row 1, column 2: number 12
			// The first tap selects number 12 and the second asks to buy it.
			host.tap(180, 120);
			assertEquals("Bạn có muốn mua số 12 này không?", dialogText());
			host.tap(35, 304);
			awaitDialog(host, "Bạn đã mua số 12 giá 10 xu");
			assertTrue(dialogText(), dialogText().startsWith("Bạn đã mua số 12 giá 10 xu"));
			assertEquals(xu - 10, mc.charXu);
			// Buying takes the number out of the array, so one fewer number is for sale.
			assertEquals(59, TroChoiOChu.gI().arrNum.length);
			assertEquals(13, TroChoiOChu.gI().arrNum[12]);
		}
	}

	@Test
	public void aPlantedPlotGrowsAndIsHarvested() throws Exception {
		// Set before Host.start so the server is running with it.
		System.setProperty("server.growSeconds", "6");
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Vuon");
			List<Actor> plots = actors(Ground.class);
			assertEquals(4, plots.size());
			Ground g = (Ground) plots.get(0);
			long[] b = bag(mc);
			assertNull(g.myTree);
			host.tap(304, 204); // plot 1, twice: plant
			host.tap(304, 204);
			until(host, 600, () -> g.myTree != null);
			assertEquals(0, g.myTree.idImg); // tree 0, sown
			host.tap(304, 204);
			// Tapping a plot that is still growing only reports the seconds left.
			awaitDialog(host, "giây nữa mới chín");
			assertTrue(dialogText(), dialogText().contains("giây nữa mới chín"));
			host.tap(240, 304);
			String seen = "0";
			// Records a digit only when idImg differs from the last one recorded, so a stage shown
			// over many frames is written once. The loop stops at stage 2 or after 600 frames.
			for (int i = 0; i < 600 && g.myTree.idImg != 2; i++) {
				host.frames(1);
				if (g.myTree.idImg != seen.charAt(seen.length() - 1) - '0')
					seen += g.myTree.idImg;
			}
			assertEquals("012", seen); // sown, past half way, ripe
			host.tap(304, 204);
			awaitDialog(host, "Cây đã chín");
			assertEquals("Cây đã chín, thu hoạch 100 xu?", dialogText());
			host.tap(35, 304);
			awaitDialog(host, "Thu hoạch được");
			assertEquals("Thu hoạch được 100 xu", dialogText());
			assertArrayEquals(with(b, "100 xu"), bag(mc));
			// Harvesting empties the plot as well as paying.
			assertNull(g.myTree);
		} finally {
			System.clearProperty("server.growSeconds");
		}
	}

	@Test
	public void rightFromTheLastCellOfTheDrawsGridWrapsToTheFirst() throws Exception {
		try (Host host = Host.start()) {
			host.frames(40);
			host.surface.between(() -> {
				// Set inside between, so no frame runs while the state is changed. keyPressed[6]
				// is held for a single updateKey call and released afterwards, so later frames see
				// no press. Starting from the last cell, index must come back to 0.
				ItemQsScreen.index = ItemQsScreen.total - 1;
				GCanvas.keyPressed[6] = true;
				ItemQsScreen.gI().updateKey();
				GCanvas.keyPressed[6] = false;
			});
			assertEquals(0, ItemQsScreen.index);
		}
	}
}
