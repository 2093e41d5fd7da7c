/*
 * Exercises Session_ME against a local ServerSocket with no game around it. Events records each
 * handler callback as a word, in the order they arrive, and waitFor polls until enough words are
 * there. The frame checks read and write the raw socket directly.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.EOFException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

/** The session's rules the jobs rest on: framing, a quiet close, a reported drop, a payload read to its end. */
public class SessionTest {

	static class Events implements IMessageHandler {
		final Vector<String> got = new Vector<>();

		public void onConnectOK() { got.add("ok"); }
		public void onConnectionFail() { got.add("fail"); }
		public void onDisconnected() { got.add("lost"); }
		public void onMessage(Message m) { got.add("msg " + m.command); }
	}

	static void waitFor(Events e, int n) throws InterruptedException {
		// Waits at most 200 × 10 ms and never fails by itself; the assertions that follow catch
		// any shortfall.
		for (int i = 0; i < 200 && e.got.size() < n; i++)
			Thread.sleep(10);
	}

	@Test
	public void framesBothWaysAndOnlyADropIsReportedAsLost() throws Exception {
		try (ServerSocket ss = new ServerSocket(0)) {
			Session_ME s = new Session_ME();
			Events e = new Events();
			s.setHandler(e);
			s.sendMessage(new Message((byte) 1)); // not connected: dropped
			s.connect("127.0.0.1", ss.getLocalPort());
			Socket peer = ss.accept();
			Message m = new Message((byte) -5);
			m.writer().writeShort(300);
			s.sendMessage(m);
			DataInputStream in = new DataInputStream(peer.getInputStream());
			// A frame is the command byte, an int with the payload length (2 here), then the
			// payload.
			assertEquals(-5, in.readByte());
			assertEquals(2, in.readInt());
			assertEquals(300, in.readShort());
			// Sends command 7 with a length of 0, which arrives as "msg 7".
			peer.getOutputStream().write(new byte[] { 7, 0, 0, 0, 0 });
			waitFor(e, 2);
			// Closing twice does no harm, the peer sees end of stream, and a close the test asked
			// for adds no "lost".
			s.close();
			s.close();
			assertEquals(-1, in.read());
			s.connect("127.0.0.1", ss.getLocalPort());
			// Here the server drops the connection, and that alone produces "lost"; the 50 ms
			// pause lets any extra event show up in the list.
			ss.accept().close();
			waitFor(e, 4);
			Thread.sleep(50);
			assertEquals("[ok, msg 7, ok, lost]", e.got.toString());
			assertFalse(s.connected);
		}
	}

	@Test
	public void readingPastThePayloadThrows() throws Exception {
		Message m = new Message((byte) -52, new byte[] { 1, 2 });
		assertEquals(2, m.reader().available());
		m.reader().readShort();
		try {
			m.reader().readByte();
			assertTrue("read past the payload", false);
		} catch (EOFException expected) {
		}
	}
}
