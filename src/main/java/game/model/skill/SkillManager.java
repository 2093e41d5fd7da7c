/*
 * Builds generated skill tables in a static block and answers stat and animation queries. Damage
 * percent comes from the table, MP and cooldown from formulas, and each call gives a fresh
 * SkillAnimate chosen by class and skill. Classes not matched fall back to the sword set.
 */
package game.model.skill;

import game.model.Char;
import game.model.skill.complete.*;

/**
 * Skill tables per class (KIEM, DAO, PS, DS, CUNG), skill (0 the plain attack) and level 0..10,
 * and the animation of each skill. PS fights with the wand (Dua), DS with the charm (Bua).
 */
public class SkillManager {
	/** Damage in percent of the base hit; the sword's skill 4 (crit chance) and PS's skill 7 (shield) are plain percents. */
	public static int[][][] SKILL_DAM_PERCENT = new int[5][11][11];
	public static String[][] SKILL_NAME = new String[5][15];
	static String[] CLASS_SKILL = { "Kiem", "Dao", "Dua", "Bua", "Cung" };

	static {
		for (int c = 0; c < 5; c++) {
			for (int s = 0; s < 11; s++) {
				for (int l = 0; l < 11; l++) {
					// At level 5 a normal skill gives 150 percent, and the two plain-percent
					// skills give 15.
					SKILL_DAM_PERCENT[c][s][l] = (c == Char.KIEM && s == 4) || (c == Char.PS && s == 7) ? 3 * l : 100 + 10 * l;
				}
			}
			for (int s = 0; s < 15; s++) {
				// Names are built from the class word and the number counted from 1: skill index 2
				// of class 1 is named "Dao 3".
				SKILL_NAME[c][s] = CLASS_SKILL[c] + " " + (s + 1);
			}
		}
	}

	public static int getSkillDamPercent(byte skill, byte level, byte clazz) {
		// The modulo keeps skill and level inside the 11-entry tables, so skill 12 reads skill 1's
		// row.
		return SKILL_DAM_PERCENT[clazz][skill % 11][level % 11];
	}

	public static short getSkillMP(byte skill, byte level, byte clazz) {
		// Skill 3 at level 4 costs 5 + 6 + 4 = 15 MP; the plain attack costs none.
		return (short) (skill == 0 ? 0 : 5 + 2 * skill + level);
	}

	/** In ms. */
	public static long getSkillCooldown(byte skill, byte clazz, byte level) {
		// Only the skill number counts here: skill 2 waits 3000 ms and the plain attack 1000.
		return skill == 0 ? 1000 : 2000 + 500 * skill;
	}

	public static SkillAnimate setSkillBoss_Xmas() {
		return new Skill_Boss_Xmas(false);
	}

	/**
	 * Skills 3 and 4 (buffs, PS also 5) play the plain attack; 5 and 8 (PS 6 and 9) are the two
	 * area skills.
	 */
	public static SkillAnimate getSkillAnimate(int skill, byte clazz) {
		// Each call returns a new object, so two casts never share one animation instance.
		switch (clazz) {
		case Char.DAO:
			switch (skill) {
			case 1: return new Skill_Dao_Type2();
			case 2: return new Skill_Dao_Type3(0);
			case 5: return new Skill_Dao_TypeAEO(true);
			case 6: return new Skill_Dao_Type3(1);
			case 7: return new Skill_Dao_Type4();
			case 8: return new Skill_Dao_TypeAEO(false);
			default: return new Skill_Dao_Type1();
			}
		case Char.PS:
			switch (skill) {
			case 1: return new Skill_Dua_Type2();
			case 2: return new Skill_Dua_Type3(0);
			case 6: return new Skill_Dua_TypeAEO(true);
			case 7: return new Skill_Dua_Type3(1);
			case 8: return new Skill_Dua_Type4(0);
			case 9: return new Skill_Dua_TypeAEO(false);
			default: return new Skill_Dua_Type1();
			}
		case Char.DS:
			switch (skill) {
			case 1: return new Skill_Bua_Type2();
			case 2: return new Skill_Bua_Type3(0);
			case 5: return new Skill_Bua_TypeAEO(true);
			case 6: return new Skill_Bua_Type3(1);
			case 7: return new Skill_Bua_Type4(0);
			case 8: return new Skill_Bua_TypeAEO(false);
			default: return new Skill_Bua_Type1();
			}
		case Char.CUNG:
			switch (skill) {
			case 1: return new Skill_Cung_Type1();
			case 2: return new Skill_Cung_Type2();
			// The CUNG area skills also receive their own skill number.
			case 5: return new Skill_Cung_TypeAEO((byte) skill, true, (byte) 1);
			case 6: return new Skill_Cung_Type3(0);
			case 7: return new Skill_Cung_Type4(0);
			case 8: return new Skill_Cung_TypeAEO((byte) skill, false, (byte) 2);
			default: return new Skill_Cung_Type0();
			}
		default:
			switch (skill) {
			case 1: return new Skill_Kiem_Type1();
			case 2: return new Skill_Kiem_Type2();
			case 5: return new Skill_Kiem_TypeAEO(0);
			case 6: return new Skill_Kiem_Type4();
			case 8: return new Skill_Kiem_TypeAEO(4);
			// Skill_Kiem_Type0 receives the skill number, so skills 0, 3, 4, 7 and 9 and above
			// share this one class.
			default: return new Skill_Kiem_Type0(skill);
			}
		}
	}
}
