/*
 * Logs in once with the right password, then fails the same account three times so that the
 * server's captcha appears in the game's input dialog. A wrong answer makes the server draw a new
 * code and reopen the dialog. Typing the new code lifts the lock, and the right password then
 * reaches character selection.
 */
package server;

import static game.render.screen.AccountTest.awaitDialog;
import static game.render.screen.AccountTest.dialogText;
import static game.render.screen.AccountTest.fillAndPress;
import static game.render.screen.CombatTest.until;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.render.GCanvas;
import game.render.screen.CharSelectScr;
import host.Host;
import host.ShadowBitmapSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The stand-in asks for a captcha after three wrong passwords; the game shows it and sends the answer back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class CaptchaTest {

	@Test
	public void theAnsweredCaptchaLiftsTheLock() throws Exception {
		try (Host host = Host.start()) {
			host.frames(40);
			host.tap(240, 304);
			fillAndPress(host, "hero4", "secret", 420);
			// The first press, with the right password, ends in a dialog that names the account.
			// It is dismissed at (240, 304), the same spot used for every dialog below.
			awaitDialog(host, "hero4");
			host.tap(240, 304);
			// The first two wrong passwords each get the wrong-password dialog; the third, below,
			// gets the input dialog instead.
			for (int i = 0; i < 2; i++) {
				fillAndPress(host, "hero4", "bad", 240);
				awaitDialog(host, "Sai mật khẩu");
				host.tap(240, 304);
			}
			fillAndPress(host, "hero4", "bad", 240);
			until(host, 600, () -> GCanvas.currentDialog == GCanvas.inputDlg);
			assertSame(GCanvas.inputDlg, GCanvas.currentDialog);
			// The code is read from the server's account record, so the test can type one that is
			// surely wrong and later the right one.
			String code = host.server.accounts.get("hero4").captcha;
			host.tap(240, 165);
			// Types "0000", or "1111" when the code itself is "0000", so the answer never matches.
			host.text("0000".equals(code) ? "1111" : "0000");
			host.tap(40, 304); // closes the input, then the server's new captcha opens it again
			// Waits for the reopened dialog and a changed code together, since the dialog from
			// before the tap would otherwise pass the check at once.
			until(host, 600, () -> GCanvas.currentDialog == GCanvas.inputDlg
					&& !code.equals(host.server.accounts.get("hero4").captcha));
			assertSame(GCanvas.inputDlg, GCanvas.currentDialog);
			String next = host.server.accounts.get("hero4").captcha;
			assertNotEquals(code, next);
			host.tap(240, 165);
			host.text(next);
			host.tap(40, 304);
			awaitDialog(host, "đăng nhập lại");
			assertTrue(dialogText(), dialogText().contains("đăng nhập lại"));
			host.tap(240, 304);
			// With the lock lifted, the right password logs in again.
			fillAndPress(host, "hero4", "secret", 240);
			until(host, 600, () -> GCanvas.currentScreen == CharSelectScr.gI());
			assertSame(CharSelectScr.gI(), GCanvas.currentScreen);
		}
	}
}
