package server;

import java.io.*;
import java.util.*;

/*
 * Stand-in server part for items (a part of GameServer): the item templates, each character's bag, worn gear and
 * money. Other parts give items with
 *     Items.give(GameServer s, GameServer.Conn c, GameServer.Ch ch, int tpl, int qty)
 * tpl >= 0: qty items of that template (of ch's class); tpl < 0: qty potions of kind -1 - tpl (Items.HP, Items.MP).
 * It returns false and gives nothing when the bag is full; else the bag is pushed (24) to c (c may be null).
 *
 * On entering a map the client gets the templates, 100 [b 1, b nName, nName x (s id, u name, b isPercent, b colour),
 * b nPotion, nPotion x (u name, u name2, i delay ms, i price, i recovered), b nClass, nClass x (s n, n x (u name,
 * b type, s style, s icon, i price, s level, b colour, s loan minutes, b nAttb, nAttb x s attb))] (a template's id is
 * its index), and its bag, 24 [l xu, b nPotion, nPotion x i count, b nItem, nItem x item, b nWorn, nWorn x item], an
 * item being [s id, b class, s template, b catagory 3, s number, s durable, s level, b plus, b nAttr, nAttr x (s id,
 * s value), b colour, b locked, b sockets, b gems in them]. The forge (Forge) adds the gem templates after the
 * templates and the gems after the bag. A new character wears a shirt and trousers and carries a hat, a weapon, armour and some potions.
 */
public class Items implements GameServer.Part {
	public static final int HP = -1, MP = -2, BAG_MAX = 30;
	static final String[] WEAPON = {"Kiếm", "Đao", "Trượng", "Búa", "Cung"};
	/** Templates by id, the same ids for each class: name ("%s" the class's weapon), type (3: 3 + class), style
	 * (-2: 2 x class, -3: 2 x class + 1, -1: the class, else itself + 0), price, level, attack, defence. */
	static final String[] NAME = {"Áo vải", "Áo vải", "Quần vải", "Quần vải", "Nón da", "%s gỗ", "%s sắt", "Áo giáp",
			"Ngựa nâu", "Thần thú"};
	static final int[][] TPL = {
			{0, -2, 50, 1, 0, 2}, {0, -3, 50, 1, 0, 2}, {1, -2, 40, 1, 0, 1}, {1, -3, 40, 1, 0, 1},
			{2, -1, 120, 1, 0, 2}, {3, 0, 200, 1, 8, 0}, {3, 1, 1500, 3, 20, 0}, {0, 20, 800, 2, 0, 8},
			{20, 0, 500, 1, 0, 0}, {25, 1, 500, 1, 0, 0}}; // Pets: a mount (its horse row) and a pet (its id)
	static final String[][] POTION = {{"Bình máu", "HP"}, {"Bình năng lượng", "MP"}};
	static final int[][] POTION_PRICE = {{20, 80}, {20, 80}}; // price, recovered
	static int nextId = 1;

	/** An item in a bag, worn, or stored. */
	static class It {
		int id = nextId++, tpl, clazz, durable = 100, plus;
		int color, lock, sockets; // Forge: its colour, locked (1), sockets, the gems in them, the lines it added
		final List<Integer> socketed = new ArrayList<>();
		final List<int[]> extra = new ArrayList<>();
		It(int tpl, int clazz) { this.tpl = tpl; this.clazz = clazz; }
	}

	final GameServer s;

	Items(GameServer s) { this.s = s; }

	static int type(int tpl, int clazz) { return TPL[tpl][0] == 3 ? 3 + clazz : TPL[tpl][0]; }

	static int style(int tpl, int clazz) {
		int st = TPL[tpl][1];
		return st == -2 ? 2 * clazz : st == -3 ? 2 * clazz + 1 : st == -1 ? clazz : st;
	}

	/** The new character's things: worn shirt and trousers of its look, and a hat, weapon, armour and potions. */
	static void starter(GameServer.Ch ch) {
		int g = ch.body - 2 * ch.clazz; // 0 or 1
		ch.worn.add(new It(g, ch.clazz));
		ch.worn.add(new It(2 + g, ch.clazz));
		for (int t : new int[] {4, 5, 7}) ch.bag.add(new It(t, ch.clazz));
		ch.potions[0] = ch.potions[1] = 5;
	}

