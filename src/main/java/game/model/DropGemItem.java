/*
 * A dropped pickup that is either a gem or a shop item, chosen by catagory. Both its name and its
 * icon come from the matching Res table, looked up by item_template_id, and it can always be
 * picked up.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.Res;
import game.render.screen.GameData;

public class DropGemItem extends Dropable
{
	byte startItemQuest = 10;

	public DropGemItem()
	{
	}

	public String getDisplayName()
	{
		if (catagory == CAT_GEM_ITEM) return Res.getGemByID(item_template_id).name;
		else
			return Res.getShopByID(item_template_id).name;
	}

	public boolean isItemCanGet()
	{
		return true;
	}

	@Override
	public void paint(Graphics g)
	{
		if (catagory == CAT_GEM_ITEM)
		{
			// Drawn deltaH above its ground position.
			Res.paintGem(g, Res.getGemByID(item_template_id).idImage, x, y - deltaH);
		}
		else 
		{
			// Shop icons pass idImage plus 5500 to paintIcon, the same offset DropPotion uses.
			GameData.paintIcon(g, (short)(Res.getShopByID((byte)item_template_id).idImage+5500), x, y - deltaH);
		}
	}

}
