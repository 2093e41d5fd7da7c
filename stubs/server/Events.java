package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.*;

/*
 * Stand-in server's part for the events NPC "Sự kiện" (look 7, id 14, map 1 tile 32,11) and its mini-games; the
 * game's server is not rebuilt. Its menu (23 → -30, ids 1700-1799) opens each game; the rules are plain:
 * Prizes (PRIZE) are xu or items and potions put in the bag through Items.give.
 * - Lucky boxes (-62): a game has BOXES boxes, each dealt one of the first five PRIZEs at random, and TURNS turns. Opening a box
 *   [b 1, b box] gives its prize (-62 type 1) once; with no turn left the next request ends the game (-62 type 2).
 *   "Mở hết" [b 2] opens boxes for all the turns left, in box order, and ends the game.
 * - Lucky draw (87): the list holds the DRAW_PRIZEs; one above the character's level shows but is not on the wheel
 *   (isSelect 0, listed last). A spin [b 1] stops on one of the wheel's prizes at random, which is given.
 * - Number lottery (-63): numbers 0..LOTTO_N-1 that nobody holds are for sale at LOTTO_XU xu each; every
 *   lottoSeconds the server draws a number, its holder gets LOTTO_WIN xu, and all numbers are for sale again.
 * - Farm (-59, -66): each character has PLOTS plots on map 1 from tile 24,18, two tiles apart. Planting a free plot
 *   sows tree (plot % 3); it grows in growSeconds through 3 pictures (icons 3300 + 3 x tree + stage: sown, past half
 *   way, ripe), pushed with -59 as it grows; a ripe tree is harvested once for prize (tree + 1).
 */
class Events implements GameServer.Part {
	static final int NPC_TYPE = 7, NPC_ID = 14, MENU = 1700, BOXES = 9, TURNS = 3, LOTTO_N = 60, LOTTO_XU = 10,
			LOTTO_WIN = 500, PLOTS = 4, FARM_MAP = 1;
	static final String[] PRIZE_NAME = {"50 xu", "100 xu", "3 Bình máu", "3 Bình năng lượng", "Nón da", "500 xu"};
	static final int[][] PRIZE = {{50, 0, 0}, {100, 0, 0}, {0, Items.HP, 3}, {0, Items.MP, 3}, {0, 4, 1}, {500, 0, 0}}; // xu, or template and count
	static final int[] DRAW_PRIZE = {0, 1, 2, 3, 4, 0, 5, 4}, DRAW_LEVEL = {1, 1, 1, 1, 1, 1, 5, 10};

	final GameServer s;
	/** Seconds from planting to ripe, between lottery draws (settings server.growSeconds, server.lottoSeconds). */
	final int growSeconds = Integer.getInteger("server.growSeconds", 20), lottoSeconds = Integer.getInteger("server.lottoSeconds", 300);
	final Map<GameServer.Ch, int[]> boxes = new HashMap<>(); // per character: the prize in each box (-1 opened), then the turns left
	final Map<GameServer.Ch, long[][]> farms = new HashMap<>(); // per character and plot: {tree (-1 none), planted at ms}
	final Map<Integer, GameServer.Ch> lotto = new TreeMap<>(); // number → its holder

	Events(GameServer s) {
		this.s = s;
		s.timer.schedule(new TimerTask() {
			public void run() { draw(); }
		}, 1000L * lottoSeconds, 1000L * lottoSeconds);
	}

	public void entered(GameServer.Conn c, GameServer.Ch ch) throws IOException {
		if (ch.map != FARM_MAP) return;
		c.send(GameServer.npcMsg("Sự kiện", new int[] {NPC_ID, NPC_TYPE, 32, 11}));
		c.send(farmMsg(ch));
	}

	public boolean handle(GameServer.Conn c, GameServer.Ch ch, int cmd, DataInputStream in) throws IOException {
		switch (cmd) {
		case 23: // requestNPCInfo [b type]: the menu
			if (in.readByte() != NPC_TYPE) return false;
			GameServer.Out o = new GameServer.Out(-30);
			o.writeShort(MENU);
			o.writeByte(NPC_ID);
			String[] opts = {"Mở hộp may mắn", "Vòng quay may mắn", "Mua số may mắn"};
			o.writeByte(opts.length);
			for (String t : opts) o.writeUTF(t);
			c.send(o);
			return true;
		case -30: // doMenuOption [s menu, b npc, b option]
			if (in.readShort() != MENU) return false;
			in.readByte();
			int opt = in.readByte();
			if (opt == 0) startBoxes(c, ch);
			if (opt == 1) c.send(drawList(ch));
			if (opt == 2) c.send(lottoMsg());
			return true;
		case -62: openBox(c, ch, in.readByte(), in.available() > 0 ? in.readByte() : -1); return true;
		case 87: if (in.readByte() == 1) spin(c, ch); else c.send(drawList(ch)); return true;
		case -63: buy(c, ch, in.readByte()); return true;
		case -59: in.readByte(); plant(c, ch, in.readByte()); return true;
		case -66: fruit(c, ch, in.readByte(), in.readByte()); return true;
		}
		return false;
	}

