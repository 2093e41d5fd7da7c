/*
 * Base class for every object placed on the game map: it holds position, size, category code,
 * identity and group fields, buffs and an optional chat popup. Almost all methods are empty or
 * constant defaults, so behaviour comes from subclasses, which must implement paint and setPosTo.
 * The per-frame update keeps the chat popup above the actor and discards it once it reports it is
 * finished. paintCorner moves the Graphics origin so that the actor's own paint draws at a chosen
 * screen point.
 */
package game.model;

import game.core.j2me.Graphics;

import java.util.Vector;

public abstract class Actor {
   /**
    * Category codes stored in the catagory field; getDisplayName prints the raw number rather than
    * the name.
    */
   public static final byte CAT_PLAYER = 0;
   public static final byte CAT_MONSTER = 1;
   public static final byte CAT_NPC = 2;
   public static final byte CAT_ITEM = 3;
   public static final byte CAT_POTION = 4;
   public static final byte CAT_PARTY = 5;
   public static final byte CAT_GEM_ITEM = 6;
   public static final byte CAT_SPECIAL_ITEM = 7;
   public static final byte CAT_ITEM_QUEST = 14;
   public static final byte CAT_MY_GROUND = 10;
   public static final byte CAT_MY_TREE = 11;
   public static final byte CAT_MY_PET = 12;
   public static final byte CAT_TREE = 13;
   public static final byte CAT_EXPLOTION = 126;
   public static final int CAT_CAN_NOT_FOCUS = 127;
   public String infoGround;
   public ChatPopup chat;
   public byte catagory;
   public boolean wantDestroy;
   public int congTrang;
   public boolean isFocus;
   public boolean beStune;
   public long timeBeStune;
   public int hoatdong;
   public short x;
   public short y;
   public short xFirst;
   public short yFirst;
   public int lienTram;
   public short width;
   public short height;
   public short centerX;
   public short centerY;
   public short killer;
   public boolean iskiller;
   public short poinson;
   public long timeOutPoinson;
   public byte state;
   public byte typeLimit;
   /**
    * -1 marks an unset nation, country, clan, party, party master or pk value.
    */
   public byte nationID = -1;
   public byte inCountry = -1;
   public short ID = 32001;
   public short idClan = -1;
   public short IDParty = -1;
   public short IDMasterParty = -1;
   public byte pk = -1;
   public boolean die;
   public String nameUserTrade = "";
   public boolean isWearing = false;
   public boolean isMaininfo = false;
   public boolean isDie = false;
   public boolean canfocus = true;
   public int timeLive = -1;
   /**
    * Holds CharBuff objects; when buffs go through addBuff, at most one buff of each type is kept.
    */
   public Vector buff = new Vector();
   public short tDelay = 0;
   /**
    * Creation time in milliseconds, taken when the actor object is built.
    */
   public long testmove = System.currentTimeMillis();

   public void actorDie() {
   }

   /**
    * Replaces any buff of the same type and appends the new one, so the newest buff is always
    * last. Example: types [2,5] plus a new type 2 gives [5,2]. The loop stops at the first match,
    * so only one existing duplicate is removed.
    */
   public void addBuff(CharBuff b) {
      for(int i = 0; i < this.buff.size(); ++i) {
         if (((CharBuff)this.buff.elementAt(i)).type == b.type) {
            this.buff.removeElementAt(i);
            break;
         }
      }

      this.buff.addElement(b);
   }

   public void addDataeff(short skillId) {
   }

   public void addEffbuff(int idEff, int dx, int dy, long timelive) {
   }

   public boolean allwayPaint() {
      return false;
   }

   public void addEffectSkillTime(int idEff, int dx, int dy, long timelive, boolean canpaintActor, boolean canActorMove, boolean canSelectAt, int nCol, byte waitLoop, byte dyhore) {
   }

   public int checkMagicShield(int dam) {
      return 0;
   }

   public void createBuff(int idBuff, int typeBuff) {
   }

   public void dead() {
   }

   public String getCharName() {
      return "";
   }

   public int getDir() {
      return 0;
   }

   public String getDisplayName() {
      return "Actor C=" + this.catagory + " ID=" + this.ID;
   }

   public int getHp() {
      return 0;
   }

   public int getIDTem() {
      return -1;
   }

   public int getIdThanThu() {
      return -1;
   }

   public int getNpcType() {
      return 0;
   }

   public int getRealHp() {
      return 0;
   }

   public int getSpeed() {
      return 0;
   }

   /**
    * Widens the byte state to int; setState here does nothing, so subclasses decide how the state
    * changes.
    */
   public int getState() {
      return this.state;
   }

   public int getTypeNpc() {
      return 32000;
   }

   /**
    * getX and getY read the x and y fields, whereas getx and gety below return 0 unless a subclass
    * overrides them.
    */
   public int getX() {
      return this.x;
   }

   public int getY() {
      return this.y;
   }

   public short getx() {
      return 0;
   }

   public short gety() {
      return 0;
   }

   public short getyHorse() {
      return 0;
   }

   public boolean isDropItem() {
      return false;
   }

   public boolean isItemCanGet() {
      return false;
   }

   public boolean isMainchar() {
      return false;
   }

   public boolean isMineral() {
      return false;
   }

   public boolean isMonster() {
      return false;
   }

   public boolean isMypet() {
      return false;
   }

   public boolean isNPC() {
      return false;
   }

   public boolean isNpcChar() {
      return false;
   }

   public int isNpcQuest() {
      return -1;
   }

   public boolean isPaint() {
      return true;
   }

   public boolean isPlayer() {
      return false;
   }

   public boolean ispetTool() {
      return false;
   }

   public abstract void paint(Graphics g);

   public void paintActive(Graphics g, int x1, int y1) {
   }

   /**
    * Shifts the origin so that the actor's own x,y lands at x1,y1, then paints. The translation is
    * not undone here, so it stays in effect on g after the call.
    */
   public void paintCorner(Graphics g, int x1, int y1) {
      g.translate(-this.x + x1, -this.y + y1);
      this.paint(g);
   }

   /**
    * The default name painting only draws the chat popup, if there is one.
    */
   public void paintName(Graphics g) {
      if (this.chat != null) {
         this.chat.paint(g);
      }

   }

   public void petAttack(byte typeMonster, Vector idMonsterAttack, int[] damage, short skillId) {
   }

   public void petAttack(Vector vMonsterAttack, byte typeNPC, short id, int[] typeHitPet, int[] damagePet) {
   }

   public void removeDataSkillEff(int idEff) {
   }

   public void setByMap(int map) {
   }

   public void setEff(short[] listEffect, byte[] tick) {
   }

   public void setHP(int hp) {
   }

   public void setHorse(int idhorse, int typehorse) {
   }

   public void setIdSkill(int idSkill) {
   }

   public void setIdThanThu(int idThanThu) {
   }

   public void setNewMonster(int id) {
   }

   public void setPartWearing(short idHair, short idBody, short idLeg) {
   }

   public abstract void setPosTo(short x, short y);

   public void setState(int state) {
   }

   public void setType(short type) {
   }

   public void setWeapon(int idweapon, int typeweapon, int id) {
   }

   /**
    * Keeps the popup 10 px above the actor's top edge. Example: y=200 and height=40 place it at
    * y=150. When setOut returns true the popup is dropped, so paintName stops drawing it.
    */
   public void update() {
      if (this.chat != null) {
         this.chat.setPos(this.x, this.y - this.height - 10);
         if (this.chat.setOut()) {
            this.chat = null;
         }
      }

   }
}
