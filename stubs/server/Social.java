package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.*;

/*
 * Stand-in server's social part (a GameServer.Part): chat, private messages, parties, friends, someone's info, the
 * rankings and trades between two players. Its state is in memory, keyed by the server's characters.
 * Requests as GameService writes them; replies in the layouts that MessageRecieve0/1 read:
 *   chat 27 [u text]: 27 [s id, u text] to everyone in the speaker's map (the speaker too).
 *   sendMsgPrivate -5 [u name, u text]: -5 [u from, u text] to that character when online, else -26 [u text] back.
 *   chatToClan -18 [u text]: -18 [u from, u text] to the clan's members online (Clans keeps Ch.clan).
 *   requestCreateParty 48 [i level], invite2Party 49 [b type, s id], joinParty 49 [s inviter id] (told apart by
 *   length), kickOutParty 50 [b type, s id] (the leader removes anyone, a member himself): the party's members get
 *   48 [s leader id, b n, n x (s id, u name, b class, s level)], one who is out 48 [s -1, b 0]; an invitation is
 *   49 [s inviter id, u name]. Party of one left: it ends.
 *   sendInfoAddFriend 101 [s id, b 0 ask / 1 yes / 2 no]: an ask gives 101 [s asker id, u name] to that player.
 *   getFriendList 102 [b 0]: 102 [b 0, b n, n x (i id, u name, b online)]; getDetailFriend 102 [b 1, i id]:
 *   102 [b 1, i id, u name, b class, s level, b online, s map]; removeFriend -6 [u name] answers the list.
 *   requestSomeOneInfo -22 [s id, b type], sendRequestMainInfo -2 [b type, s id] (own info):
 *   -22 [s id, u name, b class, b level, i hp, i max hp, i mp, i max mp, i attack, i defend, b weapon type,
 *   b weapon style, 5 x s part, b n, n x u name of an item worn].
 *   requestTopStronger_Righer -19 [b type 0 strongest / 1 richest, b level]: -19 [b type, b n,
 *   n x (u name, s level, l xu)], the first ten of all characters, best first.
 *   trade 66: [b 0, s id] invites (66 [b 0, s id, u name] to him); [b 1, s id] accepts (both: 66 [b 1, s other id,
 *   u other name]); [b 2, b 0, s item id] offers an item of the bag, [b 2, b 1, b potion, s n] potions (both:
 *   66 [b 2, s who, u what]); [b 3, s id] cancels or refuses (both: 66 [b 3, u text]); [b 4, s id] locks the offers
 *   (both: 66 [b 4, s who]); [b 5] confirms once both locked; when both confirmed the offers move between the bags
 *   (Items) and both get 66 [b 5, u text] and their bag (24); a bag without room for what comes ends the trade.
 */
class Social implements GameServer.Part {
	final GameServer s;
	final Map<GameServer.Ch, List<GameServer.Ch>> party = new HashMap<>(); // leader first, one list per party
	final Map<GameServer.Ch, GameServer.Ch> partyAsk = new HashMap<>(), friendAsk = new HashMap<>(), tradeAsk = new HashMap<>();
	final Map<GameServer.Ch, Set<GameServer.Ch>> friends = new HashMap<>();
	final Map<GameServer.Ch, Trade> trades = new HashMap<>();

	/** One side of a trade: the partner, potions offered (index, number), items offered, locked, confirmed. */
	static class Trade {
		GameServer.Ch with;
		final Map<Integer, Integer> potions = new TreeMap<>();
		final List<Items.It> items = new ArrayList<>();
		boolean locked, confirmed;
	}

	Social(GameServer s) { this.s = s; }

	GameServer.Conn conn(GameServer.Ch ch) {
		for (GameServer.Conn c : s.conns) if (c.ch == ch) return c;
		return null;
	}

	GameServer.Ch online(int id) {
		for (GameServer.Conn c : s.conns) if (c.ch != null && c.ch.id == id) return c.ch;
		return null;
	}

