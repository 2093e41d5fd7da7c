/*
 * Lets the player pick one of three character slots, delete or restore a character, or leave.
 * setCharList must run first: it stores the character array and builds the select, delete/restore
 * and exit commands that update and paint rely on. update moves the selection by keys or taps and
 * keeps the delete command's caption matched to the slot. paint draws the three slots and the
 * selected character's name, level, remaining days and nation icon. Choosing a character sends the
 * choice through GameService and switches to ChangScr.
 */
package game.render.screen;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.model.Command;
import game.model.IAction;
import game.model.MainChar;
import game.model.Tilemap;
import game.networklogic.GameService;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

import network.Session_ME;

public class CharSelectScr extends Screen {
   /**
    * The camera offset cmy eases toward cmtoY in update; cmdy holds the fractional remainder in
    * sixteenths and cmvy the step size.
    */
   public static int cmdy;
   public static int cmtoY;
   public static int cmvy;
   public static int cmy;
   public static int cmyLim;
   public static Bitmap imgBg;
   public static CharSelectScr me;
   /**
    * After setCharList, charInfos and chars refer to the same array; an index at or past its
    * length is an empty slot.
    */
   public MainChar[] charInfos;
   MainChar[] chars;
   public Command cmdClose;
   public Command cmdDel;
   public Command cmdNew;
   public Command cmdSelect;
   private int goc;
   boolean isBat;
   private int xTo;
   private int yTo;
   /**
    * The selected slot stays within 0..2 after key or tap input, so it can point past the
    * character array.
    */
   public int selected = 0;
   private int radius = 200;

   public static CharSelectScr gI() {
      return me == null ? (me = new CharSelectScr()) : me;
   }

   public void paint(Graphics g) {
      ServerListScr.gI().paintBg(g);
      GCanvas.resetTrans(g);
      int centerX = GCanvas.hw;
      int top = GCanvas.hh - 30;
      // Slots sit 40 px apart starting 60 px left of centre, each boxed 34x84 with the avatar
      // drawn near its bottom.
      int slotX = centerX - 60;
      int slot = 0;

      while(true) {
         // After the three slots, the selected character's details are drawn only if that slot
         // holds one; the level shows as at least 1.
         if (slot >= 3) {
            if (this.selected < this.chars.length) {
               // On larger screens the name line is first drawn one pixel lower in black as a
               // shadow.
               if (GCanvas.screenlevel > 1) {
                  Font.arialFontBlack.drawString(g, this.charInfos[this.selected].name + " lv: " + (this.charInfos[this.selected].lastLv > 0 ? this.charInfos[this.selected].lastLv : 1), GCanvas.hw, GCanvas.hh + 51, Font.CENTER);
               }

               Font.normalFontColor1.drawString(g, this.charInfos[this.selected].name + " lv: " + (this.charInfos[this.selected].lastLv > 0 ? this.charInfos[this.selected].lastLv : 1), GCanvas.hw, GCanvas.hh + 50, Font.CENTER);
               // A character whose using flag is 0 also shows its remaining days.
               if (this.charInfos[this.selected].using == 0) {
                  Font.normalFontColor1.drawString(g, "Còn lại: " + this.charInfos[this.selected].day + " ngày", GCanvas.hw, GCanvas.hh + 58, Font.CENTER);
               }

               // Nation -1 means no icon; otherwise the 11 px icon from row nationID sits 15 px
               // left of the centred name.
               if (this.charInfos[this.selected].nationID != -1) {
                  int width = Font.normalFontColor1.getWidth(this.charInfos[this.selected].name + " lv: " + (this.charInfos[this.selected].lastLv > 0 ? this.charInfos[this.selected].lastLv : 1));
                  g.drawRegion(Res.imgNation, 0, 11 * this.charInfos[this.selected].nationID, 11, 11, 0, GCanvas.hw - width / 2 - 15, GCanvas.hh + 50, 20);
               }
            }

            super.paint(g);
            return;
         }

         // The selected slot and the others get different fill colours, and a filled slot whose
         // character's using flag isn't 1 gets a colour of its own in each case.
         if (slot == this.selected) {
            g.setColor(-1007872);
            if (slot < this.charInfos.length) {
               if (this.charInfos.length > 0) {
                  if (this.charInfos[slot].using == 1) {
                     g.setColor(-1007872);
                  } else {
                     g.setColor(-14571355);
                  }
               } else {
                  g.setColor(-1007872);
               }
            }
         } else {
            g.setColor(-6132992);
            if (slot < this.charInfos.length) {
               if (this.charInfos.length > 0) {
                  if (this.charInfos[slot].using == 1) {
                     g.setColor(-6132992);
                  } else {
                     g.setColor(-16742267);
                  }
               } else {
                  g.setColor(-6132992);
               }
            }
         }

         g.fillRect(slotX + 3, top - 10, 34, 84);
         g.setColor(-15397376);
         g.drawRect(slotX + 3, top - 10, 34, 84);
         if (slot < this.chars.length) {
            this.chars[slot].x = (short)(slotX + 20);
            this.chars[slot].y = (short)(top + 64);
            this.chars[slot].paintAvatar(g, this.chars[slot].x, this.chars[slot].y);
         }

         slotX += 40;
         ++slot;
      }
   }