	/** Gives prize p to ch: xu, or items into the bag (Items.give); either way the bag is pushed (24). */
	void give(GameServer.Conn c, GameServer.Ch ch, int p) throws IOException {
		ch.xu += PRIZE[p][0];
		if (PRIZE[p][0] > 0) c.send(Items.bagMsg(ch));
		else if (!Items.give(s, c, ch, PRIZE[p][1], PRIZE[p][2])) s.text(c, -26, "Hành trang đã đầy");
	}

	// ---------------------------------------------------------------- lucky boxes
	void startBoxes(GameServer.Conn c, GameServer.Ch ch) throws IOException {
		int[] b = new int[BOXES + 1];
		for (int i = 0; i < BOXES; i++) b[i] = s.rnd.nextInt(PRIZE_NAME.length - 1);
		b[BOXES] = TURNS;
		boxes.put(ch, b);
		GameServer.Out o = new GameServer.Out(-62);
		o.writeByte(0);
		o.writeByte(BOXES);
		writeLines(o, b);
		c.send(o);
	}

	/** The lines the open dialog shows: the turns left and the prizes the boxes hold. */
	static void writeLines(GameServer.Out o, int[] b) throws IOException {
		o.writeByte(2);
		o.writeUTF("Còn " + b[BOXES] + " lượt mở hộp");
		o.writeUTF("Quà: xu, bình thuốc, nón da");
	}

	/** openLuckyBox: [b 1, b box] opens a box, [b 1] alone asks (no answer), [b 2] opens all the turns left. */
	void openBox(GameServer.Conn c, GameServer.Ch ch, int type, int box) throws IOException {
		int[] b = boxes.get(ch);
		if (b == null || type == 1 && box < 0) return;
		for (int i = 0; type == 2 && i < BOXES && b[BOXES] > 0; i++)
			if (b[i] >= 0) { give(c, ch, b[i]); b[i] = -1; b[BOXES]--; }
		if (b[BOXES] <= 0 || box >= BOXES) {
			boxes.remove(ch);
			GameServer.Out o = new GameServer.Out(-62);
			o.writeByte(2);
			c.send(o);
			return;
		}
		if (b[box] < 0) { s.text(c, -26, "Hộp này đã mở"); return; }
		GameServer.Out o = new GameServer.Out(-62);
		o.writeByte(1);
		o.writeByte(box);
		o.writeUTF("+" + PRIZE_NAME[b[box]]);
		give(c, ch, b[box]);
		b[box] = -1;
		b[BOXES]--;
		writeLines(o, b);
		c.send(o);
	}

	// ---------------------------------------------------------------- lucky draw
	/** 87 [b 0, b n, n x (b cat 12, s id, u name, b isSelect)]: the prizes on the wheel first, then the locked ones. */
	GameServer.Out drawList(GameServer.Ch ch) throws IOException {
		GameServer.Out o = new GameServer.Out(87);
		o.writeByte(0);
		o.writeByte(DRAW_PRIZE.length);
		for (int on = 1; on >= 0; on--)
			for (int i = 0; i < DRAW_PRIZE.length; i++) {
				if ((DRAW_LEVEL[i] <= ch.level ? 1 : 0) != on) continue;
				o.writeByte(12);
				o.writeShort(DRAW_PRIZE[i]);
				o.writeUTF(PRIZE_NAME[DRAW_PRIZE[i]] + (on == 1 ? "" : " (cấp " + DRAW_LEVEL[i] + ")"));
				o.writeByte(on);
			}
		return o;
	}

	/** 87 [b 1, b index on the wheel, u text]. */
	void spin(GameServer.Conn c, GameServer.Ch ch) throws IOException {
		int n = 0;
		for (int l : DRAW_LEVEL) if (l <= ch.level) n++;
		int k = s.rnd.nextInt(n), i = -1;
		for (int j = 0; j <= k; j++) do i++; while (DRAW_LEVEL[i] > ch.level);
		GameServer.Out o = new GameServer.Out(87);
		o.writeByte(1);
		o.writeByte(k);
		o.writeUTF("Bạn quay trúng " + PRIZE_NAME[DRAW_PRIZE[i]]);
		c.send(o);
		give(c, ch, DRAW_PRIZE[i]);
	}

	// ---------------------------------------------------------------- number lottery
	/** -63 [b n, n x b number]: the numbers for sale. */
	GameServer.Out lottoMsg() throws IOException {
		GameServer.Out o = new GameServer.Out(-63);
		o.writeByte(LOTTO_N - lotto.size());
		for (int i = 0; i < LOTTO_N; i++) if (!lotto.containsKey(i)) o.writeByte(i);
		return o;
	}

