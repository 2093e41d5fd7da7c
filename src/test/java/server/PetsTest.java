package server;

import static game.render.screen.AccountTest.dialogText;
import static game.render.screen.WorldTest.enterGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.model.Char;
import game.model.IsAnimal;
import game.model.MainChar;
import game.model.Monster;
import game.model.ThanThu;
import game.render.GCanvas;
import game.render.screen.GameData;
import game.render.screen.GameScr;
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

	static void tapMap(Host host, int x, int y, int n) {
		host.tap(x - GameScr.cmx, y - GameScr.cmy);
		host.frames(n);
	}

	/** Taps the pet keeper (to focus him first if he is not) for his menu of 4, then its option n (0 the first). */
	static void keeperOption(Host host, int n) {
		if (GCanvas.gameScr.focusedActor == null || !GCanvas.gameScr.focusedActor.isNPC())
			tapMap(host, 8 * 16 + 8, 11 * 16 + 2, 5);
		tapMap(host, 8 * 16 + 8, 11 * 16 + 2, 10);
		host.tap(40, 203 + 22 * n);
		host.frames(20);
	}

	/** The game menu ("Chức năng") and its first cell, "Cưỡi thú". */
	static void ride(Host host) {
		for (int[] p : new int[][] {{240, 304}, {179, 66}})
			host.tap(p[0], p[1]);
		host.frames(20);
	}

	@Test
	public void aTransformationShowsTheAnimalSpriteAndEndsOnRequest() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Tuan");
			keeperOption(host, 0); // "Biến hình"
			assertTrue(mc.isAnimal);
			assertNotNull(IsAnimal.img[mc.myAnimal.idMonster]); // its sprite, asked for (-57) and sent
			assertEquals(0xFFE07020, host.screen().getPixel(mc.x - GameScr.cmx, mc.y - 12 - GameScr.cmy));
			keeperOption(host, 0); // "Trở lại hình người"
			assertFalse(mc.isAnimal);
			assertNull(mc.myAnimal);
		}
	}

	@Test
	public void thePetOfTheBagFollowsItsOwnerAndAttacksHisTarget() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Uyen");
			keeperOption(host, 1); // "Thả thần thú" without a pet item
			assertTrue(dialogText(), dialogText().contains("chưa có thần thú"));
			host.tap(240, 304);
			keeperOption(host, 3); // "Nhận thần thú"
			keeperOption(host, 1);
			ThanThu pet = (ThanThu) mc.myPet;
			assertTrue(GCanvas.gameScr.actors.contains(pet));
			tapMap(host, 380, 280, 80);
			assertTrue(Math.abs(pet.x - mc.x) + Math.abs(pet.y - mc.y) <= 24);
			Monster m = null;
			for (Object a : GCanvas.gameScr.actors.toArray())
				if (a instanceof Monster)
					m = (Monster) a;
			GCanvas.gameScr.gameService.attackMonster(m.ID, (byte) 0, (byte) 0, 0, 0, 0); // as the attack button sends it
			for (int i = 0; i < 40 && mc.state != Char.A_ATTACK; i++) // the owner's own hit (9) first
				host.frames(1);
			int hp = m.hp;
			for (int i = 0; i < 40 && m.hp == hp; i++)
				host.frames(1);
			assertEquals(hp - 4, m.hp); // 3 + the owner's level
			assertEquals(ThanThu.ATTACK, pet.state);
			assertEquals(16, Math.abs(pet.x - m.x), 3); // the monster, struck and striking back, may have stepped since
		}
	}

	@Test
	public void ridingTheMountOfTheBagSetsTheHorseGettingOffClearsItAndAnOfflineMapRefusesIt() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Vinh");
			ride(host);
			assertTrue(dialogText(), dialogText().contains("Không có thú cưỡi"));
			host.tap(240, 304);
			keeperOption(host, 2); // "Nhận ngựa"
			ride(host);
			assertEquals(0, mc.getHorse());
			assertFalse(GameData.imgHorse.isEmpty()); // its sheet (-8)
			host.tap(35, 304); // the fast menu
			host.tap(167, 290); // get off
			host.frames(20);
			assertEquals(-1, mc.getHorse());
			host.server.maps.get(1).offline = true;
			ride(host);
			assertTrue(dialogText(), dialogText().contains("Không thể cưỡi"));
			assertEquals(-1, mc.getHorse());
		}
	}
}
