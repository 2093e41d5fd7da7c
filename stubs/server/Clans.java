/*
 * The handle method takes a command together with the asker's connection and character, finds the
 * asker's clan by id through of, and routes the command to the founding, invitation, money and
 * quest steps. All of these share the clans list and the invited map, which keeps one pending
 * invitation per character: a later invite replaces it, and answer removes it even when the answer
 * is refused. Each siege() call records the holder it sends, so a former holder appears only in
 * the first message after a change. The constructor starts a timer that re-arms itself at every
 * siege start and end, locking s.
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.*;

import server.GameServer.Ch;
import server.GameServer.Conn;
import server.GameServer.Out;

/*
 * Stand-in server's clans (part of the stand-in game server, which is not rebuilt): clans in memory with their master,
 * members, money, points, slogan and chosen icon, invitations, one clan quest, clan skills and the castle siege.
 * Its NPC "Quản lý bang" (look 6, id 13) stands on map 1 at tile 28,11; its menu (1300) founds a clan, shows the clan
 * quest and takes the finished quest. Replies to the client's clan requests, in the layouts MessageRecieve1 reads:
 *   -9 [b n icons to choose from]; -11 an invitation [s inviter id, u text]; -12 the clan's info [s id, u name, u date,
 *   u master, u slogan, l xp, l money, s members, b level, l points, b the asker's rank in his clan (0 master, 3 member)];
 *   -7 the members [b n, n x (u name, b rank, l points)]; -53 the members a master manages [b n, n x u name];
 *   -20 [u text, l xu left]; -17 [u text] for every notice and refusal (also the answer of -14, -15, -16, -10, -13).
 * Rules: founding costs FOUND_XU xu and needs a name (not empty, at most 20 letters, not taken); the master invites,
 * evicts, sets the slogan, withdraws clan money, takes the quest and dissolves; anyone in the clan contributes xu
 * (a point of dedication for each 10 xu), writes to all members and leaves (the master leaves by dissolving).
 * A clan's level is 1 + xp / 1000. The clan quest asks for QUEST_ALL kills of one monster template by its members
 * (as GameServer.killed reports them); finished, it is handed to the NPC for QUEST_XP xp and QUEST_XP points, and
 * the clan's skill "Nhân đôi kinh nghiệm" runs for BUFF_SEC seconds. Clan skills (-56): the clan holds skill k of SKILLS
 * from level k + 1, at the clan's level. Castle siege (-38), by the server's clock: a siege runs in the first
 * SIEGE_MIN minutes of every hour; the master of the clan with the most xp (the first founded on a tie) holds the
 * castle, and the time sent is the seconds to the siege's end while it runs, else to its start. It is sent on entering
 * a map and to everyone when a clan is founded, dissolved or gains xp. The siege actors stand on SIEGE_MAP at all
 * times, sent to whoever enters it as monsters (7) of templates SIEGE_TPL + k that end with their kind k + 1 (the
 * gate CongThanh, the pillars TruRong and TruTranThanh of type 0); their templates (100) and sheets (-47) are served
 * as the monsters' are.
 */
class Clans implements GameServer.Part {
	static final int NPC_ID = 13, NPC_LOOK = 6, MENU = 1300, FOUND_XU = 500, ICONS = 6, ICON_PICTURE = 7000;
	static final int QUEST_ALL = 5, QUEST_XP = 500, BUFF_SEC = 600, SIEGE_MIN = 30, MASTER = 0, MEMBER = 3;
	static final int SIEGE_MAP = 0, SIEGE_TPL = 50, SIEGE_ID = 29000, SIEGE_HP = 10000;
	static final String[] SIEGE_NAME = {"Cổng thành", "Trụ rồng", "Trụ trấn thành"};
	static final int[][] SIEGE = {{80, 89, 240, 240}, {24, 48, 160, 216}, {20, 56, 320, 240}}; // frame w, h; x, y in the map
	static final String[] SKILLS = {"Tăng 5% tấn công", "Tăng 5% phòng thủ", "Tăng 10% sinh lực"};

