/*
 * Parses a binary effect description into image regions, frames of placed parts, a sequence and
 * four animations, then draws frames from a bitmap. The constructor reads everything in one pass,
 * in a fixed order; on any read error it prints the exception and keeps whatever was parsed so
 * far. getAnim turns an action or an action/direction pair into one of the four animations through
 * static tables. getFrame reads a frame number from that animation. paint draws every part of a
 * chosen frame as a region of the given bitmap.
 */
package effect;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

public class DataEffect {

	public byte[] sequence;
	public Vector listFrame = new Vector();
	public Vector listAnima = new Vector();
	public SmallImage[] smallImage;

	public DataEffect(byte[] data) {
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			// Counts are signed bytes, so at most 127 regions; a count byte of 128 or more reads
			// as negative, and creating the array throws into the catch below.
			int n = dis.readByte();
			smallImage = new SmallImage[n];
			for (int i = 0; i < n; i++) {
				smallImage[i] = new SmallImage(dis.readUnsignedByte(), dis.readUnsignedByte(), dis.readUnsignedByte(), dis.readUnsignedByte(),
						dis.readUnsignedByte());
			}
			n = dis.readShort();
			for (int i = 0; i < n; i++) {
				// Each frame starts with its own signed-byte part count.
				int frameLength = dis.readByte();
				Vector listPart = new Vector();
				for (int j = 0; j < frameLength; j++) {
					listPart.addElement(new PartFrame(dis.readShort(), dis.readShort(), dis.readByte()));
				}
				listFrame.addElement(new FrameEff(listPart));
			}
			n = dis.readShort();
			sequence = new byte[n];
			for (int i = 0; i < n; i++) {
				// Entries are stored as shorts but only the low 8 bits are kept, e.g. 300 becomes
				// 44.
				sequence[i] = (byte) dis.readShort();
			}
			// two header bytes that are not used
			dis.readByte();
			dis.readByte();
			// Each animation is a signed-byte length followed by that many bytes; if the stream
			// ends early, read fills fewer bytes and the rest stay 0.
			byte[] frames0 = new byte[dis.readByte()];
			dis.read(frames0);
			listAnima.addElement(new Animation(frames0));

			byte[] frames1 = new byte[dis.readByte()];
			dis.read(frames1);
			listAnima.addElement(new Animation(frames1));

			byte[] frames2 = new byte[dis.readByte()];
			dis.read(frames2);
			listAnima.addElement(new Animation(frames2));

			byte[] frames3 = new byte[dis.readByte()];
			dis.read(frames3);
			listAnima.addElement(new Animation(frames3));

		} catch (Exception ex) {
			// Fields parsed before the failure stay filled, so listAnima may hold fewer than four
			// entries and the getters can then throw.
			ex.printStackTrace();
		}
	}

	/**
	 * index must be 0 to 8 for indexAction; e.g. index 3 maps to the third animation (entry 2).
	 */
	public Animation getAnim(int index) {
		return (Animation) listAnima.elementAt(indexAction[index]);
	}
	/**
	 * Returns 0 once frame reaches the animation's length, which callers can use as an end marker;
	 * a negative frame throws.
	 */
	public int getFrame(int frame,int index) {
		Animation anim=getAnim(index);
		if(frame<anim.frame.length)
			return anim.frame[frame];
		else
			return 0;
			
	}
	
	/**
	 * Example: animaType 3 and index 1 read row 1, entry 6, and 6 % 4 gives the third animation.
	 */
	public Animation getAnim(int animaType, int index) {
		// animaType is the action, 0 to 13, and index the direction, 0 to 2. A DataEffect holds
		// the four animations of one direction, so every row is taken onto them.
		return (Animation) listAnima.elementAt(indexAction2[index][animaType] % 4);

	}

	public void paint(Graphics g, int frame, int x, int y, int flip, Bitmap image) {
		
		if(image==null)
			return;
		// This lookup sits outside the try, so a bad frame index reaches the caller.
		FrameEff frameE = (FrameEff) listFrame.elementAt(frame);
		
		try {
			
			for (int i = 0; i < frameE.listPart.size(); i++) {
				PartFrame part = (PartFrame) frameE.listPart.elementAt(i);
				SmallImage small = smallImage[part.idSmallImg];
				
				int dx = part.dx;

				if (flip == Graphics.TRANS_MIRROR) {
					// The offset is negated and shifted by the region width so the part lands
					// mirrored about x, e.g. dx 5 with width 10 becomes -15.
					dx = -dx - small.w;
				}
				g.drawRegion(image, small.x, small.y, small.w, small.h, flip, x + dx, y + part.dy, 0);
			}
		} catch (Exception ea) {
			ea.printStackTrace();
		}
		
	}

	public static byte[] indexAction = { 0, 0, 1, 2, 3, 1, 1, 1, 1 };
	public static byte[][] indexAction2 = {
			{ 0, 0, 1, 2, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
			{ 4, 4, 5, 6, 7, 5, 5, 5, 5, 5, 5, 5, 5, 5 },
			{ 8, 8,9,10,11,9 ,9 ,9 ,9 ,9 ,9 ,9 ,9 ,9 } };

}
