/*
 * Keeps the game's shared art, templates and caches in static fields. The constructor loads the
 * fixed UI art, fonts and ground tiles at once. Effects, arrows, char parts, weapon sheets and
 * swings load only on first request and stay in arrays or Hashtables keyed by strings. The remove
 * and reset methods empty a cache so the next request loads again. Trees are asked of the server
 * through GameService, and an empty TreeInfo stands in until the answer fills it.
 */
package game.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velriria.kpah.GameMidlet;

import game.core.j2me.FontSys;
import game.core.j2me.Graphics;
import game.core.j2me.Image;
import game.model.Char;
import game.model.CharPartInfo;
import game.model.FilePack;
import game.model.FrameImage;
import game.model.GemTemp;
import game.model.ItemTemplate;
import game.model.MonsterTemplate;
import game.model.Tilemap;
import game.model.TreeInfo;
import game.model.WPSplashInfo;
import game.model.WeaponInfo;
import game.networklogic.GameService;
import game.render.screen.Font;
import game.render.screen.GameData;
import game.render.screen.RMS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Shared images, templates and caches. UI art comes from the pack "main", effects from "eff",
 * arrows from "arrow", farm plots from "g", char parts from the drawables c_<part>_<id>, weapon
 * sheets and swings from the drawables wpsplash_*; the rest is filled from the server.
 */
public class Res {

	/**
	 * Started by GCanvas; runs GameMidlet.load once onCreate has set isInitGame.
	 */
	public static class LoadThread implements Runnable {
		/**
		 * Volatile so the polling loop in run sees a write made by another thread.
		 */
		public volatile boolean isInitGame;

		public void run() {
			// Polls every 10 ms and ignores interrupts, so GameMidlet.load runs on this thread
			// only after isInitGame turns true.
			while (!isInitGame) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
			GameMidlet.instance.load();
		}
	}

	public static class PotionTemplate {
		public int price;
		public int recovered;
	}

	public static class ShopTemplate {
		public String name = "";
		public int idImage;
	}

	public static LoadThread load = new LoadThread();

	public static Bitmap imgShadow, imgNguHanh, imgDie, imgEye, imgNation, imgExplosion, imgBtnBarFocus, imgButtonBar,
			imgKhung, imgIconSkillKiem, imgIconSkillDao, imgIconSkillPs, imgIconSkillBua, imgIconSkillCung, imgTile,
			imgtileSmall, imgEffNew, imgWaitIcon, imgSelect, imgWayPoint, imgGem;
	public static Bitmap[] imgLeg, imgGround;
	public static Bitmap[] imgArrow = new Bitmap[20];
	public static Bitmap[] imgEffect = new Bitmap[70];
	public static FrameImage imgCheck, imgNo;
	/**
	 * Indexed [weapon class 0..4][skill 0..2] and filled by GetWPSplashInfo.
	 */
	public static WPSplashInfo[][] wpSplashInfos = new WPSplashInfo[5][3];
	public static MonsterTemplate[] monsterTemplates;
	/** ItemTemplate[] per class, indexed by template id. */
	public static Vector itemTemplates = new Vector();
	public static PotionTemplate[] potionTemplates = new PotionTemplate[0];
	/** GemTemp and ShopTemplate by id as a decimal string. */
	public static Hashtable gemTemplates = new Hashtable(), shopTemplates = new Hashtable();
	public static String PORTION_ITEM_NAME = "Bình máu", PORTION_ITEM_NAME2 = "Bình năng lượng",
			PORTION_ITEM_NAME_CLAN = "Bình bang";
	public static String[] nameClazz = { "Kiếm", "Đao", "Pháp sư", "Búa", "Cung" };
	public static int[] color = { -1, -16711936, -16776961, -65536, -256 };
	public static int mauTile = 1;
	public static short[][][] locationMap;
	public static String[][][] nameMap;
	public static short[][] localXaphu;
	public static String[][] namMap;

	/** Swing and weapon drawables by weapon class. */
	static final String[] WEAPON_NAME = { "kiem", "daidao", "phapsu", "bua", "cung" };
	/** Tile flags of the sheet "t" (Tilemap.T_BLOCK for water and rock). */
	static final int[] TYPE_TILE = { 0, 0, 0, 2, 2, 0, 0, 2 };
	/**
	 * Set once the RMS record has been tried, so a missing or undecodable record is not read again
	 * on every paint; resetTrangBi clears it.
	 */
	static boolean gemRead;
	/**
	 * Keys are "type_id" for parts, the decimal tree type for trees, and the pack name for packs.
	 */
	static Hashtable parts = new Hashtable(), trees = new Hashtable(), packs = new Hashtable();

