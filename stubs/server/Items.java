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
 * It answers wear (29), sell (28: a fifth of the price; gems 78: GEM_XU each, bought 74 for 5 x GEM_XU), delete potions (-21) and
 * gems (-23), repair (72: a tenth of the
 * price of each worn item repaired), buying (24: all or nothing, refused with too little xu or a full bag), the menus
 * (-30) of Bán thuốc (look 0, potions), Bán đồ (look 4, placed on map 1, items) and Thủ kho (look 3, map 2, storage
 * 68/69), the market (62, its listings last SALE_HOURS) and the stalls (92, 94, 95); changes come back as the bag
 * (24) and texts (-26 [u]).
 */
public class Items implements GameServer.Part {
	public static final int HP = -1, MP = -2, BAG_MAX = 30;
	static final int POTION_NPC = 0, STORE_NPC = 3, ITEM_NPC = 4, SHOP_MAP = 1, STORE_MAP = 2, MENU = 1400, SALE_HOURS = 24, GEM_XU = 10;
	static final String[] WEAPON = {"Kiếm", "Đao", "Trượng", "Búa", "Cung"};
	/** Templates by id, the same ids for each class: name ("%s" the class's weapon), type (3: 3 + class), style
	 * (-2: 2 x class, -3: 2 x class + 1, -1: the class, else itself + 0), price, level, attack, defence. */
	static final String[] NAME = {"Áo vải", "Áo vải", "Quần vải", "Quần vải", "Nón da", "%s gỗ", "%s sắt", "Áo giáp",
			"Ngựa nâu", "Thần thú"};
	static final int[][] TPL = {
			{0, -2, 50, 1, 0, 2}, {0, -3, 50, 1, 0, 2}, {1, -2, 40, 1, 0, 1}, {1, -3, 40, 1, 0, 1},
			{2, -1, 120, 1, 0, 2}, {3, 0, 200, 1, 8, 0}, {3, 1, 1500, 3, 20, 0}, {0, 20, 800, 1, 0, 8},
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
		if (ch.map == SHOP_MAP) c.send(GameServer.npcMsg("Bán đồ", new int[] {11, ITEM_NPC, 16, 11}));
	}

	static It find(List<It> l, int id) {
		for (It it : l) if (it.id == id) return it;
		return null;
	}

	/** Sets the look the server tells (5) from the worn gear. */
	static void look(GameServer.Ch ch) {
		for (It it : ch.worn) {
			int t = type(it.tpl, it.clazz);
			short st = (short) style(it.tpl, it.clazz);
			if (t == 0) ch.body = st;
			if (t == 1) ch.leg = st;
			if (t == 2) ch.hat = st;
		}
	}

	/** Armour (0), weapons (1) or both (2) worn, as Char.getPriceRepair sorts them. */
	static boolean repairs(It it, int type) {
		boolean weapon = TPL[it.tpl][0] == 3;
		return type == 2 || (type == 1) == weapon;
	}

