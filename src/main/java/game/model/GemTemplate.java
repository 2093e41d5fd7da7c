/*
 * GemTemplate holds the data for one gem entry. Its static lookups scan the shared
 * MainChar.gemItem vector for a match either on id or on rID.
 */
package game.model;

public class GemTemplate {
	public short id;
	public int number = 0;// so luong da ghep
	public int price;
	public boolean lock = false;
	public short rID;

	public GemTemplate() {
	}

	public GemTemplate(int id) {
		// The int goes through a byte cast before it is stored in the short, so values above 127
		// wrap around; 200 is stored as -56.
		this.id = (byte) id;
	}

	/**
	 * Linear scan that returns the first entry whose id matches, or null when none does.
	 */
	public static GemTemplate getGemByID(short id) {
		int size = MainChar.gemItem.size();
		for (int i = 0; i < size; i++) {
			GemTemplate temp = (GemTemplate) MainChar.gemItem.elementAt(i);
			if (temp.id == id)
				return temp;
		}
		return null;
	}

	/**
	 * Same scan as getGemByID, but it matches on rID.
	 */
	public static GemTemplate getGemByRealID(short id) {
		int size = MainChar.gemItem.size();
		for (int i = 0; i < size; i++) {
			GemTemplate temp = (GemTemplate) MainChar.gemItem.elementAt(i);
			if (temp.rID == id)
				return temp;
		}
		return null;
	}

	/**
	 * Copies every field except lock into to and returns to.
	 */
	public static GemTemplate copyData(GemTemplate from, GemTemplate to) {
		to.id = from.id;
		to.number = from.number;
		to.price = from.price;
		to.rID = from.rID;
		return to;
	}

}
