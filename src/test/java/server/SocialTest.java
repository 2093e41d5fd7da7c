/*
 * Plays chat, parties, trades, friends, inspection and rankings between the game and a second
 * connection, PlayerClient, on the same in-process GameServer. Each test enters as Lan, mostly
 * with Minh placed beside her and focused by beside, then drives the game with taps. It checks
 * both the client's state (GameScr, Char, the screens) and the server's records (accounts,
 * characters, bags, the Social part). Minh acts only through PlayerClient calls such as say,
 * accept and await. Each step therefore waits with until for the server's answer before asserting.
 */
package server;

import static game.render.screen.AccountTest.awaitDialog;
import static game.render.screen.AccountTest.dialogText;
import static game.render.screen.CombatTest.until;
import static game.render.screen.WorldTest.enterGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.model.Char;
import game.model.MainChar;
import game.model.PartyInfo;
import game.render.GCanvas;
import game.render.screen.GameScr;
import game.render.screen.GameScreenTest;
import game.render.screen.ListScr;
import game.render.screen.WindowInfoScr;
import game.render.screen.WorldTest;
import host.Host;
import host.ShadowBitmapSurfaceView;

import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Chat, a party, friends, a trade, inspecting and the rankings between the game and a second player (PlayerClient). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class SocialTest {

	/** Opens the game menu and taps the cell named caption. */
	static void menu(Host host, String caption) {
		GameScreenTest.gameMenu(host, caption);
	}

	/** A second player, Minh, 40 px right of mc and focused by a tap. */
	static PlayerClient beside(Host host, MainChar mc) throws IOException {
		// Minh moves first, and the test waits until the game shows him at that spot. It then taps
		// 20 px above his feet, turned into screen pixels by the camera offset, which focuses him
		// for the menu actions that follow.
		PlayerClient other = new PlayerClient(host.server.getPort(), "Minh");
		other.move(mc.x + 40, mc.y);
		WorldTest.awaitPlayerAt(host, other, mc.x + 40, mc.y);
		host.tap(mc.x + 40 - GameScr.cmx, mc.y - 20 - GameScr.cmy);
		return other;
	}

	/**
	 * The account's first character as the server holds it. Tests read and change this server
	 * record, not the client's copy.
	 */
	static GameServer.Ch ch(Host host, String account) {
		return host.server.accounts.get(account).chars.get(0);
	}

	@Test
	public void aChatLineReachesTheOtherPlayerInTheMapAndAnEmptyOneIsNotSent() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Lan");
			try (PlayerClient other = beside(host, mc)) {
				host.tap(445, 304); // "Chat"
				// An empty line leaves chat mode closed and sends nothing. The next await proves
				// it, since the first message 27 Minh gets is the later line.
				host.text("");
				assertFalse(GCanvas.gameScr.chatMode);
				host.tap(445, 304);
				host.text("xin chào");
				DataInputStream chat = other.await(27); // the first chat Minh hears is this one
				// Message 27 carries the speaker's id as a short, then the text as UTF.
				assertEquals(mc.ID, chat.readShort());
				assertEquals("xin chào", chat.readUTF());
				until(host, 600, () -> mc.chat != null); // the echo (27), read on the session's thread
				assertNotNull(mc.chat); // the bubble over Lan
				other.say("chào Lan");
				// Minh's line must reach the game as a bubble over his character, found by his id.
				until(host, 600, () -> GCanvas.gameScr.findCharByID((short) other.id).chat != null);
				assertNotNull(GCanvas.gameScr.findCharByID((short) other.id).chat);
			}
		}
	}

	@Test
	public void anAcceptedInvitationMakesAPartyOfTwo() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Lan");
			try (PlayerClient other = beside(host, mc)) {
				host.tap(35, 304); // "Menu"
				// After Menu, the party icon invites the focused player, and Minh accepts.
				host.tap(253, 288); // the party icon
				host.frames(10);
				other.accept();
				// Lan leads, so the party's id is hers, and Char.party lists only the other
				// member.
				until(host, 600, () -> GCanvas.gameScr.party != null && GCanvas.gameScr.party.idParty == mc.ID
						&& Char.party.size() == 1);
				assertEquals(mc.ID, GCanvas.gameScr.party.idParty);
				assertEquals(1, Char.party.size());
				assertEquals("Minh", ((PartyInfo) Char.party.elementAt(0)).name);
			}
		}
	}

	@Test
	public void aTradeBothConfirmMovesTheItem() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Lan");
			GameServer.Ch lan = ch(host, "lan");
			// The first item of Lan's server-side bag, which the trade must move to Minh's.
			Items.It hat = lan.bag.get(0);
			int held = Char.inventory.size();
			try (PlayerClient other = beside(host, mc)) {
				menu(host, "Giao dịch");
				other.accept();
				until(host, 600, () -> GCanvas.currentScreen == GCanvas.gameScr.tradeScr);
				assertSame(GCanvas.gameScr.tradeScr, GCanvas.currentScreen);
				host.tap(35, 304); // "Thêm": the bag's items, then its potions
				// The add list shows the bag's items and then one row per potion kind with a count
				// above zero. Rows rise from 40 px above the bottom at 22 px each, so the first
				// item is the top row. With 3 items, 2 potions and h 320, the tap lands at 320 -
				// 40 - 110 + 11 = 181.
				int rows = held;
				for (int p : mc.potions)
					rows += p > 0 ? 1 : 0;
				host.tap(40, GCanvas.h - 40 - 22 * rows + 11); // the first item
				host.tap(240, 304); // "Khóa"
				until(host, 600, () -> "Đồng ý".equals(GCanvas.gameScr.tradeScr.center.caption)); // the lock, echoed
				// Locking alone moves nothing on the server.
				assertTrue(lan.bag.contains(hat));
				other.accept(); // Minh locks and confirms
				until(host, 600, () -> GCanvas.gameScr.tradeScr.lines.contains("Minh đã khóa"));
				host.tap(240, 304); // "Đồng ý"
				// The trade has ended once isTrade is off and the bag holds one item fewer.
				until(host, 600, () -> !mc.isTrade && Char.inventory.size() == held - 1);
				assertFalse(lan.bag.contains(hat));
				assertTrue(ch(host, "minh").bag.contains(hat));
				assertEquals(held - 1, Char.inventory.size());
				assertFalse(mc.isTrade);
				assertSame(GCanvas.gameScr, GCanvas.currentScreen);
			}
		}
	}

	@Test
	public void anAcceptedFriendRequestListsEachOtherAndRemovingEndsItForBoth() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Lan");
			try (PlayerClient other = beside(host, mc)) {
				menu(host, "Kết bạn");
				other.accept();
				awaitDialog(host, "bạn bè");
				assertTrue(dialogText(), dialogText().contains("bạn bè"));
				host.tap(240, 304);
				Social social = null;
				// Picks the Social part out of the server's parts to read its friend lists
				// directly.
				for (GameServer.Part p : host.server.parts)
					social = p instanceof Social ? (Social) p : social;
				GameServer.Ch lan = ch(host, "lan"), minh = ch(host, "minh");
				assertTrue(social.friendsOf(minh).contains(lan));
				menu(host, "Bạn bè");
				until(host, 600, () -> GCanvas.menu.showMenu); // the list the server sent
				// The same spot taps Minh in the list, then "Xóa" in the menu that opens in its
				// place.
				host.tap(240, 269); // Minh
				host.tap(240, 269); // "Xóa"
				awaitDialog(host, "Chưa có bạn bè");
				assertEquals("Chưa có bạn bè", dialogText()); // the list the server sent back
				// Removal ends the friendship on the server for Minh's side too, not only in Lan's
				// list.
				assertFalse(social.friendsOf(minh).contains(lan));
			}
		}
	}

	@Test
	public void inspectingTheFocusedPlayerShowsHisStatsAndWhatHeWears() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Lan");
			try (PlayerClient other = beside(host, mc)) {
				menu(host, "Thông tin");
				// Waits for the info screen and for the line naming what Minh wears, since the
				// screen can appear before his items are listed.
				until(host, 600, () -> GCanvas.currentScreen == WindowInfoScr.gI()
						&& WindowInfoScr.gI().lines.contains("Mặc: Áo vải"));
				assertSame(WindowInfoScr.gI(), GCanvas.currentScreen);
				assertEquals("Minh", WindowInfoScr.charWearing.name);
				assertEquals(1, WindowInfoScr.getIndex());
				assertTrue(WindowInfoScr.gI().lines.contains("Mặc: Áo vải"));
			}
		}
	}

	@Test
	public void theRankingListsThePlayersInOrder() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Lan");
			try (PlayerClient other = new PlayerClient(host.server.getPort(), "Minh")) {
				// Minh is logged in but not placed on Lan's map. Raising his server-side level to
				// 5 puts him above Lan's level 1.
				ch(host, "minh").level = 5;
				menu(host, "Xếp hạng");
				host.tap(240, 247); // "Mạnh nhất"
				// Waits for more than one line, since the screen can show before the whole list
				// has come.
				until(host, 600, () -> GCanvas.currentScreen == ListScr.gI() && ListScr.gI().lines.size() > 1);
				assertSame(ListScr.gI(), GCanvas.currentScreen);
				assertEquals("1. Minh - cấp 5", ListScr.gI().lines.elementAt(0));
				assertEquals("2. Lan - cấp 1", ListScr.gI().lines.elementAt(1));
			}
		}
	}
}
