/*
 * Exercises the pet keeper's four-option menu on map 1 end to end. Each test enters the game as a
 * new character, opens the menu through keeperOption, and checks the client's model (MainChar,
 * ThanThu, the bag) and screen pixels as the server's answers arrive. mount finds the mount item
 * in the bag, and ride uses that cell's item menu to ride it. The last test drives Char and
 * ThanThu updates directly, with no server round trip, to check that missing horse sheets and
 * missing pet data do not break them.
 */
package server;

import static game.render.screen.AccountTest.awaitDialog;
import static game.render.screen.AccountTest.dialogText;
import static game.render.screen.CombatTest.until;
import static game.render.screen.WorldTest.enterGame;
import static game.render.screen.WorldTest.tapMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.model.Char;
import game.model.IsAnimal;
import game.model.ItemInInventory;
import game.model.MainChar;
import game.model.Monster;
import game.model.ThanThu;
import game.render.GCanvas;
import game.render.screen.CombatTest;
import game.render.screen.GameData;
import game.render.screen.GameScr;
import game.render.screen.GameScreenTest;
import host.Host;
import host.ShadowBitmapSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The pet keeper "Chăm thú" on map 1 (tile 8, 11): transformation, the pet, and riding the mount of the bag. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class PetsTest {

	/** Taps the pet keeper (to focus him first if he is not) for his menu of 4, then its option n (0 the first). */
	static void keeperOption(Host host, int n) {
		// The first tap only focuses the keeper when nothing or a non-NPC is focused. The tap
		// after it, on a focused NPC, opens his menu. The target is tile times 16 plus an offset
		// inside the tile: (136, 178).
		if (GCanvas.gameScr.focusedActor == null || !GCanvas.gameScr.focusedActor.isNPC())
			tapMap(host, 8 * 16 + 8, 11 * 16 + 2, 5);
		tapMap(host, 8 * 16 + 8, 11 * 16 + 2, 10);
		until(host, 600, () -> GCanvas.menu.showMenu);
		// Menu rows start at y 203 and are 22 px apart, so option 2 lies at 247.
		host.tap(40, 203 + 22 * n);
		host.frames(20);
	}

	/** Rides from the bag (the game menu's "Hành trang"): the mount's cell, its "Menu" and that menu's first row of 6,
	 * "Cưỡi". */
	static void ride(Host host) {
		int i = mount();
		GameScreenTest.gameMenu(host, "Hành trang");
		// The bag is a grid of 7 columns of 26 px cells starting at (16, 36), and each tap lands
		// 12 px into its cell. For i = 9 that is column 2, row 1: (80, 74).
		for (int[] p : new int[][] {{16 + i % 7 * 26 + 12, 36 + i / 7 * 26 + 12}, {35, 304}, {40, 159}})
			host.tap(p[0], p[1]);
		host.frames(20);
	}

	/** The mount's place in the bag (type 20); the bag's size when there is none. */
	static int mount() {
		int i = 0;
		// Stops at the first item whose template type is 20. Callers compare the result with the
		// bag's size to learn whether a mount is there.
		while (i < Char.inventory.size() && ((ItemInInventory) Char.inventory.elementAt(i)).getTemplate().type != 20)
			i++;
		return i;
	}

	@Test
	public void aTransformationShowsTheAnimalSpriteAndEndsOnRequest() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Tuan");
			keeperOption(host, 0); // "Biến hình"
			// Waits until the sprite has both arrived and been drawn. The pixel 12 px above the
			// character's position, turned into screen pixels by subtracting the camera (cmx,
			// cmy), must show the expected colour.
			until(host, 600, () -> mc.isAnimal && mc.myAnimal != null && IsAnimal.img[mc.myAnimal.idMonster] != null
					&& host.screen().getPixel(mc.x - GameScr.cmx, mc.y - 12 - GameScr.cmy) == 0xFFE07020);
			assertTrue(mc.isAnimal);
			assertNotNull(IsAnimal.img[mc.myAnimal.idMonster]); // its sprite, asked for (-57) and sent
			assertEquals(0xFFE07020, host.screen().getPixel(mc.x - GameScr.cmx, mc.y - 12 - GameScr.cmy));
			keeperOption(host, 0); // "Trở lại hình người"
			until(host, 600, () -> !mc.isAnimal && mc.myAnimal == null);
			assertFalse(mc.isAnimal);
			assertNull(mc.myAnimal);
		}
	}

	@Test
	public void thePetOfTheBagFollowsItsOwnerAndAttacksHisTarget() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Uyen");
			// Releasing without the item gives the refusal dialog. Option 3 then hands out the
			// item, and option 1 releases the pet for real.
			keeperOption(host, 1); // "Thả thần thú" without a pet item
			awaitDialog(host, "chưa có thần thú");
			assertTrue(dialogText(), dialogText().contains("chưa có thần thú"));
			host.tap(240, 304);
			keeperOption(host, 3); // "Nhận thần thú"
			keeperOption(host, 1);
			// The pet counts as released only once the game both holds it and lists it among the
			// map's actors.
			until(host, 600, () -> mc.myPet != null && GCanvas.gameScr.actors.contains(mc.myPet));
			ThanThu pet = (ThanThu) mc.myPet;
			assertTrue(GCanvas.gameScr.actors.contains(pet));
			// A long walk makes the pet follow. A Manhattan distance of at most 24 px is what the
			// test counts as beside its owner.
			tapMap(host, 420, 256, 60); // along the road
			until(host, 600, () -> Math.abs(pet.x - mc.x) + Math.abs(pet.y - mc.y) <= 24);
			assertTrue(Math.abs(pet.x - mc.x) + Math.abs(pet.y - mc.y) <= 24);
			Monster m = CombatTest.focusMonster(host);
			boolean bitten = false; // its attack pose may end between two looks, so the test looks for what it leaves
			// Runs up to 500 frames, pressing attack again every 25 frames, and compares the
			// monster's hp across each single frame.
			for (int i = 0; i < 500 && !bitten; i++) {
				if (i % 25 == 0)
					host.tap(444, 256); // attack: the owner walks into reach, then hits (9)
				int hp = m.hp;
				host.frames(1); // seen within a frame, before the pet follows its owner again
				bitten = hp - m.hp == 4 && m.hp > 0; // 3 + the owner's level; the owner's blows take 10 or more, or kill
			}
			assertTrue(bitten);
			assertTrue(Math.abs(pet.x - m.x) <= 20); // it leapt to the monster's side (16 px; the monster walks on)
		}
	}

	@Test
	public void ridingTheMountOfTheBagSetsTheHorseGettingOffClearsItAndAnOfflineMapRefusesIt() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Vinh");
			keeperOption(host, 2); // "Nhận ngựa"
			// The horse item has arrived once mount() finds it inside the bag.
			until(host, 600, () -> mount() < Char.inventory.size());
			ride(host);
			// Riding sets horse 0 and fills GameData.imgHorse with the sheets the server sent.
			until(host, 600, () -> mc.getHorse() == 0 && !GameData.imgHorse.isEmpty());
			assertEquals(0, mc.getHorse());
			host.tap(420, 304); // the bag's "Đóng"
			assertFalse(GameData.imgHorse.isEmpty()); // its sheet (-8)
			host.tap(35, 304); // the fast menu
			host.tap(167, 290); // get off
			until(host, 600, () -> mc.getHorse() == -1);
			assertEquals(-1, mc.getHorse());
			// With map 1 marked offline on the server, the next ride is refused and the horse
			// stays at -1.
			host.server.maps.get(1).offline = true;
			ride(host);
			awaitDialog(host, "Không thể cưỡi");
			assertTrue(dialogText(), dialogText().contains("Không thể cưỡi"));
			assertEquals(-1, mc.getHorse());
		}
	}

	@Test
	public void aRiderWithoutTheHorseSheetsStandsFlyingAndRunsAndAPetWithoutItsDataUpdates() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Bay");
			// The loaded sheets are kept here and put back in finally, so the rest of the test and
			// the close still find them.
			java.util.Vector sheets = GameData.imgHorse;
			Char c = new Char();
			c.ID = (short) (mc.ID + 1);
			c.useHorse = 0;
			c.hp = c.realHP = 100;
			c.x = c.xTo = mc.x;
			c.y = c.yTo = mc.y;
			// With imgHorse null, the updates below must not throw, both while flying (anmFly 1)
			// and while running toward a target 300 px away. The character must also stay in
			// A_RUN.
			GameData.imgHorse = null; // its sheets not loaded
			try {
				c.anmFly = 1;
				for (int i = 0; i < 12; i++)
					c.update(); // stands on a flying horse
				c.anmFly = 0;
				c.xTo += 300;
				c.state = Char.A_RUN;
				for (int i = 0; i < 12; i++)
					c.update();
				assertEquals(Char.A_RUN, c.state);
			} finally {
				GameData.imgHorse = sheets;
			}
			// A pet whose data never arrived must update and paint, even with a null graphics,
			// without throwing.
			ThanThu pet = new ThanThu();
			pet.setIdThanThu(99); // whose data has not come
			pet.update();
			pet.paint(null);
		}
	}
}
