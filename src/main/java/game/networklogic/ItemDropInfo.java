/*
 * Mutable holder of a dropped item's ids, category and map coordinates.
 */
package game.networklogic;

public class ItemDropInfo {

	public short itemID;
	public short itemTemplateID;
	public byte itemCatagory;
	public short x;
	public short y;

	public ItemDropInfo() {
	}
}
