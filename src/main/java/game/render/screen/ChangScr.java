/*
 * Shows a waiting animation while a map change is pending: an arrow circles the screen centre on a
 * widening path over black, followed by short-lived trail sprites. switchToMe resets the circle,
 * the trail and the timer. Each update may resend the change request through GameService before it
 * advances the animation. A resend needs a map id of zero or more from setMap, and happens once
 * more than 30 seconds have passed since the last send or switch.
 */
package game.render.screen;

import game.core.j2me.Graphics;
import game.model.Position;
import game.model.arrow.Arrow;
import game.networklogic.GameService;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

import java.util.Vector;

public class ChangScr extends Screen {
   private static ChangScr me;
   int ang;
   int dis;
   int index;
   int lastTime;
   int trans;
   int x;
   private int xMap;
   int y;
   private int yMap;
   Vector list;
   private int map;

   public ChangScr() {
      this.list = new Vector();
      this.map = -1;
   }

   public static ChangScr gI() {
      return me == null ? (me = new ChangScr()) : me;
   }

   private void updateWaiting() {
      // The angle advances 15 degrees per frame and wraps to 0..359; oldAng is the previous
      // frame's angle, so ang 0 gives oldAng 345.
      this.ang += 15;
      if (this.ang >= 360) {
         this.ang -= 360;
      }

      int oldAng = this.ang - 15;
      if (oldAng < 0) {
         oldAng += 360;
      }

      // radius and oldDis both keep dis from before it grows, so the new and old points lie
      // on one circle 15 degrees apart.
      int radius = this.dis;
      int cos = Util.cos(Util.fixangle(this.ang));
      int yOffset = -(this.dis * Util.sin(Util.fixangle(this.ang)));
      int oldDis = this.dis;
      int oldCos = Util.cos(Util.fixangle(oldAng));
      int oldO = -(Util.sin(Util.fixangle(oldAng)) * this.dis);
      if (this.dis < 30) {
         ++this.dis;
      }

      // Shifting right by 10 treats the trig results as fixed point scaled by 1024; y was negated
      // above because screen y grows downward.
      this.x = (radius * cos >> 10) + GCanvas.hw;
      this.y = (yOffset >> 10) + GCanvas.hh;
      oldDis = GCanvas.hw + (oldDis * oldCos >> 10);
      oldO = GCanvas.hh + (oldO >> 10);
      // The heading from the previous point to this one, with y flipped back, picks the arrow
      // frame and its transform.
      int angleView = Arrow.findDirIndexFromAngle(Util.angle(this.x - oldDis, -(this.y - oldO)));
      this.index = Arrow.FRAME[angleView];
      this.trans = Arrow.TRANSFORM[angleView];
      this.list.addElement(new Position(this.x, this.y));

      for(int i = 0; i < this.list.size(); ++i) {
         Position p = (Position)this.list.elementAt(i);
         ++p.index;
         if (p.index >= 20) {
            this.list.removeElement(p);
         }
      }

   }

   public void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, GCanvas.w, GCanvas.h);
      int i = 0;

      for(int n = this.list.size(); i < n; ++i) {
         Position p = (Position)this.list.elementAt(i);
         if (Res.imgEffect[8] == null) {
            Res.getImgEffect(8);
         }

         // Each 10 px trail frame covers two ages, so ages 0..19 use frames 0..9.
         g.drawRegion(Res.imgEffect[8], 0, 10 * (p.index / 2), 10, 10, 0, p.x, p.y, 3);
      }

      if (Res.imgArrow[3] == null) {
         Res.loadImgArrow(3);
      }

      if (Res.imgArrow[3] != null) {
         g.drawRegion(Res.imgArrow[3], 0, 24 * this.index, 24, 24, this.trans, this.x, this.y, 3);
      }

   }

   public void setMap(int map, int xMap, int yMap) {
      this.map = map;
      this.xMap = xMap;
      this.yMap = yMap;
   }

   public void switchToMe() {
      this.ang = 0;
      this.dis = 5;
      this.list.removeAllElements();
      this.lastTime = (int)(System.currentTimeMillis() / 1000L);
      super.switchToMe();
   }

   public void update() {
      if (this.map > -1 && System.currentTimeMillis() / 1000L - this.lastTime > 30L) {
         this.lastTime = (int)(System.currentTimeMillis() / 1000L);
         GameService.gI().changeMap(this.map, this.xMap, this.yMap);
      }

      this.updateWaiting();
   }
}