   public void setCharList(MainChar[] charInfos) {
      // Does nothing when the session is not connected, leaving earlier lists and commands in
      // place.
      if (Session_ME.gI().connected) {
         GCanvas.loginScr.savePass();
         GCanvas.gameScr.loadCamera();
         if (!GCanvas.gameScr.isNewVersionAvailable) {
            GCanvas.endDlg();
         }

         this.charInfos = charInfos;
         this.chars = new MainChar[charInfos.length];
         this.chars = charInfos;
         // Selecting sends the character's database id with action 1, copies the weapon image and
         // wear offsets to the game screen's main character, shows ChangScr and clears the
         // singleton so the next gI() builds a new instance.
         this.cmdSelect = new Command("", new IAction() {
            public void perform() {
               GCanvas.startWaitDlg("Xin chờ..", true);
               GameService.gI().selectChar(CharSelectScr.this.charInfos[CharSelectScr.this.selected].IDDB, 1);
               GCanvas.gameScr.mainChar.imgWpa = CharSelectScr.this.chars[CharSelectScr.this.selected].imgWpa;
               GCanvas.gameScr.mainChar.dxWear = CharSelectScr.this.chars[CharSelectScr.this.selected].dxWear;
               GCanvas.gameScr.mainChar.dyWear = CharSelectScr.this.chars[CharSelectScr.this.selected].dyWear;
               ChangScr.gI().switchToMe();
               CharSelectScr.this.chars = null;
               CharSelectScr.me = null;
               CharSelectScr.this.isBat = false;
            }
         });
         this.cmdNew = null;
         // The caption, set from the slot's using flag, picks the action: delete sends action 2
         // and restore sends action 3, each after a yes/no dialog whose no branch only clears the
         // dialog.
         this.cmdDel = new Command("Xóa", new IAction() {
            public void perform() {
               if (CharSelectScr.this.cmdDel.caption.equals("Xóa")) {
                  GCanvas.startYesNoDlg("Bạn thật sự muốn xóa nhân vật này?", new IAction() {
                     public void perform() {
                        GCanvas.startWaitDlg("Xin chờ..", true);
                        GameService.gI().selectChar(CharSelectScr.this.charInfos[CharSelectScr.this.selected].IDDB, 2);
                     }
                  }, new IAction() {
                     public void perform() {
                        GCanvas.currentDialog = null;
                     }
                  });
               } else if (CharSelectScr.this.cmdDel.caption.equals("Khôi phục")) {
                  GCanvas.startYesNoDlg("Bạn muốn khôi phục nhân vật này?", new IAction() {
                     public void perform() {
                        GCanvas.startWaitDlg("Xin chờ..", true);
                        GameService.gI().selectChar(CharSelectScr.this.charInfos[CharSelectScr.this.selected].IDDB, 3);
                     }
                  }, new IAction() {
                     public void perform() {
                        GCanvas.currentDialog = null;
                     }
                  });
               }

            }
         });
         // Exit closes the session, then goes to the login screen when the password isn't
         // remembered, or otherwise resets the canvas, loads map 0 and returns to the server list.
         this.cmdClose = new Command("Thoát", new IAction() {
            public void perform() {
               Session_ME.gI().close();
               if (!GCanvas.loginScr.isRememPass) {
                  GCanvas.loginScr.switchToMe();
               } else {
                  GCanvas.instance.init();
                  Session_ME.gI().close();
                  Tilemap.loadMap(0, null);
                  ServerListScr.gI().switchToMe();
               }

            }
         });
         // When the selected slot is empty, the centre command becomes the cmdNew field and there
         // is no left command.
         if (this.selected < this.chars.length) {
            super.center = this.cmdSelect;
            super.left = this.cmdDel;
         } else {
            super.center = this.cmdNew;
            super.left = null;
         }

         super.right = this.cmdClose;
         if (this.selected < charInfos.length) {
            if (charInfos[this.selected].using == 1) {
               this.cmdDel.caption = "Xóa";
            } else {
               this.cmdDel.caption = "Khôi phục";
            }
         }

      }
   }

