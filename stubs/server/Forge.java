package server;

import java.io.*;
import java.util.*;

/*
 * Stand-in server part for the forge (a part of GameServer). The smith, NPC look 1 in map 1's file, answers 23 with his
 * words (23) and a -30 menu (id 1500): its first seven options open the forge screens, -68 [b 0, b type] (ScreenDapDo 0 to 4,
 * ScreenItemTim 5 and 6); "Khảm ngọc" and "Ép ngọc" send the gem menus -34 and -36 [b kind, b n, n x (s id,
 * u label)]; "Chế đồ" the recipes, a -30 menu (id 1501) whose choice is answered with the recipe, -52.
 * Stones, powder, gems and minerals are gems (Ch.gems and Ch.gemsLocked, id -> count), sent with the item templates
 * (100 type 1, after Items': b n, n x (s id, u name, u description, b type, s image)) and with the bag (24, after
 * Items': unlocked then locked, each b n, n x (s id, s count)). On its first visit to the smith a character gets
 * some of each, a green iron weapon with two sockets and four green items. The rules:
 * - Upgrade (-69, "Cộng N"): each try takes a main stone (Luyện kim dược), and an insurance and a luck stone while
 *   they last. +L becomes +L+1 with a chance of max(10, 100 - 10 L) percent, 10 more with a luck stone; a failure
 *   drops a level unless insured. It tries until +N or until no main stone is left. Answer -69 [u the word for the
 *   screen's popup, u text], after the bag.
 * - -68 (answer [b op, b ok, u text]): add an attribute (op 1) or a line (op 5, powder and an advancement stone): a
 *   line Tấn công or Thủ vật of 1 to 5; lock (op 2, 3); grinding (op 4): the item goes and 1 + its plus level powder
 *   come (the answer adds s powder id, b 1, b count). A locked stone locks the item it is used on.
 * - Socketing (requestKham -34 a bag cell, then doKhamItem -35 a gem; answer -35 [u text]): a level L gem in a free
 *   socket adds Tấn công 2 L; when every socket of the item is full, -42 [s character, b 2, b 5] lights the
 *   character with sparks for 5 s, seen by all in the map. Merging (epNgoc -36): three gems of a level make one of the next.
 * - Crafting (doCheDo -52 [b 1, s recipe]): the recipe's minerals make its item. Texts without a window go as -26.
 */
public class Forge implements GameServer.Part {
	static final int SMITH = 1, MENU = 1500, RECIPES = 1501, GREEN = 1;
	static final int LKD = 8, POWDER = 15, RUBY = 20, IRON = 30, T_IMBUE = 1, T_BOT = 4, T_TIEN_GIAI = 5, T_GEM = 6;
	static final String[] OPTIONS = {"Cộng thuộc tính", "Nâng cấp", "Khóa đồ thú", "Khóa vật phẩm", "Thêm dòng",
			"Nghiền bột", "Đập đồ tím", "Khảm ngọc", "Ép ngọc", "Chế đồ"};
	/** Gem templates: id, type (GemTemp's TYPE_ values; 6 a socket gem, 7 a mineral), name, description. */
	static final Object[][] GEM = {
			{0, 1, "Bảo hiểm", "Giữ cấp khi nâng cấp hỏng"}, {5, 1, "Đá may mắn", "Thêm 10% cơ hội nâng cấp"},
			{LKD, T_IMBUE, "Luyện kim dược", "Nâng cấp vật phẩm"}, {12, 0, "Đá thuộc tính", "Thêm một thuộc tính"},
			{13, 2, "Đá khóa thú", "Khóa đồ thú"}, {14, 3, "Đá khóa", "Khóa vật phẩm"},
			{POWDER, T_BOT, "Bột", "Thêm dòng cùng đá tiến giai"}, {16, T_TIEN_GIAI, "Đá tiến giai", "Thêm dòng cùng bột"},
			{RUBY, T_GEM, "Ngọc đỏ cấp 1", "Khảm: tấn công +2"}, {RUBY + 1, T_GEM, "Ngọc đỏ cấp 2", "Khảm: tấn công +4"},
			{RUBY + 2, T_GEM, "Ngọc đỏ cấp 3", "Khảm: tấn công +6"}, {IRON, 7, "Quặng sắt", "Dùng để chế đồ"}};
	/** The gem type each -68 op needs (-1: none). */
	static final int[] NEED = {-1, 0, 2, 3, -1, T_BOT};
	/** Recipes: name, the item template made, the mineral, how many. */
	static final Object[][] RECIPE = {{"Kiếm sắt", 6, IRON, 3}, {"Áo giáp", 7, IRON, 5}};