	public Res() {
		FontSys.init();
		FontSys.iniFontsyn();
		new Font(0).input();
		FilePack p = new FilePack(FilePack.main);
		imgShadow = p.loadImage("shadow.png");
		imgButtonBar = p.loadImage("buttonbar.png");
		imgBtnBarFocus = p.loadImage("btnbarfocus.png");
		imgCheck = new FrameImage(p.loadImage("check.png"), 11, 11);
		imgNo = new FrameImage(p.loadImage("no.png"), 12, 12);
		imgWaitIcon = p.loadImage("waiticon.png");
		imgSelect = p.loadImage("select.png");
		imgDie = p.loadImage("die.png");
		imgEye = p.loadImage("eye.png");
		imgLeg = new Bitmap[] { p.loadImage("leg0.png"), p.loadImage("leg1.png") };
		imgKhung = p.loadImage("khung.png");
		imgNguHanh = p.loadImage("nguhanh.png");
		imgExplosion = p.loadImage("explosion.png");
		imgEffNew = p.loadImage("effnew.png");
		imgWayPoint = p.loadImage("waypoint.png");
		imgIconSkillKiem = p.loadImage("skill0.png");
		imgIconSkillDao = p.loadImage("skill1.png");
		imgIconSkillPs = p.loadImage("skill2.png");
		imgIconSkillBua = p.loadImage("skill3.png");
		imgIconSkillCung = p.loadImage("skill4.png");
		p = new FilePack(FilePack.ground);
		imgGround = new Bitmap[] { p.loadImage("0.png"), p.loadImage("1.png"), p.loadImage("2.png") };
		imgNation = Image.createImage(FilePack.nation);
	}

	public static void init() {
	}

	public static void loadTreeImage() {
		trees.clear();
	}

	public static void loadMonster() {
		// Replaces the array with 256 empty slots and drops every template loaded before.
		monsterTemplates = new MonsterTemplate[256];
	}

	public static void loadPart2() {
		parts.clear();
	}

	public static void resetImgMonsTemp() {
		// monsterTemplates starts null, so loadMonster must have run before this or the loop
		// throws.
		for (int i = 0; i < monsterTemplates.length; i++) {
			if (monsterTemplates[i] != null)
				monsterTemplates[i].resetImage();
		}
	}

	public static void removeMonsterTemplet() {
		resetImgMonsTemp();
	}

	public static void removeImgEffect() {
		// New arrays of the same length, so the lazy getters reload every index on its next
		// request.
		imgEffect = new Bitmap[imgEffect.length];
		imgArrow = new Bitmap[imgArrow.length];
	}

	public static void removeWeaPone() {
		// Dimensions [class][style][wIndex] match the indexes loadImgWeaPone reads, so style must
		// stay below 15 and wIndex below 7.
		Char.imgWeapone = new WeaponInfo[5][15][7];
	}

	public static void removePartInfo() {
		parts.clear();
	}

	public static void resetTrangBi() {
		imgGem = null;
		gemRead = false;
	}