	void send(GameServer.Ch ch, GameServer.Out o) {
		GameServer.Conn c = conn(ch);
		if (c != null) c.send(o);
	}

	void say(GameServer.Ch ch, String text) throws IOException {
		GameServer.Conn c = conn(ch);
		if (c != null) s.text(c, -26, text);
	}

	List<GameServer.Ch> allChars() {
		List<GameServer.Ch> l = new ArrayList<>();
		for (GameServer.Account a : s.accounts.values()) for (GameServer.Ch ch : a.chars) if (ch.using == 1) l.add(ch);
		return l;
	}

	public boolean handle(GameServer.Conn c, GameServer.Ch ch, int cmd, DataInputStream in) throws IOException {
		switch (cmd) {
		case 27: {
			GameServer.Out o = new GameServer.Out(27);
			o.writeShort(ch.id);
			o.writeUTF(in.readUTF());
			s.toMap(c, o);
			return true;
		}
		case -5: {
			String to = in.readUTF(), text = in.readUTF();
			for (GameServer.Conn p : s.conns)
				if (p.ch != null && p.ch.name.equalsIgnoreCase(to)) {
					GameServer.Out o = new GameServer.Out(-5);
					o.writeUTF(ch.name);
					o.writeUTF(text);
					p.send(o);
					return true;
				}
			s.text(c, -26, to + " không trực tuyến");
			return true;
		}
		case -18: {
			GameServer.Out o = new GameServer.Out(-18);
			o.writeUTF(ch.name);
			o.writeUTF(in.readUTF());
			if (ch.clan == -1) s.text(c, -26, "Bạn chưa vào bang nào");
			for (GameServer.Conn p : s.conns) if (ch.clan != -1 && p.ch != null && p.ch.clan == ch.clan) p.send(o);
			return true;
		}
		case 48: if (!party.containsKey(ch)) { party.put(ch, new ArrayList<>(List.of(ch))); sendParty(party.get(ch)); } return true;
		case 49: {
			if (in.available() == 2) { join(ch, online(in.readShort())); return true; }
			in.readByte();
			GameServer.Ch to = online(in.readShort());
			if (to == null || to == ch) return true;
			if (party.containsKey(to)) { say(ch, to.name + " đã có nhóm"); return true; }
			partyAsk.put(to, ch);
			GameServer.Out o = new GameServer.Out(49);
			o.writeShort(ch.id);
			o.writeUTF(ch.name);
			send(to, o);
			say(ch, "Đã mời " + to.name + " vào nhóm");
			return true;
		}
		case 50: {
			in.readByte();
			int id = in.readShort();
			List<GameServer.Ch> l = party.get(ch);
			if (l == null || (l.get(0) != ch && id != ch.id)) return true;
			for (GameServer.Ch m : l) if (m.id == id) { leaveParty(m); return true; }
			return true;
		}
		case 101: {
			GameServer.Ch to = online(in.readShort());
			int accept = in.readByte();
			if (to == null || to == ch) return true;
			if (accept == 0) {
				friendAsk.put(to, ch);
				GameServer.Out o = new GameServer.Out(101);
				o.writeShort(ch.id);
				o.writeUTF(ch.name);
				send(to, o);
			} else if (friendAsk.remove(ch, to)) {
				if (accept == 1) {
					friendsOf(ch).add(to);
					friendsOf(to).add(ch);
				}
				String t = accept == 1 ? ch.name + " và " + to.name + " đã là bạn bè" : ch.name + " không kết bạn";
				say(to, t);
				if (accept == 1) say(ch, t);
			}
			return true;
		}
		case 102: {
			int sub = in.readByte();
			GameServer.Out o = new GameServer.Out(102);
			o.writeByte(sub);
			if (sub == 0) { c.send(friendList(ch)); return true; }
			int id = in.readInt();
			for (GameServer.Ch f : friendsOf(ch))
				if (f.id == id) {
					o.writeInt(id);
					o.writeUTF(f.name);
					o.writeByte(f.clazz);
					o.writeShort(f.level);
					o.writeBoolean(online(id) != null);
					o.writeShort(f.map);
					c.send(o);
				}
			return true;
		}
		case -6: {
			String name = in.readUTF();
			for (GameServer.Ch f : new ArrayList<>(friendsOf(ch)))
				if (f.name.equalsIgnoreCase(name)) { friendsOf(ch).remove(f); friendsOf(f).remove(ch); }
			c.send(friendList(ch));
			return true;
		}
		case -22: case -2: {
			int id = cmd == -2 ? -1 : in.readShort();
			GameServer.Ch who = cmd == -2 ? ch : online(id);
			if (who == null) return true;
			GameServer.Out o = new GameServer.Out(-22);
			o.writeShort(who.id);
			o.writeUTF(who.name);
			o.writeByte(who.clazz);
			o.writeByte(who.level);
			for (int v : new int[] {who.hp, who.maxHp(), who.mp, who.maxMp(), 8 + 2 * who.level, 4 + who.level}) o.writeInt(v);
			o.writeByte(-1); // weapon type: no weapons are held
			o.writeByte(-1);
			for (short p : new short[] {who.head, who.hat, who.body, who.leg, who.coat}) o.writeShort(p);
			o.writeByte(who.worn.size());
			for (Items.It it : who.worn) o.writeUTF(name(it));
			c.send(o);
			return true;
		}
		case -19: {
			int type = in.readByte();
			List<GameServer.Ch> l = allChars();
			l.sort(type == 1 ? Comparator.comparingLong((GameServer.Ch x) -> -x.xu) : Comparator.comparingInt((GameServer.Ch x) -> -x.level));
			l = l.subList(0, Math.min(10, l.size()));
			GameServer.Out o = new GameServer.Out(-19);
			o.writeByte(type);
			o.writeByte(l.size());
			for (GameServer.Ch x : l) {
				o.writeUTF(x.name);
				o.writeShort(x.level);
				o.writeLong(x.xu);
			}
			c.send(o);
			return true;
		}
		case 66: trade(c, ch, in.readByte(), in); return true;
		}
		return false;
	}

