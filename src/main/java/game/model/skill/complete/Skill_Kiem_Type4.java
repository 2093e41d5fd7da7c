/*
 * Uses the same 17-tick frame table as the other sword cast, resetting to standing at tick 16. At
 * tick 9 it drops a Skill_Kiem_Down effect on each actor in mst, or on the attack target when mst
 * is empty.
 */
package game.model.skill.complete;

import game.model.Actor;
import game.model.Char;
import game.model.Cout;
import game.model.EffectManager;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.model.skill.Skill_Kiem_Down;

import java.util.Vector;

public class Skill_Kiem_Type4 extends SkillAnimate {
	Vector mst = new Vector();
	public Skill_Kiem_Type4() {
		super(-1);
	}
	/**
	 * The list stays until it is replaced, so every later cast reuses it.
	 */
	public void setMonster(Vector mst){
		this.mst = mst;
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
					ch.frame = 4;
					ch.weapon_frame = 4;
				}
				if (ch.p1 == 9) {
					//skill down
					if(mst.size()>0){
						int size = mst.size();
						for (int i = 0; i < size; i++) {
							Actor ac = (Actor) mst.elementAt(i);
							// Each actor has its own try, so one failure is logged and the rest
							// still get their effect.
							try{
								Skill_Kiem_Down down= new Skill_Kiem_Down (ac.x, ac.y);
								EffectManager.hiEffects.addElement(down);							
						} catch (Exception e) {
							Cout.println("Loi skill kiem down 4");
						}							
						}
							
					}else{
						try{
							Skill_Kiem_Down down= new Skill_Kiem_Down (ch.attackTarget.x, ch.attackTarget.y);
							EffectManager.hiEffects.addElement(down);
							} catch (Exception e) {
								Cout.println("Loi skill kiem down");
							}
					}
				}
				ch.p1++;
			}
		} catch (Exception e) {
			Cout.println("Loi skill kiem down");
		}
	}

	public void updateSkill(Monster mon) 
	{
	}
}