	final GameServer s;

	Forge(GameServer s) { this.s = s; }

	/** The smith's gift on a character's first visit: stones, gems and minerals, a green weapon with two sockets and four green items. */
	static void gift(GameServer.Ch ch) {
		ch.forgeGift = true;
		int[] n = {3, 3, 10, 2, 1, 1, 1, 2, 4, 0, 0, 5};
		for (int k = 0; k < GEM.length; k++) if (n[k] > 0) ch.gems.put((Integer) GEM[k][0], n[k]);
		ch.gemsLocked.put(LKD, 2);
		Items.It w = new Items.It(6, ch.clazz);
		w.color = GREEN;
		w.sockets = 2;
		ch.bag.add(w);
		for (int t : new int[] {0, 2, 4, 5}) { // four green items more: with the weapon, the five "Đập đồ tím" takes
			Items.It it = new Items.It(t, ch.clazz);
			it.color = GREEN;
			ch.bag.add(it);
		}
	}

	static Object[] gem(int id) {
		for (Object[] g : GEM) if ((Integer) g[0] == id) return g;
		return null;
	}

	static int type(int id) { return gem(id) == null ? -1 : (Integer) gem(id)[1]; }

	static String name(Items.It it) {
		return String.format(Items.NAME[it.tpl], Items.WEAPON[it.clazz]) + (it.plus > 0 ? " +" + it.plus : "");
	}

	/** Takes one gem of that id from the locked or unlocked ones; false when there is none. */
	static boolean take(GameServer.Ch ch, int id, boolean locked) {
		Map<Integer, Integer> m = locked ? ch.gemsLocked : ch.gems;
		int n = m.getOrDefault(id, 0);
		if (n <= 0) return false;
		if (n == 1) m.remove(id);
		else m.put(id, n - 1);
		return true;
	}

	static Items.It item(GameServer.Ch ch, int id) {
		for (Items.It it : ch.bag) if (it.id == id) return it;
		return null;
	}

	static void gemTemplates(DataOutputStream o) throws IOException {
		o.writeByte(GEM.length);
		for (Object[] g : GEM) {
			o.writeShort((Integer) g[0]);
			o.writeUTF((String) g[2]);
			o.writeUTF((String) g[3]);
			o.writeByte((Integer) g[1]);
			o.writeShort((Integer) g[0]); // its picture in the gem sheet
		}
	}

	static void gems(DataOutputStream o, GameServer.Ch ch) throws IOException {
		for (Map<Integer, Integer> m : List.of(ch.gems, ch.gemsLocked)) {
			o.writeByte(m.size());
			for (Map.Entry<Integer, Integer> e : m.entrySet()) { o.writeShort(e.getKey()); o.writeShort(e.getValue()); }
		}
	}

	public boolean handle(GameServer.Conn c, GameServer.Ch ch, int cmd, DataInputStream in) throws IOException {
		switch (cmd) {
		case 23:
			if (in.readByte() != SMITH) return false;
			if (!ch.forgeGift) {
				gift(ch);
				c.send(Items.bagMsg(ch));
			}
			s.text(c, 23, "Ngươi muốn rèn gì?");
			menu(c, MENU, OPTIONS);
			return true;
		case -30: {
			int menu = in.readShort();
			in.readByte();
			int opt = in.readByte();
			if (menu == MENU && opt >= 0 && opt < OPTIONS.length) open(c, ch, opt);
			else if (menu == RECIPES && opt >= 0 && opt < RECIPE.length) c.send(recipe(opt));
			else return false;
			return true;
		}
		case -68: forge(c, ch, in); return true;
		case -69: upgrade(c, ch, in); return true;
		case -34: { // requestKham [b bag cell]: the item to socket, then the gems for it
			int cell = in.readByte();
			Items.It it = cell >= 0 && cell < ch.bag.size() ? ch.bag.get(cell) : null;
			if (it == null || it.socketed.size() >= it.sockets) { s.text(c, -26, "Vật phẩm không còn lỗ khảm"); return true; }
			ch.khamCell = cell;
			List<Object[]> l = new ArrayList<>();
			for (Map.Entry<Integer, Integer> e : ch.gems.entrySet())
				if (type(e.getKey()) == T_GEM) l.add(new Object[] {e.getKey(), gem(e.getKey())[2] + " x" + e.getValue()});
			choices(c, -34, 1, l, "Không có ngọc để khảm");
			return true;
		}
		case -35: { // doKhamItem [b gem id]: into the item asked for with -34
			int g = in.readByte();
			Items.It it = ch.khamCell >= 0 && ch.khamCell < ch.bag.size() ? ch.bag.get(ch.khamCell) : null;
			if (it == null || it.socketed.size() >= it.sockets || type(g) != T_GEM || !take(ch, g, false)) {
				s.text(c, -35, "Không khảm được");
				return true;
			}
			it.socketed.add(g);
			it.extra.add(new int[] {0, 2 * (g - RUBY + 1)});
			c.send(Items.bagMsg(ch));
			s.text(c, -35, "Đã khảm " + gem(g)[2] + " vào " + name(it));
			if (it.socketed.size() == it.sockets) { // every socket full: sparks (Skill_Kham 2) on the character for 5 s
				GameServer.Out o = new GameServer.Out(-42);
				o.writeShort(ch.id);
				o.write(new byte[] {2, 5});
				s.toMap(c, o);
			}
			return true;
		}
		case -36: { // epNgoc [b 1, b n, n x s gem id]: three of the first make one of the next level
			if (in.readByte() != 1 || in.readByte() < 1) return true;
			int g = in.readShort();
			if (type(g) != T_GEM || type(g + 1) != T_GEM || ch.gems.getOrDefault(g, 0) < 3) {
				s.text(c, -26, "Cần 3 viên ngọc cùng loại");
				return true;
			}
			for (int k = 0; k < 3; k++) take(ch, g, false);
			ch.gems.merge(g + 1, 1, Integer::sum);
			c.send(Items.bagMsg(ch));
			s.text(c, -26, "Đã ép được " + gem(g + 1)[2]);
			return true;
		}
		case -52: craft(c, ch, in.readByte(), in.readShort()); return true;
		}
		return false;
	}

