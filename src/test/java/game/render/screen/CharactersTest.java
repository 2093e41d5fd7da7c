/*
 * Each test logs a fresh account in with AccountTest.registerAndLogin, then works the character
 * screens by taps and checks the singleton state of CharSelectScr and CreateCharScr against the
 * server's answers. create is the shared step: from the selected empty first slot it opens
 * CreateCharScr, types a name and waits until the list returns or a final dialog replaces the
 * waiting one. The singletons outlive a test, so any state set by hand is restored before the test
 * ends.
 */
package game.render.screen;

import static game.render.screen.AccountTest.dialogText;
import static game.render.screen.AccountTest.registerAndLogin;
import static game.render.screen.CombatTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.model.Char;
import game.model.MainChar;
import game.model.Tilemap;
import game.render.GCanvas;
import host.Host;
import host.ShadowBitmapSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Create, enter, delete and restore a character, by touch from the character screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class CharactersTest {

	/**
	 * On the character screen: taps the selected empty first slot, types the name, presses "Tạo" and waits for the
	 * server's answer: the list again, or a dialog in place of "Xin chờ...".
	 */
	static void create(Host host, String name) {
		host.tap(GCanvas.hw - 40, 160);
		assertSame(CreateCharScr.gI(), GCanvas.currentScreen);
		host.tap(GCanvas.hw + 50, 194);
		host.text(name);
		host.tap(35, 304);
		// Either outcome ends the wait: an error dialog for a refused name, or the list for an
		// accepted one. A dialog starting "Xin chờ" does not count, so the wait cannot stop before
		// the answer.
		until(host, 600, () -> GCanvas.currentScreen == CharSelectScr.gI()
				|| !dialogText().isEmpty() && !dialogText().startsWith("Xin chờ"));
	}

	@Test
	public void creatingACharacterPutsItInTheList() throws Exception {
		try (Host host = Host.start()) {
			registerAndLogin(host, "chars1", "secret");
			// The empty name is refused and CreateCharScr stays up, so the taps that follow act on
			// it.
			create(host, "");
			assertTrue(dialogText(), dialogText().contains("không được để trống"));
			host.tap(240, 304);
			host.tap(344, 104); // the next class
			// Read after the class tap, so the server's entry is compared with the class actually
			// picked.
			int clazz = CreateCharScr.gI().ch.clazz;
			host.tap(290, 194);
			host.text("Aki");
			host.tap(35, 304);
			until(host, 600, () -> GCanvas.currentScreen == CharSelectScr.gI());
			assertSame(CharSelectScr.gI(), GCanvas.currentScreen);
			MainChar[] chars = CharSelectScr.gI().chars;
			// The list holds one character: the refused attempt created none.
			assertEquals(1, chars.length);
			assertEquals("Aki", chars[0].name);
			assertEquals(clazz, chars[0].clazz);
		}
	}

	@Test
	public void theCreateScreensPreviewGetsItsClasssWeaponFromTheServer() throws Exception {
		try (Host host = Host.start()) {
			registerAndLogin(host, "chars4", "secret");
			host.tap(200, 160);
			host.tap(344, 104); // the next class
			// The weapon image's width and height for classes 0 to 4, indexed by clazz. The wait
			// is on dyWear because it is derived from the height: class 1 needs a 5 by 18 image
			// and dyWear -6 - 18 = -24.
			int[][] size = {{3, 22}, {5, 18}, {3, 28}, {8, 20}, {4, 24}}; // the stand-in's weapons, by class
			until(host, 600, () -> CreateCharScr.gI().ch.dyWear == -6 - size[CreateCharScr.gI().ch.clazz][1]);
			Char ch = CreateCharScr.gI().ch;
			assertNotNull(ch.imgWpa);
			assertEquals(size[ch.clazz][0], ch.imgWpa.getWidth());
			assertEquals(size[ch.clazz][1], ch.imgWpa.getHeight());
			assertEquals(-6 - size[ch.clazz][1], ch.dyWear);
		}
	}

	@Test
	public void selectingItSendsThePlayerIntoTheGame() throws Exception {
		try (Host host = Host.start()) {
			registerAndLogin(host, "chars2", "secret");
			create(host, "Bao");
			// The class is read from the list before entering, so the game's character is checked
			// against what the server listed.
			int clazz = CharSelectScr.gI().chars[0].clazz;
			host.tap(200, 160);
			WorldTest.awaitMap(host, 1);
			assertSame(GCanvas.gameScr, GCanvas.currentScreen);
			MainChar mc = GCanvas.gameScr.mainChar;
			assertEquals("Bao", mc.name);
			assertEquals(clazz, mc.clazz);
			assertEquals(1, mc.level);
			assertEquals(100, mc.maxhp);
			assertEquals(mc.maxhp, mc.hp);
			assertEquals(1, GCanvas.gameScr.map);
			// The server places a new character at Tilemap.w * 8, Tilemap.h * 8 on map 1.
			assertEquals(Tilemap.w * 8, mc.x);
			assertEquals(Tilemap.h * 8, mc.y);
		}
	}

	@Test
	public void deletingThenRestoringChangesTheSlotsState() throws Exception {
		try (Host host = Host.start()) {
			registerAndLogin(host, "chars3", "secret");
			create(host, "Cam");
			CharSelectScr scr = CharSelectScr.gI();
			host.tap(35, 304); // "Xóa"
			host.tap(35, 304); // "Có"
			// Both the slot's using flag and the left key's caption are awaited, since the reply
			// updates both.
			until(host, 600, () -> scr.charInfos[0].using == 0 && "Khôi phục".equals(scr.left.caption));
			assertEquals(0, scr.charInfos[0].using);
			assertEquals(7, scr.charInfos[0].day);
			assertEquals("Khôi phục", scr.left.caption);
			// The same two presses, now on "Khôi phục", restore the slot.
			host.tap(35, 304);
			host.tap(35, 304);
			until(host, 600, () -> scr.charInfos[0].using == 1 && "Xóa".equals(scr.left.caption));
			assertEquals(1, scr.charInfos[0].using);
			assertEquals("Xóa", scr.left.caption);
			host.tap(440, 304); // "Thoát", the password remembered
			until(host, 600, () -> GCanvas.currentScreen == ServerListScr.gI());
			assertSame(ServerListScr.gI(), GCanvas.currentScreen);
		}
	}

	@Test
	public void aListShorterThanTheSelectedSlotStillSetsTheScreenUp() throws Exception {
		try (Host host = Host.start()) {
			registerAndLogin(host, "chars5", "secret");
			create(host, "Dung");
			CharSelectScr scr = CharSelectScr.gI();
			host.surface.between(() -> {
				// With selected past the one-entry list, setCharList must still finish, leaving no
				// left command and cmdClose on the right. selected is put back because the
				// singleton carries into later tests.
				scr.selected = 2; // the third slot, free
				scr.setCharList(scr.charInfos);
				scr.selected = 0; // as the next test starts
			});
			assertEquals(null, scr.left);
			assertSame(scr.cmdClose, scr.right);
		}
	}
}
