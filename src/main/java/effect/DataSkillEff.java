/*
 * Holds one animated effect decoded from a compact byte stream: a table of rectangles cut from one
 * sprite sheet, a list of frames made of positioned parts split into two layers, and a play order
 * of frame indexes. A constructor either looks up the bytes or receives them, then calls loadData.
 * After that, the caller runs update once per tick, which moves Frame along sequence and sets
 * wantDetroy. The caller uses the paint methods to draw the parts of Frame, or of a given frame,
 * from the sheet that GameData returns for idEff.
 */
package effect;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.model.ImageIcon;
import game.render.screen.GameData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

public class DataSkillEff {
	public static final byte NORMAL = 0;
	public static final byte REMOVE_BY_FRAME = 1;
	public static final byte REMOVE_BY_TIME = 2;
	public static final byte NO_REMOVE = 3;
	public static byte TYPE_EFFECT_END = 0;
	public static byte TYPE_EFFECT_STARTSKILL = 1;
	public static byte TYPE_EFFECT_BUFF = 2;
	/**
	 * Shared cache of encoded effect data, keyed by the effect id as a decimal string. Each value
	 * is a PartFrame whose data array the id-only constructors pass to loadData. An id with no
	 * entry leaves the effect with no frames and a null sequence.
	 */
	public static Hashtable ALL_DATA_EFF = new Hashtable();
	public static byte ACTOR_NORMAL = 0;
	public static byte ACTOR_CAN_NOT_MOVE = 1;
	public static byte ACTOR_CAN_NOT_PAINT = 2;
	private long lasttime;
	public SmallImage[] smallImage;
	public Vector listFrame;
	public Vector listAnima;
	public short x;
	public short y;
	/**
	 * Four byte arrays, each starting with one zero entry; loadData replaces slots 0, 1 and 3 and
	 * leaves slot 2 as it is.
	 */
	public byte[][] frameChar = { new byte[1], new byte[1], new byte[1], new byte[1] };
	public boolean wantDetroy;
	private byte loop;
	/**
	 * Index into listFrame of the frame that the paint methods without a frame id draw; update
	 * sets it from sequence.
	 */
	public byte Frame;
	public byte[] sequence;
	/**
	 * Position in sequence. Update advances it before reading, so the first update shows
	 * sequence[1].
	 */
	public byte f;
	public int idEff = 0;
	public int typRequestImg = 112;
	public byte indexStartSkill;
	public byte typeupdate = 0;
	/**
	 * Lifetime value read by the constructors: -1 means never removed, 0 means removed after one
	 * pass of sequence, and any other value is compared with System.currentTimeMillis as the
	 * moment of removal.
	 */
	public long timelive;
	public byte dyhorse;
	public boolean canActorMove;
	public boolean canPaintActor;
	public boolean canActorFight;
	/**
	 * Extra offset added to every drawn part's position; only the byte-array constructors set it.
	 */
	int dxx;
	int dyy;
	public byte Typemove;
	private boolean isremovebyTime;
	public boolean isMatna;
	public boolean canremove;
	public long timeRemove;
	public byte waitLoop;

	/**
	 * Leaves typeupdate at NORMAL, so update ends the effect after one pass through sequence, just
	 * as with REMOVE_BY_FRAME.
	 */
	public DataSkillEff(int idEff) {
		listFrame = new Vector();
		listAnima = new Vector();

		this.idEff = idEff;
		PartFrame part = (PartFrame) ALL_DATA_EFF.get(idEff + "");
		if (part != null) {
			loadData(part.data);
		}
	}

	/**
	 * True when Typemove is 2; only the six-argument byte-array constructor sets Typemove.
	 */
	public boolean CanpaintByeffauto() {
		return Typemove == 2;
	}

	public boolean lockmoveByeffAuto() {
		return Typemove == 1;
	}

	public boolean isTanghinhbyEffauto() {
		return Typemove == 17;
	}

	public DataSkillEff(int idEff, int index, int indexDrag, long timelive) {
		listFrame = new Vector();
		listAnima = new Vector();



		this.timelive = timelive;
		this.idEff = (short) idEff;
		// Maps timelive to the update mode: -1 keeps looping forever, 0 ends after one pass, and
		// anything else ends once the clock passes timelive.
		if (timelive == -1L) {
			typeupdate = NO_REMOVE;
		} else if (timelive == 0L) {
			typeupdate = REMOVE_BY_FRAME;
		} else {
			typeupdate = REMOVE_BY_TIME;
		}
		PartFrame pf = (PartFrame) ALL_DATA_EFF.get(idEff + "");
		if (pf != null) {
			loadData(pf.data);
		}
	}