	static class Clan {
		short id;
		String name, date, slogan = "";
		Ch master;
		long money, xp, buffUntil;
		final Map<Ch, Long> members = new LinkedHashMap<>(); // member -> dedication points
		int questTpl = -1, questGot;
		int level() { return 1 + (int) (xp / 1000); }
	}

	final GameServer s;
	final List<Clan> clans = new ArrayList<>();
	final Map<Ch, Clan> invited = new HashMap<>();
	short nextId = 1;
	Ch holder; // the castle's holder last sent

	Clans(GameServer s) {
		this.s = s;
		siegeTimer();
	}

	Clan of(Ch ch) {
		for (Clan k : clans) if (k.id == ch.clan) return k;
		return null;
	}

	Conn conn(Ch ch) {
		for (Conn c : s.conns) if (c.ch == ch) return c;
		return null;
	}

	void send(Ch ch, Out o) {
		Conn c = conn(ch);
		if (c != null) c.send(o);
	}

	void note(Ch ch, String text) throws IOException {
		Conn c = conn(ch);
		if (c != null) s.text(c, -17, text);
	}

	void toClan(Clan k, String text) throws IOException {
		for (Ch m : k.members.keySet()) note(m, text);
	}

	/** Whoever sees ch learns its clan (the icon by its name): its own client and the others in its map. */
	void showClan(Ch ch) throws IOException {
		Conn c = conn(ch);
		if (c == null) return;
		c.send(GameServer.charMsg(ch, true));
		for (Conn o : s.others(c)) o.send(GameServer.charMsg(ch, false));
		c.send(skills(of(ch)));
	}

	public void entered(Conn c, Ch ch) throws IOException {
		if (ch.map == GameServer.START_MAP) c.send(GameServer.npcMsg("Quản lý bang", new int[] {NPC_ID, NPC_LOOK, 28, 11}));
		c.send(siege());
		if (ch.clan != -1) c.send(skills(of(ch)));
		for (int k = 0; ch.map == SIEGE_MAP && k < SIEGE.length; k++) { // 7 as GameServer.monMsg, then the kind
			Out o = new Out(7);
			o.writeShort(SIEGE_ID + k);
			o.writeShort(SIEGE_TPL + k);
			o.writeShort(SIEGE[k][2]);
			o.writeShort(SIEGE[k][3]);
			o.writeInt(SIEGE_HP);
			o.writeInt(SIEGE_HP);
			o.write(new byte[] {10, 0}); // level, element
			o.writeInt(-1); // timeLive
			o.writeByte(k + 1);
			c.send(o);
		}
	}

	/** The index of siege template t in SIEGE, -1 when t is none. */
	static int siege(int t) {
		return t >= SIEGE_TPL && t < SIEGE_TPL + SIEGE.length ? t - SIEGE_TPL : -1;
	}

	static Out siegeTemplate(int t) throws IOException {
		int k = siege(t);
		return GameServer.templateMsg(t, SIEGE_NAME[k], SIEGE[k][1], SIEGE[k][0], SIEGE[k][1], SIEGE_HP, 1);
	}

