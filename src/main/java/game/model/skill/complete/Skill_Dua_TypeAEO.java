/*
 * Plays a 19-tick area attack, p1 0 to 18, using a fixed table of body and weapon frames, and
 * resets the character to standing at tick 18. At tick 3 it hits every actor in mst. Without
 * isSkill5 it starts a type-5 magic beam to each actor. With isSkill5 it adds a
 * Skill_AEO_DUA_DAO_5 effect carrying damage and effect-name text. The base updateSkill is not
 * called here.
 */
package game.model.skill.complete;

import game.model.Actor;
import game.model.AttackResult;
import game.model.Char;
import game.model.Cout;
import game.model.EffectManager;
import game.model.LiveActor;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.model.skill.Skill_AEO_DUA_DAO_5;
import game.render.GCanvas;

import java.util.Vector;

public class Skill_Dua_TypeAEO extends SkillAnimate {
	
	public Skill_Dua_TypeAEO(boolean isSkill5) {
		super(-1);
		this.isSkill5 = isSkill5;
	}
	Vector mst = new Vector();
	private boolean isSkill5;
	public void setMonster(Vector mst){
		this.mst = mst;
		
	}
	public void updateSkill(Char ch) {
		try{
			ch.frame=4;
			// Tick 18 ends the skill and clears p1, p2, p3 and the weapon frame.
			if(ch.p1 == 18) {
				ch.state = Char.A_STAND;
				ch.p3 = 0;
				ch.p2 = 0;
				ch.p1 = 0;
				ch.weapon_frame=0;
			} else if (ch.p1 >= 6 && ch.p1 < 18) {
				ch.frame=5;
				ch.weapon_frame=7;
			} else if (ch.p1 == 5 || ch.p1 == 4) {
				ch.frame=5;
				ch.weapon_frame=6;
			} else if (ch.p1 == 3 || ch.p1 == 2) {
				ch.frame=4;
				ch.weapon_frame=5;
			} else{
				ch.frame=4;
				ch.weapon_frame=4;
			}
			if (ch.p1 == 3) {
				if(!isSkill5){
					try{
						int size = mst.size();
						for (int i = 0; i < size; i++) {
							// Each element must be a LiveActor; a failing cast drops into the
							// catch and skips the remaining targets.
							LiveActor at = (LiveActor) mst.elementAt(i);
							if (ch.dir <= splashDuaX.length - 1
								&& ch.dir <= splashDuaY.length - 1) {
								GCanvas.gameScr.startNewMagicBeam(5, ch, at, ch.x
										+splashDuaX[ch.dir], ch.y
										+splashDuaY[ch.dir], 
										ch.attkPower,
										ch.attkEffect);
							}
						}
					}catch(Exception e){}
				}else{
					try{
						int size = mst.size();
						for (int i = 0; i < size; i++) {
							LiveActor at = (LiveActor) mst.elementAt(i);
							if (ch.dir <= splashDuaX.length - 1
									&& ch.dir <= splashDuaY.length - 1) {
								Skill_AEO_DUA_DAO_5 aeo_skill = new Skill_AEO_DUA_DAO_5(ch.x+splashDuaX[ch.dir], ch.y+splashDuaY[ch.dir],ch,
										at,(byte)4);
								// Damage text is set only when power is neither 0 nor 2000000.
								if(ch.attkPower!=0&&ch.attkPower!=2000000)aeo_skill.textAttack[0]="-"+ch.attkPower;
								// The effect name is shown only for an effect code inside
								// EFF_NAME.
								if(ch.attkEffect!=0&&ch.attkEffect<=AttackResult.EFF_NAME.length-1)aeo_skill.textAttack[1] = AttackResult.EFF_NAME[ch.attkEffect];
								// Monsters hit here are flagged as targets.
								if(at.catagory == Actor.CAT_MONSTER) {
									((Monster)at).isTarget = true;
								}
								EffectManager.hiEffects.addElement(aeo_skill);
							}
						}
					}catch(Exception e){}
				}
			}

			ch.p1++;
		}catch(Exception e){
			Cout.println("Loi skill type dua AEO");
			}
	}
	public void updateSkill(Monster mon) {
		
	}
}
