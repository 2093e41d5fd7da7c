/*
 * Drives one projectile that flies in a straight line to a fixed point, with a ground shadow that
 * starts 30 px lower and converges on the same point. set fixes the start, target, speed and
 * angles. update then moves the arrow and shadow by speed each frame, using fixed-point
 * trigonometry. On arrival a miss is moved to GCanvas.gameScr.arrowsDown for a random number of
 * frames with an explosion, while a hit shows damage text and a hit effect. In both cases the
 * arrow leaves GameScr.arrowsUp.
 */
package game.model;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.model.arrow.Arrow;
import game.model.arrow.IArrow;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;
import game.render.screen.GameScr;

public class ArrowTarget extends IArrow {
   /**
    * Index used both into Res.imgArrow and into the columns of Arrow.ARROWSIZE.
    */
   private byte imgIndex;
   public short xTo;
   public short yTo;
   public short x;
   public short y;
   public short xShadow;
   public short yShadow;
   public short angle;
   public short angleShadow;
   /**
    * Frames left before a landed miss is removed from arrowsDown; 0 means it is not counting down.
    */
   private byte timeDelay;
   private byte speed;
   private byte direction;
   public boolean isTarget;
   /**
    * Damage shown as "-power" on a hit; 0 suppresses the text.
    */
   int power;

   public ArrowTarget(byte imgIndex) {
      this.imgIndex = imgIndex;
      this.timeDelay = 0;
   }

   @Override
   public void onArrowTouchTarget() {
   }

   @Override
   public void paint(Graphics g) {
      if (Res.getImgArrow(this.imgIndex) != null) {
         // Anchor 17 is HCENTER|TOP for the shadow, and anchor 3 below is HCENTER|VCENTER,
         // centring the arrow on x,y.
         g.drawImage(Res.imgShadow, this.xShadow, this.yShadow, 17);
         Bitmap bitmap = Res.imgArrow[this.imgIndex];
         // Frames are stacked vertically, so the source y is the frame height times
         // FRAME[direction]; TRANSFORM mirrors or rotates that frame for the other directions.
         g.drawRegion(bitmap, 0, Arrow.ARROWSIZE[1][this.imgIndex] * Arrow.FRAME[this.direction], Arrow.ARROWSIZE[0][this.imgIndex], Arrow.ARROWSIZE[1][this.imgIndex], Arrow.TRANSFORM[this.direction], this.x, this.y, 3);
      }
   }

   public void set(int id, int xFrom, int yFrom, int dame, byte type, int xTo, int yTo, byte speed, boolean isTarget) {
      this.power = dame;
      this.isTarget = isTarget;
      this.speed = speed;
      this.xShadow = this.x = (short)xFrom;
      this.y = (short)yFrom;
      this.xTo = (short)xTo;
      this.yTo = (short)yTo;
      this.yShadow = (short)(yFrom + 30);
      // The arrow starts at xFrom,yFrom and flies toward xTo,yTo. dy is negated because screen y
      // grows downward.
      this.direction = (byte)Arrow.findDirIndexFromAngle(Util.angle(xTo - xFrom, -(yTo - yFrom)));
      this.angle = (short)Util.angle(xTo - xFrom, -(yTo - yFrom));
      // The shadow gets its own angle because it starts 30 px lower but must reach the same
      // xTo,yTo as the arrow.
      this.angleShadow = (short)Util.angle(xTo - this.xShadow, -(yTo - this.yShadow));
   }

   @Override
   public void set(int index, int x1, int y1, int speed, byte type, LiveActor from, LiveActor to) {
   }

   @Override
   public void setAngle(int angle) {
   }

   @Override
   public void update() {
      // Util.cos/sin are fixed-point values scaled by 1024
      this.x = (short)(this.x + (this.speed * Util.cos(this.angle) >> 10));
      // Sine is subtracted because the angle was computed with y pointing up. Example: speed 10 at
      // angle 0 gives cos 1024, so x rises by 10 and y is unchanged.
      this.y = (short)(this.y + (-(this.speed * Util.sin(this.angle)) >> 10));
      this.xShadow = (short)(this.xShadow + (this.speed * Util.cos(this.angleShadow) >> 10));
      this.yShadow = (short)(this.yShadow + (-(this.speed * Util.sin(this.angleShadow)) >> 10));
      // Arrival means being within two steps of the target. The timeDelay==0 check stops a landed
      // miss, whose speed is now 0 and whose distance is 0, from triggering arrival again while it
      // counts down.
      if (this.timeDelay == 0 && Util.distance(this.xTo, this.yTo, this.x, this.y) <= this.speed * 2) {
         this.xShadow = this.x = this.xTo;
         this.yShadow = this.y = this.yTo;
         this.speed = 0;
         if (!this.isTarget) {
            // Lying time is Res.rnd(30)+20 frames, which must stay within byte range.
            this.timeDelay = (byte)(Res.rnd(30) + 20);
            GCanvas.gameScr.arrowsDown.addElement(this);
            GCanvas.gameScr.startExplosionAt(this.x, (short)(this.y + 10));
         } else {
            if (this.power != 0) {
               GCanvas.gameScr.startFlyText("-" + this.power, 0, this.x, this.y - 15, 1, -2);
            }

            EffectManager.addHiEffect(this.x, this.y - 20, 12);
         }

         GameScr.arrowsUp.removeElement(this);
      } else if (Util.distance(this.xTo, this.yTo, this.x, this.y) > 1000) {
         GameScr.arrowsUp.removeElement(this);
      }

      // Counts down a landed miss and removes it from arrowsDown when the count reaches zero.
      if (this.timeDelay > 0) {
         --this.timeDelay;
         if (this.timeDelay == 0) {
            GCanvas.gameScr.arrowsDown.removeElement(this);
         }
      }

   }
}
