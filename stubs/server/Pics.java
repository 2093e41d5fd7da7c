package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;
import javax.imageio.ImageIO;

/*
 * Stand-in server's images (the game's server art is not rebuilt): plain placeholders drawn in code as PNG,
 * the icons (-51), the monster sheets (-47, in a FilePack with FilePack.java's format and key; the siege actors' and bosses' too), the map flag (-43),
 * the weapon of each class (-27), the trees (-48), the sparkle effect (-49) and the captcha digits (-28).
 */
final class Pics {
	static final int MW = 24, MH = 24; // a monster frame; the sheet holds 4 frames one under another
	static final byte[] KEY = "KEY_PLACEHOLDER".getBytes(); // the key game.model.FilePack holds
	static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
			"101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

	static byte[] png(BufferedImage im) {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(im, "png", b);
			return b.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void fill(BufferedImage im, int x, int y, int w, int h, int argb) {
		for (int j = y; j < y + h; j++) for (int i = x; i < x + w; i++) im.setRGB(i, j, argb);
	}

	/** A 16x16 square whose colour follows the id. */
	static byte[] icon(int id) {
		BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		int c = 0xFF000000 | (id * 0x9E3779B1 >>> 8);
		fill(im, 0, 0, 16, 16, 0xFF202020);
		fill(im, 2, 2, 12, 12, c);
		return png(im);
	}

	static final byte FW = 16, FH = 32, FN = 4; // the flag's frames, one under another

	/** A flag on a pole, its cloth waving up and down frame by frame. */
	static byte[] flag() {
		BufferedImage im = new BufferedImage(FW, FH * FN, BufferedImage.TYPE_INT_ARGB);
		for (int f = 0; f < FN; f++) {
			fill(im, 1, f * FH, 2, FH, 0xFF604020);
			fill(im, 3, f * FH + 2 + (f == 3 ? 1 : f), FW - 3, 9, 0xFFE03030);
		}
		return png(im);
	}

	static final int[] WW = {3, 5, 3, 8, 4}, WH = {22, 18, 28, 20, 24}; // each class's weapon: sword, blade, staff, hammer, bow
	static final int[] WC = {0xFFE0E8F0, 0xFFB0B8C8, 0xFF6040C0, 0xFF505050, 0xFF402010};

	/** Class clazz's weapon: one upright bar. */
	static byte[] weapon(int clazz) {
		BufferedImage im = new BufferedImage(WW[clazz], WH[clazz], BufferedImage.TYPE_INT_ARGB);
		fill(im, 0, 0, WW[clazz], WH[clazz], WC[clazz]);
		return png(im);
	}

	/**
	 * FilePack with "<spalate>_h" (PNG signature and IHDR) and "data" (the rest of the PNG) of template t's sheet, and
	 * "pos" (b n, n x (b index, x0, y0, w, h, dx, dy)) for a boss drawn in parts (ImageObj).
	 */
	static byte[] monsterPack(int spalate, int t) {
		int b = GameServer.bossOf(t);
		BufferedImage im = b > 0 ? boss(b) : Clans.siege(t) >= 0 ? siege(Clans.siege(t)) : new BufferedImage(MW, MH * 4, BufferedImage.TYPE_INT_ARGB);
		int c = new int[] {0xFFC8A070, 0xFF8090A0, 0xFF805030}[t % 3];
		for (int f = 0; f < 4 && Clans.siege(t) < 0 && b <= 0; f++) {
			int y = f * MH + 6 + f % 2;
			fill(im, 3, y, MW - 6, MH - 7 - f % 2, c);
			fill(im, 7, y + 4, 3, 3, 0xFF000000);
			fill(im, MW - 10, y + 4, 3, 3, 0xFF000000);
		}
		byte[] p = png(im);
		if (b > 0 && PARTS[b] != null) {
			byte[] pos = new byte[1 + 7 * PARTS[b].length];
			pos[0] = (byte) PARTS[b].length;
			for (int i = 0; i < PARTS[b].length; i++) {
				pos[1 + 7 * i] = (byte) i;
				for (int k = 0; k < 6; k++) pos[2 + 7 * i + k] = (byte) PARTS[b][i][k];
			}
			return pack(new String[] {spalate + "_h", "data", "pos"}, Arrays.copyOf(p, 33), Arrays.copyOfRange(p, 33, p.length), pos);
		}
		return pack(new String[] {spalate + "_h", "data"}, Arrays.copyOf(p, 33), Arrays.copyOfRange(p, 33, p.length));
	}

	/** Each boss class's template (GameServer.BOSS_NAME): frame w, h and palate (39 and 40: drawn in PARTS). */
	static final int[][] BOSS = {{MW, MH, 1}, {50, 30, 40}, {36, 36, 1}, {40, 28, 1}, null, {48, 48, 39}, {20, 31, 1}};
	/** The parts of the bosses drawn in parts: x0, y0, w, h in the sheet, dx, dy from the boss, colour. */
	static final int[][][] PARTS = {null, { // the eagle: body, legs standing and walking, its strike's glow, a wing up, level, down
			{0, 0, 20, 24, 0, -12, 0xFF8B5A2B}, {20, 0, 12, 8, 0, 4, 0xFFE0B000}, {20, 8, 12, 8, 0, 4, 0xFFC09000},
			{32, 0, 12, 12, 0, -30, 0xFFFF6020}, {44, 0, 20, 10, -18, -22, 0xFF5A3A1A}, {44, 10, 20, 10, -18, -14, 0xFF5A3A1A},
			{44, 20, 20, 10, -18, -6, 0xFF5A3A1A}}, null, null, null, { // the lizard: half its body (drawn twice), legs, a
			// stomping foot (2, 3), its head, the head striking
			{0, 0, 24, 28, -12, -14, 0xFF4A6A4A}, {24, 0, 10, 10, -20, 6, 0xFF3A5A3A}, {24, 10, 12, 8, -28, 12, 0xFF2A4A2A},
			{24, 18, 12, 8, -28, 12, 0xFF2A4A2A}, {36, 0, 16, 14, -8, -34, 0xFF6A8A5A}, {36, 14, 16, 14, -8, -34, 0xFFC04040}}, null};

	/**
	 * Boss class b's sheet: its PARTS side by side, or its frames one under another (the eye and the snake 8, the
	 * jumping corpse 3), the body a pixel lower every other frame and its face moving along.
	 */
	static BufferedImage boss(int b) {
		if (PARTS[b] != null) {
			BufferedImage im = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
			for (int[] q : PARTS[b]) fill(im, q[0], q[1], q[2], q[3], q[6]);
			return im;
		}
		int w = BOSS[b][0], h = BOSS[b][1], n = b == 6 ? 3 : 8;
		BufferedImage im = new BufferedImage(w, h * n, BufferedImage.TYPE_INT_ARGB);
		for (int f = 0; f < n; f++) {
			fill(im, 2, f * h + 2 + f % 2, w - 4, h - 4 - f % 2, b == 2 ? 0xFF7040A0 : b == 3 ? 0xFF308030 : 0xFF303080);
			fill(im, w / 2 - 5 + f % 4, f * h + 6, 6, 6, b == 6 ? 0xFFD0E0C0 : 0xFFFFFFFF);
		}
		return im;
	}

	/**
	 * Siege actor k's sheet (Clans.SIEGE): the gate's, cut by CongThanh into a tower piece (0, 9, 32 x 76, dark stone)
	 * and a gate half (32, 0, 48 x 89, wood); a pillar's two frames one under another, the second lit (red TruRong,
	 * blue TruTranThanh).
	 */
	static BufferedImage siege(int k) {
		int w = Clans.SIEGE[k][0], h = Clans.SIEGE[k][1];
		BufferedImage im = new BufferedImage(w, k == 0 ? h : 2 * h, BufferedImage.TYPE_INT_ARGB);
		if (k == 0) {
			fill(im, 0, 9, 32, 76, 0xFF505870);
			fill(im, 32, 0, 48, 89, 0xFF8B4513);
			return im;
		}
		fill(im, 0, 0, w, h, k == 1 ? 0xFFC03030 : 0xFF3050C0);
		fill(im, 0, h, w, h, k == 1 ? 0xFFFF7050 : 0xFF80B0FF);
		return im;
	}

	/** The FilePack format: b count; per entry b name length, the coded name, unsigned s body length; the bodies coded as one block. */
	static byte[] pack(String[] names, byte[]... bodies) {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			o.writeByte(names.length);
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			for (int i = 0; i < names.length; i++) {
				byte[] n = code(names[i].getBytes());
				o.writeByte(n.length);
				o.write(n);
				o.writeShort(bodies[i].length);
				all.write(bodies[i]);
			}
			o.write(code(all.toByteArray()));
			return b.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] code(byte[] a) {
		for (int i = 0; i < a.length; i++) a[i] ^= KEY[i % KEY.length];
		return a;
	}

	/** Tree type t: a trunk under a crown, round (even t) or tall (odd t). */
	static byte[] tree(int t) {
		int w = t % 2 == 0 ? 32 : 20, h = t % 2 == 0 ? 44 : 52;
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		fill(im, w / 2 - 3, h - 14, 6, 14, 0xFF6A4020);
		fill(im, 0, 0, w, h - 12, t % 2 == 0 ? 0xFF2E8B3A : 0xFF1E5E30);
		return png(im);
	}

	/** The sparkle's pieces side by side: squares of 4, 6 and 8 px. */
	static byte[] sparkle() {
		BufferedImage im = new BufferedImage(18, 8, BufferedImage.TYPE_INT_ARGB);
		fill(im, 0, 0, 4, 4, 0xFFFFFFFF);
		fill(im, 4, 0, 6, 6, 0xFFFFF080);
		fill(im, 10, 0, 8, 8, 0xFFA0E0FF);
		return png(im);
	}

	/** The digits drawn 4x large from a 3x5 font, dark on light with a few specks. */
	static byte[] captcha(String digits) {
		Random r = new Random();
		BufferedImage im = new BufferedImage(4 + 16 * digits.length(), 28, BufferedImage.TYPE_INT_RGB);
		fill(im, 0, 0, im.getWidth(), 28, 0xFFF0F0E0);
		for (int k = 0; k < digits.length(); k++) {
			String g = DIGITS[digits.charAt(k) - '0'];
			int x0 = 4 + 16 * k, y0 = 2 + r.nextInt(5);
			for (int i = 0; i < 15; i++) if (g.charAt(i) == '1') fill(im, x0 + i % 3 * 4, y0 + i / 3 * 4, 4, 4, 0xFF203060);
		}
		for (int i = 0; i < 40; i++) im.setRGB(r.nextInt(im.getWidth()), r.nextInt(28), 0xFF9090A0);
		return png(im);
	}
}
