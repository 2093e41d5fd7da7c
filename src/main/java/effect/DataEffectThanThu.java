/*
 * Parses an extended binary effect format and draws its frames from a bitmap, splitting each
 * frame's parts into a bottom list and a top list. The format is like DataEffect's, but each part
 * carries two more bytes, a per-part flip and a top flag, and eight length-prefixed animations
 * follow the sequence. While parsing, it records a frame width from the first region and a height
 * from the part offsets, for getWith and getHeight. getAnim maps an action and a row through a
 * static table. paint draws the parts FrameEff.getListPartPaint returns and clamps each region to
 * the bitmap bounds.
 */
package effect;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.render.GCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

public class DataEffectThanThu {

	public byte[] sequence;
	public Vector listFrame = new Vector();
	public Vector listAnima = new Vector();
	public SmallImage[] smallImage;
	/**
	 * FrameWith is the first region's width; FrameHeight is the largest GCanvas.abs of any part's
	 * dy across all frames.
	 */
	private short FrameWith, FrameHeight;
	public String name="";

	/**
	 * Set only by the two-argument constructor; otherwise it stays 0.
	 */
	private short idimg;
	public DataEffectThanThu(byte[] data) {
		setDataType1(data);
	}
	public DataEffectThanThu(byte[] data,int id) {
		this.idimg=(short) id;
		setDataType1(data);
	}
	
	public short getWith() {
		return FrameWith;
		}
	public short getHeight() {
		return FrameHeight;
		}
	
	/**
	 * Read order: region count and regions, frames, sequence, then eight animations; on an
	 * exception the rest stay unset and the error is printed.
	 */
	public void setDataType1(byte[] data){
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			int n = dis.readByte();
			smallImage = new SmallImage[n];
			for (int i = 0; i < n; i++) {
				smallImage[i] = new SmallImage(dis.readUnsignedByte(), dis.readUnsignedByte(), dis.readUnsignedByte(), dis.readUnsignedByte(),
						dis.readUnsignedByte());
			}
			n = dis.readShort();
			int heghtFrame=0;
			for (int i = 0; i < n; i++) {
				int frameLength = dis.readByte();
				Vector listPartBottom = new Vector();
				Vector listPartTop = new Vector();

				for (int j = 0; j < frameLength; j++) {
					PartFrame part= new PartFrame(dis.readShort(), dis.readShort(), dis.readByte());
					part.flip=dis.readByte();
					part.onTop=dis.readByte();
					// A top flag of 0 puts the part in the bottom list; any other value puts it in
					// the top list.
					if(part.onTop==0)
						listPartBottom.addElement(part);
					else
						listPartTop.addElement(part);
					// heghtFrame is shared by all frames, so it ends as the largest value over the
					// whole effect, not per frame.
					if(heghtFrame<GCanvas.abs(part.dy))
						heghtFrame=GCanvas.abs(part.dy);
					
				}
				listFrame.addElement(new FrameEff(listPartBottom,listPartTop));
			}
			// Needs at least one region; with none this throws, and FrameHeight, sequence and the
			// animations stay unset.
			FrameWith=smallImage[0].w;
		
			FrameHeight=(short) heghtFrame;
			n = dis.readShort();
			sequence = new byte[n];
			for (int i = 0; i < n; i++) {
				// Sequence values are narrowed to their low byte, as in DataEffect.
				sequence[i] = (byte) dis.readShort();
			}
			
			// Eight animations follow, each a signed-byte length then its bytes; no unused header
			// bytes come first here.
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

			byte[] frames4 = new byte[dis.readByte()];
			dis.read(frames4);
			listAnima.addElement(new Animation(frames4));

			byte[] frames5 = new byte[dis.readByte()];
			dis.read(frames5);
			listAnima.addElement(new Animation(frames5));

			byte[] frames6 = new byte[dis.readByte()];
			dis.read(frames6);
			listAnima.addElement(new Animation(frames6));

			byte[] frames7 = new byte[dis.readByte()];
			dis.read(frames7);
			listAnima.addElement(new Animation(frames7));
			
		}
		 catch (Exception ex) {
			 ex.printStackTrace();
		}
	}
	public Animation getAnim(int animaType, int index) {
		// index selects row 0 or 1 and animaType must be 0 to 12; e.g. animaType 2 with index 1
		// gives animation 5.
		return (Animation) listAnima.elementAt(indexAction[index][animaType]);
	}

	/**
	 * Returns 0 once frame passes the end of the animation.
	 */
	public int getFrame(int frame,int animaType,int index) {
		Animation anim=getAnim(animaType,index);
		if(frame<anim.frame.length)
			return anim.frame[frame];
		else
			return 0;
			
	}

	public void paint(Graphics g, int frame, int x, int y, int flip, Bitmap image) {
		
		if(image==null)
			return;
		// Outside the try, so a bad frame index reaches the caller.
		FrameEff frameE = (FrameEff) listFrame.elementAt(frame);
		
		try {
			Vector listPart=frameE.getListPartPaint();
			for (int i = 0; i < listPart.size(); i++) {
				PartFrame part = (PartFrame) listPart.elementAt(i);
				SmallImage small = smallImage[part.idSmallImg];
				int dx = part.dx;
				int w=small.w;
				int h=small.h;
				short srcX=small.x;
				short srcY=small.y;
				// An origin past the bitmap edge falls back to 0; an origin equal to the width is
				// kept and then clips to width 0.
				if (srcX>image.getWidth()) {
					srcX=0;
				}
				if (srcY>image.getHeight()) {
					srcY=0;
				}
				// clip the region to the image bounds
				if (srcX+w>image.getWidth()) {
					// Example: a bitmap 100 wide with srcX 90 and w 20 gives w 10.
					w=image.getWidth()-srcX;
				}
				if (srcY+h>image.getHeight()) {
					h=image.getHeight()-srcY;
				}
				if (flip == Graphics.TRANS_MIRROR) {
					// Uses the clipped width, so the mirrored offset matches the drawn region.
					dx = -dx - w;
				}
				// A part flip of 1 inverts the call's mirroring; the offset above still follows
				// the caller's flip only.
				if(part.flip!=1){
				g.drawRegion(image, srcX, srcY, w, h, flip, x + dx, y + part.dy, 0);
				}
				else
					g.drawRegion(image, srcX, srcY, w, h,flip==Graphics.TRANS_MIRROR?Graphics.TRANS_NONE:Graphics.TRANS_MIRROR, x + dx, y + part.dy, 0);

			}
			
		} catch (Exception ea) {
			// name is empty unless a caller sets it, and labels which effect failed.
			System.out.println("loi dataeff: "+this.name);
			ea.printStackTrace();
		
		}
		
	}
	public void paintType2(Graphics g, int frame, int x, int y, int flip) {
	}

	/**
	 * Two rows of 13 actions; the row is the index argument of getAnim.
	 */
	public static byte[][] indexAction = { 
		{0, 0, 1, 2, 3, 1, 1, 1, 1, 1, 1, 1, 1 },
			{ 4, 4, 5, 6, 7, 5, 5, 5, 5, 5, 5, 5, 5 }  };

}