	void menu(GameServer.Conn c, int id, Object[] opts) throws IOException {
		GameServer.Out o = new GameServer.Out(-30);
		o.writeShort(id);
		o.writeByte(SMITH);
		o.writeByte(opts.length);
		for (Object t : opts) o.writeUTF(t instanceof Object[] ? (String) ((Object[]) t)[0] : (String) t);
		c.send(o);
	}

	void choices(GameServer.Conn c, int cmd, int kind, List<Object[]> l, String none) throws IOException {
		if (l.isEmpty()) { s.text(c, -26, none); return; }
		GameServer.Out o = new GameServer.Out(cmd);
		o.writeByte(kind);
		o.writeByte(l.size());
		for (Object[] e : l) { o.writeShort((Integer) e[0]); o.writeUTF((String) e[1]); }
		c.send(o);
	}

	void open(GameServer.Conn c, GameServer.Ch ch, int opt) throws IOException {
		List<Object[]> l = new ArrayList<>();
		if (opt == 7) {
			for (int k = 0; k < ch.bag.size(); k++) {
				Items.It it = ch.bag.get(k);
				if (it.socketed.size() < it.sockets) l.add(new Object[] {k, name(it) + " (" + it.socketed.size() + "/" + it.sockets + ")"});
			}
			choices(c, -34, 0, l, "Không có vật phẩm còn lỗ khảm");
		} else if (opt == 8) {
			for (Map.Entry<Integer, Integer> e : ch.gems.entrySet())
				if (type(e.getKey()) == T_GEM && type(e.getKey() + 1) == T_GEM && e.getValue() >= 3)
					l.add(new Object[] {e.getKey(), gem(e.getKey())[2] + " x" + e.getValue()});
			choices(c, -36, 0, l, "Cần 3 viên ngọc cùng loại");
		} else if (opt == 9) {
			menu(c, RECIPES, RECIPE);
		} else {
			GameServer.Out o = new GameServer.Out(-68);
			o.writeByte(0);
			o.writeByte(opt);
			c.send(o);
		}
	}

	/** -52 [u name, s recipe, b 1, u mineral, s its id, b how many, b 1 (what doCheDo sends back), b 0]. */
	static GameServer.Out recipe(int k) throws IOException {
		GameServer.Out o = new GameServer.Out(-52);
		o.writeUTF((String) RECIPE[k][0]);
		o.writeShort(k);
		o.writeByte(1);
		o.writeUTF((String) gem((Integer) RECIPE[k][2])[2]);
		o.writeShort((Integer) RECIPE[k][2]);
		o.writeByte((Integer) RECIPE[k][3]);
		o.writeByte(1);
		o.writeByte(0);
		return o;
	}