	static String name(Items.It it) { return String.format(Items.NAME[it.tpl], Items.WEAPON[it.clazz]); }

	Set<GameServer.Ch> friendsOf(GameServer.Ch ch) { return friends.computeIfAbsent(ch, k -> new LinkedHashSet<>()); }

	GameServer.Out friendList(GameServer.Ch ch) throws IOException {
		GameServer.Out o = new GameServer.Out(102);
		o.writeByte(0);
		o.writeByte(friendsOf(ch).size());
		for (GameServer.Ch f : friendsOf(ch)) {
			o.writeInt(f.id);
			o.writeUTF(f.name);
			o.writeBoolean(online(f.id) != null);
		}
		return o;
	}

	void join(GameServer.Ch ch, GameServer.Ch leader) throws IOException {
		if (leader == null || partyAsk.get(ch) != leader || party.containsKey(ch)) return;
		partyAsk.remove(ch);
		List<GameServer.Ch> l = party.computeIfAbsent(leader, k -> new ArrayList<>(List.of(leader)));
		l.add(ch);
		party.put(ch, l);
		sendParty(l);
	}

	void leaveParty(GameServer.Ch m) throws IOException {
		List<GameServer.Ch> l = party.remove(m);
		l.remove(m);
		sendParty(List.of(m), -1);
		if (l.size() == 1) { party.remove(l.get(0)); sendParty(l, -1); }
		else sendParty(l);
	}

	void sendParty(List<GameServer.Ch> l) throws IOException { sendParty(l, l.get(0).id); }