	/**
	 * Reads the whole raw resource into memory in 1 KB chunks; read returns -1 at the end, which
	 * ends the loop.
	 */
	static byte[] readRaw(String name) throws IOException {
		InputStream in = GCanvas.res.openRawResource(Image.getDrawableID(name));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = in.read(b)) > 0)
			out.write(b, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** Tile sheet "t": one 16 px column, tile n at y = 16n. */
	public static void loadTileImage(int nxtl) {
		mauTile = 1;
		imgTile = Image.createImage("t");
		// One tile per 16 px of height; a 128 px sheet gives 8 tiles, the length of TYPE_TILE, and
		// any tiles past that keep flag 0.
		int n = imgTile.getHeight() / 16;
		// Scaled without filtering to 1 px wide and n high, so each tile becomes one pixel.
		imgtileSmall = Bitmap.createScaledBitmap(imgTile, 1, n, false);
		Tilemap.typeOfTile = new int[n];
		for (int i = 0; i < n && i < TYPE_TILE.length; i++)
			Tilemap.typeOfTile[i] = TYPE_TILE[i];
	}

	public static CharPartInfo getCharPartInfo(int type, int id) {
		// Type 2 and id 15 give the key "2_15".
		String key = type + "_" + id;
		CharPartInfo info = (CharPartInfo) parts.get(key);
		if (info == null) {
			info = new CharPartInfo(type, id);
			// The info is cached even when loading throws, so a missing file is tried once only
			// until loadPart2 or removePartInfo clears parts.
			try {
				info.load(readRaw(Image.convert(FilePack.charAvatar[type] + id)), type, id);
			} catch (Exception e) {
			}
			parts.put(key, info);
		}
		return info;
	}

	public static int readSignByte(DataInputStream dis) throws IOException {
		return dis.readByte();
	}

	/** Stands in for a part whose file is missing: a block where the part sits. */
	public static void paintDefault(Graphics g, int x, int y, int dir, int part, int type) {
		// Indexed by type 0..4; type 1 fills a 10 by 12 block from y - 22 down to y - 10, centred
		// on x.
		int[] dy = { -10, -22, -32, -36, -24 };
		int[] h = { 10, 12, 10, 4, 16 };
		g.setColor(0xff808080);
		g.fillRect(x - 5, y + dy[type], 10, h[type]);
	}

	public static TreeInfo getTree(int type) {
		TreeInfo t = (TreeInfo) trees.get("" + type);
		if (t == null) {
			// The placeholder is stored before the request, so later calls made before the answer
			// send no second request; until then w, h and dy hold TreeInfo's defaults.
			t = new TreeInfo();
			trees.put("" + type, t);
			GameService.gI().getTreeImage(type, 0, 0);
		}
		return t;
	}

	public static int getHeightTree(int type) {
		return getTree(type).h;
	}

	public static int getwidthTree(int type) {
		return getTree(type).w;
	}

	public static int getDyTree(int type) {
		return getTree(type).dy;
	}

	public static void removeTreeImage(int type) {
		// The next getTree for this type sends a new request.
		trees.remove("" + type);
	}

	static Bitmap loadFromPack(String pack, int i) {
		// One FilePack per pack name is kept and reused; images in it are named "<i>.png".
		FilePack p = (FilePack) packs.get(pack);
		if (p == null)
			packs.put(pack, p = new FilePack(pack));
		return p.loadImage(i + ".png");
	}

	public static Bitmap loadImgEff(int i) {
		// i must be 0..69 here and 0..19 for arrows; a null load leaves the slot empty, so the
		// next call tries again.
		if (imgEffect[i] == null)
			imgEffect[i] = loadFromPack(FilePack.eff, i);
		return imgEffect[i];
	}

	public static Bitmap getImgeffect(int i) {
		return loadImgEff(i);
	}

	public static void getImgEffect(int i) {
		loadImgEff(i);
	}

	public static void loadImgArrow(int i) {
		getImgArrow(i);
	}

	public static Bitmap getImgArrow(int i) {
		if (imgArrow[i] == null)
			imgArrow[i] = loadFromPack(FilePack.arrow, i);
		return imgArrow[i];
	}

	/** Draws a cut of effect sheet i, trimmed to the sheet. */
	public static void paintImgEff(Graphics g, int i, int x0, int y0, int w, int h, int x, int y, int anchor) {
		Bitmap img = loadImgEff(i);
		// Trims the cut to the sheet: on a sheet 40 wide, x0 30 and w 16 draw a width of min(16,
		// 10) = 10.
		if (img == null || x0 >= img.getWidth() || y0 >= img.getHeight())
			return;
		g.drawRegion(img, x0, y0, Math.min(w, img.getWidth() - x0), Math.min(h, img.getHeight() - y0), 0, x, y, anchor);
	}

	public static Bitmap getWayPoint() {
		return imgWayPoint;
	}

	/**
	 * Swings of weapon i from the drawable wpsplash_<i>: per skill 0..2, per dir 0..3, a byte n
	 * and n frames of six shorts P0_X, P0_Y, PF_W, PF_H, PF_X, PF_Y; its sheet is
	 * wpsplash_<weapon name>.
	 */
	public static void GetWPSplashInfo(int i, byte skill) {
		try {
			// The swing data takes the wps prefix without its first character, while the sheet
			// below uses the full prefix.
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(readRaw(FilePack.wps.substring(1) + i)));
			Bitmap img = Image.createImage(FilePack.wps + WEAPON_NAME[i]);
			// The three skills are read one after another, each with four dir blocks, and all
			// share one sheet image.
			for (int s = 0; s < 3; s++) {
				WPSplashInfo w = new WPSplashInfo();
				w.P0_X = new int[4][];
				w.P0_Y = new int[4][];
				w.PF_W = new int[4][];
				w.PF_H = new int[4][];
				w.PF_X = new int[4][];
				w.PF_Y = new int[4][];
				for (int d = 0; d < 4; d++) {
					// The count is read signed, so a value above 127 comes out negative and the
					// array creation throws; any exception ends the load and keeps the skills
					// already stored.
					int n = dis.readByte();
					// Each frame's six shorts go into six parallel arrays, t[k][f] being value k
					// of frame f.
					int[][] t = new int[6][n];
					for (int f = 0; f < n; f++)
						for (int k = 0; k < 6; k++)
							t[k][f] = dis.readShort();
					w.P0_X[d] = t[0];
					w.P0_Y[d] = t[1];
					w.PF_W[d] = t[2];
					w.PF_H[d] = t[3];
					w.PF_X[d] = t[4];
					w.PF_Y[d] = t[5];
				}
				w.image = img;
				wpSplashInfos[i][s] = w;
			}
		} catch (Exception e) {
		}
	}

	/** Weapon sheet of class c and style from the drawable wpsplash_<weapon name>_<style>. */
	public static WeaponInfo loadImgWeaPone(byte c, int style, byte wIndex) {
		// A WeaponInfo whose image failed is still cached, so later calls return null without
		// retrying until removeWeaPone.
		WeaponInfo w = Char.imgWeapone[c][style][wIndex];
		if (w == null) {
			w = new WeaponInfo();
			w.img = Image.createImage(FilePack.wps + WEAPON_NAME[c] + "_" + style);
			Char.imgWeapone[c][style][wIndex] = w;
		}
		return w.img == null ? null : w;
	}

	/** Glues a PNG split into its header and the rest; either order. */
	public static Bitmap createImgByHeader(byte[] a, byte[] b) {
		// 0x89 is the first byte of the PNG signature, so when b starts with it b is the header
		// and the two swap; a = rest, b = header gives header + rest.
		if (b.length > 0 && b[0] == (byte) 0x89) {
			byte[] t = a;
			a = b;
			b = t;
		}
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return createImgByByteArray(all);
	}

	public static Bitmap createImgByByteArray(byte[] b) {
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	public static ItemTemplate getItem(int clazz, int id) {
		// clazz must be below itemTemplates.size() and id within that class's array.
		return ((ItemTemplate[]) itemTemplates.elementAt(clazz))[id];
	}

	public static int[] getAttributeItem(byte clazz, short id, int type) {
		// Always ten entries: a longer attb is cut off and a shorter one is padded with zeros.
		int[] a = new int[10];
		int[] t = getItem(clazz, id).attb;
		System.arraycopy(t, 0, a, 0, Math.min(t.length, a.length));
		return a;
	}

	public static GemTemp getGemByID(short id) {
		// Id 12 looks up "12"; an absent id gives null.
		return (GemTemp) gemTemplates.get("" + id);
	}

	public static ShopTemplate getShopByID(short id) {
		ShopTemplate s = (ShopTemplate) shopTemplates.get("" + id);
		// An unknown id gets a fresh ShopTemplate with an empty name and idImage 0, which is not
		// stored.
		return s == null ? new ShopTemplate() : s;
	}

	/**
	 * Gem sheet sent by the server (doGetImage 3, kept in RMS "gemItem"): square icons stacked
	 * in one column.
	 */
	public static void paintGem(Graphics g, int idImage, int x, int y) {
		if (imgGem == null && !gemRead) {
			gemRead = true;
			byte[] r = RMS.loadRMS("gemItem");
			// Decodes from byte 3 of the record on.
			if (r != null && r.length > 3)
				imgGem = BitmapFactory.decodeByteArray(r, 3, r.length - 3);
		}
		// Icons are squares as wide as the sheet, icon n at y = n * width; a sheet 16 wide and 160
		// high holds ids 0..9, and any other id gets the fallback square.
		if (imgGem != null && (idImage + 1) * imgGem.getWidth() <= imgGem.getHeight()) {
			// Anchor 3 is HCENTER | VCENTER, so the icon is centred on (x, y), as the fallback
			// square is.
			g.drawRegion(imgGem, 0, idImage * imgGem.getWidth(), imgGem.getWidth(), imgGem.getWidth(), 0, x, y, 3);
		} else {
			g.setColor(0xff40c0ff);
			g.fillRect(x - 5, y - 5, 10, 10);
		}
	}

	public static void paintGemKhoa(Graphics g, int idImage, int x, int y) {
		paintGem(g, idImage, x, y);
		g.setColor(0xffffd000);
		// Marks the lock with a small square over the lower right quarter of the icon.
		g.fillRect(x + 2, y + 2, 5, 5);
	}

	/** Potion icons are server icons idImage + 5500. */
	public static void paintPotion(Graphics g, int index, int x, int y, int anchor) {
		GameData.paintIcon(g, (short) (index + 5500), x, y, anchor);
	}

	public static void paintDlgFull(Graphics g, int x, int y, int w, int h) {
		g.setColor(0xff20283c);
		g.fillRect(x, y, w, h);
		g.setColor(0xffc8a050);
		g.drawRect(x, y, w - 1, h - 1);
		// A second border 2 px inside the first gives the double frame.
		g.drawRect(x + 2, y + 2, w - 5, h - 5);
	}

	public static void paintDlgFull(Graphics g, int x, int y, int w, int h, int hTitle, String title, boolean tab,
			int hBody) {
		paintDlgFull(g, x, y, w, h);
		g.setColor(0xff5a3c1e);
		// The title band fills the inside of the border down to y + hTitle.
		g.fillRect(x + 3, y + 3, w - 6, hTitle - 3);
		Font.normalFont[0].drawString(g, title, x + w / 2, y + 6, Font.CENTER);
	}

	public static void paintDlgDragonFull(Graphics g, int x, int y, int w, int h) {
		paintDlgFull(g, x, y, w, h);
		g.setColor(0xffc8a050);
		// Two small tabs centred on the top and bottom edges.
		g.fillRect(x + w / 2 - 10, y - 3, 20, 6);
		g.fillRect(x + w / 2 - 10, y + h - 3, 20, 6);
	}

	public static void paintSelected(Graphics g, int x, int y, int w, int h) {
		g.setColor(0xffffe080);
		g.drawRect(x, y, w - 1, h - 1);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
	}

	/** A frame in color with a dot of color2 running round it at count. */
	public static void paintRectColor(Graphics g, int x, int y, int w, int h, int count, int color, int color2) {
		g.setColor(color);
		g.drawRect(x, y, w, h);
		// p is the position along a perimeter of 2(w + h) walked clockwise from the top-left
		// corner: top edge, right edge, bottom right to left, left edge bottom to top. With w 10,
		// h 6 and count 13, p is 13 on the right edge, giving (x + 10, y + 3). count must not be
		// negative.
		int p = count % (2 * (w + h));
		int px = p < w ? x + p : p < w + h ? x + w : p < 2 * w + h ? x + 2 * w + h - p : x;
		int py = p < w ? y : p < w + h ? y + p - w : p < 2 * w + h ? y + h : y + 2 * (w + h) - p;
		g.setColor(color2);
		g.fillRect(px - 1, py - 1, 3, 3);
	}

	public static int rnd(int n) {
		// n of zero or less gives 0 where nextInt would throw.
		return n > 0 ? GCanvas.r.nextInt(n) : 0;
	}

	/** One of the two values. */
	public static int rnd(int a, int b) {
		return GCanvas.r.nextBoolean() ? a : b;
	}

	public static int random(int a, int b) {
		return GCanvas.random(a, b);
	}

	public static int getDistance(int x, int y, int x2, int y2) {
		return Util.distance(x, y, x2, y2);
	}

	/** Whether box [x1,x2]x[y1,y2] meets box [x3,x4]x[y3,y4]. */
	public static boolean isDestroy(int x1, int x2, int x3, int x4, int y1, int y2, int y3, int y4) {
		// Intervals are closed, so boxes that only touch at an edge count as meeting; the x bounds
		// come first, then the y bounds.
		return x1 <= x4 && x3 <= x2 && y1 <= y4 && y3 <= y2;
	}
}
