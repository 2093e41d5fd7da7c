package server;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.*;

/*
 * Stand-in for the game's server, which is not rebuilt. A plain program on a loopback port speaking the framing of
 * network.Session_ME both ways, [b command][i payload length, big-endian][payload]. It keeps accounts, characters,
 * their positions and the monsters of each map in memory and answers each request with replies computed from what
 * was sent and what it holds, in the layouts the client reads: MessageRecieve2 as it stands, and for the commands
 * routed to MessageRecieve0/1 the layouts their header comments give. Requests are read as GameService writes them.
 *
 * Captcha rule: the third failed login in a row (wrong password) for an account locks it. That login, and every
 * login of the account until the lock is solved, is answered with -28 and a fresh image of 4 digits. The answer
 * (doCapCha, -28) counts for the account last named in a login on that connection: the right digits lift the lock
 * and answer 1 "log in again"; wrong ones bring new digits. A successful login resets the count.
 * Maps: the ids the client holds as map_<id> resources. Each map's size and portals are read from those files
 * (directory: system property server.maps, default src/main/res/drawable); a map without a file is 20x15 tiles with
 * no portals. changeMap goes through the current map's portal to the asked map that is nearest the character, and
 * puts it on that portal's target tile; any other changeMap re-enters the current map.
 * Besides their files the maps hold: in map 2 an NPC the server places (-50) and the boss, its strongest monster,
 * sent (7) with the kind of a BossTL and fought as any monster, whose position (-33) every entering player is told; in map 1 a waving flag (-43, its picture from Pics).
 * Map 0 (BOSSES_MAP) holds the other boss classes in a row, one each (BOSS_NAME, templates BOSS_TPL + class, BOSS_HP,
 * level BOSS_LV), sent with their kind; their sheets come from Pics.
 * Play-time (123) is never sent.
 * Map 1 also holds the stand-in's trees (in its file; their pictures answer -48) and sparkles over its lake, an effect
 * pushed with -49 whose data answers the client's -49 request. The ferryman (NPC type 2, in map 2's file) sells
 * tickets (81) and takes ticket holders on board (82): the boat leaves boardSeconds later for map 0.
 */
public class GameServer {
	static final int[] MAP_IDS = {0, 1, 2, 13, 14, 106};
	static final int START_MAP = 1, BOSS_MAP = 2, BOSS_KIND = -5, MAX_CHARS = 3, DEL_DAYS = 7, FAILS_FOR_CAPTCHA = 3;
	static final String[] TPL_NAME = {"Thỏ rừng", "Sói xám", "Gấu nâu"};
	static final int[] TPL_HP = {60, 120, 240};
	static final int BOSSES_MAP = 0, BOSS_TPL = 34, BOSS_ID = 20900, BOSS_HP = 900, BOSS_LV = 6;
	/** Boss class b of MessageRecieve0.boss as template BOSS_TPL + b; null for map 2's BossTL. */
	static final String[] BOSS_NAME = {"Hỏa long", "Đại bàng", "Quỷ nhãn", "Xà vương", null, "Thằn lằn", "Cương thi"};
	static final boolean LOG = Boolean.getBoolean("server.log");
	static final int EFFECT_MAP = 1, SPARKLE = 1, FERRY_NPC = 2, FERRY_TO = 0, TICKET_XU = 100, TICKET_MIN = 60;

	static class Account {
		final String name, pass;
		String captcha;
		int fails;
		final List<Ch> chars = new ArrayList<>();
		Account(String name, String pass) { this.name = name; this.pass = pass; }
	}

	static class Ch {
		int id, hp, mp, map = START_MAP, x, y;
		String name;
		byte clazz, using = 1;
		short level = 1, head, hat = -1, body, leg, coat = -1;
		long xu = 1000, deletedAt;
		final Map<Integer, Integer> gems = new TreeMap<>(), gemsLocked = new TreeMap<>(); // Forge: gem id -> count
		int khamCell = -1; // Forge: the bag cell asked to socket (-34)
		boolean forgeGift; // Forge: the smith's gift received
		int ticket; // the last ticket sold to it
		long ticketUntil, boardAt; // when its ticket time ends; when it went on board (0: not on board)
		byte[] skills = new byte[11];
		int[] potions = new int[25];
		byte quest; // Npcs: the village head's quest: 0 offered, 2 taken, 1 done, 3 handed in
		int kills; // of it
		boolean gift; // Npcs: the gift taken
		int basePointUsed, skillPointUsed; // Npcs: of the 5 base points and 1 skill point each level brings
		short[] stats = {5, 5, 5, 5, 5}; // strength, agility, spirit, health, luck
		short clan = -1; // its clan's id (Clans), -1: none
		int animal = -1, horse = -1, pet = -1; // Pets: the animal it is turned into, the mount it rides, its pet out (-1: none)
		byte[] config = new byte[8]; // its settings (104)
		boolean announced; // its entering the game was told to everyone (-60)
		final List<Items.It> bag = new ArrayList<>(), worn = new ArrayList<>(), store = new ArrayList<>(); // Items
		int exp; // toward the next level (Combat)
		boolean killer; // PK on (Combat)
		long[] buffs = new long[7]; // when each buff slot's buff ends (Combat)
		{ skills[1] = 1; } // a new character's first skill (Combat)
		int maxHp() { return 80 + 20 * level; }
		int maxMp() { return 40 + 10 * level; }
	}

