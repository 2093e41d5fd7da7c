/*
 * Runs the sword swing through the base update and updateSkillKiem, then applies hit feedback to
 * the attack target at tick 3. For a monster, attkEffect 0 adds effect 11 and a jump, and
 * attkEffect 2 adds effect 12 and a double jump. For any target it sets realHPSyncTime to 2 and
 * floats the damage and the effect name.
 */
package game.model.skill.complete;

import game.model.Actor;
import game.model.AttackResult;
import game.model.Char;
import game.model.Cout;
import game.model.EffectManager;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.render.GCanvas;

public class Skill_Kiem_Type0 extends SkillAnimate {

	/**
	 * The skill argument is ignored; the base is always built with 0.
	 */
	public Skill_Kiem_Type0(int skill) {
		super(0);
	}

	public void updateSkill(Char ch) {
		try {
			super.updateSkill(ch);
			if (ch.state != Char.A_STAND) {
				try {
					updateSkillKiem(ch);
					} catch (Exception e) {
				}

				try {
					// The null check on the target covers the whole hit block.
					if (ch.p1 == 3&&ch.attackTarget != null) {
						if (ch.attackTarget.catagory == Actor.CAT_MONSTER) {
							if (ch.attkEffect==0) {
								try {
									EffectManager.addHiEffect(ch.attackTarget.x, ch.attackTarget.y-10,11);
									((Monster) ch.attackTarget).jump();
								} catch (Exception e) {}
							}else if (ch.attkEffect==2) {
								try {
									EffectManager.addHiEffect(ch.attackTarget.x, ch.attackTarget.y-10,12);
									((Monster) ch.attackTarget).doublejump();
								} catch (Exception e) {}	
							}
						}
						ch.attackTarget.realHPSyncTime = 2;
						// Power 0 or 2000000 floats no number.
						if (ch.attkPower!=0&&ch.attkPower!=2000000) {
							GCanvas.gameScr.startFlyText("-" + ch.attkPower,
									0, ch.attackTarget.x + 0,
									ch.attackTarget.y - 15, -1, -2);
						}
						// Only codes inside EFF_NAME float a name.
						if (ch.attkEffect!=0&&ch.attkEffect<AttackResult.EFF_NAME.length) {
							GCanvas.gameScr.startFlyText(AttackResult.EFF_NAME[ch.attkEffect],
									0, ch.attackTarget.x + 0,
									ch.attackTarget.y - 15, 2, -2);
						}
								
					}

				} catch (Exception e) {
				}
				ch.p1++;
			}
		} catch (Exception e) {
			Cout.println("skill kiem type 0");
		}
	}

	public void updateSkill(Monster mon) {
	}

}
