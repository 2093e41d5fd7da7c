/*
 * Follows the world from entering it: the map the server names, walking by tap, portals to other
 * maps, a second player, tree and effect images fetched on demand, the ferryman's boat, and a few
 * direct checks on Tilemap, Ground and GameData. The public static helpers are shared with other
 * test classes: enterGame brings a new character into the game, actors filters the game screen's
 * actors by class, and tapMap turns map pixels into screen taps. Every wait goes through until
 * with a frame budget, so a slow answer from the server costs frames rather than wall time. Tiles
 * are 16 px, so tile (tx, ty) has its centre at tx * 16 + 8, ty * 16 + 8.
 */
package game.render.screen;

import static game.render.screen.AccountTest.awaitDialog;
import static game.render.screen.AccountTest.dialogText;
import static game.render.screen.AccountTest.registerAndLogin;
import static game.render.screen.CombatTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.model.Actor;
import game.model.Char;
import game.model.DynamicObj;
import game.model.EffectManager;
import game.model.EffectObj;
import game.model.EffectServerManager;
import game.model.Ground;
import game.model.MainChar;
import game.model.Monster;
import game.model.MonsterTemplate;
import game.model.NPC;
import game.model.PopupName;
import game.model.Tilemap;
import game.model.Tree;
import game.model.TreeInfo;
import game.model.WayPoint;
import game.networklogic.GameService;
import game.render.GCanvas;
import game.render.Res;
import host.Host;
import host.ShadowBitmapSurfaceView;
import server.PlayerClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The map the server names, walking by touch, a portal to the next map, a second player, images asked for when first
 * painted, and the ferryman's ticket and boat, on map_1 and map_2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class WorldTest {

	/** Registers, logs in, creates a character named name in the first slot and enters the game with it. */
	public static MainChar enterGame(Host host, String name) {
		// The account name is the character name in lowercase, and every test uses the same
		// password.
		registerAndLogin(host, name.toLowerCase(), "secret");
		CharactersTest.create(host, name);
		host.tap(GCanvas.hw - 40, 160); // the new character: play
		// the farm's plots (-59) are the last of what the server sends on entering map 1
		until(host, 600, () -> GCanvas.currentScreen == GCanvas.gameScr && !actors(Ground.class).isEmpty());
		assertSame(GCanvas.gameScr, GCanvas.currentScreen);
		return GCanvas.gameScr.mainChar;
	}

	/**
	 * Returns the actors that are instances of c, subclasses included, taken from the array
	 * toArray returns; the list is empty when none match.
	 */
	public static List<Actor> actors(Class<?> c) {
		List<Actor> l = new ArrayList<>();
		for (Object a : GCanvas.gameScr.actors.toArray())
			if (c.isInstance(a))
				l.add((Actor) a);
		return l;
	}

	/**
	 * Lets frames pass until the game screen shows map id and what the server sends on entering it, up to the boss's
	 * place (-33; a change of map clears it), at most 600 frames.
	 */
	public static void awaitMap(Host host, int id) {
		until(host, 600, () -> GCanvas.currentScreen == GCanvas.gameScr && GCanvas.gameScr.map == id
				&& GCanvas.gameScr.posBoss != null);
	}

	/** Lets frames pass until the second player other stands at (x, y) in the game (at most 600 frames). */
	public static void awaitPlayerAt(Host host, PlayerClient other, int x, int y) {
		until(host, 600, () -> {
			// findCharByID takes a short, so the client's int id is narrowed first.
			Char c = GCanvas.gameScr.findCharByID((short) other.id);
			return c != null && c.x == x && c.y == y;
		});
	}

	/** Each monster's sheet is in (-47). */
	public static boolean sheets() {
		// Returns true when there are no monsters at all. A template counts as loaded when it has
		// either image or imageObj.
		for (Actor m : actors(Monster.class)) {
			MonsterTemplate t = Res.monsterTemplates[((Monster) m).monster_type];
			if (t.image == null && t.imageObj == null)
				return false;
		}
		return true;
	}

	/** Walks from map 1's start through the east portal to map 2 (tile 2, 15), and waits for the map. */
	static void toMap2(Host host) {
		// First walks toward the east edge, then taps the portal tile (39, 15), whose centre is
		// 632, 248.
		tapMap(host, 550, 248, 120);
		tapMap(host, 39 * 16 + 8, 15 * 16 + 8, 60);
		awaitMap(host, 2);
	}

	/** Taps the map point (x, y), pixels of the map, and lets n frames pass. */
	public static void tapMap(Host host, int x, int y, int n) {
		// Map pixels minus the camera offset give screen pixels; with cmx 100, map x 360 becomes a
		// tap at screen x 260.
		host.tap(x - GameScr.cmx, y - GameScr.cmy);
		host.frames(n);
	}

	@Test
	public void enteringTheGameLoadsTheMapTheServerNamed() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Lan");
			// Waits until the flag, the three monsters and their sheets have all arrived, since
			// they come after the screen change that enterGame waits on.
			until(host, 600, () -> actors(DynamicObj.class).size() == 1 && actors(Monster.class).size() == 3 && sheets());
			// The server's where gives {map, x, y}.
			int[] at = host.server.where("Lan");
			assertEquals(at[0], GCanvas.gameScr.map);
			assertEquals("Dao Châu", Tilemap.mapName);
			assertEquals(40, Tilemap.w); // map_1 is 40 x 30 tiles
			assertEquals(30, Tilemap.h);
			assertEquals(at[1], mc.x);
			assertEquals(at[2], mc.y);
			assertTrue(GCanvas.gameScr.actors.contains(mc));
			// The camera keeps the character in the middle across the screen, so cmx is x - w / 2.
			assertEquals(mc.x - GCanvas.w / 2, GameScr.cmx);
			// Portals are looked up by pixel, so the probe points are tile centres.
			assertEquals(2, Tilemap.toOtherMapAt(39 * 16 + 8, 15 * 16 + 8).mapID); // east portal
			assertEquals(0, Tilemap.toOtherMapAt(8, 16 * 16 + 8).mapID); // west portal
			assertEquals(2, Tilemap.pointPop.size());
			assertEquals("vào", ((PopupName) Tilemap.pointPop.elementAt(0)).name);
			List<Actor> npcs = actors(NPC.class);
			assertEquals(2, npcs.size() - GCanvas.gameScr.npc_limit.size()); // map_1's own; the others placed by the server (-50)
			assertEquals("Bán thuốc", ((NPC) npcs.get(0)).name);
			assertTrue(GCanvas.gameScr.isMini);
			// The minimap has one pixel per tile across.
			assertEquals(Tilemap.w, Tilemap.minimap.getWidth());
			assertEquals(1, actors(DynamicObj.class).size()); // the flag the server puts in map 1 (-43)
			List<Actor> mons = actors(Monster.class);
			assertEquals(3, mons.size());
			for (Actor m : mons)
				assertNotNull(Res.monsterTemplates[((Monster) m).monster_type].image);
		}
	}

	@Test
	public void aTapWalksTheCharacterAndTheServerLearnsWhere() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Minh");
			tapMap(host, 360, 280, 60);
			// The server has to report the new spot as well, not only the client.
			until(host, 600, () -> Arrays.equals(new int[] {1, 360, 280}, host.server.where("Minh")));
			assertEquals(360, mc.x);
			assertEquals(280, mc.y);
			assertEquals(360 - GCanvas.w / 2, GameScr.cmx);
			// After the walk the camera is centred on both axes.
			assertEquals(280 - GCanvas.h / 2, GameScr.cmy);
			assertArrayEquals(new int[] {1, 360, 280}, host.server.where("Minh"));
			// Tapping a blocked tile must move neither the character nor the server's record of
			// it.
			tapMap(host, 440, 340, 30); // rock: a blocked tile
			assertEquals(360, mc.x);
			assertEquals(280, mc.y);
			assertArrayEquals(new int[] {1, 360, 280}, host.server.where("Minh"));
		}
	}

	@Test
	public void aPortalTakesThePlayerToTheOtherMap() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Nam");
			toMap2(host);
			assertSame(GCanvas.gameScr, GCanvas.currentScreen);
			assertEquals(2, GCanvas.gameScr.map);
			assertEquals("Tiên Du", Tilemap.mapName);
			// The player arrives at tile (2, 15), whose centre is 40, 248.
			assertEquals(2 * 16 + 8, mc.x);
			assertEquals(15 * 16 + 8, mc.y);
			assertArrayEquals(new int[] {2, mc.x, mc.y}, host.server.where("Nam"));
			List<Actor> npcs = actors(NPC.class);
			assertEquals("Thủ kho", ((NPC) npcs.get(npcs.size() - 1)).name); // placed by the server (-50)
			assertEquals(2, GCanvas.gameScr.posBoss.index); // the boss of map 2 (-33) and its way-point
			assertTrue(EffectManager.hiEffects.get(EffectManager.hiEffects.size() - 1) instanceof WayPoint);
		}
	}

	@Test
	public void aSecondClientsPlayerAppearsMovesAndLeaves() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Oanh");
			short id;
			// The second player logs in on its own connection; closing it when the try ends makes
			// it leave, which the wait after the block checks.
			try (PlayerClient other = new PlayerClient(host.server.getPort(), "Phuong")) {
				until(host, 600, () -> GCanvas.gameScr.findCharByID((short) other.id) != null);
				// The id is kept so the check after the client has closed can still look the
				// character up.
				id = (short) other.id;
				Char c = GCanvas.gameScr.findCharByID(id);
				assertEquals("Phuong", c.name);
				assertEquals(other.x, c.x);
				assertEquals(other.y, c.y);
				other.move(400, 250);
				awaitPlayerAt(host, other, 400, 250);
				assertEquals(400, c.x);
				assertEquals(250, c.y);
				assertArrayEquals(new int[] {1, 400, 250}, host.server.where("Phuong"));
			}
			until(host, 600, () -> GCanvas.gameScr.findCharByID(id) == null);
			assertNull(GCanvas.gameScr.findCharByID(id));
		}
	}

	@Test
	public void treesAndSparklesAreAskedForWhenFirstPaintedAndPaintedAfter() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Quang");
			// Samples the pixel at the tree's crown on tile (17, 12), at its centre x and 10 px
			// above the tile's top, moved into screen space; it turns into the crown's colour only
			// once the tree's picture has arrived and been drawn.
			until(host, 600, () -> host.screen().getPixel(17 * 16 + 8 - GameScr.cmx, 12 * 16 - 10 - GameScr.cmy) == 0xFF2E8B3A
					&& EffectServerManager.getEffect((short) 1) != null && !actors(EffectObj.class).isEmpty());
			assertEquals(5, Tilemap.trees.size()); // map_1's trees
			Tree t = (Tree) Tilemap.trees.elementAt(0);
			assertEquals(17, t.x); // a round tree (type 0) on tile (17, 12)
			assertEquals(12, t.y);
			assertEquals(0, t.type);
			TreeInfo info = Res.getTree(0);
			assertEquals(32, info.w); // the picture the server sent (-48)
			assertEquals(44, info.h);
			assertEquals(0xFF2E8B3A, host.screen().getPixel(17 * 16 + 8 - GameScr.cmx, 12 * 16 - 10 - GameScr.cmy)); // its crown
			assertNotNull(EffectServerManager.getEffect((short) 1)); // the lake's sparkles (-49): data asked for by their push
			assertFalse(actors(EffectObj.class).isEmpty());
		}
	}

	@Test
	public void theFerrymanSellsATicketAndTakesItsHolderOnBoard() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Son");
			toMap2(host);
			tapMap(host, 168, 210, 5); // Xa phu, on tile (10, 13)
			tapMap(host, 168, 210, 5); // again: his menu
			until(host, 600, () -> GCanvas.menu.showMenu);
			host.tap(40, 247); // "Mua vé"
			awaitDialog(host, "100 xu");
			assertTrue(dialogText(), dialogText().contains("100 xu"));
			host.tap(240, 304);
			// The time shown is already one minute below the 60 that were sold.
			assertEquals(60, Char.goldTimeMinute); // what the server sold
			assertEquals(900, mc.charXu);
			assertEquals("0 : 59", mc.getGoldTime());
			host.server.boardSeconds = 2;
			tapMap(host, 168, 210, 5);
			until(host, 600, () -> GCanvas.menu.showMenu);
			host.tap(40, 269); // "Lên thuyền"
			until(host, 600, () -> mc.gotoBoard);
			assertTrue(mc.gotoBoard);
			assertEquals(0, mc.getTime()[0]);
			host.tap(240, 304);
			// Waits for the boat to reach map 0 and for gotoBoard to clear.
			until(host, 600, () -> GCanvas.gameScr.map == 0 && "Sơn Nam".equals(Tilemap.mapName) && !mc.gotoBoard);
			assertEquals(0, GCanvas.gameScr.map); // the boat left for Sơn Nam
			assertEquals("Sơn Nam", Tilemap.mapName);
			assertFalse(mc.gotoBoard);
			assertArrayEquals(new int[] {0, mc.x, mc.y}, host.server.where("Son"));
		}
	}

	@Test
	public void aMapLoadsWithNoGameScreenAndAProbePastItsTopLeftEdgeFindsNoTile() throws Exception {
		try (Host host = Host.start()) {
			host.frames(40);
			// Loads map 0 while gameScr is null, which must not throw and must still build the
			// minimap; gameScr is put back afterwards so the Host keeps running.
			host.surface.between(() -> {
				GameScr g = GCanvas.gameScr;
				GCanvas.gameScr = null;
				Tilemap.minimap = null;
				Tilemap.loadMap(0, null);
				GCanvas.gameScr = g;
			});
			assertNotNull(Tilemap.minimap);
			// Probes one pixel beyond the left and the top edge both return -1.
			assertEquals(-1, Tilemap.tileTypeAtPixel(-1, 0));
			assertEquals(-1, Tilemap.tileTypeAtPixel(8, -1));
		}
	}

	@Test
	public void aPlotsClockCountsMinutesNotSeconds() throws Exception {
		Ground plot = new Ground(1, -1, 0, 0, "", "", 0, 121, true, (byte) 0, (byte) 0); // 2 h 1 min left
		// More than a whole second goes by before update, yet timeLive still reads 2, the whole
		// hours in 121 minutes.
		Thread.sleep(1100);
		plot.update();
		assertEquals(2, plot.timeLive);
	}

	@Test
	public void mountSheetsSentAgainReplaceTheStoredOnes() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Ngua");
			Runnable ask = () -> { // with an older version: the server sends the sheets (stored), then the skill icons
				GameData.imgskill = null;
				GameService.gI().doGetImage((byte) 2, 0);
			};
			ask.run();
			until(host, 600, () -> GameData.imgskill != null);
			// The array lets the lambda given to between hand the two sizes back.
			int[] size = new int[2];
			host.surface.between(() -> {
				GameData.imgskill = null;
				size[0] = GameData.imgHorse.size();
				GameData.loadImgPotion(); // the stored sheets, as at a start; asked with their version, the server sends the icons only
				size[1] = GameData.imgHorse.size();
			});
			until(host, 600, () -> GameData.imgskill != null);
			// n is the number of sheets that loading the stored ones added.
			int n = size[1] - size[0];
			assertTrue(n > 0);
			ask.run();
			until(host, 600, () -> GameData.imgskill != null);
			// The sheets sent again take the place of the stored ones, so the list holds exactly n
			// entries and does not grow.
			assertEquals(n, GameData.imgHorse.size());
		}
	}
}
