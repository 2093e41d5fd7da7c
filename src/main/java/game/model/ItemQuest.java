/*
 * ItemQuest is a droppable quest item. It takes its name and icon from static tables indexed by
 * item_template_id.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.screen.GameData;

public class ItemQuest extends Dropable {

	public static String[] NAME_ITEM = { "" };

	public static byte[] ICON_IMG = new byte[1];

	@Override
	public String getDisplayName() {
		return NAME_ITEM[item_template_id];
	}

	@Override
	public boolean isItemCanGet() {

		return true;
	}

	@Override
	public void paint(Graphics g) {
		// Icons for quest items start at id 8000, and the icon is raised by deltaH.
		GameData.paintIcon(g, (short) (8000 + ICON_IMG[item_template_id]), x, y - deltaH);
	}

}
