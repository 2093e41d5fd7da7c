/*
 * Drives the clan features through the game menu of a character entered with WorldTest.enterGame.
 * It checks both the dialogs and the clan window ViewInfoScr, whose private status and text fields
 * shown reads by reflection. A second player is a PlayerClient on the same server port, scripted
 * to move and to answer invitations. host.server.killed reports kills to the server directly, so
 * quest progress needs no fighting. Each wait ends silently and is followed by the assertion that
 * explains a timeout.
 */
package game.render.screen;

import static game.render.screen.AccountTest.awaitDialog;
import static game.render.screen.AccountTest.dialogText;
import static game.render.screen.CombatTest.until;
import static game.render.screen.WorldTest.enterGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.model.Actor;
import game.model.CongThanh;
import game.model.MainChar;
import game.model.Monster;
import game.model.MsgInfo;
import game.model.NPC;
import game.model.TruRong;
import game.model.TruTranThanh;
import game.render.GCanvas;
import game.render.Res;
import host.Host;
import host.ShadowBitmapSurfaceView;
import server.PlayerClient;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The clan window of the game menu: founding, inviting a second player, info, members, slogan and the clan quest; the
 * siege actors on the siege map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class ClanTest {

	/** The game menu's "Bang hội", then entry i of the clan menu (11 rows in the middle of the screen). */
	static void clanCmd(Host host, int i) {
		GameScreenTest.gameMenu(host, "Bang hội");
		// Rows are 22 px apart from y 50: entry 2 is tapped at y 94 and entry 8 at y 226.
		host.tap(240, 50 + 22 * i);
		host.frames(20);
	}

	/** "Lập bang", the first icon and the name typed (none when name is empty); the server's answer shows. */
	static void found(Host host, String name) {
		clanCmd(host, 0);
		host.tap(240, 105); // "Biểu tượng 1"
		// An empty name skips typing, so the form goes without a name and the refusal text is
		// awaited instead.
		if (!name.isEmpty()) {
			host.tap(240, 165);
			host.text(name);
		}
		host.tap(40, 304);
		awaitDialog(host, name.isEmpty() ? "không được để trống" : name);
	}

	/** What the clan window (ViewInfoScr) shows: its slogan line and its lines of text. */
	static String shown() {
		String s = "";
		try {
			// Status comes first, and each field is followed by a newline, so a slogan check can
			// use startsWith on the slogan plus "\n".
			for (String f : new String[] {"status", "text"}) {
				Field fl = ViewInfoScr.class.getDeclaredField(f);
				fl.setAccessible(true);
				s += fl.get(ViewInfoScr.gI()) + "\n";
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return s;
	}

	/** Lets frames pass until the clan window shows and holds part, what the server sent (at most 600 frames). */
	static void awaitShown(Host host, String part) {
		// The window must be on screen as well as hold the text, so text left from an earlier
		// visit cannot end the wait.
		until(host, 600, () -> GCanvas.currentScreen == ViewInfoScr.gI() && shown().contains(part));
	}

	@Test
	public void aFoundedClanInvitesASecondPlayerWhoRefusesThenAcceptsAndListsBoth() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Tuan");
			found(host, "Rong");
			assertTrue(dialogText(), dialogText().contains("Rong"));
			// The server's answer to founding: clan id 1 and 500 xu left.
			assertEquals(1, mc.idClan);
			assertEquals(500, mc.charXu);
			host.tap(240, 304);
			try (PlayerClient vy = new PlayerClient(host.server.getPort(), "Vy")) {
				// She is moved 40 px to mc's right, and the wait until she is there makes the tap
				// below land on her. Map points become screen points by subtracting the camera.
				vy.move(mc.x + 40, mc.y);
				WorldTest.awaitPlayerAt(host, vy, mc.x + 40, mc.y);
				host.tap(mc.x + 40 - GameScr.cmx, mc.y - 20 - GameScr.cmy); // focus Vy
				clanCmd(host, 2); // "Mời vào bang"
				vy.answerClan(false);
				awaitDialog(host, "Vy từ chối vào bang");
				assertTrue(dialogText(), dialogText().contains("Vy từ chối vào bang"));
				host.tap(240, 304);
				clanCmd(host, 2);
				vy.answerClan(true);
				awaitDialog(host, "Vy đã vào bang Rong");
				assertTrue(dialogText(), dialogText().contains("Vy đã vào bang Rong"));
				assertEquals(1, GCanvas.gameScr.findCharByID((short) vy.id).idClan); // her clan icon by her name
				host.tap(240, 304);
				clanCmd(host, 1); // "Thông tin bang"
				awaitShown(host, "Thành viên: 2");
				assertTrue(shown(), shown().contains("Thành viên: 2"));
				host.tap(35, 304); // its "Menu"
				host.tap(40, 269); // "Danh sách thành viên"
				awaitShown(host, "Tuan (chủ) 0 điểm, Vy 0 điểm");
				assertTrue(shown(), shown().contains("Tuan (chủ) 0 điểm, Vy 0 điểm"));
			}
		}
	}

	@Test
	public void anEmptyNameIsRefusedAndTheSloganSetShowsInTheInfo() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Uyen");
			found(host, "");
			assertEquals("Tên bang không được để trống", dialogText());
			// The refused founding leaves mc without a clan, shown as -1.
			assertEquals(-1, mc.idClan);
			host.tap(240, 304);
			found(host, "Phuong Hoang");
			host.tap(240, 304);
			clanCmd(host, 1);
			// An empty part waits only for the window to open.
			awaitShown(host, "");
			host.tap(35, 304);
			host.tap(40, 247); // "Đặt slogan": the master's
			host.tap(240, 165);
			host.text("Cung nhau tien len");
			host.tap(40, 304);
			// The server's confirmation repeats the slogan.
			awaitDialog(host, "Cung nhau tien len");
			assertTrue(dialogText(), dialogText().contains("Cung nhau tien len"));
			host.tap(240, 304);
			host.tap(445, 304); // "Đóng"
			clanCmd(host, 1);
			awaitShown(host, "Cung nhau tien len\n");
			assertTrue(shown(), shown().startsWith("Cung nhau tien len\n")); // from the server's clan info
		}
	}

	@Test
	public void theClanQuestShowsItsProgressAndIsHandedToTheNpc() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Vinh");
			found(host, "Ho");
			host.tap(240, 304);
			clanCmd(host, 8); // "Nhiệm vụ bang"
			// The quest starts at 0 of 5 kills.
			awaitShown(host, "Hoàn thành: 0/5Con");
			assertTrue(shown(), shown().contains("Hoàn thành: 0/5Con"));
			Actor mon = null;
			// If several monsters matched, the last one would be kept.
			for (Actor m : WorldTest.actors(Monster.class)) // the map holds one of each template
				if (((Monster) m).monster_type == WindowInfoScr.idMonsterClanQuest)
					mon = m;
			// Two kills, each one reported in msgWorld with the new count.
			host.server.killed("Vinh", mon.ID);
			host.server.killed("Vinh", mon.ID);
			until(host, 600, () -> ((MsgInfo) GameScr.msgWorld.lastElement()).message.endsWith(": 2/5"));
			assertTrue(((MsgInfo) GameScr.msgWorld.lastElement()).message.endsWith(": 2/5")); // each kill told (-37 type 1)
			host.tap(445, 304);
			clanCmd(host, 8);
			awaitShown(host, "Hoàn thành: 2/5Con");
			assertTrue(shown(), shown().contains("Hoàn thành: 2/5Con"));
			host.tap(445, 304);
			for (int k = 0; k < 4; k++) // one more than the quest needs
				host.server.killed("Vinh", mon.ID);
			// Tapped 20 px above the NPC's feet, as with characters.
			for (Actor n : WorldTest.actors(NPC.class))
				if ("Quản lý bang".equals(((NPC) n).name))
					for (int k = 0; k < 2; k++) // focus, then its menu
						WorldTest.tapMap(host, n.x, n.y - 20, 5);
			until(host, 600, () -> GCanvas.menu.showMenu);
			host.tap(40, 269); // "Trả nhiệm vụ bang"
			// Both are awaited together, the completion text in the window and one clan skill in
			// skillClanRun, because they arrive in separate replies.
			until(host, 600, () -> shown().contains("Bang Ho hoàn thành") && GCanvas.gameScr.skillClanRun != null
					&& GCanvas.gameScr.skillClanRun.length == 1);
			assertTrue(shown(), shown().contains("Bang Ho hoàn thành")); // "NHIỆM VỤ" (-37 type 2)
			assertEquals(1, GCanvas.gameScr.skillClanRun.length); // the clan skill it runs (-56)
		}
	}

	@Test
	public void theSiegeMapHoldsTheGateAndItsPillarsAsTheirClasses() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Xuan");
			WorldTest.tapMap(host, 108, 248, 80);
			WorldTest.tapMap(host, 8, 264, 60); // map 1's west portal, to map 0
			WorldTest.awaitMap(host, 0);
			// Waits for both pillars, for the monster sheets and for the gate's colour at map
			// point (240, 200), so the assertions below run on a fully painted frame.
			until(host, 600, () -> WorldTest.actors(TruRong.class).size() == 1 && WorldTest.actors(TruTranThanh.class).size() == 1
					&& WorldTest.sheets() && host.screen().getPixel(240 - GameScr.cmx, 200 - GameScr.cmy) == 0xFF8B4513);
			assertEquals(0, GCanvas.gameScr.map);
			// The gate is both GameScr.congThanh and the one CongThanh among the actors.
			assertSame(GameScr.congThanh, WorldTest.actors(CongThanh.class).get(0));
			assertEquals(1, WorldTest.actors(TruRong.class).size());
			assertEquals(1, WorldTest.actors(TruTranThanh.class).size());
			for (Actor m : WorldTest.actors(Monster.class)) // the three and the map's monsters, each with its sheet (-47)
				assertTrue(Res.monsterTemplates[((Monster) m).monster_type].image != null
						|| Res.monsterTemplates[((Monster) m).monster_type].imageObj != null);
			assertEquals(0xFF8B4513, host.screen().getPixel(240 - GameScr.cmx, 200 - GameScr.cmy)); // the gate, painted
		}
	}
}
