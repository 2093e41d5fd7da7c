/*
 * At tick 3 of the sword swing, makes a monster target jump, sets realHPSyncTime to 2, spawns
 * effect 3 on the target and floats the damage.
 */
package game.model.skill.complete;

import game.model.Actor;
import game.model.Char;
import game.model.Cout;
import game.model.EffectManager;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.render.GCanvas;

public class Skill_Kiem_Type1 extends SkillAnimate {
	public Skill_Kiem_Type1() {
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
					if (ch.p1 == 3) {
						if (ch.attackTarget!=null) {
							if (ch.attackTarget.catagory == Actor.CAT_MONSTER) {
								((Monster) ch.attackTarget).jump();
							}
							ch.attackTarget.realHPSyncTime = 2;
						}
						EffectManager.addHiEffect(ch.attackTarget.x, ch.attackTarget.y-10,3);
						// Only 2000000 suppresses the number, so a power of 0 floats "-0".
						if (ch.attkPower!=2000000) {
							GCanvas.gameScr.startFlyText("-" + ch.attkPower,
									0, ch.attackTarget.x + 0,
									ch.attackTarget.y - 15, -1, -2);
						}
					}
				} catch (Exception e) {
				}
				ch.p1++;

			}
		} catch (Exception e) {
			Cout.println("skill kiem type 1");
		}
	}

	public void updateSkill(Monster mon) {
	}

}
