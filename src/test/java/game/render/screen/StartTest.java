/*
 * Covers start-up and sound. A launch shows the server list with the local server selected, and a
 * tap opens the login screen. A list saved through RMS in one Host is read back by the next Host,
 * after the game's own entry. The Sound methods are called on MediaPlayer instances prepared under
 * Robolectric, and the later calls must not throw.
 */
package game.render.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.media.SoundPool;
import game.render.GCanvas;
import game.render.Sound;
import host.Host;
import host.ShadowBitmapSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Uses the same Robolectric set-up as the other screen tests: native graphics and a landscape 480
 * x 320 mdpi screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class StartTest {

	@Test
	public void launchShowsTheServerListAndATapOpensLogin() throws Exception {
		try (Host host = Host.start()) {
			host.frames(40);
			assertSame(ServerListScr.gI(), GCanvas.currentScreen);
			assertEquals("127.0.0.1", ServerListScr.address[ServerListScr.index]);
			// The port is stored as a short, so & 0xFFFF turns a negative value back into the real
			// port; 40000 stored as -25536 comes back as 40000.
			assertEquals(host.server.getPort(), ServerListScr.port[ServerListScr.index] & 0xFFFF);
			host.tap(240, 304);
			assertTrue(GCanvas.currentScreen instanceof LoginScr);
		}
	}

	@Test
	public void aSavedServerListFollowsTheGamesOwnServer() throws Exception {
		try (Host host = Host.start()) {
			host.frames(5);
			// The second Host starts from scratch and reads the saved entries, which follow the
			// built-in "Máy chủ 1" at index 1.
			RMS.saveRMSStringIp(new String[] { "127.0.0.2" }, new short[] { 7000 }, new String[] { "Thử" });
		}
		try (Host host = Host.start()) {
			host.frames(5);
			assertEquals("[Máy chủ 1, Thử]", java.util.Arrays.toString(ServerListScr.nameServer));
			assertEquals("127.0.0.2", ServerListScr.address[1]);
			assertEquals(7000, ServerListScr.port[1]);
		}
	}

	@Test
	public void longMusicPlaysTheTrackAskedForAndReleasedTracksAreSkipped() throws Exception {
		// Gives the "track" source a length of 1000 ms and no preparation delay, so prepare
		// returns at once under Robolectric.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("track"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		Sound.music = new MediaPlayer[] { new MediaPlayer(), new MediaPlayer() };
		for (MediaPlayer m : Sound.music) {
			m.setDataSource("track");
			m.prepare();
		}
		// Only track 1 is asked for, so track 0 must stay still.
		Sound.play_Music_Long(1, 1f, false);
		assertTrue(Sound.music[1].isPlaying());
		assertFalse(Sound.music[0].isPlaying());
		// Once everything is released, the calls below only have to return without throwing:
		// resuming, playing with an empty sound array, and looping a released track.
		Sound.releaseAll();
		Sound.resumeAll();
		Sound.sound = new SoundPool[0];
		Sound.play(1, 1f, Sound.LONG);
		Sound.play_Music_Long(1, 1f, true);
	}
}
