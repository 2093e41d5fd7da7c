package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/*
 * Stand-in server's part for mounts, pets and transformation (the game's server is not rebuilt). Its NPC "Chăm thú"
 * (look 8) stands on map 1; asked (23) it answers the menu 1600 (-30), whose options turn the character into an
 * animal (-57 [b 0, z on, s char, b kind] to everyone in the map) or back, take the pet of the pet item in the bag
 * out or in (90), and give a mount item or a pet item (Items' templates MOUNT_TPL, PET_TPL) to one without.
 * The sprite of a kind (-57 asked with the kind), the mount sheets (-8 type 2, sent when the client's version
 * differs) and the skill icons (-8 type 1, sent with each answer to it) are placeholders drawn here. Ride (-45, with
 * a mount item of the bag: its template's style is the horse row) sets the ride state, refused on an offline map; get
 * off (108) clears it; both push 89 to the map. The pet follows up each attack of its owner on a monster (9, which
 * this part only watches): 300 ms later -73 tells the map its blow, which never takes a monster's last HP point.
 * Entering a map, a character sees the rides, pets and animals of those there, and they see its own.
 */
final class Pets implements GameServer.Part {
	static final int NPC_ID = 15, LOOK = 8, MENU = 1600, ANIMAL = 0, PET_DELAY_MS = 300, VERSION = 1;
	static final int MOUNT = 20, PET = 25, MOUNT_TPL = 8, PET_TPL = 9; // item types and Items' templates of a mount and a pet
	static final int AW = 28, AH = 24; // a frame of the animal; the sheet holds 2 frames one under another
	final GameServer s;

	Pets(GameServer s) { this.s = s; }

	public boolean handle(GameServer.Conn c, GameServer.Ch ch, int cmd, DataInputStream in) throws IOException {
		switch (cmd) {
		case 23:
			if (in.readByte() != LOOK) return false;
			GameServer.Out o = new GameServer.Out(-30);
			o.writeShort(MENU);
			o.writeByte(NPC_ID);
			String[] opt = {ch.animal < 0 ? "Biến hình" : "Trở lại hình người", ch.pet < 0 ? "Thả thần thú" : "Thu thần thú",
					"Nhận ngựa", "Nhận thần thú"};
			o.writeByte(opt.length);
			for (String t : opt) o.writeUTF(t);
			c.send(o);
			return true;
		case -30: {
			if (in.readShort() != MENU) return false;
			in.readByte();
			int option = in.readByte();
			if (option == 0) {
				ch.animal = ch.animal < 0 ? ANIMAL : -1;
				s.toMap(c, animalMsg(ch));
			} else if (option == 1 && ch.pet < 0 && find(ch, PET) == null) {
				s.text(c, 14, "Bạn chưa có thần thú trong hành trang");
			} else if (option == 1) {
				ch.pet = ch.pet < 0 ? Items.style(find(ch, PET).tpl, ch.clazz) : -1;
				s.toMap(c, petMsg(ch));
			} else if (option == 2 || option == 3) {
				int type = option == 2 ? MOUNT : PET;
				if (find(ch, type) != null) s.text(c, 14, "Bạn đã có " + Items.NAME[option == 2 ? MOUNT_TPL : PET_TPL]);
				else if (!Items.give(s, c, ch, option == 2 ? MOUNT_TPL : PET_TPL, 1)) s.text(c, 14, "Hành trang đã đầy");
			}
			return true;
		}
		case -57: {
			int kind = in.readByte(), id = in.readShort();
			if (kind == -1) { // requestCharMonter: that character's animal
				for (GameServer.Ch x : inMap(c)) if (x.id == id) c.send(animalMsg(x));
			} else if (kind == ANIMAL) c.send(animalSprite());
			return true;
		}
		case -8: {
			int type = in.readByte(), version = in.readByte();
			if (type != 2) return false;
			if (version != VERSION) c.send(horseImages());
			c.send(skillImages(ch));
			return true;
		}
		case -45: { // doRideAnimal [b the mount's place in the bag, s its item id]
			int at = in.readByte(), id = in.readShort();
			Items.It it = at >= 0 && at < ch.bag.size() ? ch.bag.get(at) : null;
			if (it == null || it.id != id || Items.type(it.tpl, ch.clazz) != MOUNT) s.text(c, 14, "Không có thú cưỡi này");
			else if (s.maps.get(ch.map).offline) s.text(c, 14, "Không thể cưỡi thú ở bản đồ này");
			else {
				ch.horse = Items.style(it.tpl, ch.clazz);
				s.toMap(c, horseMsg(ch));
			}
			return true;
		}
		case 108:
			ch.horse = -1;
			s.toMap(c, horseMsg(ch));
			return true;
		case 9:
			petFollowsUp(c, ch, in.readShort());
			return false; // the attack itself is answered elsewhere
		}
		return false;
	}

