// Host stand-in (Android device and system under Robolectric): the start command's run. Reads the script named by
// -Dhost.script, a word a line (# starts a comment), and writes frames into -Dhost.out:
//   frames N | tap X Y | drag X1 Y1 X2 Y2 | text WORDS | shot NAME | player NAME X Y | player NAME quit
//   | player NAME clan yes|no (waits for that player's clan invitation and accepts or refuses it)
//   | player NAME say WORDS | player NAME tell TO WORDS | player NAME accept | player NAME sell PRICE
// "player" is a second player on its own connection to the stand-in server (server.PlayerClient): the first time a
// NAME is used it registers and logs in as NAME, creates a character NAME and enters the map the server names; each
// use then walks that character to X Y (pixels of its map); "quit" closes its connection; "say" chats in its map,
// "tell" sends TO a private message, "accept" says yes to the invitations it got (party, friend, trade) and, in a
// trade the other side locked, locks and confirms; "sell" lists the first item of its bag on the market for PRICE xu.
// The screen is 480x320 unless -Dhost.size=WxH says otherwise. Without -Dhost.out the run is skipped.
//   mvn -q test -Dtest=HostRun -Dhost.script=FILE -Dhost.out=DIR
package host;

import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.PlayerClient;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class HostRun {

	@Test
	public void run() throws Exception {
		String out = System.getProperty("host.out", "");
		Assume.assumeFalse("no -Dhost.out", out.isEmpty());
		String script = System.getProperty("host.script");
		assertNotNull("no -Dhost.script", script);
		List<String> lines = Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
		String[] size = System.getProperty("host.size", "0x0").split("x");
		Map<String, PlayerClient> players = new HashMap<>();
		try (Host host = Host.start(Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()))) {
			int n = 0;
			for (String line : lines) {
				n++;
				// Only this split drops what follows a #. text, say and tell cut their words from
				// the raw line, so a # there is kept in the words.
				String[] w = line.replaceFirst("#.*", "").trim().split("\\s+");
				switch (w[0]) {
				case "":
					break;
				case "frames":
					host.frames(Integer.parseInt(w[1]));
					break;
				case "tap":
					host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
					break;
				case "drag":
					host.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]),
							Integer.parseInt(w[4]));
					break;
				case "text":
					host.text(line.trim().substring(4).trim());
					break;
				case "player":
					if (w[2].equals("quit")) {
						// quit and clan look the player up without creating one, so an earlier
						// line must have created that player.
						players.remove(w[1]).close();
						break;
					}
					if (w[2].equals("clan")) {
						players.get(w[1]).answerClan(w[3].equals("yes"));
						break;
					}
					if (!players.containsKey(w[1]))
						players.put(w[1], new PlayerClient(host.server.getPort(), w[1]));
					PlayerClient p = players.get(w[1]);
					if (w[2].equals("say"))
						p.say(line.trim().split("\\s+", 4)[3]);
					else if (w[2].equals("tell"))
						p.tell(w[3], line.trim().split("\\s+", 5)[4]);
					else if (w[2].equals("accept"))
						p.accept();
					else if (w[2].equals("sell"))
						p.sell(Integer.parseInt(w[3]));
					else
						p.move(Integer.parseInt(w[2]), Integer.parseInt(w[3]));
					break;
				case "shot":
					System.out.println("[host] wrote " + host.shot(new File(out), w[1]) + " after "
							+ host.surface.frames() + " frames");
					break;
				default:
					throw new IllegalArgumentException(script + ":" + n + ": unknown word " + w[0]);
				}
			}
		} finally {
			for (PlayerClient p : players.values())
				p.close();
		}
	}
}
