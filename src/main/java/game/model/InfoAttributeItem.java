/*
 * InfoAttributeItem is one attribute of an item, as an id and raw value. Its name, colour and
 * percent type come from ItemTemplate.ALL_NAME_ATTRIBUTE_ITEM, keyed by the id as a string.
 * getName and getValue turn the attribute into display text.
 */
package game.model;

import game.model.skill.SkillManager;

public class InfoAttributeItem {

	private short id;
	private short value;

	public InfoAttributeItem(short id, short value) {
		this.id = id;
		this.value = value;
	}

	public short getID() {
		return id;
	}

	public String getName(int classID) {
		String name = ((NameAttributeItem) ItemTemplate.ALL_NAME_ATTRIBUTE_ITEM.get("" + id)).name;
		// Ids 43 to 57 take the skill name for the character class instead, using index id - 43;
		// id 45 gives skill 2.
		if (id >= 43 && id <= 57) {
			name = SkillManager.SKILL_NAME[classID][id - 43];
		}
		return name + ": ";
	}

	public byte getColorPaint(boolean isFullSet) {
		return ((NameAttributeItem) ItemTemplate.ALL_NAME_ATTRIBUTE_ITEM.get("" + id)).getColorPaint(isFullSet);
	}

	public String getValue() {
		int shown = value;

		if (id == 33 || id == 34) {
			// Attributes 33 and 34 are displayed multiplied by 1000.
			shown = value * 1000;
		}
		String val = "" + shown;
		if (((NameAttributeItem) ItemTemplate.ALL_NAME_ATTRIBUTE_ITEM.get("" + id)).ispercent == 2) {
			// Type 2 shows the raw value with one decimal place, so 125 becomes "12.5". This
			// replaces the scaled value.
			val = "" + value / 10 + "." + value % 10;
		}
		return val;
	}

	/**
	 * Types 1 and 2 both count as percentages.
	 */
	public boolean isPercent() {
		if (((NameAttributeItem) ItemTemplate.ALL_NAME_ATTRIBUTE_ITEM.get("" + id)).ispercent == 1
				|| ((NameAttributeItem) ItemTemplate.ALL_NAME_ATTRIBUTE_ITEM.get("" + id)).ispercent == 2) {
			return true;
		}
		return false;
	}

	public int getValueAtt() {
		return this.value;
	}

}