	public boolean handle(Conn c, Ch ch, int cmd, DataInputStream in) throws IOException {
		Clan k = of(ch);
		boolean master = k != null && k.master == ch;
		switch (cmd) {
		case 23:
			if (in.readByte() != NPC_LOOK) return false;
			Out o = new Out(-30);
			o.writeShort(MENU);
			o.writeByte(NPC_ID);
			o.writeByte(3);
			for (String t : new String[] {"Lập bang", "Nhiệm vụ bang", "Trả nhiệm vụ bang"}) o.writeUTF(t);
			c.send(o);
			return true;
		case -30: {
			int menu = in.readShort();
			if (menu < MENU || menu > MENU + 99) return false;
			in.readByte();
			int opt = in.readByte();
			if (opt == 0) register(c, ch);
			else if (opt == 1) quest(c, ch, k, master);
			else handIn(c, ch, k);
			return true;
		}
		case -9: register(c, ch); return true;
		case -10: found(c, ch, in.readShort(), in.readUTF().trim()); return true;
		case -11: {
			int type = in.readByte(), id = in.readShort();
			if (type == 0) invite(c, ch, k, master, id);
			else answer(ch, id, in.readBoolean());
			return true;
		}
		case -12: {
			in.readShort();
			if (k == null) { note(ch, "Bạn chưa vào bang nào"); return true; }
			o = new Out(-12);
			o.writeShort(k.id);
			o.writeUTF(k.name);
			o.writeUTF(k.date);
			o.writeUTF(k.master.name);
			o.writeUTF(k.slogan);
			o.writeLong(k.xp);
			o.writeLong(k.money);
			o.writeShort(k.members.size());
			o.writeByte(k.level());
			long points = 0;
			for (long p : k.members.values()) points += p;
			o.writeLong(points);
			o.writeByte(master ? MASTER : MEMBER);
			c.send(o);
			return true;
		}
		case -7:
			if (k == null) { note(ch, "Bạn chưa vào bang nào"); return true; }
			o = new Out(-7);
			o.writeByte(k.members.size());
			for (Map.Entry<Ch, Long> m : k.members.entrySet()) {
				o.writeUTF(m.getKey().name);
				o.writeByte(m.getKey() == k.master ? MASTER : MEMBER);
				o.writeLong(m.getValue());
			}
			c.send(o);
			return true;
		case -53:
			if (!master) { note(ch, "Chỉ bang chủ được quản lý bang"); return true; }
			o = new Out(-53);
			o.writeByte(k.members.size() - 1);
			for (Ch m : k.members.keySet()) if (m != ch) o.writeUTF(m.name);
			c.send(o);
			return true;
		case -13: {
			String name = in.readUTF();
			Ch m = null;
			if (master) for (Ch x : k.members.keySet()) if (x != ch && x.name.equalsIgnoreCase(name)) m = x;
			if (m == null) { note(ch, master ? "Không có " + name + " trong bang" : "Chỉ bang chủ được đuổi thành viên"); return true; }
			toClan(k, m.name + " đã bị đuổi khỏi bang " + k.name);
			out(m, k);
			return true;
		}
		case -15:
			if (k == null || master) { note(ch, k == null ? "Bạn chưa vào bang nào" : "Bang chủ chỉ có thể giải tán bang"); return true; }
			toClan(k, ch.name + " đã rời bang " + k.name);
			out(ch, k);
			return true;
		case -14:
			if (!master) { note(ch, "Chỉ bang chủ được giải tán bang"); return true; }
			toClan(k, "Bang " + k.name + " đã giải tán");
			clans.remove(k);
			for (Ch m : new ArrayList<>(k.members.keySet())) out(m, k);
			toAll(siege());
			return true;
		case -16: {
			String t = in.readUTF().trim();
			if (!master) { note(ch, "Chỉ bang chủ được đặt slogan"); return true; }
			k.slogan = t.length() > 50 ? t.substring(0, 50) : t;
			note(ch, "Slogan mới của bang: " + k.slogan);
			return true;
		}
		case -17: {
			int type = in.readByte();
			if (k == null) { note(ch, "Bạn chưa vào bang nào"); return true; }
			if (type == 0) toClan(k, ch.name + ": " + in.readUTF());
			else if (type == 2) money(c, ch, k, in.readInt(), true);
			return true;
		}
		case -20:
			if (!master) { note(ch, "Chỉ bang chủ được rút xu của bang"); return true; }
			money(c, ch, k, in.readInt(), false);
			return true;
		case -37:
			in.readByte(); // the asker's rank: the server knows it
			quest(c, ch, k, master);
			return true;
		}
		return false;
	}

	void register(Conn c, Ch ch) throws IOException {
		if (ch.clan != -1) { note(ch, "Bạn đã có bang"); return; }
		if (ch.xu < FOUND_XU) { note(ch, "Lập bang cần " + FOUND_XU + " xu"); return; }
		Out o = new Out(-9);
		o.writeByte(ICONS);
		c.send(o);
	}

