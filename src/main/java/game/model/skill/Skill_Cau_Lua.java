/*
 * Launches twelve fireballs from (xx, yy) at 30-degree steps, each easing toward a point 100 px
 * out. Each Pos moves halfway per update and leaves trail effects. On arrival it bursts into five
 * scattered hits and drops out of total. Once total is empty, the effect marks itself for
 * destruction and makes every actor in list double-jump with its damage or MISS shown.
 */
package game.model.skill;

import game.model.Effect;
import game.model.EffectManager;
import game.model.LiveActor;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;
import game.render.screen.GameScr;

import java.util.Vector;

public class Skill_Cau_Lua  extends Effect{
	int angle[] = {0,30,60,90,120,150,180,210,240,270,300,330};
	Vector list;
	Vector total = new Vector();
	
	public Skill_Cau_Lua(int xx,int yy,Vector list) {
		total = new Vector();
		this.list = list; 
		for(int i=0;i<angle.length;i++){
			total.addElement(new Pos(xx,yy,angle[i]));
		}
	}

	public void update() {
		
		// Removing during this forward loop moves the next Pos into slot i, so that Pos is updated
		// on the following call.
		for(int i=0;i<total.size();i++){
			Pos s=((Pos)total.elementAt(i));
			if(s!=null){
				s.update();
				
				if(s.isRemove){
					total.removeElement(s);
				}
			}
		}
	
		if(total.size()==0){
			this.wantDetroy = true;
			for(int i = 0;i < list.size();i++){
				LiveActor liveDam = ((LiveActor)list.elementAt(i));
				if(liveDam != null){
					int dam = liveDam.damAttack;
					liveDam.doublejump();
					// A damAttack of zero or less is shown as MISS.
					if(dam > 0){
						GCanvas.gameScr.startFlyText("-"+dam, 0, liveDam.x + 0, liveDam.y+liveDam.dy-15, 1, -2);
					}else {
						GCanvas.gameScr.startFlyText("MISS", 0, liveDam.x + 0, liveDam.y + liveDam.dy - 15 , 1, -2);
					}
				}
			}
		}
	}
	
	class Pos{
		int x,y,xTo,yTo;
		boolean isRemove;
		public Pos(int x,int y,int angle){
			this.x=x;
			this.y=y;
			// cos and sin are scaled by 1024, so angle 0 places xTo 100 px to the right.
			xTo=Util.cos(angle)*100/1024+x;
			yTo=Util.sin(angle)*100/1024+y;
		}
		
		public void update(){
			if (this.x != this.xTo) {
				// A gap of 1 halves to 0 and snaps; for example, gaps of 100 shrink through 50,
				// 25, 13, 7, 4, 2 and 1 and arrive on the eighth update.
				if ((xTo - x) >> 1 == 0){
					this.x = xTo;
				}
				else{
					x += (xTo - x) >> 1;	
				}
			}
			if (this.y != this.yTo) {
				if ((yTo - y) >> 1 == 0){
					this.y = yTo;
				}
				else{
					y += (yTo - y) >> 1;
				}
			}
			if(x==xTo && y==yTo){
				isRemove=true;
			}
	
			// The burst is drawn on the same update that sets isRemove, before the caller drops
			// this Pos.
			if(isRemove){
				for (int i = 0; i < 5; i++) {
					EffectManager.addHiEffect(x + Res.rnd(10) - 5, y
							+ Res.rnd(10) - 10, 28);
				}
			}else{
				EffectManager.addHiEffect(x, y, 15);
				EffectManager.addHiEffect(x, y, 49);
			}
		}
	}

}