	void craft(GameServer.Conn c, GameServer.Ch ch, int option, int k) throws IOException {
		if (option != 1 || k < 0 || k >= RECIPE.length) return;
		int g = (Integer) RECIPE[k][2], n = (Integer) RECIPE[k][3];
		String err = ch.gems.getOrDefault(g, 0) < n ? "Cần " + n + " " + gem(g)[2]
				: Items.full(ch, 1) ? "Hành trang đã đầy" : null;
		if (err == null) {
			for (int i = 0; i < n; i++) take(ch, g, false);
			Items.give(s, c, ch, (Integer) RECIPE[k][1], 1);
		}
		s.text(c, -26, err != null ? err : "Đã chế " + RECIPE[k][0]);
	}

	/*
	 * -68 as GameService writes it: [b gem, s item, s op, b locked gem], op 5 then [s stone, b locked stone].
	 */
	void forge(GameServer.Conn c, GameServer.Ch ch, DataInputStream in) throws IOException {
		int g = in.readByte(), id = in.readShort(), op = in.readShort();
		boolean lock = in.readByte() == 1;
		int stone = op == 5 ? in.readShort() : -1;
		boolean stoneLock = op == 5 && in.readByte() == 1;
		Items.It it = item(ch, id);
		String err = it == null || op < 1 || op > 5 ? "Không có vật phẩm này" : op == 4 ? null
				: type(g) != NEED[op] || (lock ? ch.gemsLocked : ch.gems).getOrDefault(g, 0) < 1
				|| op == 5 && (type(stone) != T_TIEN_GIAI || !take(ch, stone, stoneLock)) ? "Thiếu nguyên liệu" : null;
		String text = "";
		if (err == null && op == 4) {
			ch.bag.remove(it);
			ch.gems.merge(POWDER, 1 + it.plus, Integer::sum);
		} else if (err == null) {
			take(ch, g, lock);
			if (op == 2 || op == 3 || lock || stoneLock) it.lock = 1;
			if (op == 1 || op == 5) {
				int[] a = {s.rnd.nextInt(2), 1 + s.rnd.nextInt(5)};
				it.extra.add(a);
				text = "Đã thêm " + (a[0] == 0 ? "Tấn công" : "Thủ vật") + " +" + a[1] + " cho " + name(it);
			} else {
				text = "Đã khóa " + name(it);
			}
		}
		if (err == null) c.send(Items.bagMsg(ch));
		GameServer.Out o = new GameServer.Out(-68);
		o.writeByte(op);
		o.writeBoolean(err == null);
		o.writeUTF(err != null ? err : text);
		if (err == null && op == 4) {
			o.writeShort(POWDER);
			o.writeByte(1);
			o.writeByte(1 + it.plus);
		}
		c.send(o);
	}

	/* -69 as GameService writes it: [s item, b the level wanted, b 3, 3 x (s gem or -1, b locked), b -1]. */
	void upgrade(GameServer.Conn c, GameServer.Ch ch, DataInputStream in) throws IOException {
		Items.It it = item(ch, in.readShort());
		int want = in.readByte();
		int[] g = {-1, -1, -1};
		boolean[] lk = new boolean[3];
		for (int k = 0, n = in.readByte(); k < n; k++) {
			int id = in.readShort();
			boolean l = in.readByte() == 1;
			if (k < 3) { g[k] = id; lk[k] = l; }
		}
		GameServer.Out o = new GameServer.Out(-69);
		String err = it == null ? "Không có vật phẩm này" : it.plus >= want ? name(it) + " đã đạt +" + want
				: type(g[0]) != T_IMBUE || !take(ch, g[0], lk[0]) ? "Thiếu luyện kim dược" : null;
		if (err != null) {
			o.writeUTF("Thất bại");
			o.writeUTF(err);
			c.send(o);
			return;
		}
		int from = it.plus, tries = 0, fails = 0;
		do {
			tries++;
			boolean insured = take(ch, g[1], lk[1]), luck = take(ch, g[2], lk[2]);
			if (lk[0] || insured && lk[1] || luck && lk[2]) it.lock = 1;
			if (s.rnd.nextInt(100) < chance(it.plus, luck)) it.plus++;
			else {
				fails++;
				if (!insured && it.plus > 0) it.plus--;
			}
		} while (it.plus < want && take(ch, g[0], lk[0]));
		c.send(Items.bagMsg(ch));
		o.writeUTF(it.plus >= want ? "+" + it.plus : "Thất bại");
		o.writeUTF(name(it) + ": " + tries + " lần luyện, " + fails + " lần hỏng, từ +" + from + " thành +" + it.plus);
		c.send(o);
	}

	/** The chance in percent that +plus becomes +plus+1. */
	static int chance(int plus, boolean luck) {
		return Math.max(10, 100 - 10 * plus) + (luck ? 10 : 0);
	}
}
