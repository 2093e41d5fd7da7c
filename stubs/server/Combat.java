/*
 * The handle method dispatches the combat commands. Attacks pass through canUse, which checks MP
 * and spends it, then through hurt or damage. A monster's death goes through died, which schedules
 * the respawn, lays the drop and tells every Part. Because hurt sets the monster's target, the
 * constructor's repeating timer can run strikeBack under the lock on s, and strikeBack clears any
 * target that is dead or out of REACH. Drops are int arrays in drops with ids counting up from
 * 30000. The pickUp method removes a drop only on a matching id, map and catagory, and for items
 * and potions only when Items.give succeeds.
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

/*
 * Stand-in server's combat (a part of GameServer; the game's server is not rebuilt). Damage comes from the attacker's
 * attack (8 + 2 x level, as its 5 says), the skill and its level, less the target's defence; one hit in eight misses.
 * A monster at 0 HP dies (each part counts the kill, Part.killed), gives its killer 10 x its level experience (level up at 50 x level: HP and MP full), drops
 * what DROP names for its template (a boss a gem, GEM_DROP), and comes back full after RESPAWN_MS. A monster that was hit strikes back every TICK_MS
 * while its attacker stays within REACH of it; a character at 0 HP is dead until it asks to come home (31), which
 * brings it back full in the start map. PK (67) turns the character's killer flag on and off; only killers may hit
 * players (6). Potions (22) restore HP (kind 0) or MP (kind 1) by the item model's recovered amount (Items). Drops
 * (DROP, by template: an HP potion, an MP potion, a hat) lie where the monster died until picked up (18 an item, 19 a
 * potion, -41 a gem) into the bag through Items.give (a gem among the character's gems); an item dropped from the bag
 * (61) lies at the character's feet as a new one of its template.
 * Layouts, as MessageRecieve0/1 and GameScr read them:
 * 9 [s monster, s attacker, i damage, i hp left, b effect (0 hit, 1 miss), b skill, b skill level, i attacker's MP]
 * 6 the same for a player hit by a player; 106 [s attacker, b skill, b skill level, i attacker's MP, b n, n x (s monster,
 * i damage, i hp left)] an area skill; 10 [s monster, s character, i damage, i hp left, for a boss b its skill 0 to 2] a
 * monster strikes;
 * 8 [i experience gained, b level] to the killer, then its 5 and points (34, 36) when it levelled up;
 * 22 [b kind, i count, i hp, i mp];
 * 67 [s character, b killer]; -55 [b n, n x (s drop id, s template, b catagory, s x, s y)] drops; 18 or 19
 * [s drop id, s taker] a drop picked up (the taker's bag comes by Items' 24); 51 [s character, 7 x (b buff or -1,
 * b level, s seconds left)] its buff slots after a buff skill (3, 4) went on for BUFF_S s or a buff was ended.
 */
class Combat implements GameServer.Part {
	static final int RESPAWN_MS = 5000, TICK_MS = 1500, REACH = 120;
	/** Each monster template's drop: {catagory (4 a potion, 3 an item), template or potion kind}. */
	static final int[][] DROP = {{4, 0}, {4, 1}, {3, 4}};
	static final int[] GEM_DROP = {6, Forge.RUBY};
	/** The buff of each of a character's buff slots (Char.BUFFTYPE); the class buffs are skills 3 and 4, slots 0 and 1. */
	static final int[] BUFFTYPE = {19, 20, 22, 23, 24, 25, 27};
	static final int BUFF_S = 60;
	final GameServer s;
	final List<int[]> drops = new ArrayList<>(); // id, map, template or kind, x, y, catagory
	int nextDrop = 30000; // ids apart from the characters' and monsters'

	Combat(GameServer s) {
		this.s = s;
		s.timer.schedule(new TimerTask() {
			public void run() {
				synchronized (s) {
					try { strikeBack(); } catch (IOException e) { }
				}
			}
		}, TICK_MS, TICK_MS);
	}