	void found(Conn c, Ch ch, int icon, String name) throws IOException {
		boolean taken = false;
		for (Clan k : clans) taken |= k.name.equalsIgnoreCase(name);
		String err = ch.clan != -1 ? "Bạn đã có bang" : ch.xu < FOUND_XU ? "Lập bang cần " + FOUND_XU + " xu"
				: name.isEmpty() ? "Tên bang không được để trống" : name.length() > 20 ? "Tên bang dài quá 20 chữ"
				: taken ? "Tên bang " + name + " đã có" : icon < 0 || icon >= ICONS ? "Biểu tượng không hợp lệ" : null;
		if (err != null) { note(ch, err); return; }
		Clan k = new Clan();
		k.id = nextId++;
		k.name = name;
		k.master = ch;
		k.date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		k.members.put(ch, 0L);
		clans.add(k);
		s.iconPicture.put(1000 + k.id, ICON_PICTURE + icon);
		ch.xu -= FOUND_XU;
		ch.clan = k.id;
		showClan(ch);
		note(ch, "Đã lập bang " + name + ", tốn " + FOUND_XU + " xu");
		toAll(siege());
	}

	void invite(Conn c, Ch ch, Clan k, boolean master, int id) throws IOException {
		Ch to = null;
		for (Conn o : s.others(c)) if (o.ch.id == id) to = o.ch;
		String err = !master ? "Chỉ bang chủ được mời vào bang" : to == null ? "Người này không ở đây"
				: to.clan != -1 ? to.name + " đã có bang" : null;
		if (err != null) { note(ch, err); return; }
		invited.put(to, k);
		Out o = new Out(-11);
		o.writeShort(ch.id);
		o.writeUTF(ch.name + " mời bạn vào bang " + k.name);
		send(to, o);
		note(ch, "Đã mời " + to.name + " vào bang");
	}

	void answer(Ch ch, int inviterId, boolean accept) throws IOException {
		Clan k = invited.remove(ch);
		if (k == null || k.master.id != inviterId || !clans.contains(k) || ch.clan != -1) return;
		if (!accept) { note(k.master, ch.name + " từ chối vào bang"); return; }
		k.members.put(ch, 0L);
		ch.clan = k.id;
		showClan(ch);
		toClan(k, ch.name + " đã vào bang " + k.name);
	}

	/** ch is out of clan k (evicted, left, or the clan dissolved). */
	void out(Ch ch, Clan k) throws IOException {
		k.members.remove(ch);
		ch.clan = -1;
		showClan(ch);
	}

	void money(Conn c, Ch ch, Clan k, int n, boolean give) throws IOException {
		if (n <= 0 || (give ? ch.xu : k.money) < n) { note(ch, n <= 0 ? "Số xu không hợp lệ" : give ? "Không đủ xu" : "Bang không đủ xu"); return; }
		ch.xu += give ? -n : n;
		k.money += give ? n : -n;
		if (give) k.members.put(ch, k.members.get(ch) + n / 10);
		Out o = new Out(-20);
		o.writeUTF((give ? "Đã góp " : "Đã rút ") + n + " xu, bang còn " + k.money + " xu");
		o.writeLong(ch.xu);
		c.send(o);
	}

	/*
	 * -37 type 0 as MessageRecieve2 reads it: [u info, b kind], kind 0 [b monster template, s all, s got], kind 2
	 * [b the NPC type to hand it to], then [u item name]. The master takes a quest when the clan has none.
	 */
	void quest(Conn c, Ch ch, Clan k, boolean master) throws IOException {
		if (k == null) { note(ch, "Bạn chưa vào bang nào"); return; }
		if (k.questTpl < 0 && !master) { note(ch, "Bang chưa nhận nhiệm vụ, chỉ bang chủ nhận được"); return; }
		if (k.questTpl < 0) { k.questTpl = s.rnd.nextInt(GameServer.TPL_NAME.length); k.questGot = 0; }
		Out o = new Out(-37);
		o.writeByte(0);
		String mon = GameServer.TPL_NAME[k.questTpl];
		if (k.questGot < QUEST_ALL) {
			o.writeUTF("Diệt " + QUEST_ALL + " " + mon);
			o.writeByte(0);
			o.writeByte(k.questTpl);
			o.writeShort(QUEST_ALL);
			o.writeShort(k.questGot);
		} else {
			o.writeUTF("Đã diệt đủ " + QUEST_ALL + " " + mon + ", trả nhiệm vụ cho Quản lý bang");
			o.writeByte(2);
			o.writeByte(NPC_LOOK);
		}
		o.writeUTF(mon);
		c.send(o);
	}

