package server;

import java.io.DataInputStream;
import java.io.IOException;

import server.GameServer.Ch;
import server.GameServer.Conn;
import server.GameServer.Mon;
import server.GameServer.Out;

/*
 * Stand-in server part (see GameServer): the village head "Trưởng làng" (look 5, id 12) on map 1 at tile 24,11, his
 * quest, the stat and skill points, and the help text.
 * Talk (23 [b 5]): 23 [u words] and his menu -30 (id 100): "Nhiệm vụ" sends his quest (-64) as the character holds
 * it; "Tìm người" a text box -31 (id 101) whose name is looked up among the players in the game (-26); "Quà tân
 * thủ" a yes/no -32 (id 102) that gives GIFT_XU once.
 * Quest 1, kill KILLS of monster template RABBIT: offered (state 0), taken (2) by -64 RECEIVE, done (1) when the
 * kills counted by killed() reach KILLS (each counted kill is told by 52), handed in (3) by -64 RESPONSE for
 * QUEST_XU and a level. Each level (from here or from fights) brings 5 base points and 1 skill point.
 * Points: 34 adds base points to a stat, 36 a level to a learnt skill, 109 learns a skill at level 1 (a skill point
 * each); each is answered with the points (34 or 36), a refusal also with -26. Help (-24 [b 0]): -24 [b 0, u text,
 * u the character's points].
 */
class Npcs implements GameServer.Part {
	static final int LOOK = 5, ID = 12, MENU = 100, FIND = 101, GIFT = 102, QUEST = 1, RABBIT = 0, KILLS = 2,
			QUEST_XU = 200, GIFT_XU = 100;
	static final String NAME = "Trưởng làng", QUEST_NAME = "Diệt thỏ rừng";
	final GameServer s;

	Npcs(GameServer s) {
		this.s = s;
	}

	public void entered(Conn c, Ch ch) throws IOException {
		if (ch.map == GameServer.START_MAP) c.send(GameServer.npcMsg(NAME, new int[] {ID, LOOK, 24, 11}));
		c.send(stats(ch));
		c.send(skills(ch));
		if (ch.quest != 3) c.send(quest(ch));
	}

	public boolean handle(Conn c, Ch ch, int cmd, DataInputStream in) throws IOException {
		switch (cmd) {
		case 23: {
			if (in.readByte() != LOOK) return false;
			s.text(c, 23, ch.quest == 1 ? "Ngươi đã diệt xong thỏ rừng rồi à?" : "Chào " + ch.name + ", ta giúp gì được?");
			Out o = new Out(-30);
			o.writeShort(MENU);
			o.writeByte(LOOK);
			o.writeByte(3);
			for (String t : new String[] {"Nhiệm vụ", "Tìm người", "Quà tân thủ"}) o.writeUTF(t);
			c.send(o);
			return true;
		}
		case -30: {
			if (in.readShort() != MENU) return false;
			in.readByte();
			int opt = in.readByte();
			if (opt == 0 && ch.quest == 3) s.text(c, -26, "Ngươi đã làm xong nhiệm vụ của ta");
			else if (opt == 0) c.send(quest(ch));
			else if (opt == 1) {
				Out o = new Out(-31);
				o.writeShort(FIND);
				o.writeByte(LOOK);
				o.writeUTF("Tên người cần tìm");
				o.writeByte(0); // any text
				c.send(o);
			} else if (opt == 2 && ch.gift) s.text(c, -26, "Ngươi đã nhận quà rồi");
			else if (opt == 2) {
				Out o = new Out(-32);
				o.writeShort(GIFT);
				o.writeByte(LOOK);
				o.writeUTF("Nhận " + GIFT_XU + " xu quà tân thủ?");
				c.send(o);
			}
			return true;
		}
		case -31: {
			if (in.readShort() != FIND) return false;
			in.readByte();
			String name = in.readUTF().trim();
			String where = name.isEmpty() ? "Ngươi chưa nhập tên" : "Không tìm thấy " + name;
			for (Conn o : s.conns)
				if (o.ch != null && !name.isEmpty() && o.ch.name.equalsIgnoreCase(name))
					where = o.ch.name + " đang ở bản đồ " + o.ch.map + ", ô " + o.ch.x / 16 + "," + o.ch.y / 16;
			s.text(c, -26, where);
			return true;
		}
		case -32: {
			if (in.readShort() != GIFT) return false;
			in.readByte();
			in.readUTF();
			if (in.readByte() != 1 || ch.gift) return true;
			ch.gift = true;
			ch.xu += GIFT_XU;
			c.send(GameServer.charMsg(ch, true));
			s.text(c, -26, "Nhận được " + GIFT_XU + " xu");
			return true;
		}
		case -64: {
			int req = in.readByte();
			if (in.readShort() != QUEST) return false;
			if (req == 0 && ch.quest == 0) {
				ch.quest = 2;
				ch.kills = 0;
				c.send(quest(ch));
			} else if (req == 1 && ch.quest == 1) {
				ch.quest = 3;
				ch.xu += QUEST_XU;
				ch.level++;
				ch.hp = ch.maxHp();
				c.send(quest(ch));
				c.send(GameServer.charMsg(ch, true));
				c.send(stats(ch));
				c.send(skills(ch));
				s.text(c, -26, "Hoàn thành " + QUEST_NAME + ": nhận " + QUEST_XU + " xu, lên cấp " + ch.level);
			}
			return true;
		}
		case 34: {
			int e = in.readByte(), plus = in.readShort();
			if (e >= 0 && e < ch.stats.length && plus > 0 && plus <= basePoint(ch)) {
				ch.stats[e] += plus;
				ch.basePointUsed += plus;
			} else s.text(c, -26, "Không đủ điểm tiềm năng");
			c.send(stats(ch));
			return true;
		}
		case 36:
		case 109: {
			int level = cmd == 109 ? in.readByte() : 0, k = in.readByte();
			boolean ok = k >= 0 && k < ch.skills.length && skillPoint(ch) > 0
					&& (cmd == 109 ? ch.skills[k] == 0 && level == 1 : ch.skills[k] > 0 && ch.skills[k] < 10);
			if (ok) {
				ch.skills[k]++;
				ch.skillPointUsed++;
			} else s.text(c, -26, skillPoint(ch) > 0 ? "Không thể nâng kỹ năng này" : "Không đủ điểm kỹ năng");
			c.send(skills(ch));
			return true;
		}
		case -24: {
			if (in.readByte() != 0) return false;
			Out o = new Out(-24);
			o.writeByte(0);
			o.writeUTF("x1 Đi lại\nx0 Chạm vào bản đồ để đi tới đó, vào cổng để sang bản đồ khác.\n"
					+ "x1 Nói chuyện\nx0 Chạm vào NPC để chọn, chạm lần nữa để nói chuyện với họ.\n"
					+ "x1 Nhiệm vụ\nx0 " + NAME + " giao nhiệm vụ " + QUEST_NAME + ". Chạm để nghe tiếp lời thoại.\n"
					+ "x1 Tiềm năng\nx0 Mỗi cấp được 5 điểm tiềm năng và 1 điểm kỹ năng: Chức năng > Tiềm năng.");
			o.writeUTF(ch.name + " còn " + basePoint(ch) + " điểm tiềm năng, " + skillPoint(ch) + " điểm kỹ năng");
			c.send(o);
			return true;
		}
		}
		return false;
	}

