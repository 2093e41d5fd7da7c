/*
 * A dropped pickup whose name and icon come from Res.itemTemplates: itemClass picks the template
 * array and item_template_id indexes into it. It can always be picked up.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.Res;
import game.render.screen.GameData;

public class DropItem extends Dropable
{

	public DropItem()
	{
	}

	@Override
	public String getDisplayName()
	{
		return (((ItemTemplate[]) (Res.itemTemplates.elementAt(itemClass)))[item_template_id]).name;
	}

	@Override
	public boolean isItemCanGet()
	{
		return true;
	}

	@Override
	public void paint(Graphics g)
	{
		// The icon is lifted by deltaH.
		GameData.paintIcon(g, ((ItemTemplate[]) (Res.itemTemplates.elementAt(itemClass)))[item_template_id].idIcon, x, y - deltaH);
	}
}