	/** A member's kill of the quest's monster counts (-37 type 1). */
	public void killed(Conn c, Ch ch, GameServer.Mon m) throws IOException {
		Clan k = of(ch);
		if (k == null || k.questTpl != m.tpl || k.questGot >= QUEST_ALL) return;
		k.questGot++;
		Out o = new Out(-37);
		o.writeByte(1);
		o.writeUTF(GameServer.TPL_NAME[m.tpl] + ": " + k.questGot + "/" + QUEST_ALL);
		c.send(o);
	}

	void handIn(Conn c, Ch ch, Clan k) throws IOException {
		if (k == null || k.questTpl < 0 || k.questGot < QUEST_ALL) { note(ch, "Bang chưa xong nhiệm vụ"); return; }
		k.questTpl = -1;
		k.xp += QUEST_XP;
		k.members.put(ch, k.members.get(ch) + QUEST_XP);
		k.buffUntil = System.currentTimeMillis() + BUFF_SEC * 1000L;
		Out o = new Out(-37);
		o.writeByte(2);
		o.writeUTF("Bang " + k.name + " hoàn thành nhiệm vụ: +" + QUEST_XP + " kinh nghiệm, " + ch.name + " +" + QUEST_XP
				+ " điểm cống hiến, kỹ năng Nhân đôi kinh nghiệm trong " + BUFF_SEC / 60 + " phút");
		o.writeUTF("");
		c.send(o);
		for (Ch m : k.members.keySet()) send(m, skills(k));
		toAll(siege());
	}

	/* -56: [b n, n x (s time, b icon, u info, b level)] the clan's skills, then the same for those running now. */
	Out skills(Clan k) throws IOException {
		Out o = new Out(-56);
		int n = k == null ? 0 : Math.min(k.level(), SKILLS.length);
		o.writeByte(n);
		for (int i = 0; i < n; i++) {
			o.writeShort(0);
			o.writeByte(i);
			o.writeUTF(SKILLS[i]);
			o.writeByte(k.level());
		}
		long left = k == null ? 0 : (k.buffUntil - System.currentTimeMillis()) / 1000;
		o.writeByte(left > 0 ? 1 : 0);
		if (left > 0) {
			o.writeShort((int) left);
			o.writeByte(SKILLS.length);
			o.writeUTF("Nhân đôi kinh nghiệm");
			o.writeByte(1);
		}
		return o;
	}

	/*
	 * -38: [z siege running, b n, n x (s seconds, s holder id, u holder name, u clan name)]: the holder, and once after
	 * a change the former holder with 0 seconds (his marker goes).
	 */
	Out siege() throws IOException {
		Clan top = null;
		for (Clan k : clans) if (top == null || k.xp > top.xp) top = k;
		int sec = hourSec();
		boolean fight = sec < SIEGE_MIN * 60;
		Ch was = holder;
		holder = top == null ? null : top.master;
		Out o = new Out(-38);
		o.writeBoolean(fight);
		o.writeByte((top == null ? 0 : 1) + (was != null && was != holder ? 1 : 0));
		if (top != null) {
			o.writeShort(fight ? SIEGE_MIN * 60 - sec : 3600 - sec);
			o.writeShort(top.master.id);
			o.writeUTF(top.master.name);
			o.writeUTF(top.name);
		}
		if (was != null && was != holder) {
			o.writeShort(0);
			o.writeShort(was.id);
			o.writeUTF(was.name);
			o.writeUTF("");
		}
		return o;
	}

	/** Seconds since the hour began, by the server's clock. */
	static int hourSec() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
	}

	/** Everyone learns the siege's state when a siege starts or ends. */
	void siegeTimer() {
		int sec = hourSec();
		s.timer.schedule(new TimerTask() {
			public void run() {
				synchronized (s) {
					try { toAll(siege()); } catch (IOException e) { }
					siegeTimer();
				}
			}
		}, ((sec < SIEGE_MIN * 60 ? SIEGE_MIN * 60 : 3600) - sec) * 1000L + 500);
	}

	void toAll(Out o) {
		for (Conn c : s.conns) if (c.ch != null) c.send(o);
	}
}