	public void entered(GameServer.Conn c, GameServer.Ch ch) throws IOException {
		if (ch.map == GameServer.START_MAP)
			c.send(GameServer.npcMsg("Chăm thú", new int[] {NPC_ID, LOOK, 8, 11}));
		List<GameServer.Out> own = states(ch);
		for (GameServer.Out o : own) c.send(o);
		for (GameServer.Conn p : s.others(c)) {
			for (GameServer.Out o : own) p.send(o);
			for (GameServer.Out o : states(p.ch)) c.send(o);
		}
	}

	static Items.It find(GameServer.Ch ch, int type) {
		for (Items.It it : ch.bag) if (Items.type(it.tpl, ch.clazz) == type) return it;
		return null;
	}

	List<GameServer.Out> states(GameServer.Ch ch) throws IOException {
		List<GameServer.Out> l = new ArrayList<>();
		if (ch.animal >= 0) l.add(animalMsg(ch));
		if (ch.horse >= 0) l.add(horseMsg(ch));
		if (ch.pet >= 0) l.add(petMsg(ch));
		return l;
	}

	List<GameServer.Ch> inMap(GameServer.Conn c) {
		List<GameServer.Ch> l = new ArrayList<>();
		l.add(c.ch);
		for (GameServer.Conn p : s.others(c)) l.add(p.ch);
		return l;
	}

	void petFollowsUp(GameServer.Conn c, GameServer.Ch ch, int monId) {
		if (ch.pet < 0) return;
		s.timer.schedule(new TimerTask() {
			public void run() {
				synchronized (s) {
					if (c.ch != ch || ch.pet < 0) return;
					for (GameServer.Mon m : s.maps.get(ch.map).mons) {
						int dmg = Math.min(3 + ch.level, m.hp - 1);
						if (m.id != monId || dmg <= 0) continue;
						m.hp -= dmg;
						try {
							GameServer.Out o = new GameServer.Out(-73);
							o.writeShort(ch.id);
							o.writeShort(m.id);
							o.writeInt(dmg);
							o.writeInt(m.hp);
							s.toMap(c, o);
						} catch (IOException e) {
							throw new IllegalStateException(e);
						}
					}
				}
			}
		}, PET_DELAY_MS);
	}

	/** -57 sub 0: [z transformed, s char, b kind]. */
	static GameServer.Out animalMsg(GameServer.Ch ch) throws IOException {
		GameServer.Out o = new GameServer.Out(-57);
		o.writeByte(0);
		o.writeBoolean(ch.animal >= 0);
		o.writeShort(ch.id);
		o.writeByte(Math.max(ch.animal, 0));
		return o;
	}

	/** 89: [s char, b horse (its row in Char's horse tables, -1 off), b its image in GameData.imgHorse, b anmFly, s idhorse, s typehorse]. */
	static GameServer.Out horseMsg(GameServer.Ch ch) throws IOException {
		GameServer.Out o = new GameServer.Out(89);
		o.writeShort(ch.id);
		o.writeByte(ch.horse);
		o.writeByte(0);
		o.writeByte(0); // on the ground
		o.writeShort(-1); // no effect mount
		o.writeShort(-1);
		return o;
	}

	/** 90: [s char, b pet (-1 none)], then with a pet [s len, its animation data as ThanThu.setDataThanThu reads it]. */
	static GameServer.Out petMsg(GameServer.Ch ch) throws IOException {
		GameServer.Out o = new GameServer.Out(90);
		o.writeShort(ch.id);
		o.writeByte(ch.pet);
		if (ch.pet >= 0) {
			byte[] d = petData();
			o.writeShort(d.length);
			o.write(d);
		}
		return o;
	}