	public void entered(GameServer.Conn c, GameServer.Ch ch) throws IOException {
		for (int[] d : drops) if (d[1] == ch.map) c.send(dropMsg(d));
	}

	public boolean handle(GameServer.Conn c, GameServer.Ch ch, int cmd, DataInputStream in) throws IOException {
		switch (cmd) {
		case 9: attackMon(c, ch, in.readShort(), in.readByte()); return true;
		case 6: attackChar(c, ch, in.readShort(), in.readByte()); return true;
		case 106: { // attackMultiMonster [b skill, b n, n x s monster]
			int skill = in.readByte();
			List<GameServer.Mon> hit = new ArrayList<>();
			for (int n = in.readByte(); n > 0; n--) {
				int id = in.readShort();
				for (GameServer.Mon x : s.maps.get(ch.map).mons) if (x.id == id && x.hp > 0 && !hit.contains(x)) hit.add(x);
			}
			if (hit.isEmpty() || !canUse(ch, skill)) return true;
			GameServer.Out o = new GameServer.Out(106);
			o.writeShort(ch.id);
			o.writeByte(skill);
			o.writeByte(ch.skills[skill]);
			o.writeInt(ch.mp);
			o.writeByte(hit.size());
			for (GameServer.Mon m : hit) {
				int dam = hurt(ch, m, skill);
				o.writeShort(m.id);
				o.writeInt(dam);
				o.writeInt(m.hp);
			}
			s.toMap(c, o);
			for (GameServer.Mon m : hit) if (m.hp <= 0) died(c, ch, m);
			return true;
		}
		case 22: potion(c, ch, in.readByte()); return true;
		case 31: comeHome(c, ch); return true;
		case 67: {
			ch.killer = !ch.killer;
			GameServer.Out o = new GameServer.Out(67);
			o.writeShort(ch.id);
			o.writeByte(ch.killer ? 1 : 0);
			s.toMap(c, o);
			return true;
		}
		case 18:
		case 19: pickUp(c, ch, cmd, in.readShort()); return true;
		case -41: in.readByte(); pickUp(c, ch, cmd, in.readShort()); return true;
		case 61: { // giveItemToGround [s id]
			Items.It it = Items.find(ch.bag, in.readShort());
			if (it == null) return true;
			ch.bag.remove(it);
			c.send(Items.bagMsg(ch));
			lay(c, ch.map, it.tpl, ch.x, ch.y, 3);
			return true;
		}
		case 51: { // useBuff [b 1, s skill, b slot, b pos, s item] / endBuff [b 0, s kind, b slot]
			boolean on = in.readByte() == 1;
			int skill = in.readShort(), slot = in.readByte();
			if (on && (skill < 3 || skill > 4 || slot != skill - 3 || !canUse(ch, skill)) || slot < 0 || slot >= ch.buffs.length) return true;
			ch.buffs[slot] = on ? System.currentTimeMillis() + BUFF_S * 1000L : 0;
			GameServer.Out o = new GameServer.Out(51);
			o.writeShort(ch.id);
			for (int i = 0; i < ch.buffs.length; i++) {
				long left = (ch.buffs[i] - System.currentTimeMillis()) / 1000;
				o.writeByte(left > 0 ? BUFFTYPE[i] : -1);
				o.writeByte(left > 0 ? ch.skills[3 + i] : 0);
				o.writeShort((int) Math.max(0, left));
			}
			s.toMap(c, o);
			return true;
		}
		}
		return false;
	}

	/** Damage of ch's skill on a target of that defence, 0 for a miss. */
	int damage(GameServer.Ch ch, int skill, int defend) {
		if (s.rnd.nextInt(8) == 0) return 0;
		int atk = (8 + 2 * ch.level) * (100 + 10 * ch.skills[skill] + 20 * skill) / 100;
		return Math.max(1, atk - defend) + s.rnd.nextInt(4);
	}