	/**
	 * Works like the four-argument form, but also stores the actor flags and dyhorse for callers
	 * to read.
	 */
	public DataSkillEff(int idEff, int index, int indexDrag, long timelive, boolean canActorMove,
			boolean canPaintActor, boolean canActorFight, int skillid, byte dyhorse) {
		listFrame = new Vector();
		listAnima = new Vector();

		this.timelive = timelive;
		this.idEff = (short) idEff;

		this.dyhorse = dyhorse;
		if (timelive == -1L) {
			typeupdate = NO_REMOVE;
		} else if (timelive == 0L) {
			typeupdate = REMOVE_BY_FRAME;
		} else {
			typeupdate = REMOVE_BY_TIME;
		}
		this.canActorMove = canActorMove;
		this.canPaintActor = canPaintActor;
		this.canActorFight = canActorFight;
		PartFrame pf = (PartFrame) ALL_DATA_EFF.get(idEff + "");
		if (pf != null) {
			loadData(pf.data);
		}
	}

	/**
	 * Decodes the given bytes directly instead of using the shared cache; typeupdate stays NORMAL.
	 */
	public DataSkillEff(byte[] data, short idEff, int dxx, int dyy) {

		listFrame = new Vector();
		listAnima = new Vector();

		this.idEff = idEff;
		this.dxx = dxx;
		this.dyy = dyy;
		loadData(data);
	}

	/**
	 * Like the four-argument byte-array form, but also stores Typemove and timelive; typeupdate
	 * still stays NORMAL.
	 */
	public DataSkillEff(byte[] data, short idEff, int dxx, int dyy, long timelive, byte type) {

		listFrame = new Vector();
		listAnima = new Vector();

		this.idEff = idEff;
		this.dxx = dxx;
		this.dyy = dyy;
		Typemove = type;
		this.timelive = timelive;
		isremovebyTime = true;
		loadData(data);
	}

