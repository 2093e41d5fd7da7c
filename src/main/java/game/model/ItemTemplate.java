/*
 * Plain item template data; the shared static table maps attribute ids to their names for every
 * template.
 */
package game.model;

import java.util.Hashtable;

/**
 * Template of an item a class can own; attb holds its attribute values by attribute index.
 */
public class ItemTemplate {
	/**
	 * NameAttributeItem by attribute id, keyed by the id as a decimal string.
	 */
	public static Hashtable ALL_NAME_ATTRIBUTE_ITEM = new Hashtable();
	public int id;
	public String name;
	public int type;
	public short style;
	public short idIcon;
	public int price;
	public int level;
	public int clazz;
	public int colorItem;
	public int ndayLoan;
	public int[] attb;
}
