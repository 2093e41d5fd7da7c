/*
 * ImageObj holds sprite-sheet bitmaps and, optionally, per-frame tables giving a source rectangle
 * and a draw offset. The two-argument constructor loads a single sheet from the file pack and
 * reads the frame table from the "pos" file. The byte-array constructor unpacks several
 * length-prefixed images. paint draws one frame of the first image using the tables.
 */
package game.model;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.core.j2me.Image;
import game.render.Res;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ImageObj {
	public byte[] index;
	public byte[] x0;
	public byte[] y0;
	public byte[] w;
	public byte[] h;
	public short[] dx;
	public short[] dy;
	private Bitmap img[];

	/**
	 * Returns null when no array is set; the index itself is not bounds-checked.
	 */
	public Bitmap getImage(int index) {
		if (img == null)
			return null;
		return img[index];
	}

	public void initImage(int nsize) {
		img = new Bitmap[nsize];
	}

	public ImageObj() {
		img = new Bitmap[1];
	}

	public ImageObj(int imgButton, int type) {
		img = new Bitmap[1];
		try {
			// The header is chosen by type, while the pixel data is always read from the shared
			// "data" entry.
			byte[] header = FilePack.instance.loadFile(type + "_h");
			byte[] data = FilePack.instance.loadFile("data");
			img[0] = Res.createImgByHeader(header, data);

			byte[] pos = FilePack.instance.loadFile("pos");
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(pos));
			// The "pos" layout is a count byte followed by 7 signed bytes per frame: index, x0,
			// y0, w, h, dx, dy.
			int size = dis.readByte();
			index = new byte[size];
			x0 = new byte[size];
			y0 = new byte[size];
			w = new byte[size];
			h = new byte[size];
			dx = new short[size];
			dy = new short[size];
			for (int j = 0; j < size; j++) {

				index[j] = dis.readByte();
				x0[j] = dis.readByte();
				y0[j] = dis.readByte();
				w[j] = dis.readByte();
				h[j] = dis.readByte();
				// The offsets are stored as shorts but read as signed bytes, so they range from
				// -128 to 127.
				dx[j] = dis.readByte();
				dy[j] = dis.readByte();
			}

		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * The layout is a count byte, then a short length and that many image bytes for each image.
	 * Any exception is swallowed, which can leave later slots null.
	 */
	public ImageObj(byte[] nT) { // TH load ImageObj p nT chua nhieu anh
		img = new Bitmap[1];
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(nT));
			byte sizeImg = dis.readByte();
			img = new Bitmap[sizeImg];
			for (int i = 0; i < img.length; i++) {
				int length = dis.readShort();
				byte[] si = new byte[length];
				dis.read(si);
				img[i] = Image.createImage(si, 0, length);
			}
		} catch (Exception e) {
		}
	}

	public void paint(Graphics g, int x, int y, int frame, int transform, int dx2, int dy2) {
		// The offsets are multiplied by dx2 and dy2, so passing -1 mirrors an offset; with dx 5
		// and dx2 -1 the frame is drawn 5 pixels left of x. The frame is drawn with anchor 3.
		g.drawRegion(img[0], x0[frame], y0[frame], w[frame], h[frame], transform, x + dx[frame] * dx2, y + dy[frame] * dy2, 3);
	}
}