	public boolean handle(GameServer.Conn c, GameServer.Ch ch, int cmd, DataInputStream in) throws IOException {
		switch (cmd) {
		case 21: { // requestItemInfo [s id, s char]: the bag push holds the details; 21 [s id] tells they are there
			int id = in.readShort();
			if (find(ch.bag, id) == null) return true;
			GameServer.Out o = new GameServer.Out(21);
			o.writeShort(id);
			c.send(o);
			return true;
		}
		case 29: { // useItem [s id]: wears it in place of the worn item of its type
			It it = find(ch.bag, in.readShort());
			if (it == null) return true;
			if (TPL[it.tpl][3] > ch.level) { s.text(c, -26, "Cần cấp " + TPL[it.tpl][3] + " để mặc"); return true; }
			for (It w : new ArrayList<>(ch.worn))
				if (type(w.tpl, w.clazz) == type(it.tpl, it.clazz)) { ch.worn.remove(w); ch.bag.add(w); }
			ch.bag.remove(it);
			ch.worn.add(it);
			look(ch);
			c.send(bagMsg(ch));
			for (GameServer.Conn o : s.others(c)) o.send(GameServer.charMsg(ch, false));
			return true;
		}
		case 28: { // sellItem [s id]: a fifth of its price and 1000 a plus level, as ItemInInventory shows
			It it = find(ch.bag, in.readShort());
			if (it == null) return true;
			int price = TPL[it.tpl][2] / 5 + it.plus * 1000;
			ch.bag.remove(it);
			ch.xu += price;
			c.send(bagMsg(ch));
			s.text(c, -26, "Đã bán được " + price + " xu");
			return true;
		}
		case -21: { // dellPotion [s kind]
			int k = in.readShort();
			if (k >= 0 && k < ch.potions.length) ch.potions[k] = 0;
			c.send(bagMsg(ch));
			return true;
		}
		case 72: { // repairItem [b 0 armour, 1 weapons, 2 both]: a tenth of each one's price
			int type = in.readByte(), cost = 0;
			for (It w : ch.worn) if (repairs(w, type)) cost += TPL[w.tpl][2] / 10;
			if (ch.xu < cost) { s.text(c, -26, "Không đủ " + cost + " xu để sửa"); return true; }
			ch.xu -= cost;
			for (It w : ch.worn) if (repairs(w, type)) w.durable = 100;
			c.send(bagMsg(ch));
			s.text(c, -26, "Đã sửa hết " + cost + " xu");
			return true;
		}
		case 24: return buy(c, ch, in);
		case 23: { // requestNPCInfo [b type]: the menu of this part's NPCs
			int type = in.readByte();
			String[] opt = type == POTION_NPC ? new String[] {"Mua thuốc"} : type == ITEM_NPC ? new String[] {"Mua đồ"}
					: type == STORE_NPC ? new String[] {"Mở kho"} : null;
			if (opt == null) return false;
			GameServer.Out o = new GameServer.Out(-30);
			o.writeShort(MENU + type);
			o.writeByte(type);
			o.writeByte(opt.length);
			for (String t : opt) o.writeUTF(t);
			c.send(o);
			return true;
		}
		case -30: { // doMenuOption [s menu, b npc, b option]
			int menu = in.readShort() - MENU;
			if (menu == STORE_NPC && ch.map == STORE_MAP) { c.send(storeMsg(68, ch)); return true; }
			if (menu != POTION_NPC && menu != ITEM_NPC) return false;
			GameServer.Out o = new GameServer.Out(-76); // the shop's list: b n, n x (b catagory, s template or kind)
			int n = menu == POTION_NPC ? POTION.length : TPL.length;
			o.writeByte(n + (menu == ITEM_NPC ? Forge.GEM.length : 0));
			for (int k = 0; k < n; k++) { o.writeByte(menu == POTION_NPC ? 4 : 3); o.writeShort(k); }
			for (int k = 0; menu == ITEM_NPC && k < Forge.GEM.length; k++) { o.writeByte(6); o.writeShort((Integer) Forge.GEM[k][0]); }
			c.send(o);
			return true;
		}
		case 68: case 69: { // putItem2Bag / getItemFromBag [s id], at the storekeeper
			int id = in.readShort();
			List<It> from = cmd == 68 ? ch.bag : ch.store, to = cmd == 68 ? ch.store : ch.bag;
			It it = find(from, id);
			if (it == null || ch.map != STORE_MAP) return true;
			if (to.size() >= BAG_MAX || cmd == 69 && full(ch, 1)) { s.text(c, -26, cmd == 68 ? "Kho đã đầy" : "Hành trang đã đầy"); return true; }
			from.remove(it);
			to.add(it);
			c.send(storeMsg(cmd, ch));
			c.send(bagMsg(ch));
			return true;
		}
		case 70: return true; // finishPutItem2Bag: nothing to answer
		case 74: { // buyGemItem [s n, n x s gem id]: GEM_XU x 5 each, all or nothing
			int n = in.readShort();
			List<Integer> ids = new ArrayList<>();
			for (int k = 0; k < n; k++) { int id = in.readShort(); if (Forge.gem(id) == null) return true; ids.add(id); }
			Set<Integer> kinds = new HashSet<>(ids);
			kinds.removeAll(ch.gems.keySet());
			if (ch.xu < 5L * GEM_XU * n) { s.text(c, -26, "Không đủ xu, cần " + 5 * GEM_XU * n + " xu"); return true; }
			if (full(ch, kinds.size())) { s.text(c, -26, "Hành trang đã đầy"); return true; }
			ch.xu -= 5L * GEM_XU * n;
			for (int id : ids) ch.gems.merge(id, 1, Integer::sum);
			c.send(bagMsg(ch));
			return true;
		}
		case 78: { // sellGemItem [s gem id, b n]: GEM_XU each
			int id = in.readShort(), n = in.readByte();
			Integer have = ch.gems.get(id);
			if (have == null || n <= 0 || have < n) return true;
			if (have == n) ch.gems.remove(id);
			else ch.gems.put(id, have - n);
			ch.xu += GEM_XU * n;
			c.send(bagMsg(ch));
			s.text(c, -26, "Đã bán được " + GEM_XU * n + " xu");
			return true;
		}
		case -23: { // dellGemItem [b 0, s gem id, b locked]: all of them
			in.readByte();
			int id = in.readShort();
			(in.readByte() == 1 ? ch.gemsLocked : ch.gems).remove(id);
			c.send(bagMsg(ch));
			return true;
		}
		case 62: market(c, ch, in); return true;
		case 92: { // requestSellItem [z isBody, b typeSale, b idObject, s item id, i price, b 0]: onto its stall
			in.readBoolean();
			in.readShort();
			It it = find(ch.bag, in.readShort());
			int price = in.readInt();
			if (it == null || price <= 0) { s.text(c, -26, "Giá bán không hợp lệ"); return true; }
			Sale x = new Sale();
			x.it = it;
			x.seller = ch;
			x.price = price;
			ch.bag.remove(it);
			stalls.add(x);
			c.send(bagMsg(ch));
			c.send(stallMsg(ch));
			return true;
		}
		case 94: { // the stalls of its map: [b 0, b map, b pos] the sellers; [b 1|2, b map, b x, s seller id] one's items
			int sub = in.readByte();
			in.readShort();
			if (sub == 0) {
				Set<GameServer.Ch> sellers = new LinkedHashSet<>();
				for (Sale x : stalls) if (x.seller.map == ch.map) sellers.add(x.seller);
				GameServer.Out o = new GameServer.Out(94);
				o.writeByte(0);
				o.writeByte(sellers.size());
				for (GameServer.Ch h : sellers) { o.writeShort(h.id); o.writeUTF(h.name); }
				c.send(o);
				return true;
			}
			int id = in.readShort();
			for (Sale x : stalls) if (sub == 2 ? x.seller == ch : x.seller.id == id) { c.send(stallMsg(x.seller)); return true; }
			c.send(stallMsg(ch));
			return true;
		}
		case 95: { // requestBuyItemUser [b pos, b n, s seller id, s template, b coin]: item pos of that stall
			int pos = in.readByte();
			in.readByte();
			int id = in.readShort();
			List<Sale> l = new ArrayList<>();
			for (Sale x : stalls) if (x.seller.id == id) l.add(x);
			if (pos < 0 || pos >= l.size()) return true;
			Sale x = l.get(pos);
			String err = x.seller == ch ? "Không thể mua đồ của mình" : ch.xu < x.price ? "Không đủ xu" : full(ch, 1) ? "Hành trang đã đầy" : null;
			if (err != null) { s.text(c, -26, err); return true; }
			stalls.remove(x);
			ch.xu -= x.price;
			x.seller.xu += x.price;
			ch.bag.add(x.it);
			c.send(bagMsg(ch));
			c.send(stallMsg(x.seller));
			for (GameServer.Conn o : s.conns) if (o.ch == x.seller) o.send(bagMsg(x.seller));
			return true;
		}
		}
		return false;
	}