	/** 48 to each of l: the party led by leader (all of l), or (leader -1) no party. */
	void sendParty(List<GameServer.Ch> l, int leader) throws IOException {
		GameServer.Out o = new GameServer.Out(48);
		o.writeShort(leader);
		o.writeByte(leader == -1 ? 0 : l.size());
		for (GameServer.Ch m : leader == -1 ? List.<GameServer.Ch>of() : l) {
			o.writeShort(m.id);
			o.writeUTF(m.name);
			o.writeByte(m.clazz);
			o.writeShort(m.level);
		}
		for (GameServer.Ch m : l) send(m, o);
	}

	void trade(GameServer.Conn c, GameServer.Ch ch, int sub, DataInputStream in) throws IOException {
		Trade t = trades.get(ch);
		if (sub == 0 || sub == 1) {
			GameServer.Ch to = online(in.readShort());
			if (to == null || to == ch || t != null || trades.containsKey(to)) return;
			if (sub == 0) {
				tradeAsk.put(to, ch);
				GameServer.Out o = new GameServer.Out(66);
				o.writeByte(0);
				o.writeShort(ch.id);
				o.writeUTF(ch.name);
				send(to, o);
			} else if (tradeAsk.remove(ch, to)) {
				for (GameServer.Ch[] p : new GameServer.Ch[][] {{ch, to}, {to, ch}}) {
					Trade n = new Trade();
					n.with = p[1];
					trades.put(p[0], n);
					GameServer.Out o = new GameServer.Out(66);
					o.writeByte(1);
					o.writeShort(p[1].id);
					o.writeUTF(p[1].name);
					send(p[0], o);
				}
			}
			return;
		}
		GameServer.Ch asker = t == null && sub == 3 ? tradeAsk.remove(ch) : null;
		if (asker != null) say(asker, ch.name + " từ chối giao dịch"); // a refused invitation
		if (t == null) return;
		Trade o2 = trades.get(t.with);
		GameServer.Out o = new GameServer.Out(66);
		o.writeByte(sub);
		if (sub == 2 && !t.locked) {
			int type = in.readByte();
			String what = null;
			if (type == 0) {
				int id = in.readShort();
				for (Items.It it : ch.bag)
					if (it.id == id && !t.items.contains(it)) { t.items.add(it); what = name(it); }
			} else if (type == 1) {
				int p = in.readByte(), n = in.readShort();
				if (p >= 0 && p < Items.POTION.length && n > 0 && n <= ch.potions[p]) { t.potions.put(p, n); what = n + " " + Items.POTION[p][0]; }
			}
			if (what == null) return;
			o.writeShort(ch.id);
			o.writeUTF(what);
		} else if (sub == 3) {
			trades.remove(ch);
			trades.remove(t.with);
			o.writeUTF(ch.name + " đã hủy giao dịch");
		} else if (sub == 4) {
			t.locked = true;
			o.writeShort(ch.id);
		} else if (sub == 5 && t.locked && o2.locked) {
			t.confirmed = true;
			if (!o2.confirmed) return;
			trades.remove(ch);
			trades.remove(t.with);
			boolean room = !Items.full(ch, o2.items.size() - t.items.size()) && !Items.full(t.with, t.items.size() - o2.items.size());
			if (room) {
				move(ch, t, t.with);
				move(t.with, o2, ch);
			}
			o.writeUTF(room ? "Giao dịch thành công" : "Hành trang không đủ chỗ, giao dịch bị hủy");
			for (GameServer.Ch m : new GameServer.Ch[] {ch, t.with}) {
				send(m, o);
				send(m, Items.bagMsg(m));
			}
			return;
		} else return;
		send(ch, o);
		send(t.with, o);
	}

	static void move(GameServer.Ch from, Trade t, GameServer.Ch to) {
		from.bag.removeAll(t.items);
		to.bag.addAll(t.items);
		for (Map.Entry<Integer, Integer> e : t.potions.entrySet()) {
			from.potions[e.getKey()] -= e.getValue();
			to.potions[e.getKey()] += e.getValue();
		}
	}
}
