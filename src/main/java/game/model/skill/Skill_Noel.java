/*
 * Sends a trail from one point to another in fixed waypoint steps, spawning two effects at each
 * waypoint. When it reaches the end it snaps to the exact target, marks itself for destruction and
 * shows the target's damage. This class defines no paint, so the visible trail is the spawned
 * effects.
 */
package game.model.skill;

import game.model.Effect;
import game.model.EffectManager;
import game.model.LiveActor;
import game.render.GCanvas;
import game.render.Util;

public class Skill_Noel extends Effect {
        public int dx,dy,pos,frame,xto,yto,height,angle;
		private int[] xw, yw;
		public Skill_Noel(int xfrom,int yfrom,int _xto,int _yto,LiveActor enemy)
		{
			frame=0;
			height=0;
			target=enemy;
			this.x=xfrom;
			this.y=yfrom;
			xto=_xto;
			yto=_yto;
			setspeed();
		}
		LiveActor target=null;
		public void createEfect(int _x,int _y,int _type)
		{
			EffectManager.addLowEffect(new Effect(_x,_y,_type));
		}
		public void setspeed()
		{
			
			dx=xto-x;
			dy=yto-y;
			angle=Util.angle(dx, dy);
			// One waypoint for every 30 px of Manhattan distance, with at least 2; e.g. dx=90 and
			// dy=60 give 5 waypoints at 0, 1/5, ... 4/5 of the way.
			int max=(Math.abs(dx)+Math.abs(dy))/30;	
			if(max<2)max=2;
			xw=new int[max];
			yw=new int[max];
			for (int i = 0; i < max; i++) {
				xw[i]=x+dx*i/max;
				yw[i]=y+dy*i/max;
			}
		}
		
		public void update() {
			// Waypoint 0 is the start point and gets no effects.
			if(pos>=1 ){
					createEfect(xw[pos]+3, yw[pos]+15,52);
					createEfect(xw[pos], yw[pos],51);
			}
			
			if(pos<xw.length)pos++;
			// The integer division leaves the last waypoint short of the target, so it is
			// overwritten with the exact target before the final effects.
			if(pos>=xw.length){
				pos=xw.length-1;
				xw[pos]=xto;
				yw[pos]=yto;
				createEfect(xw[pos]+3, yw[pos]+15,52);
				createEfect(xw[pos], yw[pos],51);
				wantDetroy=true;
				// No fly text when damAttack is 0 or 2000000.
				if(target!=null&&target.damAttack!=0&&target.damAttack!=2000000)
				  GCanvas.gameScr.startFlyText("-"+target.damAttack, 0, target.x+0, target.y+target.dy-15, 1, -2);
			}
			
		}
	}