   public void update() {
      try {
         boolean ani = false;
         GCanvas.loginScr.updateCamera();

         int i;
         for(i = 0; i < this.chars.length; ++i) {
            this.chars[i].update();
         }

         // Key 4 moves the selection one slot down and key 6 one slot up, wrapping within 0..2,
         // and the delete caption follows the new slot, blank for an empty one.
         if (GCanvas.isKeyPressed(4)) {
            --this.selected;
            if (this.selected < 0) {
               this.selected = 2;
            }

            if (this.charInfos.length <= 0) {
               ani = true;
            } else if (this.selected < this.charInfos.length) {
               if (this.charInfos[this.selected].using == 1) {
                  this.cmdDel.caption = "Xóa";
                  ani = true;
               } else {
                  this.cmdDel.caption = "Khôi phục";
                  ani = true;
               }
            } else {
               this.cmdDel.caption = "";
               ani = true;
            }
         } else if (GCanvas.isKeyPressed(6)) {
            ++this.selected;
            if (this.selected > 2) {
               this.selected = 0;
            }

            if (this.charInfos.length <= 0) {
               ani = true;
            } else if (this.selected < this.charInfos.length) {
               if (this.charInfos[this.selected].using == 1) {
                  this.cmdDel.caption = "Xóa";
                  ani = true;
               } else {
                  this.cmdDel.caption = "Khôi phục";
                  ani = true;
               }
            } else {
               this.cmdDel.caption = "";
               ani = true;
            }
         }

         i = -1;
         // A tap in the 115x84 box around the slots picks a slot by 38 px columns, e.g. px at
         // hw+20 gives (20+58)/38 = 2.
         if (GCanvas.isPointer(GCanvas.hw - 58, GCanvas.hh - 40, 115, 84)) {
            ani = true;
            i = (GCanvas.px - (GCanvas.hw - 58)) / 38;
         }

         if (ani) {
            if (GCanvas.isPointerClick) {
               // Tapping the slot that is already selected acts on it: an empty slot opens
               // CreateCharScr, a character with using 1 is selected, and any other character
               // returns early, which skips super.update for this frame.
               if (i == this.selected) {
                  if (super.center == this.cmdNew) {
                     CreateCharScr.gI().switchToMe();
                     this.isBat = false;
                     super.left = null;
                  } else if (super.center == this.cmdSelect) {
                     super.left = this.cmdDel;
                     if (this.charInfos[this.selected].using != 1) {
                        return;
                     }

                     if (super.center != null) {
                        super.center.action.perform();
                     }
                  }
               }

               // A tap also makes the tapped slot current; at the box's right edge i reaches 3,
               // and this range check drops it.
               if (i < 3 && i >= 0) {
                  this.selected = i;
                  this.isBat = true;
                  if (this.charInfos.length > 0) {
                     if (this.selected < this.charInfos.length) {
                        if (this.charInfos[this.selected].using == 1) {
                           this.cmdDel.caption = "Xóa";
                        } else {
                           this.cmdDel.caption = "Khôi phục";
                        }
                     } else {
                        this.cmdDel.caption = "";
                     }
                  }
               }
            }

            if (this.selected < this.chars.length) {
               super.center = this.cmdSelect;
            } else {
               super.center = this.cmdNew;
            }
         }

         // Eases cmy toward cmtoY by a quarter of the gap per frame, kept in sixteenths: going
         // from cmy 0 to 10 gives cmvy 40 and cmdy 40, so cmy becomes 2 and a remainder of 8 is
         // kept.
         if (cmy != cmtoY) {
            cmvy = cmtoY - cmy << 2;
            cmdy += cmvy;
            cmy += cmdy >> 4;
            cmdy &= 15;
         }

         super.update();
      } catch (Exception e) {
      }
   }

   public void updateCamera() {
      // Moves the game camera target around a 200 px circle centred at 380,380; goc grows by one
      // per call and wraps to 0 once it passes 360, and GameScr then moves the camera toward the
      // target.
      ++this.goc;
      if (this.goc > 360) {
         this.goc = 0;
      }

      this.xTo = Util.cos(this.goc) * this.radius >> 10;
      this.yTo = Util.sin(this.goc) * this.radius >> 10;
      GameScr.cmtoX = this.xTo + 380;
      GameScr.cmtoY = this.yTo + 380;
      GCanvas.gameScr.updateCamera();
   }
}
