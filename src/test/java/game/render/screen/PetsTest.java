package game.render.screen;

import static game.render.screen.WorldTest.enterGame;
import static game.render.screen.WorldTest.tapMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.model.IsAnimal;
import game.model.MainChar;
import game.model.Monster;
import game.model.ThanThu;
import game.render.GCanvas;
import host.Host;
import host.ShadowBitmapSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The pet keeper "Chăm thú" on map 1 (tile 8, 11): transformation, the pet, and mounts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class PetsTest {

	/** Taps the pet keeper (to focus him first if he is not) for his menu, then the menu's option n (0 the first). */
	static void keeperOption(Host host, int n) {
		if (GCanvas.gameScr.focusedActor == null || !GCanvas.gameScr.focusedActor.isNPC())
			tapMap(host, 8 * 16 + 8, 11 * 16 + 2, 5);
		tapMap(host, 8 * 16 + 8, 11 * 16 + 2, 10);
		host.tap(40, 247 + 22 * n);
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
	public void thePetFollowsItsOwnerAndAttacksHisTarget() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Uyen");
			keeperOption(host, 1); // "Thả thần thú"
			ThanThu pet = (ThanThu) mc.myPet;
			assertTrue(GCanvas.gameScr.actors.contains(pet));
			tapMap(host, 380, 280, 80);
			assertTrue(Math.abs(pet.x - mc.x) + Math.abs(pet.y - mc.y) <= 24);
			Monster m = WorldTest.actors(Monster.class).stream().map(a -> (Monster) a).findFirst().get();
			int hp = m.hp;
			GCanvas.gameScr.gameService.attackMonster(m.ID, (byte) 0, (byte) 0, 0, 0, 0); // as the attack button sends it
			for (int i = 0; i < 40 && m.hp == hp; i++)
				host.frames(1);
			assertEquals(hp - 4, m.hp); // 3 + the owner's level
			assertEquals(ThanThu.ATTACK, pet.state);
			assertEquals(16, Math.abs(pet.x - m.x));
		}
	}
}
