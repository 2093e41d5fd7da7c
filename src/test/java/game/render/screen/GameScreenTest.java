/*
 * Mixes tests through a started Host (menus, settings, the top-up SMS, weather and server effects)
 * with direct tests of the drawing, font, animation and key code on off-screen bitmaps. gameMenu
 * finds a caption's cell by its index among PaintPopup's commands and taps that cell. fastMenu
 * taps icon k of the fast menu. Tests that change game state mid-run do so inside
 * host.surface.between, so no frame runs during the change. inked counts the painted pixels of a
 * small bitmap, so text drawing can be checked without knowing the glyphs.
 */
package game.render.screen;

import static game.render.screen.AccountTest.awaitDialog;
import static game.render.screen.AccountTest.dialogText;
import static game.render.screen.CombatTest.until;
import static game.render.screen.WorldTest.enterGame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.velriria.kpah.GameMidlet;

import effect.DataEffect;
import game.core.j2me.FontSys;
import game.core.j2me.Graphics;
import game.core.j2me.Image;
import game.core.j2me.Images2;
import game.model.Command;
import game.model.EffectData;
import game.model.EffectServerManager;
import game.model.MainChar;
import game.model.MsgInfo;
import game.model.PaintPopup;
import game.render.GCanvas;
import host.Host;
import host.ShadowBitmapSurfaceView;

