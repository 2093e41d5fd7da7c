/*
 * Drives the running game through a Host with its local server on map 1: the village head's menu,
 * the kill quest, the points window and the help screen, checking the client's fields and the
 * server's answers. Each test opens its own Host in try-with-resources so the server and surface
 * are closed at the end, and calls WorldTest.enterGame before any tap. The helpers share one path:
 * talk taps the NPC until talking sees a menu, a quest talk or a dialog, then taps one menu row.
 * lastWorldMsg reads the newest world line, which is what until polls for kill counts. Screen taps
 * are in screen pixels; map taps go through tapMap, which takes off the camera offset.
 */
package game.render.screen;

import static game.render.screen.AccountTest.awaitDialog;
import static game.render.screen.AccountTest.dialogText;
import static game.render.screen.CombatTest.until;
import static game.render.screen.WorldTest.enterGame;
import static game.render.screen.WorldTest.tapMap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.model.Char;
import game.model.MainChar;
import game.model.MsgInfo;
import game.model.NPC;
import game.model.Quest;
import game.render.GCanvas;
import game.render.Res;
import host.Host;
import host.ShadowBitmapSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The village head's menu, text box, yes/no and kill quest; the points window; the help, on map_1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class NpcTest {
	/**
	 * Passed to host.server.killed as the monster that died; one call moves the quest from 0/2 to
	 * 1/2, as the second test shows.
	 */
	static final int RABBIT = 20012; // map 1's monster of template 0 (Thỏ rừng)

	/** Taps the village head (tile 24,11) till he talks, and the row of his menu (3 rows above the left soft key). */
	static void talk(Host host, int row) {
		// The first tap only focuses him, and only when no NPC is focused yet; the tap below is
		// the one that opens his talk. So a second visit, with him still focused, spends a single
		// tap.
		if (!(GCanvas.gameScr.focusedActor instanceof NPC))
			tapMap(host, 392, 180, 5);
		tapMap(host, 392, 180, 10);
		until(host, 600, NpcTest::talking);
		// Menu rows are 22 px apart from y 225: row 0 at 225, row 1 at 247, row 2 at 269, the same
		// y values the ferryman's menu is tapped at in WorldTest.
		host.tap(40, 225 + 22 * row);
		host.frames(10);
	}

	/**
	 * What a tap on him brings: his menu (the server's answer), a quest's talk, or a dialog (the tap went on with a
	 * finished quest's talk, which hands it in).
	 */
	static boolean talking() {
		// Loops over the array that toArray returns rather than the live quest list, and any quest
		// with isShow counts as talk.
		for (Object q : GCanvas.gameScr.quests.toArray())
			if (((Quest) q).isShow)
				return true;
		return GCanvas.menu.showMenu || GCanvas.currentDialog != null;
	}

	static String lastWorldMsg() {
		// msgWorld must already hold a message, because Vector.lastElement throws
		// NoSuchElementException when it is empty.
		return ((MsgInfo) GameScr.msgWorld.lastElement()).message;
	}

	@Test
	public void theNpcsOptionsReachTheServerThroughTextBoxAndYesNo() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Lan");
			talk(host, 1); // "Tìm người": a text box
			until(host, 600, () -> GCanvas.currentDialog == GCanvas.inputDlg);
			assertSame(GCanvas.inputDlg, GCanvas.currentDialog);
			// The centre tap focuses the text box so the typed text goes into it; the tap at (35,
			// 304) then sends it.
			host.tap(240, 160);
			host.text("lan");
			host.tap(35, 304);
			awaitDialog(host, "Lan đang ở");
			// The name was typed in lowercase but the answer names "Lan", who stands on map 1 at
			// tile 20,15.
			assertEquals("Lan đang ở bản đồ 1, ô 20,15", dialogText());
			// The tap at (240, 304) closes the dialog before the next talk; talking would
			// otherwise still see currentDialog set.
			host.tap(240, 304);
			talk(host, 1);
			until(host, 600, () -> GCanvas.currentDialog == GCanvas.inputDlg);
			host.tap(35, 304); // nothing typed: sent as it is
			awaitDialog(host, "Ngươi chưa nhập tên");
			assertEquals("Ngươi chưa nhập tên", dialogText());
			host.tap(240, 304);
			talk(host, 2); // "Quà tân thủ": yes or no
			awaitDialog(host, "100 xu");
			assertTrue(dialogText(), dialogText().contains("100 xu"));
			host.tap(35, 304); // "Có"
			awaitDialog(host, "Nhận được 100 xu"); // sent after the new xu
			// The character starts with 1000 xu here, so the gift of 100 gives 1100.
			assertEquals(1100, mc.charXu);
			host.tap(240, 304);
			// Asking a second time gets the refusal and no xu.
			talk(host, 2);
			awaitDialog(host, "Ngươi đã nhận quà rồi");
			assertEquals("Ngươi đã nhận quà rồi", dialogText());
		}
	}

	@Test
	public void aKillQuestIsAcceptedProgressesAndIsHandedIn() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Minh");
			// The first quest held by the client.
			Quest q = (Quest) GCanvas.gameScr.quests.elementAt(0);
			assertTrue(q.isReceive()); // offered: his mark
			// While the quest is only offered, the mark for 5 is some other image; once it is
			// accepted it turns into Res.imgSelect (checked below).
			assertNotSame(Res.imgSelect, GameScr.getImgQuest((byte) 5));
			talk(host, 0); // "Nhiệm vụ": the talk, a line a tap
			// Two taps move the talk on by two lines, bringing up the yes/no that the text check
			// below reads.
			host.tap(240, 100);
			host.tap(240, 100);
			assertTrue(dialogText(), dialogText().contains("Diệt thỏ rừng"));
			host.tap(35, 304); // "Có"
			until(host, 600, () -> q.isWorking());
			assertTrue(q.isWorking());
			assertSame(Res.imgSelect, GameScr.getImgQuest((byte) 5));
			host.server.killed("Minh", RABBIT);
			until(host, 600, () -> lastWorldMsg().equals("Giết được 1/2 Thỏ rừng"));
			assertEquals("Giết được 1/2 Thỏ rừng", lastWorldMsg());
			GameScreenTest.gameMenu(host, "Nhiệm vụ");
			awaitDialog(host, "Thỏ rừng: 1/2");
			assertTrue(dialogText(), dialogText().contains("Thỏ rừng: 1/2"));
			host.tap(240, 304);
			host.server.killed("Minh", RABBIT);
			// This is the third kill; the quest needs only 2, so it does not count any higher.
			host.server.killed("Minh", RABBIT); // no more to count
			// Waits for the message and the finished state together, because they may show up on
			// different frames.
			until(host, 600, () -> lastWorldMsg().equals("Nhiệm vụ Diệt thỏ rừng đã hoàn thành") && q.isFinish());
			assertEquals("Nhiệm vụ Diệt thỏ rừng đã hoàn thành", lastWorldMsg());
			assertTrue(q.isFinish());
			talk(host, 0); // hand in
			host.tap(240, 100);
			awaitDialog(host, "Hoàn thành Diệt thỏ rừng");
			// The character started with 1000 xu and took no gift, so 200 more makes 1200.
			assertEquals("Hoàn thành Diệt thỏ rừng: nhận 200 xu, lên cấp 2", dialogText());
			// A quest that has been handed in is taken off the client's list.
			assertEquals(0, GCanvas.gameScr.quests.size());
			assertEquals(2, mc.level);
			assertEquals(1200, mc.charXu);
			assertEquals(10, mc.basePointLeft); // 5 more with the level
		}
	}

	@Test
	public void aPointRaisesAStatOrASkillWhileThereAreAny() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Nam");
			assertEquals(5, mc.basePointLeft);
			GameScreenTest.gameMenu(host, "Tiềm năng");
			assertTrue(GCanvas.menu.showMenu);
			host.tap(240, 50 + 22); // "Sức mạnh": the second of the 11 rows shown, 22 px each from y 39
			// The wait also needs the menu open again, since the server's answer reopens the
			// window with the new values.
			until(host, 600, () -> mc.strength == 6 && mc.basePointLeft == 4 && GCanvas.menu.showMenu);
			assertEquals(6, mc.strength);
			assertEquals(4, mc.basePointLeft);
			assertTrue(GCanvas.menu.showMenu); // open again with the new values
			assertEquals(11, mc.getnSkill());
			assertEquals(0, Char.skillLevelLearnt[2]);
			// Rows 6 onward are the skills in order (row 6 + k is skill k), so row 8 at y 226 is
			// skill 2.
			host.tap(240, 50 + 22 * 8); // skill 2, not learnt: learnSkill
			// Learning skill 2 uses up the single skill point the character had.
			until(host, 600, () -> Char.skillLevelLearnt[2] == 1 && mc.skillPointLeft == 0);
			assertEquals(1, Char.skillLevelLearnt[2]);
			assertEquals(0, mc.skillPointLeft);
			// Skill 0 is already at level 1, so raising it would cost a point, and none is left.
			host.tap(240, 50 + 22 * 6); // skill 0, with no skill point left
			awaitDialog(host, "Không đủ điểm kỹ năng");
			assertEquals(1, Char.skillLevelLearnt[0]);
			assertEquals("Không đủ điểm kỹ năng", dialogText());
			host.frames(10); // the skills (36) that come after it
			assertFalse(GCanvas.menu.showMenu); // seen on top: the window is not opened over it
		}
	}

	@Test
	public void helpShowsTheServersText() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Oanh");
			GameScreenTest.gameMenu(host, "Trợ giúp");
			// Waits for both the help screen and the server's dialog that opens on top of it.
			until(host, 600, () -> GCanvas.currentScreen == HelpScr.gI() && dialogText().startsWith("Oanh còn"));
			assertSame(HelpScr.gI(), GCanvas.currentScreen);
			assertEquals("Oanh còn 5 điểm tiềm năng, 1 điểm kỹ năng", dialogText());
			// Closing the dialog leaves the help text showing.
			host.tap(240, 304);
			assertTrue(String.join("|", HelpScr.gI().stInfo), HelpScr.gI().stInfo[0].contains("Đi lại"));
			host.tap(445, 304); // "Đóng"
			assertSame(GCanvas.gameScr, GCanvas.currentScreen);
		}
	}

	@Test
	public void helpLinesFitTheirPanelAndLoseOnlyTheirFontMarker() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Khanh");
			GameScreenTest.gameMenu(host, "Trợ giúp");
			until(host, 600, () -> GCanvas.currentScreen == HelpScr.gI() && dialogText().startsWith("Khanh còn"));
			host.tap(240, 304);
			HelpScr help = HelpScr.gI();
			// One long line must be broken into pieces that each fit the panel.
			host.surface.between(() -> help.setInfo("x1 Chạm vào bản đồ để đi tới đó, vào cổng để sang bản đồ khác; chạm vào NPC để chọn, "
					+ "chạm lần nữa để nói chuyện với họ, và trưởng làng giao nhiệm vụ."));
			for (int i = 0; i < help.stInfo.length; i++) // the text is drawn at 7 in a panel clipped at w - 44
				assertTrue(help.stInfo[i], (help.font[i] == 0 ? Font.arialFont11 : Font.normalFont[0]).getWidth(help.stInfo[i]) <= GCanvas.w - 51);
			// The leading spaces and the x1 marker are removed, leaving "Đi lại" in font 1; a line
			// that is only "x0" comes out empty, in font 0.
			host.surface.between(() -> help.setInfo("  x1 Đi lại\nx0"));
			assertArrayEquals(new String[] { "Đi lại", "" }, help.stInfo);
			assertArrayEquals(new int[] { 1, 0 }, help.font);
		}
	}
}
