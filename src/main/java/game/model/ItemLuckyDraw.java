/*
 * ItemLuckyDraw is one lucky-draw reward. It draws its icon with a different source depending on
 * its category.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.Res;
import game.render.screen.GameData;

public class ItemLuckyDraw {
	public int id;
	public byte cat;
	public String name;
	public String[] decript;
	public byte isSelect = 1;

	public String[] getDecript() {
		if (decript == null) {
			// With no description set, the name alone is used as the single line.
			return new String[] { name };
		}
		return decript;
	}

	public String getName() {

		return name;
	}

	public void paint(Graphics g, int x, int y) {
		try {
			// Category 3 is an item icon, 4 a potion, 6 a gem and 12 an icon at 7500 + id. Any
			// other category draws nothing.
			switch (cat) {
			case 3:
				GameData.paintIcon(g, Res.getItem(0, id).idIcon, x, y);
				break;
			case 4:
				Res.paintPotion(g, MainChar.listPotion[id].index, x, y, 3);
				break;
			case 6:
				Res.paintGemKhoa(g, Res.getGemByID((short) id).idImage, x, y);
				break;
			case 12:
				GameData.paintIcon(g, (short) (7500 + id), x, y);
				break;
			}
		} catch (Exception e) {
			Cout.println(cat + " ::::ASD "+id);
		}
	}
}