	/** Spends the skill's MP (as SkillManager.getSkillMP); false when ch lacks it, is dead or has not learnt it. */
	boolean canUse(GameServer.Ch ch, int skill) {
		if (skill < 0 || skill >= ch.skills.length || ch.skills[skill] == 0 || ch.hp <= 0) return false;
		int mp = skill == 0 ? 0 : 5 + 2 * skill + ch.skills[skill];
		if (ch.mp < mp) return false;
		ch.mp -= mp;
		return true;
	}

	void attackMon(GameServer.Conn c, GameServer.Ch ch, int id, int skill) throws IOException {
		GameServer.Mon m = null;
		for (GameServer.Mon x : s.maps.get(ch.map).mons) if (x.id == id && x.hp > 0) m = x;
		if (m == null || !canUse(ch, skill)) return;
		s.toMap(c, hitMsg(9, m.id, ch, hurt(ch, m, skill), m.hp, skill));
		if (m.hp <= 0) died(c, ch, m);
	}

	/** ch's skill hits m, which turns on ch; the damage. */
	int hurt(GameServer.Ch ch, GameServer.Mon m, int skill) {
		int dam = Math.min(m.hp, damage(ch, skill, GameServer.level(m.tpl)));
		m.hp -= dam;
		m.target = ch;
		return dam;
	}

	/** m killed by ch: back after RESPAWN_MS, its drop, ch's experience, the parts told. */
	void died(GameServer.Conn c, GameServer.Ch ch, GameServer.Mon m) throws IOException {
		int lv = GameServer.level(m.tpl);
		m.target = null;
		GameServer.Mon dead = m;
		int map = ch.map;
		s.timer.schedule(new TimerTask() {
			public void run() {
				synchronized (s) {
					dead.hp = GameServer.maxHp(dead.tpl);
					try {
						for (GameServer.Conn p : s.conns) if (p.ch != null && p.ch.map == map) p.send(GameServer.monMsg(dead));
					} catch (IOException e) { }
				}
			}
		}, RESPAWN_MS);
		int[] drop = GameServer.bossOf(m.tpl) < 0 ? DROP[m.tpl] : GEM_DROP;
		lay(c, map, drop[1], m.x, m.y, drop[0]);
		for (GameServer.Part p : s.parts) p.killed(c, ch, m);
		ch.exp += 10 * lv;
		GameServer.Out o = new GameServer.Out(8);
		o.writeInt(10 * lv);
		boolean up = ch.exp >= 50 * ch.level;
		if (up) {
			ch.exp -= 50 * ch.level;
			ch.level++;
			ch.hp = ch.maxHp();
			ch.mp = ch.maxMp();
		}
		o.writeByte(ch.level);
		o.writeShort(GameServer.percent(ch));
		c.send(o);
		if (up) c.send(GameServer.charMsg(ch, true));
		if (up) { c.send(Npcs.stats(ch)); c.send(Npcs.skills(ch)); } // the points the level brought
	}

	void attackChar(GameServer.Conn c, GameServer.Ch ch, int id, int skill) throws IOException {
		GameServer.Ch t = null;
		for (GameServer.Conn p : s.others(c)) if (p.ch.id == id && p.ch.hp > 0) t = p.ch;
		if (t == null || !ch.killer || !canUse(ch, skill)) return;
		int dam = Math.min(t.hp, damage(ch, skill, 4 + t.level));
		t.hp -= dam;
		s.toMap(c, hitMsg(6, t.id, ch, dam, t.hp, skill));
	}

	GameServer.Out hitMsg(int cmd, int target, GameServer.Ch ch, int dam, int hpLeft, int skill) throws IOException {
		GameServer.Out o = new GameServer.Out(cmd);
		o.writeShort(target);
		o.writeShort(ch.id);
		o.writeInt(dam);
		o.writeInt(hpLeft);
		o.writeByte(dam == 0 ? 1 : 0);
		o.writeByte(skill);
		o.writeByte(ch.skills[skill]);
		o.writeInt(ch.mp);
		return o;
	}