	final List<Sale> stalls = new ArrayList<>();

	/** A stall's items: 94 [b 1, s seller id, u seller, items, then for each i price]. */
	GameServer.Out stallMsg(GameServer.Ch seller) throws IOException {
		List<It> l = new ArrayList<>();
		List<Integer> prices = new ArrayList<>();
		for (Sale x : stalls) if (x.seller == seller) { l.add(x.it); prices.add(x.price); }
		GameServer.Out o = new GameServer.Out(94);
		o.writeByte(1);
		o.writeShort(seller.id);
		o.writeUTF(seller.name);
		items(o, l);
		for (int p : prices) o.writeInt(p);
		return o;
	}

	/** A market listing, or an item on a stall. */
	static class Sale { It it; GameServer.Ch seller, bidder; int price, bid; long end; }

	final List<Sale> sales = new ArrayList<>();
	final Map<GameServer.Ch, Long> earned = new HashMap<>(); // sold, not yet collected (62 sub 5)

	/*
	 * The market, 62 [b sub, ...]: 1 [s item id, i uses, i price] lists a bag item, 2 [5 x b] lists all, 7 [u name]
	 * those whose name holds it, 3 [b tab, s item id] buys, 4 [b item id's low byte] takes one's own back, 5 collects
	 * what was sold, 6 [b tab, s item id, i xu] bids (the best bid at the end buys it). Reply 62 [items, then for each
	 * i price, u seller, i seconds left, i best bid, u its bidder] (a buy, a bid, a withdrawal or a listing also push
	 * the bag).
	 */
	void market(GameServer.Conn c, GameServer.Ch ch, DataInputStream in) throws IOException {
		int sub = in.readByte();
		long now = System.currentTimeMillis();
		for (Sale x : new ArrayList<>(sales)) { // at its end a listing goes to its best bidder, else back to its seller
			if (x.end > now) continue;
			sales.remove(x);
			(x.bidder != null ? x.bidder : x.seller).bag.add(x.it);
			if (x.bidder != null) earned.merge(x.seller, (long) x.bid, Long::sum);
		}
		String name = sub == 7 ? in.readUTF().toLowerCase() : "";
		if (sub == 1) {
			It it = find(ch.bag, in.readShort());
			in.readInt();
			int price = in.readInt();
			if (it == null || price <= 0) { s.text(c, -26, "Giá bán không hợp lệ"); return; }
			Sale x = new Sale();
			x.it = it;
			x.seller = ch;
			x.price = price;
			x.end = now + SALE_HOURS * 3600000L;
			ch.bag.remove(it);
			sales.add(x);
			c.send(bagMsg(ch));
		}
		if (sub == 3 || sub == 4) {
			if (sub == 3) in.readByte();
			int id = sub == 3 ? in.readShort() : in.readByte() & 0xFF;
			Sale x = null;
			for (Sale y : sales) if (sub == 3 ? y.it.id == id : y.seller == ch && (y.it.id & 0xFF) == id) x = y;
			if (x == null) return;
			String err = sub == 4 ? null : x.seller == ch ? "Không thể mua đồ của mình" : ch.xu < x.price ? "Không đủ xu" : null;
			if (err == null && full(ch, 1)) err = "Hành trang đã đầy";
			if (err != null) { s.text(c, -26, err); return; }
			if (sub == 3) { ch.xu -= x.price; earned.merge(x.seller, (long) x.price, Long::sum); }
			if (x.bidder != null) x.bidder.xu += x.bid; // the bid back
			sales.remove(x);
			ch.bag.add(x.it);
			c.send(bagMsg(ch));
		}
		if (sub == 5) {
			Long e = earned.remove(ch);
			ch.xu += e == null ? 0 : e;
			c.send(bagMsg(ch));
			s.text(c, -26, "Nhận được " + (e == null ? 0 : e) + " xu");
			return;
		}
		if (sub == 6) { // [b tab, s item id, i bid]: more than the last bid and less than the price, paid at once
			in.readByte();
			int id = in.readShort(), bid = in.readInt();
			Sale x = null;
			for (Sale y : sales) if (y.it.id == id) x = y;
			if (x == null) return;
			String err = x.seller == ch ? "Không thể đặt giá đồ của mình" : bid <= x.bid || bid >= x.price
					? "Giá phải hơn " + x.bid + " và dưới " + x.price + " xu" : ch.xu < bid ? "Không đủ xu" : null;
			if (err != null) { s.text(c, -26, err); return; }
			if (x.bidder != null) x.bidder.xu += x.bid;
			ch.xu -= bid;
			x.bid = bid;
			x.bidder = ch;
			c.send(bagMsg(ch));
		}
		List<Sale> shown = new ArrayList<>();
		for (Sale x : sales) if (String.format(NAME[x.it.tpl], WEAPON[x.it.clazz]).toLowerCase().contains(name)) shown.add(x);
		GameServer.Out o = new GameServer.Out(62);
		o.writeByte(shown.size());
		for (Sale x : shown) item(o, x.it);
		for (Sale x : shown) {
			o.writeInt(x.price);
			o.writeUTF(x.seller.name);
			o.writeInt((int) ((x.end - now) / 1000));
			o.writeInt(x.bid);
			o.writeUTF(x.bidder == null ? "" : x.bidder.name);
		}
		c.send(o);
	}