	/** A monster ch killed: a kill of the quest's template while it is taken counts (52), the last one ends it. */
	public void killed(Conn c, Ch ch, Mon m) throws IOException {
		if (ch.quest != 2 || m.tpl != RABBIT || ch.kills >= KILLS) return;
		Out o = new Out(52);
		o.writeShort(QUEST);
		o.writeShort(m.tpl);
		c.send(o);
		if (++ch.kills == KILLS) {
			ch.quest = 1;
			c.send(quest(ch));
		}
	}

	/** Each level brings 5 base points and 1 skill point, whatever raised it. */
	static int basePoint(Ch ch) {
		return 5 * ch.level - ch.basePointUsed;
	}

	static int skillPoint(Ch ch) {
		return ch.level - ch.skillPointUsed;
	}

	/** 34: base points left and the five stats. */
	static Out stats(Ch ch) throws IOException {
		Out o = new Out(34);
		o.writeShort(basePoint(ch));
		for (short v : ch.stats) o.writeShort(v);
		return o;
	}

	/** 36: skill points left and the skill levels. */
	static Out skills(Ch ch) throws IOException {
		Out o = new Out(36);
		o.writeShort(skillPoint(ch));
		o.writeByte(ch.skills.length);
		o.write(ch.skills);
		return o;
	}

	/** -64: the quest as ch holds it, in the layout of GameScr.onQuest. */
	static Out quest(Ch ch) throws IOException {
		Out o = new Out(-64);
		o.writeShort(QUEST);
		o.writeByte(0); // kill monsters
		o.writeShort(LOOK); // given by
		o.writeShort(LOOK); // handed in to
		o.writeByte(0); // main_sub
		o.writeUTF(QUEST_NAME);
		o.writeUTF("Giết " + KILLS + " " + GameServer.TPL_NAME[RABBIT] + " rồi quay lại gặp " + NAME);
		o.writeUTF("Thưởng " + QUEST_XU + " xu và 1 cấp");
		o.writeByte(ch.quest);
		String[][] talk = {
				{"1Thỏ rừng phá hết rau trong làng rồi.", "0Cháu giúp được gì ạ?", "1Giết giúp ta " + KILLS + " con.",
						"Nhận nhiệm vụ " + QUEST_NAME + "?"},
				{"1Giỏi lắm, làng yên ổn rồi.", "0Việc nên làm thôi ạ.", "1Phần thưởng của ngươi đây."}};
		for (String[] lines : talk) {
			o.writeByte(lines.length);
			for (String l : lines) o.writeUTF(l);
		}
		o.writeByte(1);
		o.writeShort(RABBIT);
		o.writeShort(KILLS);
		o.writeShort(ch.quest == 0 ? 0 : ch.quest == 2 ? ch.kills : KILLS);
		o.writeByte(0); // no items to bring
		o.writeShort(0); // deltaLv
		return o;
	}
}
