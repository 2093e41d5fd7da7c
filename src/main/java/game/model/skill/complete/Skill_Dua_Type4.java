/*
 * Rains ice-shard effects while a character attacks. On each tick where p1 is a multiple of 3, six
 * shards spawn around every actor in mst, or around the attack target if mst is empty. Each shard
 * falls from an offset start toward its landing point. On landing it moves from the high effect
 * list to the low list and plays explosion frames until it removes itself.
 */
package game.model.skill.complete;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.model.Actor;
import game.model.Char;
import game.model.Cout;
import game.model.Effect;
import game.model.EffectManager;
import game.model.FilePack;
import game.model.Monster;
import game.model.skill.SkillAnimate;
import game.render.Res;
import game.render.Util;

import java.util.Vector;

public class Skill_Dua_Type4 extends SkillAnimate {
	Vector mst=new Vector();
	Bitmap img;
	
	public Skill_Dua_Type4(int i) {
		super(i);
		// The pack is opened, the image is read, and then the pack is reset, in that order.
		FilePack.init("/skillpublic.sh");
		img=FilePack.getImg("muabang");
		FilePack.reset();
	}
	/**
	 * Both setters replace the same list, so the last call decides the targets.
	 */
	public void setChars(Vector mst){
		this.mst=mst;
	}
	public void setMonster(Vector mst){
		this.mst=mst;
	}
	public void updateSkill(Char ch) {
		try{
			super.updateSkill(ch);
			if (ch.state != Char.A_STAND) {//đi đòn bình thường
				try {updateSkillDua(ch);} catch (Exception e) {}

				
				// Fires on ticks 0, 3, 6 and so on.
				if (ch.p1%3==0) {
					if (mst.size()<=0) {
						try {
							for (int j = 0; j < 6; j++) {
								Skill_Dua_4 dua_4 = new Skill_Dua_4(ch.attackTarget.x-25+Res.rnd(50), ch.attackTarget.y+Res.rnd(50)-25);
								EffectManager.hiEffects.addElement(dua_4);
							}	
						} catch (Exception e) {}												
					}else{
						try{
							int size = mst.size();
							for (int i = 0; i < size; i++) {
								Actor ac = (Actor) mst.elementAt(i);
								for (int j = 0; j < 6; j++) {
									Skill_Dua_4 dua_4 = new Skill_Dua_4(ac.x-25+Res.rnd(50), ac.y+Res.rnd(50)-25);
									EffectManager.hiEffects.addElement(dua_4);
								}
							} 
						}catch(Exception e){}
					} 
				}
				
				ch.p1++;
			}
		}catch(Exception e){
			Cout.println("Loi skill dua type 4");
			}
	}
	public void updateSkill(Monster mon) {}
	class Skill_Dua_4 extends Effect{
		int angle=0,xGo,yGo;
		boolean isExplo;
		byte index=0,gravity=10;
		public Skill_Dua_4(int xTo, int yTo) {
			yTo-=10;
			this.xGo=xTo;
			this.yGo=yTo;
			// The start point is 50 right of and 150 above the landing point, which was first
			// lifted by 10.
			x=xTo+50;
			y=yTo-150;
			// Start speed is Res.rnd(10)+5, and it grows by 2 each tick.
			gravity=(byte)(Res.rnd(10)+5);
			angle=Util.angle(xTo - x, -(yTo-y));
		}
		public void paint(Graphics g) {
			// Each 15-pixel row shows three index values: index 0–2 is the falling frame, and
			// index 4–11 covers the explosion rows.
			g.drawRegion(img, 0, (index/3)*15, 13, 15, 0, x, y, 3);
			
		}

		public void update() {
			if (!isExplo) {
				int vx=Util.cos(angle)*gravity;
				int vy=-Util.sin(angle)*gravity;
				gravity+=2;
				
				// The >>10 shift scales the Util.cos/sin product back down by 1024.
				x+=vx>>10;					
				y+=(vy>>10);
				// Within 20 pixels the shard snaps to its landing y and starts the explosion at
				// index 4.
				if(Util.distance(x, y, xGo, yGo)<=20){
					this.y=yGo;
					index=4;
					isExplo=true;
					EffectManager.lowEffects.addElement(this);
					EffectManager.hiEffects.removeElement(this);
				}
			}else{		
				index++;
				// The explosion lasts 8 ticks, from index 4 to 12.
				if(index>=12){
					EffectManager.lowEffects.removeElement(this);
				}
			}
			
		}
	}
	
}
