package server;

import java.io.*;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/*
 * Stand-in for a second player's game client: its own connection to the stand-in server, speaking the framing of
 * network.Session_ME and writing its requests as GameService writes them (setClientType -1, register 39, login 1,
 * createChar 14, selectChar 13, moveChar 4, a market listing 62). It reads the replies it waits for in the layouts that MessageRecieve0/1
 * read (39, 13, 14, 12) and keeps its character's id, map and position. The host run's word "player" drives it.
 * It also chats (27), sends private messages (-5) and says yes to what it was asked (49, 101, 66) as Social reads.
 */
public class PlayerClient implements AutoCloseable {
	final Socket s;
	final DataOutputStream out;
	final LinkedBlockingQueue<Object[]> inbox = new LinkedBlockingQueue<>(); // {Integer command, DataInputStream payload}
	public int id, map, x, y;

	/** Connects to 127.0.0.1:port, registers and logs in as name, creates a character named name and enters the game. */
	public PlayerClient(int port, String name) throws IOException {
		s = new Socket(InetAddress.getLoopbackAddress(), port);
		out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
		DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
		Thread t = new Thread(() -> {
			try {
				while (true) {
					int cmd = in.readByte();
					byte[] p = new byte[in.readInt()];
					in.readFully(p);
					inbox.add(new Object[] {cmd, new DataInputStream(new ByteArrayInputStream(p))});
				}
			} catch (IOException e) {
				// closed
			}
		}, "player-" + name);
		t.setDaemon(true);
		t.start();
		try {
			send(-1, o -> o.writeByte(2));
			send(39, o -> { o.writeUTF(name); o.writeUTF("secret"); o.writeUTF(""); o.writeUTF("-1"); o.writeUTF("-1"); o.writeUTF(""); o.writeInt(0); o.writeByte(1); });
			if (await(39).readByte() != 1) throw new IOException("the server refused to register " + name);
			send(1, o -> { o.writeUTF(name); o.writeUTF("secret"); o.writeUTF(""); o.writeUTF("nokia/1/1"); o.writeUTF(""); o.writeUTF("-1"); o.writeUTF("-1"); o.writeByte(2); o.writeShort(480); o.writeByte(0); o.writeByte(0); });
			await(13);
			send(14, o -> { o.writeUTF(name); o.writeByte(0); o.writeByte(0); o.writeByte(0); o.writeByte(0); o.writeByte(0); });
			DataInputStream list = await(13);
			if (list.readByte() < 1) throw new IOException("no character was created");
			int iddb = list.readInt();
			send(13, o -> { o.writeByte(1); o.writeInt(iddb); });
			DataInputStream enter = await(12);
			id = enter.readShort();
			map = enter.readShort();
			x = enter.readShort();
			y = enter.readShort();
		} catch (IOException | RuntimeException e) {
			close();
			throw e;
		}
	}

	interface Body { void write(DataOutputStream o) throws IOException; }

	void send(int cmd, Body body) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		body.write(new DataOutputStream(b));
		synchronized (out) {
			out.writeByte(cmd);
			out.writeInt(b.size());
			b.writeTo(out);
			out.flush();
		}
	}

	/** The payload of the next message with this command (others are passed over); 14 is a refusal. */
	DataInputStream await(int cmd) throws IOException {
		long end = System.currentTimeMillis() + 5000;
		try {
			for (long t; (t = end - System.currentTimeMillis()) > 0; ) {
				Object[] m = inbox.poll(t, TimeUnit.MILLISECONDS);
				if (m == null) break;
				DataInputStream p = (DataInputStream) m[1];
				if ((Integer) m[0] == 14) throw new IOException(p.readUTF());
				if ((Integer) m[0] == cmd) return p;
			}
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
		throw new IOException("no reply " + cmd + " from the server");
	}

	/** Walks to (x, y), pixels of the map: moveChar (4). */
	public void move(int x, int y) throws IOException {
		send(4, o -> { o.writeShort(x); o.writeShort(y); });
		this.x = x;
		this.y = y;
	}

	/** Waits for a clan invitation (-11 [s inviter id, u text]) and answers it as AddClanYesAction/AddClanNoAction do. */
	public void answerClan(boolean accept) throws IOException {
		int from = await(-11).readShort();
		send(-11, o -> { o.writeByte(1); o.writeShort(from); o.writeBoolean(accept); });
	}

	/** Says text to its map: chat (27). */
	public void say(String text) throws IOException {
		send(27, o -> o.writeUTF(text));
	}

	/** A private message to the character named name: sendMsgPrivate (-5). */
	public void tell(String name, String text) throws IOException {
		send(-5, o -> { o.writeUTF(name); o.writeUTF(text); });
	}

	/**
	 * Says yes to what came since: a party invitation (joinParty, 49), a friend request (sendInfoAddFriend 101 with
	 * 1), a trade invitation (66 [1, id]); in a trade whose other side locked, locks and confirms (66 4, 66 5).
	 */
	public void accept() throws IOException {
		long end = System.currentTimeMillis() + 3000; // waits for the first one, then takes what came with it
		for (Object[] m; (m = poll(end)) != null; ) {
			int cmd = (Integer) m[0];
			DataInputStream p = (DataInputStream) m[1];
			int sub = cmd == 66 ? p.readByte() : 0, who = cmd == 49 || cmd == 101 || sub == 0 || sub == 4 ? p.readShort() : 0;
			if (cmd == 49)
				send(49, o -> o.writeShort(who));
			else if (cmd == 101)
				send(101, o -> { o.writeShort(who); o.writeByte(1); });
			else if (cmd == 66 && sub == 0)
				send(66, o -> { o.writeByte(1); o.writeShort(who); });
			else if (cmd == 66 && sub == 4 && who != id) {
				send(66, o -> { o.writeByte(4); o.writeShort(who); });
				send(66, o -> o.writeByte(5));
			} else
				continue;
			end = Math.min(end, System.currentTimeMillis() + 300);
		}
	}

	Object[] poll(long end) throws InterruptedIOException {
		try {
			return inbox.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
	}

	/** Lists the first item of its bag (as the last bag push, 24, held it) on the market for price xu: 62 sub 1. */
	public void sell(int price) throws IOException {
		DataInputStream bag = await(24);
		bag.readLong();
		bag.skipBytes(4 * bag.readByte());
		if (bag.readByte() < 1) throw new IOException("nothing in the bag");
		int item = bag.readShort();
		send(62, o -> { o.writeByte(1); o.writeShort(item); o.writeInt(0); o.writeInt(price); });
	}

	/** Leaves the game: the connection closes. */
	@Override
	public void close() {
		try { s.close(); } catch (IOException e) { }
	}
}
