/*
 * Drives the login screen of a started Host by taps and typed text, then reads the results back
 * from GCanvas statics: the current screen and, through dialogText, the lines of the current
 * MsgDlg. The other test classes reuse dialogText, awaitDialog, fillAndPress and registerAndLogin.
 * Each wait steps frames with CombatTest.until and returns silently on timeout, so an assertion
 * follows each one and reports what the dialog actually held.
 */
package game.render.screen;

import static game.render.screen.CombatTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.render.GCanvas;
import host.Host;
import host.ShadowBitmapSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Register, log in, a wrong password and a lost connection, by touch from the login screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class AccountTest {

	public static String dialogText() {
		// Lines are joined with spaces, and any other dialog, or none, gives an empty string, so
		// contains checks fail instead of throwing.
		return GCanvas.currentDialog instanceof MsgDlg ? String.join(" ", ((MsgDlg) GCanvas.currentDialog).info) : "";
	}

	/** Lets frames pass until the dialog's text holds part, what the server's answer shows (at most 600 frames). */
	public static void awaitDialog(Host host, String part) {
		until(host, 600, () -> dialogText().contains(part));
	}

	/** From the server list: fills the two fields and presses the soft key at x. */
	public static void fillAndPress(Host host, String user, String pass, int x) {
		host.tap(GCanvas.hw, 152);
		host.text(user);
		host.tap(GCanvas.hw, 191);
		host.text(pass);
		host.tap(x, 304);
		host.frames(20);
	}

	public static void registerAndLogin(Host host, String user, String pass) {
		// Waits up to 400 single frames for the server list; a test run after others may already
		// be there.
		for (int i = 0; i < 400 && !(GCanvas.currentScreen instanceof ServerListScr); i++)
			host.frames(1); // the logo, while the game loads
		GCanvas.endDlg(); // a dialog, menu, storage or auto-fight that a test before left on: the game's statics outlive a Host
		GCanvas.menu.showMenu = false;
		MenuWindows.gI().storeOpen = false;
		GameScr.autoFight = GameScr.saveAutoFight = false;
		host.frames(10);
		host.tap(GCanvas.hw, 304);
		fillAndPress(host, user, pass, GCanvas.w - 60);
		// The server's reply names the user. The two middle presses after it then have to reach
		// the character screen within 600 frames.
		awaitDialog(host, user);
		assertTrue(dialogText(), dialogText().contains(user));
		host.tap(GCanvas.hw, 304);
		host.tap(GCanvas.hw, 304);
		until(host, 600, () -> GCanvas.currentScreen == CharSelectScr.gI());
	}

	@Test
	public void registeringThenLoggingInReachesTheCharacterScreen() throws Exception {
		try (Host host = Host.start()) {
			// A fresh user name per test keeps accounts from clashing on the server.
			registerAndLogin(host, "hero1", "secret");
			assertSame(CharSelectScr.gI(), GCanvas.currentScreen);
		}
	}

	@Test
	public void aWrongPasswordShowsTheErrorAndStaysOnLogin() throws Exception {
		try (Host host = Host.start()) {
			host.frames(40);
			host.tap(240, 304);
			fillAndPress(host, "hero2", "secret", 240);
			awaitDialog(host, "không tồn tại");
			assertTrue(dialogText(), dialogText().contains("không tồn tại"));
			host.tap(240, 304);
			fillAndPress(host, "hero2", "secret", 420);
			awaitDialog(host, "hero2");
			host.tap(240, 304);
			fillAndPress(host, "hero2", "", 240);
			assertTrue(GCanvas.loginScr.tfPass.isFocus);
			assertTrue(GCanvas.currentDialog == null);
			fillAndPress(host, "hero2", "wrong", 240);
			awaitDialog(host, "Sai mật khẩu");
			assertTrue(dialogText(), dialogText().contains("Sai mật khẩu"));
			assertTrue(GCanvas.currentScreen instanceof LoginScr);
		}
	}

	@Test
	public void theServerClosingTheConnectionBringsBackTheServerList() throws Exception {
		try (Host host = Host.start()) {
			registerAndLogin(host, "hero3", "secret");
			// Stopping the server ends the session. The wait checks the screen and the dialog
			// together, since either can change first.
			host.server.stop();
			until(host, 600, () -> GCanvas.currentScreen == ServerListScr.gI()
					&& dialogText().contains("Bị ngắt kết nối"));
			assertSame(ServerListScr.gI(), GCanvas.currentScreen);
			assertTrue(dialogText(), dialogText().contains("Bị ngắt kết nối"));
		}
	}

	@Test
	public void registeringBySmsFailsUnderTheHost() throws Exception {
		try (Host host = Host.start()) {
			// With smsRegisterTo set, the register press asks about SMS. The press at 40 then has
			// the host record one message, "DK " plus the user, sent to that number, and the
			// failure dialog follows.
			host.server.smsRegisterTo = "8000";
			host.frames(40);
			host.tap(240, 304);
			fillAndPress(host, "hero5", "secret", 420);
			awaitDialog(host, "SMS");
			assertTrue(dialogText(), dialogText().contains("SMS"));
			host.tap(40, 304);
			awaitDialog(host, "Có lỗi khi gửi tin nhắn đăng ký");
			assertEquals(1, host.sms.size());
			assertEquals("DK hero5", host.sms.get(0).getText());
			assertEquals("8000", host.sms.get(0).getDestinationAddress());
			assertTrue(dialogText(), dialogText().contains("Có lỗi khi gửi tin nhắn đăng ký"));
		}
	}

	@Test
	public void aRememberedLoginFillsTheFieldsAtTheNextStart() throws Exception {
		try (Host host = Host.start()) {
			// The first Host is closed before the second starts, so the filled fields can only
			// come from what the first login stored.
			registerAndLogin(host, "hero6", "secret");
		}
		try (Host host = Host.start()) {
			host.frames(40);
			host.tap(240, 304);
			assertEquals("hero6", GCanvas.loginScr.tfUser.getText());
			assertEquals("secret", GCanvas.loginScr.tfPass.getText());
		}
	}

	@Test
	public void anUnreachableServerShowsADialog() throws Exception {
		try (Host host = Host.start()) {
			// Stopped before any connection, so the login press meets a closed port and must leave
			// the login screen up with a dialog.
			host.server.stop();
			host.frames(40);
			host.tap(240, 304);
			fillAndPress(host, "hero7", "secret", 240);
			awaitDialog(host, "Không thể kết nối");
			assertTrue(dialogText(), dialogText().contains("Không thể kết nối"));
			assertTrue(GCanvas.currentScreen instanceof LoginScr);
		}
	}

	@Test
	public void aNewMessageOpensAtItsTop() throws Exception {
		try (Host host = Host.start()) {
			host.frames(40);
			host.surface.between(() -> {
				// Setting a scroll of 130 first means the zeros asserted below can only come from
				// startOKDlg resetting both values.
				MsgDlg.cmy = MsgDlg.cmtoY = 130; // where a long message was scrolled to
				GCanvas.startOKDlg("Ngắn");
			});
			assertEquals(0, MsgDlg.cmy);
			assertEquals(0, MsgDlg.cmtoY);
		}
	}
}
