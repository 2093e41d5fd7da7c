/*
 * Runs the game's TCP connection. connect opens the socket, publishes the output stream under lock
 * and starts a reader thread that decodes frames and passes each one to the handler until the
 * stream fails. sc, dos and connected are shared by the caller, the reader thread and sendMessage,
 * and are only changed together under lock. Whichever of close or the reader first clears sc
 * decides whether a disconnect is reported.
 */
package network;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The one connection to the game server. Both ways a message is [byte command][int length][payload].
 * connect blocks until the socket is open or has failed; a reader thread then hands every message
 * to the handler. close is quiet: only a live connection that drops is reported as a disconnect.
 */
public class Session_ME implements ISession {
	public static Session_ME instance = new Session_ME();
	public volatile boolean connected;
	private IMessageHandler handler;
	private Socket sc;
	private DataOutputStream dos;
	private final Object lock = new Object();

	public static Session_ME gI() {
		return instance;
	}

	public void setHandler(IMessageHandler handler) {
		this.handler = handler;
	}

	// the server list keeps ports as shorts: read them unsigned
	public void connect(String host, int port) {
		// Closing first detaches any old reader: when its socket fails, it finds sc no longer its
		// own and reports nothing.
		close();
		Socket s = new Socket();
		DataInputStream dis;
		try {
			// 15000 ms connect timeout. For example, a port passed as the short -15536 becomes
			// 50000 after the mask.
			s.connect(new InetSocketAddress(host, port & 0xFFFF), 15000);
			s.setTcpNoDelay(true);
			dis = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			// All three fields change together, so sendMessage never sees a stream paired with the
			// wrong socket.
			synchronized (lock) {
				dos = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
				sc = s;
				connected = true;
			}
		} catch (Exception e) {
			try {
				s.close();
			} catch (Exception ex) {
			}
			if (handler != null)
				handler.onConnectionFail();
			return;
		}
		final Socket socket = s;
		final DataInputStream in = dis;
		new Thread(new Runnable() {
			public void run() {
				read(socket, in);
			}
		}, "Session_ME").start();
		if (handler != null)
			handler.onConnectOK();
	}

	private void read(Socket s, DataInputStream in) {
		try {
			while (true) {
				byte command = in.readByte();
				// A negative length throws NegativeArraySizeException, which ends the loop just
				// like a closed stream.
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				// A handler exception is printed, and reading goes on with the next frame.
				try {
					handler.onMessage(new Message(command, data));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		boolean lost = false;
		synchronized (lock) {
			// Only the reader whose socket is still current reports the loss; after close or a
			// newer connect, sc differs and the loop ends quietly.
			if (sc == s) {
				sc = null;
				dos = null;
				connected = false;
				lost = true;
			}
		}
		try {
			s.close();
		} catch (Exception e) {
		}
		if (lost && handler != null)
			handler.onDisconnected();
	}

	/**
	 * Synchronized on this so that two senders' frames never interleave. The lock is held only for
	 * the snapshot, so a slow write does not block close or the reader.
	 */
	public synchronized void sendMessage(Message m) {
		Socket s;
		DataOutputStream out;
		synchronized (lock) {
			s = sc;
			out = dos;
		}
		// A message sent while not connected is dropped without notice.
		if (!connected || out == null)
			return;
		try {
			byte[] data = m.getData();
			out.writeByte(m.command);
			out.writeInt(data.length);
			out.write(data);
			out.flush();
		} catch (Exception e) {
			// the reader thread sees the closed socket and reports the loss
			try {
				s.close();
			} catch (Exception ex) {
			}
		}
	}

	public void close() {
		Socket s;
		synchronized (lock) {
			s = sc;
			sc = null;
			dos = null;
			connected = false;
		}
		if (s != null) {
			try {
				s.close();
			} catch (Exception e) {
			}
		}
	}
}