	static int kinds(GameServer.Ch ch) {
		int n = 0;
		for (int p : ch.potions) if (p > 0) n++;
		return n;
	}

	static boolean full(GameServer.Ch ch, int more) { return ch.bag.size() + kinds(ch) + more > BAG_MAX; }

	public static boolean give(GameServer s, GameServer.Conn c, GameServer.Ch ch, int tpl, int qty) throws IOException {
		if (tpl >= 0 ? full(ch, qty) : ch.potions[-1 - tpl] == 0 && full(ch, 1)) return false;
		for (int i = 0; tpl >= 0 && i < qty; i++) ch.bag.add(new It(tpl, ch.clazz));
		if (tpl < 0) ch.potions[-1 - tpl] += qty;
		if (c != null) c.send(bagMsg(ch));
		return true;
	}

	static void item(DataOutputStream o, It it) throws IOException {
		o.writeShort(it.id);
		o.writeByte(it.clazz);
		o.writeShort(it.tpl);
		o.writeByte(3);
		o.writeShort(1);
		o.writeShort(it.durable);
		o.writeShort(TPL[it.tpl][3]);
		o.writeByte(it.plus);
		int[] a = {TPL[it.tpl][4], TPL[it.tpl][5]};
		o.writeByte((a[0] > 0 ? 1 : 0) + (a[1] > 0 ? 1 : 0) + it.extra.size());
		for (int k = 0; k < 2; k++) if (a[k] > 0) { o.writeShort(k); o.writeShort(a[k]); }
		for (int[] e : it.extra) { o.writeShort(e[0]); o.writeShort(e[1]); }
		o.write(new byte[] {(byte) it.color, (byte) it.lock, (byte) it.sockets, (byte) it.socketed.size()});
	}

	static void items(DataOutputStream o, List<It> l) throws IOException {
		o.writeByte(l.size());
		for (It it : l) item(o, it);
	}

	static GameServer.Out bagMsg(GameServer.Ch ch) throws IOException {
		GameServer.Out o = new GameServer.Out(24);
		o.writeLong(ch.xu);
		o.writeByte(ch.potions.length);
		for (int p : ch.potions) o.writeInt(p);
		items(o, ch.bag);
		items(o, ch.worn);
		Forge.gems(o, ch);
		return o;
	}

	static GameServer.Out templatesMsg() throws IOException {
		GameServer.Out o = new GameServer.Out(100);
		o.writeByte(1);
		o.writeByte(2);
		String[] attr = {"Tấn công", "Thủ vật"};
		for (int k = 0; k < 2; k++) { o.writeShort(k); o.writeUTF(attr[k]); o.writeByte(0); o.writeByte(0); }
		o.writeByte(POTION.length);
		for (int k = 0; k < POTION.length; k++) {
			o.writeUTF(POTION[k][0]);
			o.writeUTF(POTION[k][1]);
			o.writeInt(1000);
			o.writeInt(POTION_PRICE[k][0]);
			o.writeInt(POTION_PRICE[k][1]);
		}
		o.writeByte(WEAPON.length);
		for (int c = 0; c < WEAPON.length; c++) {
			o.writeShort(TPL.length);
			for (int t = 0; t < TPL.length; t++) {
				o.writeUTF(String.format(NAME[t], WEAPON[c]));
				o.writeByte(type(t, c));
				o.writeShort(style(t, c));
				o.writeShort(100 + 10 * c + t); // icon
				o.writeInt(TPL[t][2]);
				o.writeShort(TPL[t][3]);
				o.writeByte(0); // colour
				o.writeShort(0); // not loaned
				o.writeByte(10);
				for (int k = 0; k < 10; k++) o.writeShort(k == 0 ? TPL[t][4] : k == 1 ? TPL[t][5] : 0);
			}
		}
		Forge.gemTemplates(o);
		return o;
	}

	public void entered(GameServer.Conn c, GameServer.Ch ch) throws IOException {
		c.send(templatesMsg());
		c.send(bagMsg(ch));
	}

	public boolean handle(GameServer.Conn c, GameServer.Ch ch, int cmd, DataInputStream in) throws IOException {
		return false;
	}
}