	static GameServer.Out storeMsg(int cmd, GameServer.Ch ch) throws IOException {
		GameServer.Out o = new GameServer.Out(cmd);
		items(o, ch.store);
		return o;
	}

	/* buyItem / buyPotion (24) [b n, n x (b catagory, s template or kind, s qty, and for items b class)]: all or nothing. */
	boolean buy(GameServer.Conn c, GameServer.Ch ch, DataInputStream in) throws IOException {
		int n = in.readByte();
		long cost = 0;
		int items = 0, kinds = 0;
		int[][] want = new int[n][];
		for (int i = 0; i < n; i++) {
			int cat = in.readByte(), t = in.readShort(), q = in.readShort(), cl = cat == 3 ? in.readByte() : 0;
			if (cat == 3 ? t < 0 || t >= TPL.length || cl < 0 || cl >= WEAPON.length : t < 0 || t >= POTION.length) return true;
			want[i] = new int[] {cat, t, Math.max(q, 1), cl};
			cost += (long) (cat == 3 ? TPL[t][2] : POTION_PRICE[t][0]) * want[i][2];
			if (cat == 3) items += want[i][2];
			else if (ch.potions[t] == 0) kinds++;
		}
		if (ch.xu < cost) { s.text(c, -26, "Không đủ xu, cần " + cost + " xu"); return true; }
		if (full(ch, items + kinds)) { s.text(c, -26, "Hành trang đã đầy"); return true; }
		ch.xu -= cost;
		for (int[] w : want)
			for (int k = 0; k < w[2]; k++)
				if (w[0] == 3) ch.bag.add(new It(w[1], w[3]));
				else ch.potions[w[1]]++;
		c.send(bagMsg(ch));
		return true;
	}
}