import java.io.ByteArrayOutputStream;
import java.util.Vector;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The game screen's menus (the game menu, the fast menu's settings, top-up and relogin), the server's weather and effects, and the drawing, text and monster animations that it paints with. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class GameScreenTest {

	/** Opens the game menu ("Chức năng") and taps its cell of that caption (5 cells of 60 px a row). */
	public static void gameMenu(Host host, String caption) {
		// The centre key opens the game menu.
		host.tap(240, 304);
		int i = 0;
		// Finds the caption's index; a caption not in the menu runs past the end of the Vector and
		// elementAt throws.
		while (!((Command) PaintPopup.gI().cmd.elementAt(i)).caption.equals(caption))
			i++;
		// Cells are 60 px, five to a row, from 120 px left of the centre and y 76. For example,
		// index 7 is column 2, row 1, tapped at (hw, 136).
		host.tap(GCanvas.hw - 120 + 60 * (i % 5), 76 + 60 * (i / 5));
		host.frames(10);
	}

	/** Opens the fast menu ("Menu") and taps its icon k. */
	static void fastMenu(Host host, int k) {
		host.tap(35, 304);
		host.frames(10);
		// Icons are 45 px apart from x 28 at y 288, so icon 6, relogin, is at x 298.
		host.tap(45 * k + 28, 288);
		host.frames(20);
	}

	@Test
	public void reloginFromTheFastMenuReturnsToTheServerList() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Minh");
			host.tap(240, 304); // the centre key opens the game menu; "Đóng" returns
			host.frames(5);
			assertSame(PaintPopup.gI(), GCanvas.currentScreen);
			// "Đóng" returns to the game screen.
			host.tap(440, 304);
			host.frames(5);
			assertSame(GCanvas.gameScr, GCanvas.currentScreen);
			fastMenu(host, 6);
			awaitDialog(host, "đăng nhập lại");
			assertTrue(dialogText(), dialogText().contains("đăng nhập lại"));
			host.tap(40, 304);
			until(host, 600, () -> GCanvas.currentScreen == ServerListScr.gI());
			assertSame(ServerListScr.gI(), GCanvas.currentScreen);
		}
	}

	@Test
	public void settingsAnswerWithTheNewStateAndTopUpEndsUnpaid() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Khoa");
			fastMenu(host, 0);
			// Icon 0 flips config[6] from 0 to 1 with an "on" dialog; the second press flips it
			// back.
			until(host, 600, () -> GameScr.config[6] == 1 && dialogText().contains("Đã bật"));
			assertEquals(1, GameScr.config[6]);
			assertTrue(dialogText(), dialogText().contains("Đã bật"));
			host.tap(240, 304);
			fastMenu(host, 0);
			until(host, 600, () -> GameScr.config[6] == 0 && dialogText().contains("Đã tắt"));
			assertEquals(0, GameScr.config[6]);
			host.tap(240, 304);
			long xu = GCanvas.gameScr.mainChar.charXu;
			fastMenu(host, 1);
			host.tap(40, 225); // the first top-up choice
			// The host records the SMS and the sending fails, so the message is checked and the
			// money is unchanged.
			awaitDialog(host, "Có lỗi khi gửi tin nhắn nạp xu");
			assertEquals(1, host.sms.size());
			assertEquals("NAP10 khoa", host.sms.get(0).getText());
			assertTrue(dialogText(), dialogText().contains("Có lỗi khi gửi tin nhắn nạp xu"));
			assertEquals(xu, GCanvas.gameScr.mainChar.charXu);
		}
	}

	@Test
	public void enteringTheRainyMapBringsWeatherCountdownAndEffects() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Vy");
			// The world message list fills after entering, before the map change.
			until(host, 600, () -> GameScr.msgWorld.size() > 0);
			assertTrue(((MsgInfo) GameScr.msgWorld.elementAt(0)).toString(), GameScr.msgWorld.size() > 0);
			WorldTest.toMap2(host);
			// Weather, countdown, effect template and the effect on the character all arrive on
			// entering map 2, so the test polls for all four.
			until(host, 600, () -> GameScr.weather == 1 && GCanvas.gameScr.countText != null && mc.dynamicEffTop.size() == 1
					&& EffectServerManager.getEffect((short) 1) != null);
			assertEquals(2, GCanvas.gameScr.map);
			assertEquals(1, GameScr.weather);
			// Rain on the map keeps 60 drops.
			assertEquals(60, GameScr.drops.length);
			assertNotNull(GCanvas.gameScr.countText);
			assertNotNull(EffectServerManager.getEffect((short) 1));
			assertEquals(1, mc.dynamicEffTop.size());
		}
	}

	@Test
	public void graphicsDrawOnImagesAndAfterTranslateAndImagesDecodeTheirBytes() throws Exception {
		Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// A Graphics over a plain Canvas draws straight into bmp.
		Graphics g = new Graphics(new Canvas(bmp), new Images2());
		g.setColor(Color.RED);
		g.fillRect(0, 0, 2, 2);
		assertEquals(Color.RED, bmp.getPixel(1, 1));
		Images2 img = Images2.createImage(40, 40);
		g = img.getGraphics();
		// After translate, the triangle's corner (0, 0) lands at (10, 10), so (11, 11) is inside
		// it.
		g.translate(10, 10);
		g.setColor(Color.RED);
		g.fillTriangle(0, 0, 8, 0, 0, 8);
		assertEquals(Color.RED, img.bitmap.getPixel(11, 11));
		int r = Color.RED, b = Color.BLUE;
		// Offset 0 and scan length 4 put r, r in row 0 and data[4], data[5] = r, r in row 1. The
		// block drawn at (0, 10) lands at (10, 20) after translate, so (11, 21) is data[5], red.
		g.drawRGB(new int[] { r, r, b, b, r, r, b, b }, 0, 4, 0, 10, 2, 2, true);
		assertEquals(r, img.bitmap.getPixel(11, 21));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Three leading bytes test that createImage decodes from the given offset and length.
		png.write(new byte[3]);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] data = png.toByteArray();
		assertEquals(40, Image.createImage(data, 3, data.length - 3).getWidth());
	}

	@Test
	public void textWrapKeepsEveryLetterOfALongWord() {
		// FontSys reads its font through GameMidlet.asset, so it must be set without a Host.
		GameMidlet.asset = RuntimeEnvironment.getApplication().getAssets();
		String word = "abcdefghijklmnopqrstuvwxyz";
		// Joining the wrapped pieces must give the word back, so a word wider than 40 px is split
		// and loses no letter.
		assertEquals(word, String.join("", new FontSys(7).splitFontArray(word, 40)));
	}

	@Test
	public void monstersFindTheirAnimationsInEveryDirection() {
		// The test needs only that a lookup with a direction returns the same animation object as
		// the plain lookup.
		DataEffect monster = new DataEffect(new byte[] { 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 1, 2, 1, 3 });
		assertSame(monster.getAnim(1), monster.getAnim(1, 2));
		assertSame(monster.getAnim(2), monster.getAnim(2, 1));
	}

	@Test
	public void aKeyLetGoIsNoLongerHeld() throws Exception {
		try (Host host = Host.start()) {
			host.frames(5);
			// A press followed by a release must leave keyHold cleared for that key.
			GameMidlet.gamecanvas.mapKeyPress(14);
			GameMidlet.gamecanvas.mapKeyRelease(14);
			assertFalse(GCanvas.keyHold[14]);
		}
	}

	@Test
	public void aGameMenuTapPicksTheCellPaintedUnderItAndChooseWithNoCellDoesNothing() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Luoi");
			host.tap(240, 304);
			PaintPopup p = PaintPopup.gI();
			// Cells run five to a row, so row 1, column 3 is index 5 + 3 = 8, and row 1, column 4
			// is 9.
			host.tap(325, 160); // low in "Giao dịch" (row 1, column 3; cells from (90, 46), 60 px)
			assertEquals(8, p.selected);
			host.tap(240, 304); // OK to "choose a player", and the menu again
			host.tap(240, 304);
			host.tap(388, 110); // at the right edge of "Thông tin" (row 1, column 4)
			assertEquals(9, p.selected);
			host.surface.between(() -> {
				// With an empty list and no selection, the centre action must run without
				// throwing.
				p.setInfo(new Vector(), "");
				p.selected = -1;
				p.center.action.perform(); // no cell: nothing to run
			});
		}
	}

	@Test
	public void aServerEffectOnAPlayerWhoIsGoneGoesOnWithoutHim() throws Exception {
		try (Host host = Host.start()) {
			host.frames(40);
			EffectServerManager m = new EffectServerManager();
			m.ID = 99;
			// loopLimit 2 gives the effect more than one spawn, so the count after one update can
			// be checked.
			m.idPlayer = 7; // on no one present
			m.loopLimit = 2;
			EffectData d = new EffectData();
			d.ID = 99;
			host.surface.between(() -> {
				// The data is added only for the one update and removed afterwards, leaving the
				// shared static list as before.
				EffectServerManager.effectList.addElement(d);
				m.update();
				EffectServerManager.effectList.removeElement(d);
			});
			assertEquals(1, m.count); // counted on to its next spawn
		}
	}

	/** How many pixels of a text drawn by d are not blank. */
	static int inked(Consumer<Graphics> d) {
		// Counts pixels whose ARGB value is not 0, so any drawn ink raises the count.
		Images2 img = Images2.createImage(80, 30);
		d.accept(img.getGraphics());
		int n = 0;
		for (int x = 0; x < 80; x++)
			for (int y = 0; y < 30; y++)
				n += img.bitmap.getPixel(x, y) != 0 ? 1 : 0;
		return n;
	}

	@Test
	public void textIsDrawnAndWrappedWhole() throws Exception {
		try (Host host = Host.start()) {
			host.frames(40);
			Font f = Font.smallFontWHITEShow; // drawn with the system font at every screen level
			// A width exactly that of "aaa" puts "b" on a line of its own.
			assertArrayEquals(new String[] { "aaa", "b" }, f.splitFontBStrInLine("aaa b", f.getWidth("aaa")));
			int[] ink = new int[2];
			host.surface.between(() -> {
				Font y = Font.smallFontYellow;
				FontBitMap b = y.fBitMap;
				y.fBitMap = null; // as when the screen level is not 1
				try {
					ink[0] = inked(g -> y.drawString(g, "Vàng", 0, 10, 0));
				} finally {
					// Restored in finally, since the font is shared by later tests.
					y.fBitMap = b;
				}
				// A label is painted through the same font path and must leave ink too.
				ink[1] = inked(g -> new ObjLabel("Lan", 0, 0, 0).paint(g));
			});
			assertTrue(ink[0] > 0);
			assertTrue(ink[1] > 0);
		}
	}

	@Test
	public void theSeedStoreHoldsItsSeedsOnceAtEachVisit() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Hat");
			gameMenu(host, "Kho giống");
			assertSame(Mystore.gI(), GCanvas.currentScreen);
			host.tap(440, 304); // "Đóng"
			gameMenu(host, "Kho giống");
			assertSame(Mystore.gI(), GCanvas.currentScreen);
			// After two visits the store holds 70 seeds, so the second visit did not add them
			// again.
			assertEquals(70, Mystore.gI().mySeed.size());
		}
	}
}