	static class Mon { int id, tpl, x, y, hp; byte kind; Ch target; /* the last to hit it (Combat) */ }

	static class MapInfo {
		int id, w = 20, h = 15;
		final List<int[]> portals = new ArrayList<>(); // x, y, target map, target tile x, target tile y
		final List<Mon> mons = new ArrayList<>();
		String npcName; // with npc: id, look, tile x, tile y of the NPC the server places
		int[] npc, flag; // flag: tile x, y
		boolean offline; // its file's offline flag: no mounts there
		final List<int[]> npcs = new ArrayList<>(); // type, tile x, tile y of the NPCs in its file
	}

	/** One reply being written: its command and a payload buffer. */
	static class Out extends DataOutputStream {
		final int cmd;
		Out(int cmd) { super(new ByteArrayOutputStream()); this.cmd = cmd; }
		byte[] bytes() { return ((ByteArrayOutputStream) out).toByteArray(); }
	}

	/** A part of the stand-in that answers some commands of a character in the game (combat, items, ...). */
	interface Part {
		/** Reads and answers cmd if it is this part's; false leaves it to the next part. */
		boolean handle(Conn c, Ch ch, int cmd, DataInputStream in) throws IOException;

		/** After ch entered its map (12 and the map's content are sent): this part's NPCs (npcMsg) and pushes. */
		default void entered(Conn c, Ch ch) throws IOException { }

		/** ch killed the monster m (quests count it). */
		default void killed(Conn c, Ch ch, Mon m) throws IOException { }
	}

	final List<Part> parts = new ArrayList<>();
	final ServerSocket ss;
	final Map<String, Account> accounts = new HashMap<>();
	/** A number to register by SMS at instead of at once (setting server.smsRegister); null registers at once. */
	public String smsRegisterTo = System.getProperty("server.smsRegister");
	final Map<Integer, MapInfo> maps = new HashMap<>();
	/** Icon ids (-51) drawn as another id's picture: a clan's icon (1000 + id) as the one its founder chose. */
	final Map<Integer, Integer> iconPicture = new HashMap<>();
	final List<Conn> conns = new ArrayList<>();
	final Random rnd = new Random();
	int nextCharId = 1, nextTicket = 1;
	/** Seconds from going on board to the boat leaving. */
	public int boardSeconds = 60;
	final Timer timer = new Timer(true);
	Thread acceptThread;

	/** Binds 127.0.0.1:port (0 = a free port); start() begins accepting. */
	public GameServer(int port) throws IOException {
		ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		for (int id : MAP_IDS) {
			MapInfo m = new MapInfo();
			m.id = id;
			readMap(m);
			for (int k = 0; k < 3; k++) {
				Mon mo = new Mon();
				mo.id = 20000 + id * 10 + k;
				mo.tpl = (id + k) % TPL_NAME.length;
				mo.hp = TPL_HP[mo.tpl];
				mo.x = m.w * 16 * (k + 1) / 4;
				mo.y = m.h * 16 / 4;
				m.mons.add(mo);
			}
			maps.put(id, m);
		}
		MapInfo m = maps.get(2);
		m.npcName = "Thủ kho";
		m.npc = new int[] {1, 3, 14, 13};
		maps.get(1).flag = new int[] {24, 13};
		boss().kind = BOSS_KIND;
		for (int b = 0; b < BOSS_NAME.length; b++) {
			if (BOSS_NAME[b] == null) continue;
			Mon mo = new Mon();
			mo.id = BOSS_ID + b;
			mo.tpl = BOSS_TPL + b;
			mo.hp = BOSS_HP;
			mo.kind = (byte) (-1 - b);
			mo.x = 40 + 70 * b;
			mo.y = 130;
			maps.get(BOSSES_MAP).mons.add(mo);
		}
		parts.add(new Npcs(this));
		parts.add(new Clans(this));
		parts.add(0, new Pets(this)); // first: the pet watches its owner's attacks (9) before they are answered
		parts.add(new GameScreen(this));
		parts.add(new Items(this));
		parts.add(new Forge(this));
		parts.add(new Events(this));
		parts.add(new Combat(this));
		parts.add(new Social(this));
	}

