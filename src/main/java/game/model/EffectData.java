/*
 * Decodes one server effect from a Message and draws its frames. setInfo must run before paint can
 * show anything: until the image and the tables are read, img is null and arrFrame is empty, so
 * paint returns at once. The reads follow the field order given in the class comment exactly.
 */
package game.model;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.render.Res;
import network.Message;

/**
 * A server effect (-49 with b != 0): a sheet, its pieces, frames made of pieces, and the frame
 * order arrFrame that EffectObj plays one entry a tick. After the two bytes MessageRecieve2 reads:
 * i imgLen, imgLen bytes (PNG); b nImg, nImg x (s x0, s y0, b w, b h);
 * b nFrame, nFrame x (b nPart, nPart x (b dx, b dy, b idImg)); b nSeq, nSeq x b frame.
 */
public class EffectData {
	public short ID;
	public Bitmap img;
	public ImageInfo[] imgInfo;
	public Frame[] frame;
	public byte[] arrFrame = new byte[0];

	public void setInfo(Message msg) {
		try {
			// The length prefix sizes the buffer and readFully fills all of it, so the next read
			// starts right after the PNG bytes.
			byte[] data = new byte[msg.reader().readInt()];
			msg.reader().readFully(data);
			img = Res.createImgByByteArray(data);
			// Counts are read as signed bytes, so a count above 127 comes out negative and
			// creating the array throws into the catch below.
			imgInfo = new ImageInfo[msg.reader().readByte()];
			for (int i = 0; i < imgInfo.length; i++) {
				imgInfo[i] = new ImageInfo();
				imgInfo[i].ID = (short) i;
				imgInfo[i].x0 = msg.reader().readShort();
				imgInfo[i].y0 = msg.reader().readShort();
				imgInfo[i].w = msg.reader().readByte();
				imgInfo[i].h = msg.reader().readByte();
			}
			frame = new Frame[msg.reader().readByte()];
			for (int i = 0; i < frame.length; i++) {
				frame[i] = new Frame();
				int n = msg.reader().readByte();
				frame[i].dx = new byte[n];
				frame[i].dy = new byte[n];
				frame[i].idImg = new byte[n];
				for (int j = 0; j < n; j++) {
					frame[i].dx[j] = msg.reader().readByte();
					frame[i].dy[j] = msg.reader().readByte();
					frame[i].idImg[j] = msg.reader().readByte();
				}
			}
			arrFrame = new byte[msg.reader().readByte()];
			for (int i = 0; i < arrFrame.length; i++) {
				arrFrame[i] = msg.reader().readByte();
			}
		} catch (Exception e) {
			Cout.println("EffectData setInfo " + e);
		}
	}

	/**
	 * Draws frame arrFrame[index]; each piece is placed top-left at x + dx, y + dy.
	 */
	public void paint(Graphics g, int x, int y, int index) {
		if (img == null || index < 0 || index >= arrFrame.length) {
			return;
		}
		// arrFrame maps a tick index to a stored frame, so one frame can appear several times in
		// the sequence without being stored twice.
		Frame f = frame[arrFrame[index]];
		for (int i = 0; i < f.idImg.length; i++) {
			ImageInfo info = imgInfo[f.idImg[i]];
			g.drawRegion(img, info.x0, info.y0, info.w, info.h, 0, x + f.dx[i], y + f.dy[i], 0);
		}
	}
}
