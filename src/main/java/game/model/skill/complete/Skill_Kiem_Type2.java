/*
 * Plays a 17-tick sword cast, p1 0 to 16. Ticks 0 to 9 show frame 4 and spawn effects 10 and 3 at
 * the sword splash point on even ticks. A type-1 magic beam fires at tick 9. Ticks 10 to 15 step
 * the weapon frame through 5, 6 and 7, and tick 16 resets the character to standing.
 */
package game.model.skill.complete;

import game.model.Char;
import game.model.Cout;
import game.model.EffectManager;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.render.GCanvas;

public class Skill_Kiem_Type2 extends SkillAnimate {
	public Skill_Kiem_Type2() {
		super(-1);
	}

	public void updateSkill(Char ch) {
		try {
			super.updateSkill(ch);
			if (ch.state != Char.A_STAND) {
				if (ch.p1 == 16) {
					ch.state = Char.A_STAND;
					ch.p3 = 0;
					ch.p2 = 0;
					ch.p1 = 0;
					ch.weapon_frame = 0;
				} else if (ch.p1 >= 14 && ch.p1 < 16) {
					ch.frame = 5;
					ch.weapon_frame = 7;
				} else if (ch.p1 == 13 || ch.p1 == 12) {
					ch.frame = 5;
					ch.weapon_frame = 6;
				} else if (ch.p1 == 11 || ch.p1 == 10) {
					ch.frame = 4;
					ch.weapon_frame = 5;
				} else {
					try {
						// Even ticks 0 to 8 add effect 10, 80 pixels above the character, and
						// effect 3 at the splash offset.
						if (ch.p1 % 2 == 0) {
							EffectManager.addHiEffect(ch.x
									+ splashKiemX[ch.dir], ch.y-80,10);
							EffectManager.addHiEffect(ch.x
									+ splashKiemX[ch.dir], ch.y
									+ splashKiemY[ch.dir],3);
						}
						ch.frame = 4;
						ch.weapon_frame = 4;
					} catch (Exception e) {
					}
				}
				try {
					// Tick 9 is the last tick of the else branch, so the beam fires just before
					// the frame changes.
					if (ch.p1 == 9) {
						GCanvas.gameScr.startNewMagicBeam(1,
								ch, ch.attackTarget, ch.x
										+ splashKiemX[ch.dir], ch.y
										+ splashKiemY[ch.dir], ch.attkPower,
								ch.attkEffect);
					}
				} catch (Exception e) {
				}
				ch.p1++;
			}
		} catch (Exception e) {
			Cout.println("Loi skill kiem type2");
		}
	}

	public void updateSkill(Monster mon) {
	}

}
