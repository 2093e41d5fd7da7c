/*
 * Represents one quick-use slot holding either a skill or a potion. paint draws the matching icon
 * and a cooldown overlay that shrinks as the cooldown runs out. Skill icons come from a per-class
 * sheet picked by the main character's clazz. Potion slots also show the held count. The overlay
 * image is shared by all slots and loaded by getImg.
 */
package game.model;

import android.graphics.Bitmap;

import game.core.j2me.Graphics;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.Font;
import game.render.screen.GameData;

public class QuickSlot {
      public static final byte TYPE_SKILL = 1;
      public static final byte TYPE_POTION = 2;
      public static final byte[] WEAPON_OF_CLAZZ = new byte[]{
              0, 1, 2, 3, 4, 0, 1, 2, 3, 4
      };
      /**
       * -1 means empty. TYPE_SKILL draws a skill, and paint treats any other value as a potion.
       */
      public int quickslotType = -1;
      private byte skillType;
      public int potionType;
      private byte indexPotion;
      public boolean isBuff = false;
      /**
       * Shared by all slots.
       */
      private static Bitmap img = null;
      public static void getImg() {
          // init and reset bracket the pack access that reads the overlay image.
          FilePack.init("/other");
          img = FilePack.getImg("cooldown");
          FilePack.reset();
      }
      public int getPotionType() {
          return this.potionType;
      }

      public byte getSkillType() {
          return this.skillType;
      }

      public void paint(Graphics g, int x, int y) {
          try {
              if (this.quickslotType != -1) {
                  if (this.quickslotType == TYPE_SKILL) {
                      if (GameData.imgSkillIcon != null) {
                          switch (GCanvas.gameScr.mainChar.clazz) {
                              case Char.KIEM:
                                  // Each sheet stacks 20x20 icons vertically, so a skill's icon
                                  // starts at y = skillType * 20.
                                  g.drawRegion(Res.imgIconSkillKiem, 0, this.skillType * 20, 20, 20, 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
                                  break;
                              case Char.DAO:
                                  g.drawRegion(Res.imgIconSkillDao, 0, this.skillType * 20, 20, 20, 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
                                  break;
                              case Char.PS:
                                  g.drawRegion(Res.imgIconSkillPs, 0, this.skillType * 20, 20, 20, 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
                                  break;
                              case Char.DS:
                                  g.drawRegion(Res.imgIconSkillBua, 0, this.skillType * 20, 20, 20, 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
                                  break;
                              case Char.CUNG:
                                  g.drawRegion(Res.imgIconSkillCung, 0, this.skillType * 20, 20, 20, 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
                                  break;
                          }
                      }
                      // The overlay keeps rows value to 25 of the 26-pixel image, so it shortens
                      // as time passes. For example, a 2000 ms cooldown with 500 ms elapsed gives
                      // value 6: 20 rows drawn, centred 4 pixels lower.
                      long t = System.currentTimeMillis() - GCanvas.gameScr.mainChar.timeLastUseSkills[this.skillType];
                      if (t < GCanvas.gameScr.mainChar.coolDownSkill[this.skillType]) {
                          int value = (int) (t * 26L / GCanvas.gameScr.mainChar.coolDownSkill[this.skillType]);
                          g.drawRegion(img, 0, value, 26, 26 - value, 0, x, y+ 1+ value / 2, Graphics.HCENTER | Graphics.VCENTER);
                      }
                  } else {
                      Res.paintPotion(g, MainChar.listPotion[this.potionType].index, x, y, Graphics.VCENTER | Graphics.HCENTER);
                      // The number of held potions is drawn just below and to the right of the
                      // icon's centre.
                      Font.verySmallFont.drawString(g, GCanvas.gameScr.mainChar.potions[this.potionType] + "", x + 3, y + 5, 2);
                      long t = System.currentTimeMillis() - GCanvas.gameScr.mainChar.potionLastTimeUse[this.potionType];
                      if (t < MainChar.listPotion[this.potionType].delay) {
                    	  // Same overlay arithmetic as skills, using the potion's delay as the
                    	  // full duration.
                    	  int deltaY = (int) (t*26  / MainChar.listPotion[this.potionType].delay);
                          g.drawRegion(img, 0, deltaY, 26, 26 - deltaY , 0, x, y + 1 + deltaY / 2, Graphics.VCENTER | Graphics.HCENTER);
                      }
                  }
              }
          } catch (Exception e) {
          	// Any exception while painting is logged, and the slot may be left partly drawn.
          	Cout.println("ERROR QUICKSLOT");
          }
      }

      /**
       * Marks the slot as a skill; the isCountDow flag is stored in isBuff.
       */
      public void setIsSkill(int quickSlotType,int skillType, boolean isCountDow) {
          this.quickslotType = TYPE_SKILL;
          this.skillType = (byte) skillType;
          this.isBuff = isCountDow;
      }

      public void setIsNothing() {
          // Only the type is cleared; skillType and potionType keep their last values.
          this.quickslotType = -1;
      }

      public void setIsPotion(int type) {
          this.quickslotType = TYPE_POTION;
          this.potionType = type;
      }
}