	/*
	 * DataEffectThanThu's layout: b n, n x (ub id, ub x, ub y, ub w, ub h) pieces of the picture (the pet's icon, -51
	 * of its id + 12000, 16 px square); s n frames, each b n parts x (s dx, s dy, b piece, b flip, b onTop); s n, n x s
	 * a sequence; eight animations (b n, n frames): stand, walk, attack, one more, for facing down and again for up.
	 */
	static byte[] petData() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.write(new byte[] {1, 0, 0, 0, 16, 16});
		o.writeShort(2);
		for (int dy : new int[] {-16, -24}) { o.writeByte(1); o.writeShort(-8); o.writeShort(dy); o.write(new byte[] {0, 0, 0}); }
		o.writeShort(0);
		for (int k = 0; k < 2; k++) o.write(new byte[] {1, 0, 4, 0, 0, 1, 1, 6, 1, 1, 1, 1, 0, 0, 1, 0});
		return b.toByteArray();
	}

	/*
	 * -57 sprite of kind 0: [b 1, b kind, s len, PNG (AW wide, two AH high frames one under another), b AH, then the
	 * run, stand and attack tables, each b n and n x (b row for facing 0, 1, 2, 3), b addx, b addy].
	 */
	static GameServer.Out animalSprite() throws IOException {
		BufferedImage im = new BufferedImage(AW, AH * 2, BufferedImage.TYPE_INT_ARGB);
		for (int f = 0; f < 2; f++) {
			Pics.fill(im, 2, f * AH + 6 - 3 * f, AW - 4, 12, 0xFFE07020); // a tiger-orange body, up on the second frame
			Pics.fill(im, 4, f * AH + 18 - 3 * f, 4, 6 + 3 * f, 0xFF803010);
			Pics.fill(im, AW - 8, f * AH + 18 - 3 * f, 4, 6 + 3 * f, 0xFF803010);
		}
		byte[] png = Pics.png(im);
		GameServer.Out o = new GameServer.Out(-57);
		o.writeByte(1);
		o.writeByte(ANIMAL);
		o.writeShort(png.length);
		o.write(png);
		o.writeByte(AH);
		o.write(new byte[] {2, 0, 0, 0, 0, 1, 1, 1, 1}); // run: both frames
		o.write(new byte[] {1, 0, 0, 0, 0}); // stand
		o.write(new byte[] {1, 1, 1, 1, 1}); // attack: up
		o.writeByte(0);
		o.writeByte(0);
		return o;
	}

	/*
	 * -8 type 2 as GameData.saveImgPotion keeps it: [b 2, b version, s len, a header, b n kinds, per kind (s len,
	 * the PNG's signature and IHDR, b n images, n x (s len, the rest of the PNG))]. One kind, one image: the sheet of
	 * Char's horse row 0, each frame of its fHorse/sizeHorse table a brown horse 28 px high.
	 */
	static GameServer.Out horseImages() throws IOException {
		int[][] cut = {{95, 18}, {112, 18}, {130, 18}, {246, 17}, {263, 17}, {280, 17}, {216, 31}, {182, 34}, {149, 33},
				{298, 31}, {329, 34}, {363, 33}};
		BufferedImage im = new BufferedImage(396, 28, BufferedImage.TYPE_INT_ARGB);
		for (int[] f : cut) {
			Pics.fill(im, f[0] + 1, 8, f[1] - 2, 10, 0xFF8B5A2B);
			Pics.fill(im, f[0] + 2, 18, 3, 10, 0xFF5A3A1A);
			Pics.fill(im, f[0] + f[1] - 5, 18, 3, 10, 0xFF5A3A1A);
		}
		byte[] png = Pics.png(im);
		GameServer.Out o = new GameServer.Out(-8);
		o.writeByte(2);
		o.writeByte(VERSION);
		o.writeShort(0);
		o.writeByte(1);
		o.writeShort(33);
		o.write(png, 0, 33);
		o.writeByte(1);
		o.writeShort(png.length - 33);
		o.write(png, 33, png.length - 33);
		return o;
	}

	/* -8 type 1 [b 1, b version, s len, a PNG] for GameData.saveImgSkill: the character's skill icons, 20x20 each, one under another. */
	static GameServer.Out skillImages(GameServer.Ch ch) throws IOException {
		BufferedImage im = new BufferedImage(20, 20 * ch.skills.length, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < ch.skills.length; i++) Pics.fill(im, 2, 20 * i + 2, 16, 16, Pics.WC[ch.clazz]);
		GameServer.Out o = new GameServer.Out(-8);
		o.write(new byte[] {1, VERSION});
		byte[] png = Pics.png(im);
		o.writeShort(png.length);
		o.write(png);
		return o;
	}
}
