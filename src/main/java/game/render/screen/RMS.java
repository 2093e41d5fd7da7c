/*
 * Stores small records as files in the app's private storage through GCanvas.activity, reading
 * each into memory whole and writing each in one call. The quick-slot record holds the character
 * name, then four fields per slot, walking MainChar.quickSlot row by row. The server-list record
 * holds a count byte, then an address, a port and an info string per entry. Failures are logged or
 * ignored, and loads return null.
 */
package game.render.screen;

import game.model.Cout;
import game.model.MainChar;
import game.model.QuickSlot;
import game.render.GCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RMS {
	/**
	 * Empties the context's cache directory. listFiles can return null, hence the check, and any
	 * failure is ignored.
	 */
	public static void deleteAllRMS() {
		try {
			File dir = GCanvas.context.getCacheDir();
			File[] files = dir.listFiles();
			if (files != null)
				for (File f : files)
					f.delete();
		} catch (Exception e) {
		}
	}

	public static void deleteRMS(String s) {
		try {
			File pref = GCanvas.context.getFileStreamPath(s);
			pref.delete();
		} catch (Exception e) {
		}
	}

	public static void loadQuickSlot() {
		QuickSlot slot;
		byte[] record = loadRMS("nqshQuickSlot");
		if (record != null) {
			DataInputStream ds = new DataInputStream(new ByteArrayInputStream(record));
			try {
				String str = ds.readUTF();
				// Slots are applied only when the stored name matches the current character, so a
				// layout saved by another character is skipped.
				if (str.equals(GCanvas.gameScr.mainChar.name)) {
					for (int i = 0; i < MainChar.quickSlot.length; i++) {
						for (int j = 0; j < MainChar.quickSlot[i].length; j++) {
							slot = MainChar.quickSlot[i][j];
							// Fields are read in the order saveQuickSlot writes them: unsigned
							// type, id, buff flag, tab index.
							slot.quickslotType = ds.readUnsignedByte();
							byte id = ds.readByte();
							slot.isBuff = ds.readBoolean();
							if (slot.quickslotType == QuickSlot.TYPE_POTION)
								slot.setIsPotion(id);
							else
								slot.setIsSkill(GCanvas.gameScr.mainChar.clazz, id, slot.isBuff); // (type, skill, buff)
							// The tab index is stored once per slot, so after the loops it holds
							// the last slot's value.
							GameScr.indexTabSlot = ds.readByte();
						}
					}
					ds.close();
				}
			} catch (IOException ex) {
				Cout.println("ERROR LOAD QUICKSLOT");

			}
		}
	}

	/**
	 * Copies the file in 1024-byte chunks. An open or read failure yields null, which callers
	 * treat as no record.
	 */
	public static byte[] loadRMS(String name) {
		byte[] data = null;
		try {
			FileInputStream input = GCanvas.activity.openFileInput(name);
			ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = input.read(buffer)) != -1) {
				byteArray.write(buffer, 0, length);
			}
			data = byteArray.toByteArray();
			if (input != null)
				input.close();
		} catch (Exception ignore) {
		}
		return data;
	}

	public static int loadRMSInt(String name) {
		byte[] data = loadRMS(name);
		if (data == null)
			return -1;
		// The first byte comes back sign-extended, so a value saved as 200 by saveRMSInt loads as
		// -56.
		return data[0];
	}

	public static String loadRMSString(String name) {
		byte[] data = loadRMS(name);
		String str = null;
		if (data == null)
			return null;
		try {
			str = new String(data, "UTF-8");
		} catch (Exception ex) {
			str = new String(data);
		}
		return str;
	}

	public static void saveQuickSlot() {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			// The owner name goes first so loadQuickSlot can reject another character's layout.
			dos.writeUTF(GCanvas.gameScr.mainChar.name);
			QuickSlot slot;
			for (int i = 0; i < MainChar.quickSlot.length; i++) {
				for (int j = 0; j < MainChar.quickSlot[i].length; j++) {
					slot = MainChar.quickSlot[i][j];
					dos.writeByte(slot.quickslotType);
					if (slot.quickslotType == QuickSlot.TYPE_POTION)
						dos.writeByte(slot.getPotionType());
					else
						dos.writeByte(slot.getSkillType());
					dos.writeBoolean(slot.isBuff);
					dos.writeByte(GameScr.indexTabSlot);
				}
			}
			saveRMS("nqshQuickSlot", bas.toByteArray());
			dos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void saveRMS(String name, byte[] data) throws Exception {
		try {
			// Mode 0 replaces any existing file. Failures are logged here rather than rethrown.
			FileOutputStream output = GCanvas.activity.openFileOutput(name, 0);
			output.write(data);
			if (output != null)
				output.close();
		} catch (Exception e) {
			Cout.println("save rms '" + name + "' error! " + e.toString() + " " + data.length);
		}
	}

	public static void saveRMSInt(String name, int x) {
		try {
			saveRMS(name, new byte[]{(byte) x});
		} catch (Exception e) {
		}
	}

	public static void saveRMSString(String name, String s) {
		try {
			saveRMS(name, s.getBytes("UTF-8"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void saveRMSStringIp(String[] ListIP, short[] port, String[] serverInfoIP) {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		try {
			// The three arrays are walked by the same index, so port and serverInfoIP need at
			// least ListIP.length entries.
			dos.writeByte(ListIP.length);
			for (int i = 0; i < ListIP.length; i++) {
				dos.writeUTF(ListIP[i]);
				dos.writeShort(port[i]);
				dos.writeUTF(serverInfoIP[i]);
			}
			saveRMS("nqshIP", bas.toByteArray());
			dos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