	/** Each monster that was hit strikes its attacker while that one is alive, in its map and within reach. */
	void strikeBack() throws IOException {
		for (GameServer.Conn c : new ArrayList<>(s.conns)) {
			GameServer.Ch ch = c.ch;
			if (ch == null) continue;
			for (GameServer.Mon m : s.maps.get(ch.map).mons) {
				if (m.target != ch || m.hp <= 0) continue;
				if (ch.hp <= 0 || Math.abs(ch.x - m.x) > REACH || Math.abs(ch.y - m.y) > REACH) { m.target = null; continue; }
				int dam = Math.min(ch.hp, Math.max(1, 4 + 3 * GameServer.level(m.tpl) - (4 + ch.level)) + s.rnd.nextInt(3));
				ch.hp -= dam;
				GameServer.Out o = new GameServer.Out(10);
				o.writeShort(m.id);
				o.writeShort(ch.id);
				o.writeInt(dam);
				o.writeInt(ch.hp);
				if (m.kind < 0) o.writeByte(s.rnd.nextInt(3));
				s.toMap(c, o);
			}
		}
	}

	void potion(GameServer.Conn c, GameServer.Ch ch, int k) throws IOException {
		if (k < 0 || k >= Items.POTION.length || ch.potions[k] <= 0 || ch.hp <= 0) return;
		ch.potions[k]--;
		int rec = Items.POTION_PRICE[k][1];
		ch.hp = Math.min(ch.maxHp(), ch.hp + (k == 0 ? rec : 0));
		ch.mp = Math.min(ch.maxMp(), ch.mp + (k == 1 ? rec : 0));
		GameServer.Out o = new GameServer.Out(22);
		o.writeByte(k);
		o.writeInt(ch.potions[k]);
		o.writeInt(ch.hp);
		o.writeInt(ch.mp);
		c.send(o);
	}

	/** A dead character comes back with full HP and MP where new characters start. */
	void comeHome(GameServer.Conn c, GameServer.Ch ch) throws IOException {
		if (ch.hp > 0) return;
		ch.hp = ch.maxHp();
		ch.mp = ch.maxMp();
		s.leave(c);
		ch.map = GameServer.START_MAP;
		GameServer.MapInfo m = s.maps.get(ch.map);
		ch.x = m.w * 8;
		ch.y = m.h * 8;
		s.enter(c);
	}

	/** A drop of that catagory and template (or potion kind) lies at x, y of the map until picked up; the map sees it. */
	void lay(GameServer.Conn c, int map, int what, int x, int y, int catagory) throws IOException {
		int[] d = {nextDrop++, map, what, x, y, catagory};
		drops.add(d);
		s.toMap(c, dropMsg(d));
	}

	static GameServer.Out dropMsg(int[] d) throws IOException {
		GameServer.Out o = new GameServer.Out(-55);
		o.writeByte(1);
		o.writeShort(d[0]);
		o.writeShort(d[2]);
		o.writeByte(d[5]);
		o.writeShort(d[3]);
		o.writeShort(d[4]);
		return o;
	}

	/** 18 (an item), 19 (a potion) or -41 (a gem) [s drop id]: into the bag unless it is full. */
	void pickUp(GameServer.Conn c, GameServer.Ch ch, int cmd, int id) throws IOException {
		for (Iterator<int[]> i = drops.iterator(); i.hasNext(); ) {
			int[] d = i.next();
			if (d[0] != id || d[1] != ch.map || d[5] != (cmd == 18 ? 3 : cmd == 19 ? 4 : 6)) continue;
			if (d[5] == 6) {
				ch.gems.merge(d[2], 1, Integer::sum);
				c.send(Items.bagMsg(ch));
			} else if (!Items.give(s, c, ch, d[5] == 3 ? d[2] : -1 - d[2], 1)) return;
			i.remove();
			GameServer.Out o = new GameServer.Out(cmd);
			o.writeShort(id);
			o.writeShort(ch.id);
			s.toMap(c, o);
			return;
		}
	}
}
