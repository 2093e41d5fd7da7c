/*
 * Loads a packed archive of named files into memory and serves them by exact name. The pack starts
 * with an unsigned byte count of entries, and each entry has a length byte, that many XOR-encoded
 * name bytes and an unsigned short size. After the entries comes every entry's data back to back,
 * XOR-decoded in one pass. Constructors read from a raw resource, an asset, or a byte array, and
 * the static instance is the pack that getImg and the init methods share. Lookups scan the names
 * in order; loadImage decodes a bitmap, the other loaders copy the bytes.
 */
package game.model;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.velriria.kpah.GameMidlet;

import game.core.j2me.Image;
import game.render.GCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FilePack {
	public static final String 
	type="/type.sh", 
	eff="/eff.sh", 
	effPublic="/skillpublic.sh", 
	npc="/npc.sh", 
	font="/font.sh",
	ground="/g.sh",
	arrow="/arrow.sh",
	main="/main.sh",
	cBody="/body.c",
	cHead="/head.c",
	cHat="/hat.c",
	cLeg="/leg.c",
	tree="/tree/",
	nation="/nation",
	wps="/wpsplash_";
	public static final String[] charAvatar={"/c_leg_","/c_body_","/c_head_","/c_hat_","/c_coat_"};
	/**
	 * Replaced by init, initAsset and initByArray and cleared by reset; getImg requires it to be
	 * non-null.
	 */
	public static FilePack instance;
	private int nFile;
	/**
	 * fpos[i] is the running sum of earlier entry sizes, so fpos[i] and flen[i] slice entry i out
	 * of fullData.
	 */
	private int[] fpos,flen;
	private String name,fname[];
	/**
	 * Counts header bytes, 1 for the count plus 1 + n + 2 per entry; two entries with 5- and
	 * 7-byte names give 1 + 8 + 10 = 19.
	 */
	private int hSize;
	private DataInputStream file;
	private byte[] fullData;
	public static void init(String fileName) {
		instance = null;
		instance = new FilePack(fileName);
	}
	public static void initAsset(String fileName) {
		instance = null;
		instance = new FilePack(fileName,null,null);
	}

	/**
	 * The name is passed through Image.convert before open resolves it to a raw resource.
	 */
	public FilePack(String name) {
		this.name = Image.convert(name);
		hSize = 0;
		open();
		try {
			int cur = 0;
			nFile = file.readUnsignedByte();
			hSize++;
			fname = new String[nFile];
			fpos = new int[nFile];
			flen = new int[nFile];
			int len = 0;

			for (int i = 0; i < nFile; i++) {
				byte n = file.readByte();
				String name_ = "";
				byte[] bb = new byte[n];
				file.read(bb);
				encode(bb);
				name_ += new String(bb);
				fname[i] = name_;
				// Entries of sizes 100 and 50 get offsets 0 and 100, and fullData becomes 150
				// bytes long.
				fpos[i] = cur;
				flen[i] = file.readUnsignedShort();
				cur += flen[i];
				len += flen[i];
				hSize += 1 + n + 2;
			}
			fullData = new byte[len];
			// If the stream ends early, readFully throws EOFException, an IOException, so the
			// message is printed and fullData is left not decoded.
			file.readFully(fullData);
			encode(fullData);
		} catch (IOException e) {
			Cout.println("loi ne");
		}
		close();
	}

	/**
	 * Neither ass nor unused is read; the stream comes from GameMidlet.asset, and the name is not
	 * converted.
	 */
	public FilePack(String name, AssetManager ass, String unused) {
		this.name = name;
		hSize = 0;
		openFromAssit(name);
		try {
			int cur = 0;
			nFile = file.readUnsignedByte();
			hSize++;
			fname = new String[nFile];
			fpos = new int[nFile];
			flen = new int[nFile];
			int len = 0;

			for (int i = 0; i < nFile; i++) {
				byte n = file.readByte();
				String name_ = "";
				byte[] bb = new byte[n];
				file.read(bb);
				encode(bb);
				name_ += new String(bb);
				fname[i] = name_;
				fpos[i] = cur;
				flen[i] = file.readUnsignedShort();
				cur += flen[i];
				len += flen[i];
				hSize += 1 + n + 2;
			}
			fullData = new byte[len];
			file.readFully(fullData);
			encode(fullData);
		} catch (IOException e) {
			Cout.println("loi ne Asset");
		}
		close();
	}

	private int encode(int path){
		return path;
	}
	
	/**
	 * The key bytes come from the string in the platform default charset, and codeLen caches their
	 * count for the modulo in encode.
	 */
	private byte[] code = "KEY_PLACEHOLDER".getBytes();
	private int codeLen = code.length;
	
	// XOR-decodes the buffer in place with the repeating key
	private void encode(byte[] data){
		int len = data.length;
		for(int i = 0; i < len; i++){
			// XOR with the same key is its own inverse, so this routine both encodes and decodes;
			// the key index restarts at 0 on every call.
			data[i] = (byte)(data[i] ^ code[i % codeLen]);
		}
	}

	public FilePack(String name,byte[] code) {
		// The comparison is by reference, so only the npc constant itself is converted; any other
		// name is used as given.
		this.name = (name == npc)?Image.convert(name):name;
		hSize = 0;
		if(code==null)
		open();
		else openbyArray(code);
		// When no stream was opened, the shared instance is cleared and this object keeps no
		// entries.
		if (file==null) {
			instance = null;
		}else{
		try {
			int cur = 0;
			nFile = file.readUnsignedByte();
			hSize++;
			fname = new String[nFile];
			fpos = new int[nFile];
			flen = new int[nFile];
			int len = 0;

			for (int i = 0; i < nFile; i++) {
				byte n = file.readByte();
				String name_ = "";
				byte[] bb =new byte[n];
				file.read(bb);
				encode(bb);
				name_ += new String(bb);
				fname[i] = name_;
				fpos[i] = cur;
				flen[i] = file.readUnsignedShort();
				cur += flen[i];
				len += flen[i];
				hSize += 1 + n + 2;
			}
			fullData = new byte[len];
			file.readFully(fullData);
			encode(fullData);
		} catch (Exception e) {
			Cout.println("Error in fileback constructor");
		}
		close();
		}
	}
	
	public FilePack(byte[] data) {
		file = new DataInputStream(new ByteArrayInputStream(data));
		hSize = 0;
		try {
			int cur = 0;
			nFile = file.readUnsignedByte();
			hSize++;
			fname = new String[nFile];
			fpos = new int[nFile];
			flen = new int[nFile];
			int len = 0;

			for (int i = 0; i < nFile; i++) {
				byte n = file.readByte();
				String name_ = "";
				byte[] bb = new byte[n];
				file.read(bb);
				encode(bb);
				name_ += new String(bb);
				fname[i] = name_;
				fpos[i] = cur;
				flen[i] = file.readUnsignedShort();
				cur += flen[i];
				len += flen[i];
				hSize += 1 + n + 2;
			}
			fullData = new byte[len];
			file.readFully(fullData);
			encode(fullData);
		} catch (IOException e) {
			Cout.println("loi filepack");
		}
		close();
	}

	/**
	 * Closes the current pack's stream, drops the shared instance and asks for garbage collection;
	 * getImg cannot be used until a new init.
	 */
	public static void reset() {
		if(instance!=null)
			instance.close();
		instance = null;
		System.gc();
	}

	void close() {
		try {
			if(file!=null)
				file.close();
		} catch (IOException ex) {
			Cout.println("Loi close file pack");
		}
	}

	private void open() {
		// The name is resolved to an Android raw resource id and opened through GCanvas.res.
		int id = Image.getDrawableID(name);
		InputStream in = GCanvas.res.openRawResource(id);
		file=new DataInputStream(in);
	}
	private void openFromAssit(String name) {
		try {
			file = new DataInputStream(GameMidlet.asset.open(name));
		} catch (Exception e) {
			Cout.println("Loi Load Ass FilePack " + e.toString());
		}
	}
	private void openbyArray(byte[] source){
			file = new DataInputStream(new ByteArrayInputStream(source));
	}
	public Bitmap loadImage(String path) {
		for (int i = 0; i < nFile; i++) {
			if (fname[i].compareTo(path) == 0) {
				// The stream reads a slice of fullData without copying it, and BitmapDrawable
				// decodes the image from that slice; an unknown path yields null.
				ByteArrayInputStream bais = new ByteArrayInputStream(fullData, fpos[i], flen[i]);
				BitmapDrawable b = new BitmapDrawable(bais);
				return b.getBitmap();
			}
		}
		return null;
	}

	public InputStream loadData(String path) {
		for (int i = 0; i < nFile; i++) {
			if (fname[i].compareTo(path) == 0) {
				// Returns a private copy, so readers cannot alter fullData.
				byte[] f = new byte[flen[i]];
				System.arraycopy(fullData, fpos[i], f, 0, flen[i]);
				return new ByteArrayInputStream(f);
			}
		}
		return null;
	}
	public byte[] getBinaryFile(String path) {
		for (int i = 0; i < nFile; i++) {
			if (fname[i].compareTo(path) == 0) {
				byte[] f = new byte[flen[i]];
				System.arraycopy(fullData, fpos[i], f, 0, flen[i]);
				return f;
			}
		}
		// Unlike loadData, a miss is also logged before null is returned.
		Cout.println("File '" + path + "' not found!");
		return null;
	}

	public byte[] loadFile(String path) throws Exception {
		for (int i = 0; i < nFile; i++) {
			if (fname[i].compareTo(path) == 0) {
				byte[] f = new byte[flen[i]];
				System.arraycopy(fullData, fpos[i], f, 0, flen[i]);
				return f;
			}
		}
		// Same lookup and copy as getBinaryFile, but a missing name throws instead of returning
		// null.
		throw new Exception("File '" + path + "' not found!");
	}

	public static Bitmap getImg(String name) {
		// ".png" is appended, so getImg("tree") looks up the entry named "tree.png".
		return instance.loadImage(name + ".png");
	}

	public static void initByArray(byte[] source) {
		// A non-null array makes the constructor parse the bytes instead of opening a resource,
		// and "" is not the npc constant, so no name conversion happens.
		instance = new FilePack("",source);
	}
}