	void buy(GameServer.Conn c, GameServer.Ch ch, int num) throws IOException {
		String err = num < 0 || num >= LOTTO_N || lotto.containsKey(num) ? "Số " + num + " không còn bán"
				: ch.xu < LOTTO_XU ? "Không đủ " + LOTTO_XU + " xu" : null;
		if (err == null) {
			lotto.put(num, ch);
			ch.xu -= LOTTO_XU;
			c.send(Items.bagMsg(ch));
			c.send(lottoMsg());
		}
		s.text(c, -26, err != null ? err : String.format("Bạn đã mua số %02d giá %d xu. Trúng thưởng %d xu.", num, LOTTO_XU, LOTTO_WIN));
	}

	/** The lottery's draw: a number at random; its holder, if any, wins LOTTO_WIN xu; all numbers are sold again. */
	void draw() {
		synchronized (s) {
			int num = s.rnd.nextInt(LOTTO_N);
			GameServer.Ch win = lotto.get(num);
			lotto.clear();
			for (GameServer.Conn c : s.conns) {
				if (c.ch == null) continue;
				try {
					if (c.ch == win) { win.xu += LOTTO_WIN; c.send(Items.bagMsg(win)); }
					s.text(c, -26, String.format("Số may mắn là %02d", num) + (win == null ? "" : ", " + win.name + " trúng " + LOTTO_WIN + " xu"));
				} catch (IOException e) {
					c.close();
				}
			}
		}
	}

	// ---------------------------------------------------------------- farm
	long[][] plots(GameServer.Ch ch) {
		return farms.computeIfAbsent(ch, k -> {
			long[][] p = new long[PLOTS][];
			for (int i = 0; i < PLOTS; i++) p[i] = new long[] {-1, 0};
			return p;
		});
	}

	/** Seconds until plot p's tree is ripe (0 when ripe). */
	int left(long[] p) {
		return (int) Math.max(0, (p[1] + growSeconds * 1000L - System.currentTimeMillis() + 999) / 1000);
	}

	/*
	 * -59 [b n, n x (b plot, b tree (-1 none), u name, b picture, i seconds left, b tile x, b tile y, z bought,
	 * b tree's y offset, b name colour)]. The picture is the tree's stage: 3 x tree + (0 sown, 1 growing, 2 ripe).
	 */
	GameServer.Out farmMsg(GameServer.Ch ch) throws IOException {
		GameServer.Out o = new GameServer.Out(-59);
		long[][] ps = plots(ch);
		o.writeByte(PLOTS);
		for (int i = 0; i < PLOTS; i++) {
			long[] p = ps[i];
			int left = left(p);
			o.writeByte(i);
			o.writeByte((int) p[0]);
			o.writeUTF(p[0] < 0 ? "Ô đất " + (i + 1) : left > 0 ? "Cây đang lớn" : "Cây đã chín");
			o.writeByte(p[0] < 0 ? 0 : (int) p[0] * 3 + (left == 0 ? 2 : 2 * left > growSeconds ? 0 : 1));
			o.writeInt(left);
			o.writeByte(24 + 2 * i);
			o.writeByte(18);
			o.writeBoolean(true);
			o.writeByte(0);
			o.writeByte(0);
		}
		return o;
	}

	/** doPlant [b map, b plot]: sows a free plot and pushes -59 now, half way and when ripe. */
	void plant(GameServer.Conn c, GameServer.Ch ch, int plot) throws IOException {
		if (plot < 0 || plot >= PLOTS || ch.map != FARM_MAP) return;
		long[] p = plots(ch)[plot];
		if (p[0] >= 0) { s.text(c, -26, "Ô đất này đã có cây"); return; }
		p[0] = plot % 3;
		long at = p[1] = System.currentTimeMillis();
		c.send(farmMsg(ch));
		for (int k = 1; k <= 2; k++)
			s.timer.schedule(new TimerTask() {
				public void run() {
					synchronized (s) {
						if (c.ch == ch && ch.map == FARM_MAP && p[1] == at) {
							try { c.send(farmMsg(ch)); } catch (IOException e) { c.close(); }
						}
					}
				}
			}, growSeconds * 500L * k + 50);
	}

	/** sendInfoFruit [b plot, b type]: type 0 asks (-66 [b plot, b 0 growing / 1 ripe, u text]), type 1 harvests (b 2). */
	void fruit(GameServer.Conn c, GameServer.Ch ch, int plot, int type) throws IOException {
		if (plot < 0 || plot >= PLOTS) return;
		long[] p = plots(ch)[plot];
		if (p[0] < 0) return;
		int left = left(p), prize = (int) p[0] + 1;
		GameServer.Out o = new GameServer.Out(-66);
		o.writeByte(plot);
		if (left > 0) {
			o.writeByte(0);
			o.writeUTF("Cây còn " + left + " giây nữa mới chín");
		} else if (type == 0) {
			o.writeByte(1);
			o.writeUTF("Cây đã chín, thu hoạch " + PRIZE_NAME[prize] + "?");
		} else {
			p[0] = -1;
			o.writeByte(2);
			o.writeUTF("Thu hoạch được " + PRIZE_NAME[prize]);
			give(c, ch, prize);
			c.send(farmMsg(ch));
		}
		c.send(o);
	}
}