	public void loadData(byte[] data) {
		// Any read or size failure is printed and keeps whatever was decoded up to that point, so
		// smallImage, listFrame or sequence may be partly filled or null.
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

			// Header: a count of rectangles, each stored as five unsigned bytes read as id, x, y,
			// w and h, so no coordinate exceeds 255.
			byte sizeSmallImg = dis.readByte();
			smallImage = new SmallImage[sizeSmallImg];
			for (int i = 0; i < sizeSmallImg; i++) {
				smallImage[i] = new SmallImage(dis.readUnsignedByte(), dis.readUnsignedByte(), dis.readUnsignedByte(),
						dis.readUnsignedByte(), dis.readUnsignedByte());
			}
			// Each frame holds a byte part count. Each part then has dx and dy as shorts, a
			// rectangle index, a flip byte and a layer byte, where 0 picks the bottom list and any
			// other value the top list.
			short numFrame = dis.readShort();
			for (int i = 0; i < numFrame; i++) {
				byte sizeFr = dis.readByte();
				Vector listPartBottom = new Vector();
				Vector listPartTop = new Vector();
				for (int j = 0; j < sizeFr; j++) {
					PartFrame part = new PartFrame(dis.readShort(), dis.readShort(), dis.readByte());
					part.flip = dis.readByte();
					part.onTop = dis.readByte();
					if (part.onTop == 0) {
						listPartBottom.addElement(part);
					} else {
						listPartTop.addElement(part);
					}
				}
				listFrame.addElement(new FrameEff(listPartBottom, listPartTop));
			}
			// Play order: an unsigned byte length, then one short per entry narrowed to a byte
			// frame index.
			short leng = (short) dis.readUnsignedByte();
			sequence = new byte[leng];
			for (int i = 0; i < leng; i++) {
				sequence[i] = (byte) dis.readShort();
			}
			// Next come indexStartSkill and three byte-length-prefixed arrays, stored in frameChar
			// slots 0, 1 and 3 in that order.
			indexStartSkill = dis.readByte();
			leng = dis.readByte();
			frameChar[0] = new byte[leng];
			for (int i = 0; i < leng; i++) {
				frameChar[0][i] = dis.readByte();
			}
			leng = dis.readByte();
			frameChar[1] = new byte[leng];
			for (int i = 0; i < leng; i++) {
				frameChar[1][i] = dis.readByte();
			}
			leng = dis.readByte();
			frameChar[3] = new byte[leng];
			for (int i = 0; i < leng; i++) {
				frameChar[3][i] = dis.readByte();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the parts of the current Frame at x, y plus dxx, dyy, applying only each part's own
	 * flip. If the sheet image for idEff is not available, every part is skipped.
	 */
	public void paintBottom(Graphics g, int x, int y) {
		if (Frame < listFrame.size()) {
			FrameEff frameEff = (FrameEff) listFrame.elementAt(Frame);
			try {
				Vector listPartTop = frameEff.listPartTop;
				for (int i = 0; i < listPartTop.size(); i++) {
					PartFrame part = (PartFrame) listPartTop.elementAt(i);
					SmallImage smallImg = smallImage[part.idSmallImg];
					ImageIcon icon = GameData.getImgIcon((short) this.idEff);
					if ((icon != null) && (icon.img != null)) {
						int dx = part.dx;
						int width = smallImg.w;
						int height = smallImg.h;
						int xFrame = smallImg.x;
						int yFrame = smallImg.y;
						int widthImg = icon.img.getWidth();
						int heightImg = icon.img.getHeight();
						// Clamps the source rectangle to the sheet. A start beyond the edge falls
						// back to 0, and a rectangle running past the edge is cut: for example, a
						// 100-wide sheet with x 90 and w 20 gives width 10.
						if (xFrame > widthImg) {
							xFrame = 0;
						}
						if (yFrame > heightImg) {
							yFrame = 0;
						}
						if (xFrame + width > widthImg) {
							width = widthImg - xFrame;
						}
						if (yFrame + height > heightImg) {
							height = heightImg - yFrame;
						}
						g.drawRegion(icon.img, xFrame, yFrame, width, height, part.flip == 1 ? Graphics.TRANS_MIRROR : Graphics.TRANS_NONE,
								dx + x + this.dxx, part.dy + y + this.dyy, 0);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws the bottom-layer parts of frame idFrame, so the caller controls timing instead of
	 * Frame. An idFrame at or past the frame count draws nothing, and a negative one throws from
	 * elementAt before the try.
	 */
	public void paintBottom(Graphics g, int x, int y, int idFrame, int flip) {
		if (idFrame < listFrame.size()) {
			FrameEff frameEff = (FrameEff) listFrame.elementAt(idFrame);
			try {
				Vector listPartBottom = frameEff.listPartBottom;
				for (int i = 0; i < listPartBottom.size(); i++) {
					PartFrame part = (PartFrame) listPartBottom.elementAt(i);
					SmallImage smallImg = smallImage[part.idSmallImg];
					ImageIcon icon = GameData.getImgIcon((short) this.idEff);
					if ((icon != null) && (icon.img != null)) {
						int dx = part.dx;
						int width = smallImg.w;
						int height = smallImg.h;
						int xFrame = smallImg.x;
						int yFrame = smallImg.y;

						int widthImg = icon.img.getWidth();
						int heightImg = icon.img.getHeight();
						if (xFrame > widthImg) {
							xFrame = 0;
						}
						if (yFrame > heightImg) {
							yFrame = 0;
						}
						if (xFrame + width > widthImg) {
							width = widthImg - xFrame;
						}
						if (yFrame + height > heightImg) {
							height = heightImg - yFrame;
						}
						int trans = part.flip == 1 ? Graphics.TRANS_MIRROR : Graphics.TRANS_NONE;
						// Facing values 2 and 6 mirror the whole frame about x by reflecting each
						// part's span and toggling its mirror flag. For example, dx 5 with width
						// 20 covers 5..25 and becomes -25..-5.
						if ((flip == 2) || (flip == 6)) {
							dx = -(part.dx + width);
							trans = trans == Graphics.TRANS_MIRROR ? Graphics.TRANS_NONE : Graphics.TRANS_MIRROR;
						}
						g.drawRegion(icon.img, xFrame, yFrame, width, height, trans, dx + x + this.dxx,
								part.dy + y + this.dyy, 0);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws exactly as the five-argument paintBottom does, with the same clamping and facing
	 * rules.
	 */
	public void paintBottomHorse(Graphics g, int x, int y, int idFrame, int flip) {
		if (idFrame < listFrame.size()) {
			FrameEff frameEff = (FrameEff) listFrame.elementAt(idFrame);
			try {
				Vector listPartBottom = frameEff.listPartBottom;
				for (int i = 0; i < listPartBottom.size(); i++) {
					PartFrame part = (PartFrame) listPartBottom.elementAt(i);
					SmallImage smallImg = smallImage[part.idSmallImg];
					ImageIcon icon = GameData.getImgIcon((short) this.idEff);
					if ((icon != null) && (icon.img != null)) {
						int dx = part.dx;
						int width = smallImg.w;
						int height = smallImg.h;
						int xFrame = smallImg.x;
						int yFrame = smallImg.y;

						int widthImg = icon.img.getWidth();
						int heightImg = icon.img.getHeight();
						if (xFrame > widthImg) {
							xFrame = 0;
						}
						if (yFrame > heightImg) {
							yFrame = 0;
						}
						if (xFrame + width > widthImg) {
							width = widthImg - xFrame;
						}
						if (yFrame + height > heightImg) {
							height = heightImg - yFrame;
						}
						int trans = part.flip == 1 ? Graphics.TRANS_MIRROR : Graphics.TRANS_NONE;
						if ((flip == 2) || (flip == 6)) {
							dx = -(part.dx + width);
							trans = trans == Graphics.TRANS_MIRROR ? Graphics.TRANS_NONE : Graphics.TRANS_MIRROR;
						}

						g.drawRegion(icon.img, xFrame, yFrame, width, height, trans, dx + x + this.dxx,
								part.dy + y + this.dyy, 0);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws the parts of the current Frame the same way as the three-argument paintBottom, from
	 * the other layer list.
	 */
	public void paintTop(Graphics g, int x, int y) {
		if (Frame < listFrame.size()) {
			FrameEff frameEff = (FrameEff) listFrame.elementAt(Frame);
			try {
				Vector listPartBottom = frameEff.listPartBottom;
				for (int i = 0; i < listPartBottom.size(); i++) {
					PartFrame part = (PartFrame) listPartBottom.elementAt(i);
					SmallImage smallImg = smallImage[part.idSmallImg];
					ImageIcon icon = GameData.getImgIcon((short) this.idEff);
					if ((icon != null) && (icon.img != null)) {
						int dx = part.dx;
						int width = smallImg.w;
						int height = smallImg.h;
						int xFrame = smallImg.x;
						int yFrame = smallImg.y;
						int widthImg = icon.img.getWidth();
						int heightImg = icon.img.getHeight();
						if (xFrame > widthImg) {
							xFrame = 0;
						}
						if (yFrame > heightImg) {
							yFrame = 0;
						}
						if (xFrame + width > widthImg) {
							width = widthImg - xFrame;
						}
						if (yFrame + height > heightImg) {
							height = heightImg - yFrame;
						}
						g.drawRegion(icon.img, xFrame, yFrame, width, height, part.flip == 1 ? Graphics.TRANS_MIRROR : Graphics.TRANS_NONE,
								dx + x + this.dxx, part.dy + y + this.dyy, 0);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Top-layer counterpart of the five-argument paintBottom, with the same clamping and facing
	 * rules.
	 */
	public void paintTop(Graphics g, int x, int y, int idFrame, int flip) {
		if (idFrame < listFrame.size()) {
			FrameEff frameEff = (FrameEff) listFrame.elementAt(idFrame);
			try {
				Vector listPartTop = frameEff.listPartTop;
				for (int i = 0; i < listPartTop.size(); i++) {
					PartFrame part = (PartFrame) listPartTop.elementAt(i);
					SmallImage smallImg = smallImage[part.idSmallImg];
					ImageIcon icon = GameData.getImgIcon((short) this.idEff);
					if ((icon != null) && (icon.img != null)) {
						int dx = part.dx;
						int width = smallImg.w;
						int height = smallImg.h;
						int xFrame = smallImg.x;
						int yFrame = smallImg.y;
						int widthImg = icon.img.getWidth();
						int heightImg = icon.img.getHeight();
						if (xFrame > widthImg) {
							xFrame = 0;
						}
						if (yFrame > heightImg) {
							yFrame = 0;
						}
						if (xFrame + width > widthImg) {
							width = widthImg - xFrame;
						}
						if (yFrame + height > heightImg) {
							height = heightImg - yFrame;
						}
						int trans = part.flip == 1 ? Graphics.TRANS_MIRROR : Graphics.TRANS_NONE;
						if ((flip == 2) || (flip == 6)) {
							dx = -(part.dx + width);
							trans = trans == Graphics.TRANS_MIRROR ? Graphics.TRANS_NONE : Graphics.TRANS_MIRROR;
						}
						g.drawRegion(icon.img, xFrame, yFrame, width, height, trans, dx + x + this.dxx,
								part.dy + y + this.dyy, 0);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws exactly as the five-argument paintTop does.
	 */
	public void paintTopHorse(Graphics g, int x, int y, int idFrame, int flip) {
		if (idFrame < listFrame.size()) {
			FrameEff frameEff = (FrameEff) listFrame.elementAt(idFrame);
			try {
				Vector listPartTop = frameEff.listPartTop;
				for (int i = 0; i < listPartTop.size(); i++) {
					PartFrame part = (PartFrame) listPartTop.elementAt(i);
					SmallImage smallImg = smallImage[part.idSmallImg];
					ImageIcon icon = GameData.getImgIcon((short) this.idEff);
					if ((icon != null) && (icon.img != null)) {
						int dx = part.dx;
						int width = smallImg.w;
						int height = smallImg.h;
						int xFrame = smallImg.x;
						int yFrame = smallImg.y;
						int widthImg = icon.img.getWidth();
						int heightImg = icon.img.getHeight();
						if (xFrame > widthImg) {
							xFrame = 0;
						}
						if (yFrame > heightImg) {
							yFrame = 0;
						}
						if (xFrame + width > widthImg) {
							width = widthImg - xFrame;
						}
						if (yFrame + height > heightImg) {
							height = heightImg - yFrame;
						}
						int trans = part.flip == 1 ? Graphics.TRANS_MIRROR : Graphics.TRANS_NONE;
						if ((flip == 2) || (flip == 6)) {
							dx = -(part.dx + width);
							trans = trans == Graphics.TRANS_MIRROR ? Graphics.TRANS_NONE : Graphics.TRANS_MIRROR;
						}

						g.drawRegion(icon.img, xFrame, yFrame, width, height, trans, dx + x + this.dxx,
								part.dy + y + this.dyy, 0);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Number of seconds NO_REMOVE waits before restarting sequence; 0 restarts at once.
	 */
	public void setWaitLoop(byte number) {
		waitLoop = number;
	}

	/**
	 * Advances one step. Any exception, such as a null sequence after failed loading, is swallowed
	 * silently.
	 */
	public void update() {
		try {
			switch (typeupdate) {
			case NORMAL:
			// One pass: with a three-entry sequence, the first two updates show entries 1 and 2.
			// The third update resets f to 0 and sets wantDetroy, while Frame keeps its last
			// value.
			case REMOVE_BY_FRAME:
				f = (byte) (f + 1);
				if (f < sequence.length) {
					Frame = sequence[f];
				}
				if (f >= sequence.length) {
					f = 0;
					wantDetroy = true;
				}
				break;
			case REMOVE_BY_TIME:
				// Loops through sequence and ends only once timelive, taken as an absolute
				// millisecond time, has passed.
				f = (byte) (f + 1);
				if (f > sequence.length - 1) {
					f = 0;
				}
				if (f < sequence.length) {
					Frame = sequence[f];
				}
				if (timelive - System.currentTimeMillis() < 0) {
					wantDetroy = true;
				}
				break;
			case NO_REMOVE:
				f = (byte) (f + 1);
				if (f < sequence.length) {
					Frame = sequence[f];
				}
				// Restarting is gated on waitLoop. With waitLoop 2, f stays past the end and Frame
				// stays on the last entry until two seconds have passed since lasttime. Since
				// lasttime starts at 0, the first restart happens at once.
				if (f > sequence.length) {
					if (waitLoop > 0) {
						if (System.currentTimeMillis() - this.lasttime > waitLoop * 1000) {
							f = 0;
							lasttime = System.currentTimeMillis();
						}
					} else {
						f = 0;
					}
				}
				break;
			}
		} catch (Exception e) {
		}
	}
}
