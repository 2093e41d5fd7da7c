/*
 * Drives one attack animation per tick for a character, chosen by ID, while the character is not
 * standing. With ID 0, a magic beam fires at tick p1 3, and p1 is rewound so the beam repeats
 * nDragon times. With ID 1, falling drops are spawned onto the attack target on every other tick.
 * Both split attkPower by nDragon unless it equals 2000000. nDragon comes from getHitCount, so
 * setLvSkill and then getHitCount must run before the skill updates, or the count stays 1.
 */
package game.model.skill.complete;

import game.core.j2me.Graphics;
import game.model.Char;
import game.model.Cout;
import game.model.Effect;
import game.model.EffectManager;
import game.model.LiveActor;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.render.GCanvas;
import game.render.Res;

public class Skill_Dua_Type3 extends SkillAnimate {	
	byte loop;
	int lvSkill;
	int pmonster = 0;
	byte nDragon = 1;
	public Skill_Dua_Type3(int id){
		super(-1);
		this.ID = id;
	}
	public int getHitCount(){
		// Caches the hit count in nDragon, which later serves as the damage divisor and the beam
		// repeat bound.
		nDragon = (byte)nDra[this.lvSkill];
	return nDra[this.lvSkill];
	}
	public void setLvSkill(int lvSkill){
		this.lvSkill = lvSkill;
	}
	byte lap;
	int ID;
	public void updateSkill(Char ch) {
		try{
			super.updateSkill(ch);
			if (ch.state != Char.A_STAND) {
				// The counters reset at tick 8, which is reached only after the last beam, when p1
				// is no longer rewound.
				if (ch.p1 == 8) {
					loop = lap = 0;
				}
				try {
					updateSkillDua(ch);
				} catch (Exception e) {
				}
				try{
					if (ch.p1 == 3 && ID == 0 ){
						// beam angle per direction and dragon index
						short[][] rotateDegree = {
								{90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225},
								{270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45},
								{180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315},
								{0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225}
						};
						// Guards the direction index against both splash tables and the angle
						// table.
						if (ch.dir <= splashDuaX.length - 1 && ch.dir <= splashDuaY.length - 1) {
							if (ch.dir <= rotateDegree.length - 1) {
								if (ch.dir <= rotateDegree[ch.dir].length - 1) {
									// With attkPower 900 and nDragon 3, each beam carries 300, and
									// the angle comes from column loop of the direction's row.
									GCanvas.gameScr.startNewMagicBeam(3, ch,
											
											ch.attackTarget, ch.x
											+ splashDuaX[ch.dir], ch.y
											+ splashDuaY[ch.dir],
											(
											ch.attkPower!=2000000 ? ch.attkPower/nDragon : ch.attkPower
											),
											ch.attkEffect, rotateDegree[ch.dir][loop]);
								}
							}
						}
						// For nDragon 3, ticks run 1,2,3 three times, firing beams with loop 0, 1
						// and 2, then continue from 4 to reach the reset at 8.
						loop++;
						if (loop < nDragon)
							ch.p1 = 0;
					}
					// lap grows only for ID 1, so even values of lap make this fire on alternate
					// ticks.
					if (lap %2==0&&ID == 1) {
						int nPhim = 1;
						// lvSkill 4 to 6 gives 2 drops, 7 or more gives 4, and anything else gives
						// 1.
						if (lvSkill < 7&&lvSkill > 3) {
							nPhim = 2;
						} else if (lvSkill >= 7){
							nPhim = 4;
						}
						for (int p = 0; p < nPhim; p++) {
							// Each drop starts 200 above the target and is jittered by ±15 in x
							// and ±20 in y.
							Eff_DauRong_Down drop = new Eff_DauRong_Down(ch.attackTarget.x, ch.attackTarget.y - 200,ch.attackTarget);
							if (ch.attkPower!=2000000) {
								drop.power = ch.attkPower/nDragon;
							}else drop.power = ch.attkPower;
							EffectManager.hiEffects.addElement(drop);
							EffectManager.addHiEffect(ch.x, ch.y-15,23);
						}
					}
				} catch (Exception e) {
				}
				ch.p1++;
				if(ID==1)lap++;
			}
		}catch(Exception e){
			Cout.println("Loi skill type dua 3");
			}
	}	
	public void updateSkill(Monster mon) {}
	class Eff_DauRong_Down extends Effect {
		int[] wImg = { 0, 0, 24, 24 };
		int x, y;
		int xTo, yTo;
		int velocityY = 5;
		int power;
		public LiveActor to;
		public Eff_DauRong_Down(int x, int y,LiveActor to) {
			this.x = GCanvas.random(x - 15, x + 15);
			this.y = GCanvas.random(y - 20, y + 20);
			this.to = to; 
		}
		public void paint(Graphics g) {
			if(Res.getImgArrow(4)!=null)g.drawRegion(Res.imgArrow[4], wImg[0], wImg[1],
					wImg[2], wImg[3], 5, x, y, 3);
		}
		public void update() {
			y += velocityY;
			// Speed grows 5, 7, 9 and so on, so the fall accelerates.
			velocityY += 2;
			// The drop is removed, explodes and shows its damage once it passes 15 above the
			// target's y.
			if (y > to.y-15){
				EffectManager.hiEffects.removeElement(this);
				EffectManager.addHiEffect(x, y-5,30);
				// A power of 0 shows MISS instead of a number.
				if (power!=0)GCanvas.gameScr.startFlyText("-" + power, 0, x, y - 15, 1, -2);
				else GCanvas.gameScr.startFlyText("MISS", 0, x, y - 15, 1, -2);
			}
		}
	}
}
