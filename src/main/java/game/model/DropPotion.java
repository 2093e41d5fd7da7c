/*
 * A dropped potion named and drawn from MainChar.listPotion, with ids 7 to 13 taking fixed names
 * from Res instead.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.Res;
import game.render.screen.GameData;

public class DropPotion extends Dropable
{
	byte startItemQuest = 10;

	public DropPotion()
	{
	}

	public String getDisplayName()
	{
		// Ids 10 to 13 return PORTION_ITEM_NAME and ids 7 to 9 the clan name, e.g. id 8 gives
		// PORTION_ITEM_NAME_CLAN.
		if (item_template_id >= 7 && item_template_id < 14)
			return item_template_id > 9 && item_template_id < 14 ? Res.PORTION_ITEM_NAME : Res.PORTION_ITEM_NAME_CLAN;
		return MainChar.listPotion[item_template_id].name;
	}

	public String getDisplayName2()
	{
	        // Same id ranges as getDisplayName, but 10 to 13 map to PORTION_ITEM_NAME2.
	        if (item_template_id >= 7 && item_template_id < 14)
                    return item_template_id > 9 && item_template_id < 14 ? Res.PORTION_ITEM_NAME2 : Res.PORTION_ITEM_NAME_CLAN;
		return MainChar.listPotion[item_template_id].name2;
	}

	public boolean isItemCanGet()
	{
		return true;
	}

	@Override
	public void paint(Graphics g)
	{
		// Unlike the name methods, the icon always reads listPotion, using its index plus 5500.
		GameData.paintIcon(g, (short) (MainChar.listPotion[item_template_id].index+ 5500), x, y - deltaH);
	}

}