	/** Where the character of that name is: {map, x, y}, or null. */
	public synchronized int[] where(String name) {
		for (Account a : accounts.values())
			for (Ch ch : a.chars) if (ch.name.equals(name)) return new int[] {ch.map, ch.x, ch.y};
		return null;
	}

	/** Sets the HP of the character of that name (as hits would; a run or test's shortcut to a dying character). */
	public synchronized void setHp(String name, int hp) {
		for (Account a : accounts.values()) for (Ch ch : a.chars) if (ch.name.equals(name)) ch.hp = hp;
	}

	public int getPort() { return ss.getLocalPort(); }

	/** The character of that name killed the monster monId of its map: each part counts it (Part.killed). */
	public synchronized void killed(String name, int monId) throws IOException {
		for (Conn c : conns)
			if (c.ch != null && c.ch.name.equals(name))
				for (Mon m : maps.get(c.ch.map).mons) if (m.id == monId) for (Part p : parts) p.killed(c, c.ch, m);
	}

	public GameServer start() {
		acceptThread = new Thread(() -> {
			try {
				while (true) {
					Conn c = new Conn(ss.accept());
					synchronized (this) { conns.add(c); }
					Thread t = new Thread(c, "server-conn");
					t.setDaemon(true);
					t.start();
				}
			} catch (IOException e) {
				// stopped
			}
		}, "server-accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
		return this;
	}

	/** Closes the port and every connection (the clients see their connection lost). */
	public void stop() {
		try { ss.close(); } catch (IOException e) { }
		timer.cancel();
		List<Conn> all;
		synchronized (this) { all = new ArrayList<>(conns); }
		for (Conn c : all) c.close();
	}

	void readMap(MapInfo m) {
		File f = new File(System.getProperty("server.maps", "src/main/res/drawable"), "map_" + m.id);
		if (!f.exists()) f = new File(f.getPath() + ".bin");
		if (!f.exists()) return;
		try {
			InputStream in = new ByteArrayInputStream(Files.readAllBytes(f.toPath()));
			m.w = in.read();
			m.h = in.read();
			in.skip((long) m.w * m.h);
			for (int x; (x = in.read()) >= 0 && x != 255; ) { in.read(); int bw = in.read(); in.skip((long) bw * in.read()); }
			for (int x; (x = in.read()) >= 0 && x != 255; ) in.skip(2);
			for (int x; (x = in.read()) >= 0 && x < 254; ) in.skip(2);
			m.offline = in.read() == 1;
			for (int n = Math.max(in.read(), 0); n > 0; n--)
				m.portals.add(new int[] {in.read(), in.read(), in.read() | in.read() << 8, in.read(), in.read()});
			for (int n = Math.max(in.read(), 0); n > 0; n--) m.npcs.add(new int[] {in.read(), in.read(), in.read()});
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	class Conn implements Runnable {
		final Socket s;
		final DataOutputStream out;
		Account acc;
		Ch ch;
		String lastLogin;

		Conn(Socket s) throws IOException {
			this.s = s;
			out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
		}

		public void run() {
			try (DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()))) {
				while (true) {
					int cmd = in.readByte(), len = in.readInt();
					if (len < 0 || len > 1 << 20) break;
					byte[] p = new byte[len];
					in.readFully(p);
					if (LOG) System.out.println("[server] <- " + cmd + " (" + len + " bytes)");
					try {
						handle(this, cmd, new DataInputStream(new ByteArrayInputStream(p)));
					} catch (IOException e) {
						// a short or malformed request is ignored
					}
				}
			} catch (IOException e) {
				// connection closed
			} finally {
				close();
				synchronized (GameServer.this) {
					if (ch != null) leave(this);
					ch = null;
					conns.remove(this);
				}
			}
		}

		synchronized void send(Out o) {
			byte[] b = o.bytes();
			if (LOG) System.out.println("[server] -> " + o.cmd + " (" + b.length + " bytes)");
			try {
				out.writeByte(o.cmd);
				out.writeInt(b.length);
				out.write(b);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try { s.close(); } catch (IOException e) { }
		}
	}

	synchronized void handle(Conn c, int cmd, DataInputStream in) throws IOException {
		switch (cmd) {
		case -1: in.readByte(); return; // setClientType: no reply
		case 39: register(c, in.readUTF(), in.readUTF()); return;
		case 1: login(c, in.readUTF(), in.readUTF()); return;
		case -28: captchaAnswer(c, in.readUTF()); return;
		case 100: { in.readByte(); int t = in.readShort(); if (t >= 0 && t < TPL_NAME.length || bossOf(t) >= 0) c.send(templateMsg(t)); else if (Clans.siege(t) >= 0) c.send(Clans.siegeTemplate(t)); return; }
		case -47: {
			in.readByte();
			int spalate = in.readByte(), t = in.readShort();
			if ((t < 0 || t >= TPL_NAME.length) && Clans.siege(t) < 0 && bossOf(t) < 0) return;
			byte[] pack = Pics.monsterPack(spalate, t);
			Out o = new Out(-47);
			o.writeShort(t);
			o.writeBoolean(false);
			o.writeShort(pack.length);
			o.write(pack);
			c.send(o);
			return;
		}
		case -51: { int id = in.readShort(); Out o = new Out(-51); o.writeShort(id); o.write(Pics.icon(iconPicture.getOrDefault(id, id))); c.send(o); return; }
		case -48: { // getTreeImage [b type] (-1, a cloth, is not served): -48 [b type, s len, PNG]
			int t = in.readByte();
			if (t < 0) return;
			byte[] png = Pics.tree(t);
			Out o = new Out(-48);
			o.writeByte(t);
			o.writeShort(png.length);
			o.write(png);
			c.send(o);
			return;
		}
		case -49: { if (in.readByte() == SPARKLE) c.send(sparkleData()); return; } // doRequestEffectData [b id]
		}
		if (c.acc == null) return;
		switch (cmd) {
		case 14: create(c, in.readUTF(), in.readByte(), in.readByte(), in.readByte(), in.readByte()); return;
		case 13: select(c, in.readByte(), in.readInt()); return;
		case -27: weapon(c, in.readByte(), in.readByte()); return;
		}
		Ch ch = c.ch;
		if (ch == null) return;
		switch (cmd) {
		case 4: {
			ch.x = in.readShort();
			ch.y = in.readShort();
			for (Conn o : others(c)) o.send(posMsg(4, ch));
			return;
		}
		case 12: changeMap(c, in.readShort()); return;
		case 81: buyTicket(c); return;
		case 82: board(c); return;
		case 88: c.send(charMsg(ch, true)); return;
		case 5: {
			int id = in.readShort();
			if (id == ch.id) { c.send(charMsg(ch, true)); return; }
			for (Conn o : others(c)) if (o.ch.id == id) { c.send(charMsg(o.ch, false)); return; }
			Out o = new Out(3); // not in this map (any more)
			o.writeShort(id);
			c.send(o);
			return;
		}
		case 7: {
			int id = in.readShort();
			for (Mon m : maps.get(ch.map).mons) if (m.id == id) c.send(monMsg(m));
			return;
		}
		}
		in.mark(1 << 16);
		for (Part p : parts) {
			in.reset(); // each part reads the request from its start
			if (p.handle(c, ch, cmd, in)) return;
		}
	}

	void text(Conn c, int cmd, String s) throws IOException {
		Out o = new Out(cmd);
		o.writeUTF(s);
		c.send(o);
	}

	void register(Conn c, String name, String pass) throws IOException {
		String n = name.trim().toLowerCase();
		String err = n.isEmpty() || pass.isEmpty() ? "Tên và mật khẩu không được để trống"
				: accounts.containsKey(n) ? "Tài khoản " + n + " đã có người dùng" : null;
		Out o = new Out(39);
		if (err == null && smsRegisterTo != null) { // registration goes by SMS, which the host never delivers
			o.writeByte(2);
			o.writeUTF("Đăng ký tài khoản " + n + " qua tin nhắn SMS?");
			o.writeUTF("DK ");
			o.writeUTF(smsRegisterTo);
			c.send(o);
			return;
		}
		if (err == null) accounts.put(n, new Account(n, pass));
		o.writeByte(err == null ? 1 : 0);
		o.writeUTF(err == null ? "Đăng ký thành công tài khoản " + n : err);
		c.send(o);
	}

	void login(Conn c, String name, String pass) throws IOException {
		Account a = accounts.get(name.trim().toLowerCase());
		if (a == null) { text(c, 1, "Tài khoản không tồn tại"); return; }
		c.lastLogin = a.name;
		if (a.captcha != null) { sendCaptcha(c, a); return; }
		if (!a.pass.equals(pass)) {
			if (++a.fails >= FAILS_FOR_CAPTCHA) sendCaptcha(c, a);
			else text(c, 1, "Sai mật khẩu");
			return;
		}
		a.fails = 0;
		for (Conn o : new ArrayList<>(conns)) if (o != c && o.acc == a) o.close(); // logged in elsewhere
		if (c.ch != null) leave(c);
		c.ch = null;
		c.acc = a;
		sendList(c);
	}

	void sendCaptcha(Conn c, Account a) throws IOException {
		a.captcha = String.valueOf(1000 + rnd.nextInt(9000));
		byte[] png = Pics.captcha(a.captcha);
		Out o = new Out(-28);
		o.writeShort(png.length);
		o.write(png);
		c.send(o);
	}

	void captchaAnswer(Conn c, String answer) throws IOException {
		Account a = c.lastLogin == null ? null : accounts.get(c.lastLogin);
		if (a == null || a.captcha == null) return;
		if (!answer.trim().equals(a.captcha)) { sendCaptcha(c, a); return; }
		a.captcha = null;
		a.fails = 0;
		text(c, 1, "Mã xác nhận đúng, mời đăng nhập lại");
	}

	void sendList(Conn c) throws IOException {
		long now = System.currentTimeMillis();
		c.acc.chars.removeIf(ch -> ch.using == 0 && daysLeft(ch, now) <= 0);
		Out o = new Out(13);
		o.writeByte(c.acc.chars.size());
		for (Ch ch : c.acc.chars) {
			o.writeInt(ch.id);
			o.writeUTF(ch.name);
			o.writeByte(ch.clazz);
			o.writeShort(ch.level);
			o.writeByte(ch.using);
			o.writeShort(ch.using == 0 ? daysLeft(ch, now) : 0);
			o.writeByte(-1); // nation
			for (short p : new short[] {ch.head, ch.hat, ch.body, ch.leg, ch.coat}) o.writeShort(p);
			o.writeByte(-1); // weapon type: no weapons are held
			o.writeByte(-1); // weapon style
		}
		c.send(o);
	}

	static int daysLeft(Ch ch, long now) {
		return DEL_DAYS - (int) ((now - ch.deletedAt) / 86400000L);
	}

	void create(Conn c, String name, int typeUser, int clazz, int gender, int hair) throws IOException {
		String n = name.trim();
		boolean taken = false;
		for (Account a : accounts.values()) for (Ch ch : a.chars) taken |= ch.name.equalsIgnoreCase(n);
		String err = n.isEmpty() ? "Tên nhân vật không được để trống"
				: taken ? "Tên " + n + " đã có người dùng"
				: c.acc.chars.size() >= MAX_CHARS ? "Đã đủ " + MAX_CHARS + " nhân vật"
				: clazz < 0 || clazz > 4 ? "Lớp nhân vật không hợp lệ" : null;
		if (err != null) { text(c, 14, err); return; }
		Ch ch = new Ch();
		ch.id = nextCharId++;
		ch.name = n;
		ch.clazz = (byte) clazz;
		ch.body = ch.leg = (short) (clazz * 2 + (gender & 1));
		ch.head = (short) Math.floorMod(hair, 27);
		ch.hp = ch.maxHp();
		ch.mp = ch.maxMp();
		ch.skills[0] = 1;
		Items.starter(ch);
		MapInfo m = maps.get(START_MAP);
		ch.x = m.w * 8;
		ch.y = m.h * 8;
		c.acc.chars.add(ch);
		sendList(c);
	}

	/*
	 * doRequestWeapone (-27) [b idPos, b isRite, b isStartRide, b idHorse], as read here: idPos -1 asks for the create
	 * screen's preview (no bag slot) and isRite is then the class whose weapon it shows; isStartRide and idHorse (the
	 * screen sends 0 and -1) are not used. Characters hold no weapons here, so no other idPos is answered.
	 * Reply -27 [b 0 (create screen), b weapon (the class), s len, the PNG after its header, s len, the header
	 * (signature and IHDR), b dx, b dy (from the avatar's foot point)]: Res.createImgByHeader joins the two parts.
	 */
	void weapon(Conn c, int idPos, int clazz) throws IOException {
		if (idPos != -1 || clazz < 0 || clazz > 4) return;
		byte[] p = Pics.weapon(clazz);
		Out o = new Out(-27);
		o.writeByte(0);
		o.writeByte(clazz);
		o.writeShort(p.length - 33);
		o.write(p, 33, p.length - 33);
		o.writeShort(33);
		o.write(p, 0, 33);
		o.writeByte(6); // right of the 12 px wide body
		o.writeByte(-6 - Pics.WH[clazz]); // its lower end in the hand, 6 px above the feet
		c.send(o);
	}

	void select(Conn c, int action, int id) throws IOException {
		Ch ch = null;
		for (Ch x : c.acc.chars) if (x.id == id) ch = x;
		if (ch != null && action == 1 && ch.using == 1) {
			if (c.ch != null) leave(c);
			c.ch = ch;
			enter(c);
			return;
		}
		if (ch != null && action == 2) { ch.using = 0; ch.deletedAt = System.currentTimeMillis(); }
		if (ch != null && action == 3) ch.using = 1;
		sendList(c);
	}

	void changeMap(Conn c, int to) throws IOException {
		Ch ch = c.ch;
		ch.boardAt = 0; // off the boat
		int[] best = null;
		long bd = Long.MAX_VALUE;
		for (int[] p : maps.get(ch.map).portals) {
			long dx = p[0] * 16 + 8 - ch.x, dy = p[1] * 16 + 8 - ch.y;
			if (p[2] == to && maps.containsKey(to) && dx * dx + dy * dy < bd) { bd = dx * dx + dy * dy; best = p; }
		}
		if (best != null) {
			leave(c);
			ch.map = to;
			ch.x = best[3] * 16 + 8;
			ch.y = best[4] * 16 + 8;
		}
		enter(c);
	}

	/** o to c and to everyone else in c's map. */
	void toMap(Conn c, Out o) {
		c.send(o);
		for (Conn p : others(c)) p.send(o);
	}

	List<Conn> others(Conn c) {
		List<Conn> l = new ArrayList<>();
		for (Conn o : conns) if (o != c && o.ch != null && o.ch.map == c.ch.map) l.add(o);
		return l;
	}

	/** The enter-map sequence: 12, the main character's 5, a 7 per monster, a 5 per other player (who see this one). */
	void enter(Conn c) throws IOException {
		Ch ch = c.ch;
		Out o = new Out(12);
		o.writeShort(ch.id);
		o.writeShort(ch.map);
		o.writeShort(ch.x);
		o.writeShort(ch.y);
		o.writeInt(0); // no map bytes: the client reads its resource map_<id>
		c.send(o);
		c.send(charMsg(ch, true));
		for (Mon m : maps.get(ch.map).mons) if (m.hp > 0) c.send(monMsg(m));
		for (Conn p : others(c)) {
			c.send(charMsg(p.ch, false));
			p.send(charMsg(ch, false));
		}
		MapInfo m = maps.get(ch.map);
		if (m.npc != null) c.send(npcMsg(m.npcName, m.npc));
		if (m.id == EFFECT_MAP) { // sparkles over the lake: -49 [b 0, b id, b style 1 (at a point), b every 3 ticks,
			o = new Out(-49);      //   s loop -1 (for ever), b loopType 2 (these points in turn), b n, n x (s dx, s dy), s x, s y]
			o.write(new byte[] {0, SPARKLE, 1, 3, -1, -1, 2, 4});
			for (int v : new int[] {-24, -8, 16, -24, 0, 24, 40, 32, 192, 96}) o.writeShort(v);
			c.send(o);
		}
		if (m.flag != null) {
			byte[] png = Pics.flag();
			o = new Out(-43);
			o.writeByte(1);
			o.writeInt(png.length);
			o.write(png);
			o.writeByte(1);
			o.write(new byte[] {0, (byte) m.flag[0], (byte) m.flag[1], Pics.FW, Pics.FH, Pics.FN}); // image, tile, size, frames
			c.send(o);
		}
		Mon boss = boss();
		o = new Out(-33);
		o.writeByte(boss.x / 16);
		o.writeByte(boss.y / 16);
		o.writeShort(BOSS_MAP);
		c.send(o);
		for (Part p : parts) p.entered(c, ch);
	}

	/** -50: an NPC the server places, {id, look (its type in the npc pack), tile x, tile y}. */
	static Out npcMsg(String name, int[] npc) throws IOException {
		Out o = new Out(-50);
		o.writeUTF(name);
		for (int v : npc) o.writeShort(v);
		o.write(new byte[6]); // two shorts and two bytes the client does not use
		return o;
	}

	/*
	 * The sparkle's effect data, -49 as MessageRecieve2 and EffectData.setInfo read it: b 1, b id, i len, PNG (three
	 * squares side by side); b nImg, nImg x (s x0, s y0, b w, b h); b nFrame, nFrame x (b nPart, nPart x (b dx, b dy,
	 * b img)); b nSeq, nSeq x b frame (one a tick).
	 */
	static Out sparkleData() throws IOException {
		Out o = new Out(-49);
		o.writeByte(1);
		o.writeByte(SPARKLE);
		byte[] png = Pics.sparkle();
		o.writeInt(png.length);
		o.write(png);
		o.writeByte(3);
		for (int[] r : new int[][] {{0, 4}, {4, 6}, {10, 8}}) { o.writeShort(r[0]); o.writeShort(0); o.writeByte(r[1]); o.writeByte(r[1]); }
		o.write(new byte[] {4, 1, -2, -2, 0, 1, -3, -3, 1, 2, -4, -4, 2, 6, -10, 0, 2, 5, -12, 1, -8, -6, 0});
		o.write(new byte[] {10, 0, 0, 1, 1, 2, 2, 3, 3, 1, 0});
		return o;
	}

	boolean atFerry(Ch ch) {
		for (int[] n : maps.get(ch.map).npcs) if (n[0] == FERRY_NPC) return true;
		return false;
	}

	/*
	 * buyTicket (81), in the ferryman's map: TICKET_XU xu for TICKET_MIN more minutes of ticket time.
	 * Reply 81 [b ok, u text], and when sold [i ticket id, i minutes of ticket time left, l xu left].
	 */
	void buyTicket(Conn c) throws IOException {
		Ch ch = c.ch;
		long now = System.currentTimeMillis();
		Out o = new Out(81);
		String err = !atFerry(ch) ? "Không có người lái đò ở đây" : ch.xu < TICKET_XU ? "Không đủ " + TICKET_XU + " xu" : null;
		o.writeByte(err == null ? 1 : 0);
		if (err != null) { o.writeUTF(err); c.send(o); return; }
		ch.xu -= TICKET_XU;
		ch.ticket = nextTicket++;
		ch.ticketUntil = Math.max(now, ch.ticketUntil) + TICKET_MIN * 60000L;
		int left = (int) ((ch.ticketUntil - now) / 60000);
		o.writeUTF("Đã mua vé số " + ch.ticket + " giá " + TICKET_XU + " xu, còn " + left + " phút");
		o.writeInt(ch.ticket);
		o.writeInt(left);
		o.writeLong(ch.xu);
		c.send(o);
	}

	/*
	 * moveUpBoard (82), in the ferryman's map with ticket time left: on board; boardSeconds later the boat leaves and
	 * the character enters map FERRY_TO. Reply 82 [b ok, u text], and when on board [i whole minutes to wait after
	 * the running one] (Char.getTime counts that minute's seconds).
	 */
	void board(Conn c) throws IOException {
		Ch ch = c.ch;
		long now = System.currentTimeMillis();
		Out o = new Out(82);
		String err = !atFerry(ch) ? "Không có thuyền ở đây" : ch.ticketUntil <= now ? "Bạn chưa có vé" : null;
		o.writeByte(err == null ? 1 : 0);
		if (err != null) { o.writeUTF(err); c.send(o); return; }
		long at = ch.boardAt = now;
		o.writeUTF("Đã lên thuyền, thuyền rời bến sau " + boardSeconds + " giây");
		o.writeInt((boardSeconds - 1) / 60);
		c.send(o);
		timer.schedule(new TimerTask() {
			public void run() {
				synchronized (GameServer.this) {
					if (c.ch != ch || ch.boardAt != at) return; // gone, or off the boat
					ch.boardAt = 0;
					leave(c);
					ch.map = FERRY_TO;
					ch.x = 3 * 16 + 8;
					ch.y = 10 * 16 + 8;
					try { enter(c); } catch (IOException e) { c.close(); }
				}
			}
		}, boardSeconds * 1000L);
	}

	void leave(Conn c) {
		Out o = new Out(3);
		try { o.writeShort(c.ch.id); } catch (IOException e) { throw new UncheckedIOException(e); }
		for (Conn p : others(c)) p.send(o);
	}

	static Out posMsg(int cmd, Ch ch) throws IOException {
		Out o = new Out(cmd);
		o.writeShort(ch.id);
		o.writeShort(ch.x);
		o.writeShort(ch.y);
		return o;
	}

	static Out charMsg(Ch ch, boolean main) throws IOException {
		Out o = new Out(5);
		o.writeShort(ch.id);
		o.writeUTF(ch.name);
		o.writeByte(ch.clazz);
		o.writeByte(ch.level);
		o.writeInt(ch.hp);
		o.writeInt(ch.maxHp());
		o.writeShort(ch.x);
		o.writeShort(ch.y);
		for (short p : new short[] {ch.head, ch.hat, ch.body, ch.leg, ch.coat}) o.writeShort(p);
		o.writeByte(-1); // weapon type
		o.writeByte(-1); // weapon style
		o.writeByte(-1); // nation
		o.writeShort(ch.clan);
		o.writeByte(-1); // pk
		if (main) {
			o.writeInt(ch.mp);
			o.writeInt(ch.maxMp());
			o.writeInt(8 + 2 * ch.level); // attack
			o.writeInt(4 + ch.level); // defend
			o.writeLong(ch.xu);
			o.writeByte(ch.skills.length);
			o.write(ch.skills);
			o.writeByte(ch.potions.length);
			for (int p : ch.potions) o.writeInt(p);
			o.writeShort(percent(ch));
		}
		return o;
	}

	/** How far the character is toward its next level (50 x level EXP), in percent. */
	static int percent(Ch ch) {
		return ch.exp * 100 / (50 * ch.level);
	}

	/** Map 2's strongest monster, sent as a BossTL (kind BOSS_KIND). */
	Mon boss() {
		Mon boss = null;
		for (Mon b : maps.get(BOSS_MAP).mons) if (boss == null || TPL_HP[b.tpl] > TPL_HP[boss.tpl]) boss = b;
		return boss;
	}

	/** The boss class of template t, -1 when t is no boss of BOSS_NAME. */
	static int bossOf(int t) {
		return t >= BOSS_TPL && t < BOSS_TPL + BOSS_NAME.length && BOSS_NAME[t - BOSS_TPL] != null ? t - BOSS_TPL : -1;
	}

	static int maxHp(int t) {
		return bossOf(t) < 0 ? TPL_HP[t] : BOSS_HP;
	}

	static int level(int t) {
		return bossOf(t) < 0 ? 1 + 2 * t : BOSS_LV;
	}

	static Out monMsg(Mon m) throws IOException {
		Out o = new Out(7);
		o.writeShort(m.id);
		o.writeShort(m.tpl);
		o.writeShort(m.x);
		o.writeShort(m.y);
		o.writeInt(m.hp);
		o.writeInt(maxHp(m.tpl));
		o.writeByte(level(m.tpl));
		o.writeByte(m.tpl % 5); // element
		o.writeInt(-1); // timeLive: no respawn
		if (m.kind != 0) o.writeByte(m.kind); // a boss's class (MessageRecieve0 7)
		return o;
	}

	static Out templateMsg(int t) throws IOException {
		int b = bossOf(t);
		if (b >= 0) return templateMsg(t, BOSS_NAME[b], 40, Pics.BOSS[b][0], Pics.BOSS[b][1], BOSS_HP, Pics.BOSS[b][2]);
		return templateMsg(t, TPL_NAME[t], 24, Pics.MW, Pics.MH, TPL_HP[t], 1);
	}

	static Out templateMsg(int t, String name, int height, int w, int h, int hp, int palate) throws IOException {
		Out o = new Out(100);
		o.writeByte(0);
		o.writeShort(t);
		o.writeUTF(name);
		o.writeUTF(""); // dataMonsterNew
		o.write(new byte[] {2, 1, (byte) height, (byte) w, (byte) h, (byte) (w / 2), (byte) h, 0, 0}); // moveType speed height w h xCenter yCenter xAdd yAdd
		o.writeByte(palate); // the image comes as a FilePack; 39 and 40 with frame positions (ImageObj)
		o.writeByte(t); // spalate
		o.writeByte(0); // isNewMonster
		o.writeInt(hp);
		return o;
	}

	public static void main(String[] args) throws Exception {
		GameServer s = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
		System.out.println("stand-in server on 127.0.0.1:" + s.getPort());
		s.acceptThread.join();
	}
}
