/*
 * Runs the map while playing. update takes touch input, walks the character along a path found by
 * breadth-first search over the tile grid, drives skills and auto-fight, ticks actors, arrows,
 * lasers and effects, and last moves the camera after the character. paint draws the map layers in
 * camera space, with actors and trees sorted by their y, then the screen-space HUD. The on...
 * methods are called with server messages; they fill quests, drops, shops, trades and timers that
 * the frame code reads later. Camera, path grid, weather and captcha state are static, so every
 * instance shares them.
 */
package game.render.screen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velriria.kpah.GameMidlet;

import effect.DynamicEffect;

import game.core.j2me.Graphics;
import game.core.j2me.Image;
import game.model.Actor;
import game.model.ArrowTarget;
import game.model.Boss_Snake;
import game.model.CMLocation;
import game.model.Char;
import game.model.CharBuff;
import game.model.ChatPopup;
import game.model.Command;
import game.model.CongThanh;
import game.model.DynamicObj;
import game.model.Effect;
import game.model.EffectData;
import game.model.EffectManager;
import game.model.EffectServerManager;
import game.model.Explosion;
import game.model.FilePack;
import game.model.Ground;
import game.model.IAction;
import game.model.ItemLuckyDraw;
import game.model.ItemInInventory;
import game.model.LiveActor;
import game.model.MainChar;
import game.model.Mineral;
import game.model.Monster;
import game.model.MsgInfo;
import game.model.NPC;
import game.model.PaintPopup;
import game.model.QuickSlot;
import game.model.DropGemItem;
import game.model.DropItem;
import game.model.DropPotion;
import game.model.Dropable;
import game.model.ItemQuest;
import game.model.Party;
import game.model.PartyInfo;
import game.model.Position;
import game.model.Quest;
import game.model.RealID;
import game.model.SkillClan;
import game.model.Skill_Kham;
import game.model.ThanThu;
import game.model.Tilemap;
import game.model.arrow.IArrow;
import game.model.arrow.WeaponsLazer;
import game.model.skill.Skill_Boss_Halloween;
import game.model.skill.Skill_Noel;
import game.model.skill.SkillManager;
import game.networklogic.GameService;
import game.networklogic.ItemDropInfo;
import game.networklogic.MessageRecieve1;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import network.Message;

/**
 * The map screen: camera, actors, effects, minimap and the main character walking by touch.
 * Camera values are pixels of the map; cmx, cmy is the top-left corner shown.
 */
public class GameScr extends Screen {
	/**
	 * cmx, cmy is the camera's top-left and cmtoX, cmtoY its target. cmdx, cmdy carry the easing's
	 * leftover in sixteenths of a pixel. cmxLim, cmyLim are the map size minus the screen size,
	 * and go negative on a map smaller than the screen.
	 */
	public static int cmx, cmy, cmtoX, cmtoY, cmdx, cmdy, cmxLim, cmyLim;
	public static int gsw, gsh;
	/**
	 * Visible tile range (16-pixel tiles) set by updateCamera; the end values are capped at the
	 * map's tile count.
	 */
	public int gssx, gssxe, gssy, gssye;

	public MainChar mainChar;
	/**
	 * mainChar is put at index 0 by switchToMe and is never removed by update, even when it wants
	 * destroying.
	 */
	public Vector actors = new Vector();
	public Actor focusedActor;
	/**
	 * NPCs added by setNPC_server; each one is also in actors.
	 */
	public Vector npc_limit = new Vector();
	public GameService gameService;
	public int map;
	public Position posBoss;
	public static Position posNpcReceiveClan;

	/**
	 * arrowsDown is painted under the actors and arrowsUp over them; both are updated from their
	 * last element down.
	 */
	public Vector arrowsDown = new Vector();
	public static Vector arrowsUp = new Vector();
	public static Vector effManager = new Vector();
	/**
	 * Only the first message is updated and painted.
	 */
	public static Vector msgWorld = new Vector();
	public Vector listMSGServer = new Vector();
	public boolean isPaint;
	/**
	 * Each entry is {text, int[] {delay, x, y, colour code, vy, age}}, built by startFlyText.
	 */
	Vector flyTexts = new Vector();

	// minimap: one pixel per tile, mapFind is the path grid of the same cells
	public boolean isMini;
	public static int wMiniMap, hMiniMap;
	/**
	 * Indexed [tile x][tile y]. findRoad2 overwrites it with step directions 1..4, and 5 for the
	 * goal.
	 */
	public static byte[][] mapFind;
	int xMini, yMini;
	/**
	 * Largest part of the minimap shown, in pixels: one pixel per tile.
	 */
	static final int MINI_W = 80, MINI_H = 60;

	// tap marker drawn by Tilemap.paintTile
	public static boolean isTarget;
	public static Bitmap imgTarget;
	/**
	 * lapTarget counts frames since the tap while the marker is on; xT, yT is the tapped map
	 * pixel.
	 */
	public int lapTarget, xT, yT;
	/**
	 * road holds the waypoints still ahead. roadFind is the grid the road was built on; updateRoad
	 * drops the road once mapFind is replaced.
	 */
	Vector road;
	byte[][] roadFind;
	/**
	 * Set only after a frame with the character off every portal cell, so arriving on a portal
	 * does not send it straight back.
	 */
	boolean portalArmed;

	public static boolean autoFight, saveAutoFight;
	public static int typeOptionFocus, timeRemovePos, iTaskAuto, indexTabSlot;
	public static int paintChar = 1;
	public int hideGUI;
	public int btnFocus, btnFocusPotion;
	/** A skill waiting for the walk into reach of the focused actor, -1 none; the auto spot is taken. */
	int pendingSkill = -1;
	/**
	 * False until auto-fight's first frame, which records the spot it guards.
	 */
	boolean autoStarted;
	/** The monster auto-fight last found no road to. */
	Actor unreachable;
	/**
	 * Name of the character whose quick slots are loaded; updateCombat reloads them when it
	 * differs.
	 */
	static String slotsOf;
	/**
	 * Frames of screen shake left; paint moves the map 2 px right or left on alternate frames.
	 */
	public int timerung;
	public boolean isFillScr;
	public int xBeginFrame, yBeginFrame, xTheendFrame, yTheendFrame;
	public boolean isNewVersionAvailable;

	public TField tfChat;
	public boolean chatMode;

	public static CongThanh congThanh;
	public static boolean isFight;
	public static int[] timeChiemThanh, curTimeCT;
	public static String[] nameChiemThanh, nameClan;
	public static short[] idChiemThanh;
	public static byte idItemClanquest;
	public static short[][] mapID;
	public static short[] idArrMap;

	static Bitmap imgCapCha;
	static IAction capChaAction = new IAction() {
		public void perform() {
			// closed before sending, so that the server's answer is not closed with it
			imgCapCha = null;
			GCanvas.endDlg();
			GameService.gI().doCapCha(GCanvas.inputDlg.tfInput.getText());
		}
	};

	/**
	 * imgTarget is static and loaded only by the first instance.
	 */
	public GameScr() {
		mainChar = new MainChar();
		gameService = GameService.gI();
		if (imgTarget == null) {
			imgTarget = new FilePack(FilePack.main).loadImage("target.png");
		}
		tfChat = new TField();
		tfChat.x = 2;
		tfChat.y = GCanvas.h - 70;
		tfChat.width = 200;
		left = new Command("Menu", new IAction() {
			public void perform() {
				MenuSelectItem.gI().switchToMe();
			}
		});
		center = new Command("Chức năng", new IAction() {
			public void perform() {
				gameMenu();
			}
		});
		right = new Command("Chat", new IAction() {
			public void perform() {
				chatMode = true;
				tfChat.doChangeToTextBox();
			}
		});
	}

	/** The game menu: a grid of the windows that a player opens from the game screen; "Đóng" returns. */
	public void gameMenu() {
		Vector cmds = new Vector();
		cmds.addElement(new Command("Nhiệm vụ", new IAction() { public void perform() { questList(); } }));
		// Returns to the game screen first so the points menu opens over the map rather than over
		// the popup.
		cmds.addElement(new Command("Tiềm năng", new IAction() { public void perform() { switchToMe(); pointsMenu(); } }));
		cmds.addElement(new Command("Trợ giúp", new IAction() { public void perform() { HelpScr.gI().switchToMe(); } }));
		cmds.addElement(new Command("Bang hội", new IAction() { public void perform() { clanMenu(); } }));
		cmds.addElement(new Command("Tin nhắn", new IAction() { public void perform() { MessageScr.gI().switchToMe(); } }));
		cmds.addElement(new Command("Nhóm", new IAction() { public void perform() { partyMenu(); } }));
		cmds.addElement(new Command("Bạn bè", new IAction() { public void perform() { gameService.getFriendList(); } }));
		// The three player actions go through focusedPlayer, which closes the popup and asks for a
		// target when no other player is focused.
		cmds.addElement(new Command("Kết bạn", new IAction() { public void perform() { Char c = focusedPlayer(); if (c != null) gameService.sendInfoAddFriend(c.ID, 0); } }));
		cmds.addElement(new Command("Giao dịch", new IAction() { public void perform() { Char c = focusedPlayer(); if (c != null) gameService.trade(c.ID); } }));
		cmds.addElement(new Command("Thông tin", new IAction() { public void perform() { Char c = focusedPlayer(); if (c != null) gameService.requestSomeOneInfo(c.ID, (byte) 0); } }));
		cmds.addElement(new Command("Của tôi", new IAction() { public void perform() { gameService.sendRequestMainInfo(0, mainChar.ID); } }));
		cmds.addElement(new Command("Xếp hạng", new IAction() { public void perform() { topMenu(); } }));
		cmds.addElement(new Command("Hành trang", new IAction() { public void perform() { MenuWindows.gI().show(0); } }));
		cmds.addElement(new Command("Sạp hàng", new IAction() { public void perform() { gameService.requestGetListUser(map, 0); } }));
		cmds.addElement(new Command("Kho giống", new IAction() { public void perform() { Mystore.gI().switchToMe(); } }));
		PaintPopup p = PaintPopup.gI();
		p.setPos(GCanvas.hw - 153, 20, 306, GCanvas.h - 70, 5);
		p.setInfo(cmds, "Chức năng");
		p.selected = 0;
		p.switchToMe();
	}

	public void init() {
		// Placed from the current screen height again, as the screen size may differ from when the
		// field was made.
		tfChat.y = GCanvas.h - 70;
		setPosMiniMap();
	}

	public static int abs(int a) {
		return Util.abs(a);
	}

	// ------------------------------------------------------------------ session events
	public void onConnectOK() {
	}

	public void onConnectFail() {
		GCanvas.startOKDlg("Không thể kết nối tới máy chủ.");
	}

	public void onDisconnect() {
		// Behaves as if the player had chosen the canvas's disconnect command.
		GCanvas.cmdNgatKetNoi.action.perform();
	}

	public void onCapCha(byte[] data) {
		// Kept until the captcha is answered; paint12plus shows it only while its own input dialog
		// is the one on screen.
		imgCapCha = BitmapFactory.decodeByteArray(data, 0, data.length);
		GCanvas.inputDlg.setInfo("Nhập mã xác nhận", capChaAction, TField.INPUT_TYPE_ANY, 10, false);
		GCanvas.inputDlg.show();
	}

	/** Drawn over everything each frame: the captcha picture while its input is open. */
	public static void paint12plus(Graphics g) {
		if (imgCapCha != null && GCanvas.currentDialog == GCanvas.inputDlg && GCanvas.inputDlg.left.action == capChaAction) {
			GCanvas.resetTrans(g);
			g.drawImage(imgCapCha, GCanvas.hw, GCanvas.hh - 45, Graphics.BOTTOM | Graphics.HCENTER);
		}
		// Holds the same monitor as runAfterFrame, whose wait releases it, so this block can run
		// while that call is waiting.
		synchronized (GameScr.class) {
			if (afterFrame != null) {
				try {
					afterFrame.run();
				} catch (RuntimeException e) {
					e.printStackTrace(); // as a failed message: the frame thread goes on
				}
				// Cleared even when the task threw, so the waiting loop in runAfterFrame ends;
				// notifyAll then wakes it at once instead of after the 2 s.
				afterFrame = null;
				GameScr.class.notifyAll();
			}
		}
	}

	static Runnable afterFrame;

	/**
	 * Runs r on the frame thread once the frame being drawn is done, and waits for it (or runs it here when no
	 * frame comes within 2 s). Loading a map draws into an image through Graphics, whose canvas is shared.
	 */
	public static synchronized void runAfterFrame(Runnable r) {
		afterFrame = r;
		long end = System.currentTimeMillis() + 2000;
		try {
			// Loops because wait may return early; the time left is computed again each pass, and
			// the loop ends once paint12plus has taken the task.
			for (long t; afterFrame == r && (t = end - System.currentTimeMillis()) > 0;) {
				GameScr.class.wait(t);
			}
		} catch (InterruptedException e) {
		}
		// No frame took it in time, so it runs on the calling thread.
		if (afterFrame == r) {
			afterFrame = null;
			r.run();
		}
	}

	public static void reSetQuest() {
		if (GCanvas.gameScr != null) {
			GCanvas.gameScr.mainChar.resetQuest();
			GCanvas.gameScr.listMSGServer.removeAllElements();
			// Quests are reset together with the character's quest state and the server messages.
			GCanvas.gameScr.quests.removeAllElements();
		}
	}

	/** The game menu's quest list: each quest taken, with its progress or its reward (Quest.getInfoPaintScr). */
	void questList() {
		switchToMe();
		String s = "";
		for (int i = 0; i < quests.size(); i++) {
			Quest q = (Quest) quests.elementAt(i);
			String info = q.getInfoPaintScr();
			// Quests with nothing to show are left out; '|' in the text becomes a line break.
			if (!info.equals("")) {
				s += q.name + "\n" + info.replace('|', '\n') + "\n";
			}
		}
		GCanvas.startOKDlg(s.equals("") ? "Chưa nhận nhiệm vụ nào" : s.trim());
	}

	/**
	 * Set when a row sends a point. onPoints then reopens the menu with the new values, and
	 * onMSGServer clears it.
	 */
	boolean pointsOpen;

	/** The points window: the points left, the five stats and the class's skills; a row adds a point to its stat. */
	void pointsMenu() {
		Vector cmds = new Vector();
		// Choosing this row only rebuilds the menu.
		cmds.addElement(new Command("Còn " + mainChar.basePointLeft + " điểm tiềm năng, " + mainChar.skillPointLeft + " điểm kỹ năng", new IAction() {
			public void perform() {
				pointsMenu();
			}
		}));
		// The values are copied when the menu is built, so rows show the numbers from that moment
		// until onPoints rebuilds the menu.
		short[] v = {mainChar.strength, mainChar.agility, mainChar.spirit, mainChar.health, mainChar.luck};
		String[] names = {"Sức mạnh", "Nhanh nhẹn", "Tinh thần", "Thể lực", "May mắn"};
		for (int i = 0; i < v.length; i++) {
			final int e = i;
			cmds.addElement(new Command(names[i] + ": " + v[i] + "  +", new IAction() {
				public void perform() {
					pointsOpen = true;
					gameService.addBasePoint(e, 1);
				}
			}));
		}
		for (int i = 0; i < mainChar.getnSkill(); i++) {
			// lv is also fixed when the menu is built: 0 means not learnt, so the first press
			// learns the skill and later presses add points.
			final int s = i, lv = Char.skillLevelLearnt[i];
			cmds.addElement(new Command(SkillManager.SKILL_NAME[mainChar.clazz][i] + ": cấp " + lv + "  +", new IAction() {
				public void perform() {
					pointsOpen = true;
					if (lv == 0) {
						gameService.learnSkill(1, s);
					} else {
						gameService.addSkillPoint(s);
					}
				}
			}));
		}
		GCanvas.menu.startAt(cmds, 3);
	}

	/** The points came (34, 36): a window that asked for them opens again with them. */
	public void onPoints() {
		if (pointsOpen) {
			pointsOpen = false;
			pointsMenu();
		}
	}

	// ------------------------------------------------------------------ camera
	/** Puts the camera straight on its target. */
	public void loadCamera() {
		// The first call sets cmxLim, cmyLim from the current map and screen. The camera then
		// jumps to its target, the leftover easing is cleared, and the second call sets the tile
		// range for the new position.
		updateCamera();
		cmx = limit(cmtoX, cmxLim);
		cmy = limit(cmtoY, cmyLim);
		cmdx = cmdy = 0;
		updateCamera();
	}

	/** A map smaller than the screen is centred. */
	static int limit(int v, int lim) {
		// Example: a map 40 px narrower than the screen has lim -40, so the camera sits at -20 and
		// the map is centred. Otherwise v is clamped to 0..lim: v -5 with lim 100 gives 0.
		return lim < 0 ? lim / 2 : v < 0 ? 0 : v > lim ? lim : v;
	}

	/** Eases cmx, cmy toward cmtoX, cmtoY (kept inside the map) and sets the visible tile range. */
	public void updateCamera() {
		gsw = GCanvas.w;
		gsh = GCanvas.h;
		cmxLim = Tilemap.pxw - gsw;
		cmyLim = Tilemap.pxh - gsh;
		int tx = limit(cmtoX, cmxLim), ty = limit(cmtoY, cmyLim);
		// Moves a quarter of the gap each frame, with the leftover fraction kept in cmdx. Gap 100:
		// cmdx 400, cmx += 25, cmdx 0. Gap 3: cmdx 12, no move; next frame 24, cmx += 1, cmdx 8.
		// For a negative gap, >> floors and & 15 keeps the leftover in 0..15: gap -3 gives cmx -
		// 1, cmdx 4.
		if (cmx != tx) {
			cmdx += (tx - cmx) << 2;
			cmx += cmdx >> 4;
			cmdx &= 15;
		}
		if (cmy != ty) {
			cmdy += (ty - cmy) << 2;
			cmy += cmdy >> 4;
			cmdy &= 15;
		}
		// A negative camera, as on a centred small map, starts at tile 0. The + 2 covers the
		// partly shown tiles at both edges.
		gssx = cmx < 0 ? 0 : cmx >> 4;
		gssy = cmy < 0 ? 0 : cmy >> 4;
		gssxe = Math.min(Tilemap.w, gssx + (gsw >> 4) + 2);
		gssye = Math.min(Tilemap.h, gssy + (gsh >> 4) + 2);
	}

	public void setPosMiniMap() {
		wMiniMap = Tilemap.w;
		hMiniMap = Tilemap.h;
		// Right-aligned with a 4 px margin, and no wider than MINI_W.
		xMini = GCanvas.w - Math.min(wMiniMap, MINI_W) - 4;
		yMini = 4;
	}

	// ------------------------------------------------------------------ screen
	public void switchToMe() {
		// Inserted at the front only when missing, so a repeat switch never adds it twice.
		if (!actors.contains(mainChar)) {
			actors.insertElementAt(mainChar, 0);
		}
		// Disarmed so a character standing on a portal cell, as after a map change, must first
		// step off it.
		portalArmed = false;
		cmtoX = mainChar.x - GCanvas.w / 2;
		cmtoY = mainChar.y - GCanvas.h / 2;
		loadCamera();
		setPosMiniMap();
		super.switchToMe();
	}

	public void update() {
		try {
			// Touch is handled only while this screen is showing and no dialog or menu is open;
			// everything else runs every frame, even under other screens.
			if (GCanvas.currentScreen == this && GCanvas.currentDialog == null && !GCanvas.menu.showMenu) {
				updateQuestTalk();
				updateTouch();
			}
			updateRoad();
			updateCombat();
			updateLazers();
			for (int i = 0; i < actors.size(); i++) {
				Actor a = (Actor) actors.elementAt(i);
				a.update();
				// i-- keeps the element that slid into the removed slot; a removed focused actor
				// also loses the focus.
				if (a.wantDestroy && a != mainChar) {
					actors.removeElement(a);
					i--;
					if (a == focusedActor) {
						focusedActor = null;
					}
				}
			}
			// backwards, as these remove themselves from their list
			for (int i = effManager.size() - 1; i >= 0; i--) {
				((EffectServerManager) effManager.elementAt(i)).update();
			}
			EffectManager.update();
			for (int i = arrowsUp.size() - 1; i >= 0; i--) {
				((IArrow) arrowsUp.elementAt(i)).update();
			}
			for (int i = arrowsDown.size() - 1; i >= 0; i--) {
				((IArrow) arrowsDown.elementAt(i)).update();
			}
			for (int i = 0; i < flyTexts.size(); i++) {
				int[] f = (int[]) ((Object[]) flyTexts.elementAt(i))[1];
				// The delay counts down first. After it, y moves by vy each frame and the text
				// goes after 21 moving frames: vy -2 rises 42 px.
				if (f[0] > 0) {
					f[0]--;
				} else {
					f[2] += f[4];
					if (++f[5] > 20) {
						flyTexts.removeElementAt(i--);
					}
				}
			}
			if (msgWorld.size() > 0) {
				((MsgInfo) msgWorld.elementAt(0)).update();
			}
			updateWeather();
			if (countText != null && System.currentTimeMillis() > countEnd) {
				countText = null;
			}
			if (isTarget) {
				lapTarget++;
			}
			if (timerung > 0) {
				timerung--;
			}
			updatePortal();
			// The target follows the character after actors have moved this frame, so the camera
			// eases toward where it stands now.
			cmtoX = mainChar.x - gsw / 2;
			cmtoY = mainChar.y - gsh / 2;
			updateCamera();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A quest talk being shown goes on a line a tap, as on key 5 (Quest.update). */
	void updateQuestTalk() {
		for (int i = 0; i < quests.size(); i++) {
			Quest q = (Quest) quests.elementAt(i);
			if (q.isShow) {
				// A tap off the soft keys is used up here and turned into a key-5 press, which
				// Quest.update reads to show the next line.
				if (GCanvas.isPointerClick && GCanvas.collisionCmdBar() == -1) {
					GCanvas.isPointerClick = false;
					GCanvas.keyPressed[5] = true;
				}
				q.update(mainChar, questNpc);
			}
		}
	}

	/** A tap that is no drag and not on the soft keys or the minimap: focus an actor or walk there. */
	void updateTouch() {
		if (!GCanvas.isPointerClick || !GCanvas.canTouch() || GCanvas.collisionCmdBar() != -1
				|| (isMini && GCanvas.isPoint(xMini, yMini, MINI_W, MINI_H))) {
			return;
		}
		// The attack and slot buttons take the tap before anything on the map.
		if (touchButton(GCanvas.px, GCanvas.py)) {
			GCanvas.isPointerClick = false;
			return;
		}
		// Any other tap cancels a skill waiting for its walk.
		pendingSkill = -1;
		// Screen to map pixels: the camera's top-left is added.
		int wx = GCanvas.px + cmx, wy = GCanvas.py + cmy;
		for (int i = actors.size() - 1; i >= 0; i--) {
			Actor a = (Actor) actors.elementAt(i);
			// Searched from the last added actor down. The hit box is 14 px either side of the
			// actor's x, from 50 px above its feet to 8 px below; catagory 100 and above never
			// takes focus.
			if (a != mainChar && a.canfocus && a.catagory < 100 && abs(a.x - wx) <= 14 && wy > a.y - 50 && wy < a.y + 8) {
				// a second tap on a focused NPC asks for its talk or shop; the ferryman's menu is here
				if (a == focusedActor && a.isNPC() && a.getTypeNpc() == NPC_XAPHU) {
					// Only a tap on the actor already focused talks, shops or farms; the first tap
					// just focuses.
					ferryMenu();
				} else if (a == focusedActor && a.isNPC()) {
					gameService.requestNPCInfo(a.getTypeNpc());
				} else if (a == focusedActor && a.catagory == Actor.CAT_MY_GROUND) { // plant it, or ask about its tree
					if (((Ground) a).myTree == null) {
						gameService.doPlant((byte) map, (byte) a.ID);
					} else {
						gameService.sendInfoFruit(0, a.ID);
					}
				}
				if (focusedActor != null) {
					focusedActor.isFocus = false;
				}
				focusedActor = a;
				a.isFocus = true;
				GCanvas.isPointerClick = false;
				// A tapped drop is picked up straight away: useSkill walks there first when it is
				// out of reach.
				if (a.isItemCanGet()) {
					useSkill(0); // a drop: walk to it and pick it up
				}
				return;
			}
		}
		// Otherwise the tap is a walk order. It needs tile types and a living character, and the
		// marker shows only when a road was found.
		if (Tilemap.type != null && mainChar.state != Char.A_DEAD && findRoad2(wx, wy)) {
			isTarget = true;
			xT = wx;
			yT = wy;
			lapTarget = 0;
			GCanvas.isPointerClick = false;
		}
	}

	/** The ferryman's type in the npc pack: he sells tickets (81) and takes ticket holders on board (82). */
	static final int NPC_XAPHU = 2;

	void ferryMenu() {
		Vector cmds = new Vector();
		cmds.addElement(new Command("Mua vé", new IAction() {
			public void perform() {
				gameService.buyTicket();
			}
		}));
		cmds.addElement(new Command("Lên thuyền", new IAction() {
			public void perform() {
				gameService.moveUpBoard();
			}
		}));
		GCanvas.menu.startAt(cmds, 0);
	}

	/**
	 * Breadth-first search over tiles (mapFind holds the step back toward the goal) from the
	 * main character's tile to (x, y) in pixels; the turns of the path become road.
	 */
	public boolean findRoad2(int x, int y) {
		if (mapFind == null) {
			return false;
		}
		// mapFind is [x][y], so its first length is the width in tiles.
		int w = mapFind.length, h = mapFind[0].length;
		int sx = mainChar.x >> 4, sy = mainChar.y >> 4, ex = x >> 4, ey = y >> 4;
		// The goal must be on the map and be either walkable or a portal cell (type 2000000000 or
		// more); the start must be on the map too.
		if (x < 0 || y < 0 || ex >= w || ey >= h || sx < 0 || sy < 0 || sx >= w || sy >= h || (!canWalk(ex, ey) && Tilemap.tileTypeAt(ex, ey) < 2000000000)) {
			return false;
		}
		// The grid is shared and still holds the last search, so it is cleared first.
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				mapFind[i][j] = 0;
			}
		}
		// Cells are marked when queued and never queued twice, so w * h slots always suffice.
		int[] queue = new int[w * h];
		int head = 0, tail = 0;
		int[] dx = {0, 1, 0, -1}, dy = {-1, 0, 1, 0};
		// Searches from the goal outward, so each reached cell already knows its step toward the
		// goal, and the search can stop as soon as the start is reached.
		mapFind[ex][ey] = 5;
		queue[tail++] = ex + ey * w;
		while (head < tail && mapFind[sx][sy] == 0) {
			int cx = queue[head] % w, cy = queue[head++] / w;
			for (int d = 0; d < 4; d++) {
				int nx = cx + dx[d], ny = cy + dy[d];
				// The start is accepted even when its own tile is blocked or a portal, so a
				// character standing on one can still leave.
				if (nx >= 0 && ny >= 0 && nx < w && ny < h && mapFind[nx][ny] == 0 && (canWalk(nx, ny) || nx == sx && ny == sy)) {
					// stepping from (nx, ny) in direction (d + 2) % 4 leads back to (cx, cy)
					mapFind[nx][ny] = (byte) ((d + 2) % 4 + 1);
					queue[tail++] = nx + ny * w;
				}
			}
		}
		if (mapFind[sx][sy] == 0) {
			return false;
		}
		Vector r = new Vector();
		int cx = sx, cy = sy, last = -1;
		// Follows the stored steps from the start, recording a waypoint at the centre of each tile
		// where the direction changes. Right, right, down gives one waypoint, at the tile where
		// down begins.
		while (mapFind[cx][cy] != 5) {
			int d = mapFind[cx][cy] - 1;
			if (d != last && last != -1) {
				r.addElement(new Position((cx << 4) + 8, (cy << 4) + 8));
			}
			last = d;
			cx += dx[d];
			cy += dy[d];
		}
		// The last waypoint is the exact tapped pixel, not its tile's centre.
		r.addElement(new Position(x, y));
		road = r;
		roadFind = mapFind;
		mainChar.posTransRoad = (Position) r.lastElement();
		// Setting the target to where the character stands lets updateRoad hand out the first
		// waypoint on the next frame.
		mainChar.xTo = mainChar.x;
		mainChar.yTo = mainChar.y;
		return true;
	}

	/** Portal cells (2000000000 + index) are walked onto only as a goal. */
	static boolean canWalk(int tx, int ty) {
		int t = Tilemap.tileTypeAt(tx, ty);
		// T_BLOCK marks a blocked tile; portal values are kept out of the bit test by the first
		// comparison.
		return t < 2000000000 && (t & Tilemap.T_BLOCK) == 0;
	}

	/** Gives the main character the next turn of its road once it stands on the last one. */
	void updateRoad() {
		// Waits until the character has reached the last waypoint it was given.
		if (road == null || mainChar.x != mainChar.xTo || mainChar.y != mainChar.yTo) {
			return;
		}
		// An empty road means arrival. A grid other than the one the road was built on means the
		// map changed. Either way the road and the marker go.
		if (road.size() == 0 || roadFind != mapFind) {
			road = null;
			mainChar.posTransRoad = null;
			isTarget = false;
			return;
		}
		Position p = (Position) road.elementAt(0);
		road.removeElementAt(0);
		mainChar.moveTo((short) p.x, (short) p.y);
		// Each waypoint is walked locally and sent to the server as it starts.
		gameService.moveChar(p.x, p.y);
	}

	/** Walking onto a portal cell asks the server for the map behind it and waits on ChangScr. */
	void updatePortal() {
		if (Tilemap.type == null || !actors.contains(mainChar)) {
			return;
		}
		// Non-null only while the character stands on a portal cell.
		CMLocation loc = Tilemap.toOtherMapAt(mainChar.x, mainChar.y);
		if (loc == null) {
			portalArmed = true;
		} else if (portalArmed && GCanvas.currentScreen == this) {
			portalArmed = false;
			road = null;
			mainChar.posTransRoad = null;
			isTarget = false;
			// Moving to its own position stops the walk while the map change is awaited.
			mainChar.moveTo(mainChar.x, mainChar.y);
			GameService.gI().changeMap(loc.mapID, map, mainChar.x);
			ChangScr.gI().switchToMe();
		}
	}

	public void paint(Graphics g) {
		try {
			GCanvas.resetTrans(g);
			g.setColor(0);
			g.fillRect(0, 0, GCanvas.w, GCanvas.h);
			// The shake moves only x, by 2 px one way or the other on alternate frames.
			int shake = timerung > 0 ? (timerung % 2 == 0 ? 2 : -2) : 0;
			g.translate(-cmx + shake, -cmy);
			if (Tilemap.map != null) {
				Tilemap.paintTile(g);
			}
			EffectManager.paintLow(g);
			for (int i = 0; i < arrowsDown.size(); i++) {
				((IArrow) arrowsDown.elementAt(i)).paint(g);
			}
			// Copies are sorted, so the actors vector keeps its order. Trees join the same sort so
			// that characters pass behind or in front of them.
			Object[] all = actors.toArray();
			Object[] trees = Tilemap.trees.toArray();
			Actor[] list = new Actor[all.length + trees.length];
			int n = 0;
			for (int i = 0; i < all.length; i++) {
				list[n++] = (Actor) all[i];
			}
			for (int i = 0; i < trees.length; i++) {
				list[n++] = (Actor) trees[i];
			}
			// painted from the top of the map down, so nearer actors cover farther ones
			for (int i = 1; i < n; i++) {
				Actor a = list[i];
				int j = i - 1;
				for (; j >= 0 && list[j].getY() > a.getY(); j--) {
					list[j + 1] = list[j];
				}
				list[j + 1] = a;
			}
			for (int i = 0; i < n; i++) {
				list[i].paint(g);
			}
			Tilemap.paintTileTop(g);
			for (int i = 0; i < Tilemap.pointPop.size(); i++) {
				((Actor) Tilemap.pointPop.elementAt(i)).paint(g);
			}
			// Names are drawn after the top tiles so that roofs never hide them.
			for (int i = 0; i < all.length; i++) {
				((Actor) all[i]).paintName(g);
			}
			Actor fa = focusedActor;
			if (fa != null) {
				// The marker sits 16 px over the head, taking 40 px as the height when it is
				// unknown (0).
				g.drawImage(Res.imgSelect, fa.x, fa.y - (fa.height > 0 ? fa.height : 40) - 16, Graphics.BOTTOM | Graphics.HCENTER);
			}
			for (int i = 0; i < arrowsUp.size(); i++) {
				((IArrow) arrowsUp.elementAt(i)).paint(g);
			}
			for (int i = 0; i < lazers.size(); i++) {
				((WeaponsLazer) ((Object[]) lazers.elementAt(i))[0]).paint(g);
			}
			EffectManager.paintHi(g);
			for (int i = 0; i < flyTexts.size(); i++) {
				Object[] o = (Object[]) flyTexts.elementAt(i);
				int[] f = (int[]) o[1];
				if (f[0] == 0) {
					// Colour code -1 is yellow, 1 red (the one hit uses), 2 blue, anything else
					// white.
					Font font = f[3] == -1 ? Font.smallFontYellow : f[3] == 1 ? Font.smallFontRED
							: f[3] == 2 ? Font.smallFontBLUE : Font.smallFontWHITE;
					font.drawString(g, (String) o[0], f[1], f[2], Font.CENTER);
				}
			}
			GCanvas.resetTrans(g);
			paintWeather(g);
			paintMiniMap(g);
			paintBars(g);
			if (Tilemap.mapName != null) {
				Font.arialFont11.drawString(g, Tilemap.mapName, GCanvas.hw, 4, Font.CENTER);
			}
			if (countText != null) {
				// Whole seconds left, never negative: 125 s shows as 2:05.
				long left = Math.max(0, countEnd - System.currentTimeMillis()) / 1000;
				Font.arialFont11.drawString(g, countText + " " + clock(left / 60, left % 60), GCanvas.hw, 18, Font.CENTER);
			}
			// ticket time left (h : m), and on board the wait until the boat leaves (m:ss)
			String gold = mainChar.getGoldTime();
			if (!gold.equals("")) {
				Font.arialFont11.drawString(g, "Vé: " + gold, 4, 46, Font.LEFT);
			}
			if (mainChar.gotoBoard && mainChar.delay >= 0) {
				int[] t = mainChar.getTime();
				Font.arialFont11.drawString(g, "Thuyền rời bến sau " + clock(t[0], t[1]), 4, 60, Font.LEFT);
			}
			if (chatMode) {
				tfChat.paint(g);
			}
			// the castle siege (-38): each holder, his clan and the seconds to the siege's end (running) or start
			for (int i = 0, y = 70; timeChiemThanh != null && i < timeChiemThanh.length; i++) {
				// Seconds left are the server's count minus the seconds since it arrived. Example:
				// 600 received 100 s ago gives 500, shown 8:20. Finished rows are skipped, and
				// each shown row is right-aligned on a black strip 14 px below the last, from y
				// 70.
				int t = timeChiemThanh[i] - (int) (System.currentTimeMillis() / 1000 - curTimeCT[i]);
				if (t > 0) {
					String s = (isFight ? "Công thành còn " : "Công thành sau ") + clock(t / 60, t % 60)
							+ " - " + nameChiemThanh[i] + " (" + nameClan[i] + ")";
					g.setColor(0);
					g.fillRect(GCanvas.w - 8 - Font.arialFont11.getWidth(s), y, Font.arialFont11.getWidth(s) + 8, 14);
					Font.arialFont11.drawString(g, s, GCanvas.w - 4, y, Font.RIGHT);
					y += 14;
				}
			}
			if (msgWorld.size() > 0) {
				((MsgInfo) msgWorld.elementAt(0)).paint(g);
			}
			paintButtons(g);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.paint(g);
	}

	/** Minutes and seconds as m:ss. */
	static String clock(long m, long s) {
		// Only the seconds are padded: clock(0, 7) is 0:07 and clock(12, 30) is 12:30.
		return m + ":" + (s < 10 ? "0" : "") + s;
	}

	/** The own character's name and level, and its HP, MP and EXP bars (lvpercent is the level's percent). */
	void paintBars(Graphics g) {
		Font.arialFont11.drawString(g, mainChar.name + " Lv " + mainChar.level, 4, 4, Font.LEFT);
		paintBar(g, 18, mainChar.hp, mainChar.maxhp, 0xffe03030);
		paintBar(g, 25, mainChar.mp, mainChar.maxmp, 0xff3060e0);
		paintBar(g, 32, mainChar.lvpercent, 100, 0xffe0c020);
		// its buffs: each one's strip, first frame, with the seconds left
		for (int i = 0; i < mainChar.buff.size(); i++) {
			CharBuff b = (CharBuff) mainChar.buff.elementAt(i);
			// Only buff types inside the effect tables draw a picture; each buff sits 28 px right
			// of the last, from x 104.
			if (b.type >= 0 && b.type < Effect.WIDTH.length) {
				Res.paintImgEff(g, b.type, 0, 0, Effect.WIDTH[b.type], Effect.HEIGHT[b.type], 104 + 28 * i, 28, Graphics.BOTTOM | Graphics.HCENTER);
			}
			if (b.secondsLeft() >= 0) {
				Font.arialFont11.drawString(g, "" + b.secondsLeft(), 104 + 28 * i, 30, Font.CENTER);
			}
		}
	}

	static void paintBar(Graphics g, int y, int v, int max, int color) {
		g.setColor(0xff202020);
		g.fillRect(4, y, 82, 5);
		g.setColor(color);
		// The inner 80 px fill is proportional, with v clamped to 0..max, and max 0 draws nothing.
		// Example: 30 of 120 HP fills 20 px.
		g.fillRect(5, y + 1, max > 0 ? 80 * Math.max(0, Math.min(v, max)) / max : 0, 3);
	}

	/** A window of the minimap around the main character, who is the white dot. */
	void paintMiniMap(Graphics g) {
		if (!isMini || Tilemap.minimap == null) {
			return;
		}
		int ww = Math.min(wMiniMap, MINI_W), hh = Math.min(hMiniMap, MINI_H);
		// The window centres on the character's tile but stays inside the minimap. Example: 200
		// tiles wide with the character on tile 10 gives sx = max(0, min(120, -30)) = 0, so the
		// dot is drawn left of centre.
		int sx = Math.max(0, Math.min(wMiniMap - ww, (mainChar.x >> 4) - ww / 2));
		int sy = Math.max(0, Math.min(hMiniMap - hh, (mainChar.y >> 4) - hh / 2));
		g.setColor(0);
		g.fillRect(xMini - 1, yMini - 1, ww + 2, hh + 2);
		g.drawRegion(Tilemap.minimap, sx, sy, ww, hh, 0, xMini, yMini, 0);
		g.setColor(-1);
		g.fillRect(xMini + (mainChar.x >> 4) - sx - 1, yMini + (mainChar.y >> 4) - sy - 1, 3, 3);
	}

	// ------------------------------------------------------------------ world content
	public Actor findActorByID(short id) {
		// Linear search returning the first actor with that ID; null when none.
		for (int i = 0; i < actors.size(); i++) {
			Actor a = (Actor) actors.elementAt(i);
			if (a.ID == id) {
				return a;
			}
		}
		return null;
	}

	public Char findCharByID(short id) {
		for (int i = 0; i < actors.size(); i++) {
			Actor a = (Actor) actors.elementAt(i);
			// Other kinds of actor with the same ID are passed over.
			if (a.ID == id && a instanceof Char) {
				return (Char) a;
			}
		}
		return null;
	}

	public static void addChat(Actor a, String text, int time) {
		if (a != null) {
			// A new popup replaces any earlier one; a null actor is ignored.
			a.chat = new ChatPopup(text, time);
		}
	}

	public void addMsgWorld(String text) {
		msgWorld.addElement(new MsgInfo(text));
	}

	public void onMSGServer(String text) {
		pointsOpen = false; // the points window is not opened again over a refusal
		GCanvas.startOKDlg(text);
	}

	public void chatFast() {
		String text = tfChat.getText();
		// Empty text is not sent, but chat mode ends either way.
		if (!text.equals("")) {
			gameService.chat(text);
			tfChat.setText("");
		}
		chatMode = false;
	}

	public void onDynamicObj(DynamicObj o) {
		actors.addElement(o);
	}

	public void onEffect(EffectServerManager eff) {
		effManager.addElement(eff);
	}

	/** An NPC the server adds to this map: its name, ID, look (type) and tile; the rest is unused. */
	public void setNPC_server(String name, short id, short type, short tx, short ty, short a, short b, byte c, byte d) {
		FilePack f = new FilePack("/npc.sh", null);
		NPC npc = new NPC(type, tx, ty, f);
		FilePack.reset();
		npc.name = name;
		npc.ID = id;
		npc_limit.addElement(npc);
		actors.addElement(npc);
	}

	public void onTextBox(final short menuId, final byte npcId, String text, byte type) {
		// The server's type is used as the field's input type, and the length is capped at 50.
		GCanvas.inputDlg.setInfo(text, new IAction() {
			public void perform() {
				GCanvas.endDlg(); // before sending, so that the server's answer is not closed with it
				gameService.doTextBox(menuId, npcId, GCanvas.inputDlg.tfInput.getText());
			}
		}, type, 50, false);
		GCanvas.inputDlg.show();
	}

	public void onMenuOption(final short menuId, final byte npcId, String[] option) {
		Vector cmds = new Vector();
		for (int i = 0; i < option.length; i++) {
			final int opt = i;
			cmds.addElement(new Command(option[i], new IAction() {
				public void perform() {
					// The server gets back the option's index in its own list, along with the menu
					// and NPC it sent.
					gameService.doMenuOption(menuId, npcId, opt);
				}
			}));
		}
		GCanvas.menu.startAt(cmds, 0);
	}

	static Bitmap[] imgQuest;

	/** The mark over the NPC of that type: a quest it gives (orange) or takes back done (green); else imgSelect. */
	public static Bitmap getImgQuest(byte typeNpc) {
		Vector quests = GCanvas.gameScr.quests;
		for (int i = 0; i < quests.size(); i++) {
			Quest q = (Quest) quests.elementAt(i);
			// A quest to take is checked before a quest to hand in, and the first quest with a
			// mark decides the picture; the two pictures load once, on first need.
			int mark = q.isReceive() && q.idNpcReceive == typeNpc ? 0 : q.isFinish() && q.idNpcResponse == typeNpc ? 1 : -1;
			if (mark != -1) {
				if (imgQuest == null) {
					imgQuest = new Bitmap[] {Image.loadImageFromAsset("quest0.png"), Image.loadImageFromAsset("quest1.png")};
				}
				return imgQuest[mark];
			}
		}
		return Res.imgSelect;
	}

	// ------------------------------------------------------------------ combat visuals
	public void startFlyText(String text, int delay, int x, int y, int color, int vy) {
		// Layout read by update and paint: delay, x, y, colour code, vy per frame, age.
		flyTexts.addElement(new Object[] {text, new int[] {delay, x, y, color, vy, 0}});
	}

	public void startExplosionAt(short x, short y) {
		actors.addElement(new Explosion(x, y));
	}

	public void startNewArrow(int type, LiveActor from, LiveActor to, int x, int y, int power, byte eff, int imgIndex) {
		if (to != null) {
			ArrowTarget a = new ArrowTarget((byte) imgIndex);
			// Aimed 15 px above the target's feet, with no arrow when there is no target.
			a.set(type, x, y, power, eff, to.x, to.y - 15, (byte) 12, true);
			arrowsUp.addElement(a);
		}
	}

	/** A beam or laser lands at once: the hit effect and the damage. */
	void hit(LiveActor to, int power) {
		if (to != null) {
			EffectManager.addHiEffect(to.x, to.y - 20, 12);
			if (power > 0) {
				// Only a positive power shows a number; it rises in red by 2 px a frame.
				startFlyText("-" + power, 0, to.x, to.y - 15, 1, -2);
			}
		}
	}

	/** A beam flies from (x, y) to the target as an arrow of its type's sheet and hits there. */
	public void startNewMagicBeam(int type, LiveActor from, LiveActor to, int x, int y, int power, byte eff) {
		// The sheet is |type| modulo the number of sheets: type -7 with 5 sheets uses sheet 2.
		startNewArrow(type, from, to, x, y, power, eff, Math.abs(type) % Res.imgArrow.length);
	}

	public void startNewMagicBeam(int type, LiveActor from, LiveActor to, int x, int y, int power, byte eff, int angle) {
		startNewMagicBeam(type, from, to, x, y, power, eff);
	}

	/** Lasers on their way, each {WeaponsLazer, target, power}: the tip runs to the target, which is hit at its end. */
	Vector lazers = new Vector();

	public void startWeaponsLazer(LiveActor from, LiveActor to, int dx, int dy, short dir, int power, int type) {
		if (from != null && to != null) {
			// Runs from the shooter's position plus (dx, dy) to 15 px above the target's feet.
			lazers.addElement(new Object[] {new WeaponsLazer(from.x + dx, from.y + dy, to.x, to.y - 15, 10, 24), to, power});
		}
	}

	void updateLazers() {
		// Walked backwards so removing an entry does not skip the next; the hit lands only when
		// the beam reports it is done.
		for (int i = lazers.size() - 1; i >= 0; i--) {
			Object[] o = (Object[]) lazers.elementAt(i);
			WeaponsLazer l = (WeaponsLazer) o[0];
			l.update2();
			if (l.wantDestroy) {
				lazers.removeElementAt(i);
				hit((LiveActor) o[1], (Integer) o[2]);
			}
		}
	}

	public void startWeapsMango(Monster from, LiveActor to, int power) {
		// The number shown is the target's own damAttack field.
		hit(to, to.damAttack);
	}

	public void SkillofBoss_Snake(Boss_Snake boss, LiveActor to, int a, int b) {
		hit(to, to.damAttack);
	}

	public void startSkill_Noel(int x, int y, int unused, Vector targets) {
		for (int i = 0; i < targets.size(); i++) {
			LiveActor t = (LiveActor) targets.elementAt(i);
			// One effect per target, each starting at (x, y) and aimed at where that target stands
			// now.
			EffectManager.hiEffects.addElement(new Skill_Noel(x, y, t.x, t.y, t));
		}
	}

	public void startSkill_BossHalloween(short x, short y, int unused, Vector targets) {
		for (int i = 0; i < targets.size(); i++) {
			EffectManager.hiEffects.addElement(new Skill_Boss_Halloween(x, y, (LiveActor) targets.elementAt(i)));
		}
	}

	/** A monster's skill held on a for time ms: its effect strip idSkill, type 1 keeps a from moving. */
	public static void startSkillEffect(LiveActor a, short idSkill, int time, int type, int power, byte byMap) {
		// The time becomes ticks of 40 ms: 2000 ms gives 50.
		a.addDynamicEffBuffTop(new DynamicEffect(idSkill, idSkill, power, (byte) type, time / 40), 0);
	}

	// ------------------------------------------------------------------ attack and quick slot buttons
	/** The attack button (skill 0): its centre and radius; the quick slots of tab indexTabSlot sit left of it. */
	static final int BTN_R = 22, SLOT = 28;

	int btnX() {
		// 36 px in from the right and 64 up from the bottom of the screen.
		return GCanvas.w - 36;
	}

	int btnY() {
		return GCanvas.h - 64;
	}

	/** Slot j's centre x (j 0..4 from the right), and the tab switch's at j = 5. */
	int slotX(int j) {
		// Example on a 480 px screen: btnX is 444, slot 0 is at 400, slot 1 at 368, and the tab
		// switch (j 5) at 240.
		return btnX() - 44 - (SLOT + 4) * j;
	}

	/** 1 + the button under (x, y): 1 the attack button, 2..6 the slots, 7 the tab switch; 0 none. */
	int buttonAt(int x, int y) {
		if (abs(x - btnX()) <= BTN_R && abs(y - btnY()) <= BTN_R) {
			return 1;
		}
		for (int j = 0; j <= 5; j++) {
			// Slot hit boxes are 28 px squares centred 6 px below the attack button's centre, and
			// the attack button is tested first.
			if (abs(x - slotX(j)) <= SLOT / 2 && abs(y - btnY() - 6) <= SLOT / 2) {
				return j + 2;
			}
		}
		return 0;
	}

	/** A tap on a button: attack, use the slot's skill or potion, or show the other tab. */
	boolean touchButton(int x, int y) {
		int b = buttonAt(x, y);
		if (b == 1) {
			useSkill(0);
		} else if (b == 7) {
			// Cycles through the tabs and saves the choice at once.
			indexTabSlot = (indexTabSlot + 1) % MainChar.quickSlot.length;
			RMS.saveQuickSlot();
		} else if (b > 1) {
			QuickSlot q = MainChar.quickSlot[indexTabSlot][b - 2];
			if (q.quickslotType == QuickSlot.TYPE_POTION) {
				usePotion(q.getPotionType());
			} else if (q.quickslotType == QuickSlot.TYPE_SKILL && (q.getSkillType() == 3 || q.getSkillType() == 4)) {
				toggleBuff(q.getSkillType());
			} else if (q.quickslotType == QuickSlot.TYPE_SKILL) {
				useSkill(q.getSkillType());
			}
		}
		// True for any button, even an empty slot, so the tap never also becomes a walk.
		return b != 0;
	}

	/** The slots saved for this character, else: tab 0 the HP and MP potions and skills 1..3, tab 1 skills 4..8. */
	void loadQuickSlot() {
		slotsOf = mainChar.name;
		QuickSlot.getImg();
		for (int t = 0; t < MainChar.quickSlot.length; t++) {
			for (int j = 0; j < 5; j++) {
				if (t == 0 && j < 2) {
					MainChar.quickSlot[t][j].setIsPotion(j);
				} else {
					// Example: tab 0 slot 2 holds skill 1, tab 1 slot 0 skill 4 and tab 1 slot 4
					// skill 8; the saved slots then override these defaults.
					MainChar.quickSlot[t][j].setIsSkill(0, t * 5 + j - 1, false);
				}
			}
		}
		RMS.loadQuickSlot();
	}

	/** The class buffs, skills 3 and 4 in buff slots 0 and 1: on (51), or off while on. */
	void toggleBuff(int skill) {
		if (Char.skillLevelLearnt != null && Char.skillLevelLearnt[skill] > 0) {
			// A buffType above 0 means the buff is on, and ending it sends that stored value back.
			if (mainChar.buffType[skill - 3] > 0) {
				gameService.endBuff(mainChar.buffType[skill - 3], (byte) (skill - 3));
			} else {
				gameService.useBuff((short) skill, (byte) (skill - 3), (byte) 0, (short) -1);
			}
		}
	}

	void usePotion(int kind) {
		// Needs one in stock, the potion list loaded, a living character, and the potion's delay
		// passed since its last use.
		if (mainChar.potions[kind] > 0 && MainChar.listPotion != null && mainChar.state != Char.A_DEAD
				&& System.currentTimeMillis() - mainChar.potionLastTimeUse[kind] >= MainChar.listPotion[kind].delay) {
			// The time is recorded before sending, so a second tap within the delay sends nothing.
			mainChar.potionLastTimeUse[kind] = System.currentTimeMillis();
			gameService.usePotion(kind);
		}
	}

	/**
	 * Skill on the focused monster, or on a player while PK is on (the server's 9 or 6 plays the hit), or picks up
	 * the focused drop; out of reach the character walks there first and goes on in updateCombat.
	 */
	public void useSkill(int skill) {
		Actor t = focusedActor;
		if (t == null || mainChar.state == Char.A_DEAD || mainChar.state == Char.A_COME_HOME
				|| !(t.catagory == Actor.CAT_MONSTER || t.catagory == Actor.CAT_PLAYER && mainChar.iskiller || t.isItemCanGet())
				|| Char.skillLevelLearnt == null || skill >= Char.skillLevelLearnt.length || Char.skillLevelLearnt[skill] == 0
				|| !t.isItemCanGet() && System.currentTimeMillis() - mainChar.timeLastUseSkills[skill] < mainChar.coolDownSkill[skill]) {
			return;
		}
		// Pick-ups need 16 px, the PS and CUNG classes 100 px, others 36 px, tested on each axis
		// separately.
		int reach = t.isItemCanGet() ? 16 : mainChar.clazz == Char.PS || mainChar.clazz == Char.CUNG ? 100 : 36;
		if (abs(t.x - mainChar.x) > reach || abs(t.y - mainChar.y) > reach) {
			// Out of reach, the character walks there; updateCombat calls this again once it
			// stands still with the skill pending.
			pendingSkill = findRoad2(t.x, t.y) ? skill : -1;
			if (pendingSkill < 0 && autoFight) { // no road to it: auto-fight chooses again, passing it over
				unreachable = t;
				focusedActor = null;
			}
			return;
		}
		pendingSkill = -1;
		if (t.isItemCanGet()) {
			gameService.getDropableFromGround(t.catagory, t.ID);
			return;
		}
		// Faces along whichever axis the target is farther on.
		mainChar.dir = abs(t.x - mainChar.x) > abs(t.y - mainChar.y) ? (t.x > mainChar.x ? Char.RIGHT : Char.LEFT)
				: t.y > mainChar.y ? Char.DOWN : Char.UP;
		// no second request before the server's answer starts the cooldown
		mainChar.timeLastUseSkills[skill] = System.currentTimeMillis();
		mainChar.coolDownSkill[skill] = SkillManager.getSkillCooldown((byte) skill, mainChar.clazz, Char.skillLevelLearnt[skill]);
		// The class decides which skills hit an area: PS uses 6 and 9, the others 5 and 8. The
		// target itself is in near, at distance 0.
		if (t.catagory == Actor.CAT_MONSTER && (mainChar.clazz == Char.PS ? skill == 6 || skill == 9 : skill == 5 || skill == 8)) {
			Vector near = new Vector(); // an area skill: the monsters within 48 px of the target
			for (int i = 0; i < actors.size(); i++) {
				Actor a = (Actor) actors.elementAt(i);
				if (a.catagory == Actor.CAT_MONSTER && abs(a.x - t.x) <= 48 && abs(a.y - t.y) <= 48) {
					near.addElement(a);
				}
			}
			gameService.attackMultiMonster(t.ID, (byte) skill, (byte) 0, 0, 0, 0, near);
		} else if (t.catagory == Actor.CAT_MONSTER) {
			gameService.attackMonster(t.ID, (byte) skill, (byte) 0, 0, 0, 0);
		} else {
			gameService.attackOtherPlayer(t.ID, (byte) skill, (byte) 0, 0, 0, 0);
		}
	}

	/**
	 * Each frame: a second finger on a slot (GCanvas.isHpUp), a skill waiting for its walk, and auto-fight, which
	 * takes the nearest living monster within 150 px of the spot where it was turned on (other than one it found no
	 * road to) and attacks it; Char.update walks the character back to that spot.
	 */
	void updateCombat() {
		if (slotsOf == null || !slotsOf.equals(mainChar.name)) {
			loadQuickSlot();
		}
		if (GCanvas.isHpUp) {
			GCanvas.isHpUp = false;
			// btnFocusPotion keeps the button a second finger touched lit.
			btnFocusPotion = buttonAt(GCanvas.px, GCanvas.py);
			touchButton(GCanvas.px, GCanvas.py);
		}
		if (GCanvas.isPointerDown) {
			btnFocus = buttonAt(GCanvas.px, GCanvas.py);
		}
		if (mainChar.state == Char.A_DEAD && mainChar.p1 >= 40) { // death shown: the 10 s bar, then home (31)
			mainChar.state = Char.A_COME_HOME;
			mainChar.comeHome = true;
			mainChar.timeComeHome = System.currentTimeMillis();
		}
		// Still means no road left and standing on the last waypoint given.
		boolean still = road == null && mainChar.x == mainChar.xTo && mainChar.y == mainChar.yTo;
		if (pendingSkill >= 0 && still) {
			useSkill(pendingSkill);
		}
		if (!autoFight) {
			autoStarted = false;
			return;
		}
		if (!autoStarted) {
			autoStarted = true;
			typeOptionFocus = 1;
			// The spot auto-fight guards is where the character stood on its first frame.
			mainChar.lastXAuto = mainChar.x;
			mainChar.lastYAuto = mainChar.y;
			mainChar.timeGoToLastXY = System.currentTimeMillis() + 30000L;
		}
		// Nothing is chosen while walking, waiting to cast, or in any state but standing.
		if (!still || pendingSkill >= 0 || mainChar.state != Char.A_STAND) {
			return;
		}
		if (!(focusedActor instanceof Monster) || ((Monster) focusedActor).hp <= 0) {
			Actor best = null;
			for (int i = 0; i < actors.size(); i++) {
				Actor a = (Actor) actors.elementAt(i);
				// Distance is |dx| + |dy| from the guarded spot, so only monsters under 150 px in
				// that measure count, and the nearest wins.
				int d = abs(a.x - mainChar.lastXAuto) + abs(a.y - mainChar.lastYAuto);
				if (a instanceof Monster && ((Monster) a).hp > 0 && !a.wantDestroy && d < 150 && a != unreachable
						&& (best == null || d < abs(best.x - mainChar.lastXAuto) + abs(best.y - mainChar.lastYAuto))) {
					best = a;
				}
			}
			focusedActor = best;
			// With nothing else left, the skipped monster is tried again.
			if (best == null)
				unreachable = null; // no other: it is tried again
		}
		// Skill 0 attacks the chosen monster, walking to it first when it is out of reach.
		useSkill(0);
	}

	/**
	 * The focused monster or player at the top centre (its portrait, name and HP bar), the attack button and the five
	 * slots of tab indexTabSlot with its switch, lit while a finger is on one.
	 */
	void paintButtons(Graphics g) {
		if (focusedActor instanceof LiveActor && (focusedActor.catagory == Actor.CAT_MONSTER || focusedActor.catagory == Actor.CAT_PLAYER)) {
			LiveActor a = (LiveActor) focusedActor;
			int x = GCanvas.hw - 30;
			if (a instanceof Monster) {
				a.paintCorner(g, x - 16, 42);
			}
			// below the map's name
			Font.smallFontWHITE.drawString(g, a.getDisplayName() + " " + Math.max(0, a.hp) + "/" + a.maxhp, x, 20, Font.LEFT);
			g.setColor(0xff400000);
			g.fillRect(x, 36, 80, 5);
			g.setColor(0xffe02020);
			// Proportional to HP, with maxhp taken as at least 1 so that 0 cannot divide.
			g.fillRect(x, 36, 80 * Math.max(0, a.hp) / Math.max(1, a.maxhp), 5);
		}
		int y = btnY();
		g.setColor(btnFocus == 1 ? 0xffc04030 : 0xff802018);
		g.fillArc(btnX() - BTN_R, y - BTN_R, 2 * BTN_R, 2 * BTN_R, 0, 360);
		Font.smallFontWHITE.drawString(g, "Đánh", btnX(), y - 6, Font.CENTER);
		for (int j = 0; j <= 5; j++) {
			int x = slotX(j), b = j + 2;
			g.setColor(btnFocus == b || btnFocusPotion == b ? 0xff806040 : 0xff303030);
			g.fillRect(x - SLOT / 2, y + 6 - SLOT / 2, SLOT, SLOT);
			g.setColor(0xffc8a050);
			g.drawRect(x - SLOT / 2, y + 6 - SLOT / 2, SLOT, SLOT);
			// j 5 is the tab switch, which shows the tab's number counted from 1.
			QuickSlot q = j < 5 ? MainChar.quickSlot[indexTabSlot][j] : null;
			if (q == null) {
				Font.smallFontWHITE.drawString(g, "" + (indexTabSlot + 1), x, y, Font.CENTER);
			} else if (q.quickslotType == QuickSlot.TYPE_POTION && MainChar.listPotion == null) {
				continue;
			} else {
				q.paint(g, x, y + 6);
			}
		}
	}

	// ------------------------------------------------------------------ fast menu actions
	/** The settings the server keeps, by the id setConfig sends (104 answers the new state). */
	public static byte[] config = new byte[8];

	public boolean isVTC() {
		return false;
	}

	/** The top-up choices: an SMS of the choice's code and the account to the support number (a paid service). */
	static final String[] NAP_NAME = { "Nạp 10.000đ", "Nạp 20.000đ", "Nạp 50.000đ" }, NAP_CODE = { "NAP10", "NAP20", "NAP50" };

	public void doNapXu() {
		Vector cmds = new Vector();
		for (int i = 0; i < NAP_NAME.length; i++) {
			final int k = i;
			cmds.addElement(new Command(NAP_NAME[i], new IAction() {
				public void perform() {
					// The text is the choice's code and the login name; the success callback also
					// tells the server what was sent.
					final String sms = NAP_CODE[k] + " " + GCanvas.loginScr.tfUser.getText();
					GameMidlet.sendSMS(sms, "sms://" + GameMidlet.numberSupport, new IAction() {
						public void perform() {
							gameService.onSendNapSMS(k, sms, GameMidlet.numberSupport, NAP_CODE[k]);
							GCanvas.startOKDlg("Đã gửi tin nhắn nạp xu. Xu sẽ được cộng sau ít phút.");
						}
					}, new IAction() {
						public void perform() {
							GCanvas.startOKDlg("Có lỗi khi gửi tin nhắn nạp xu. Xin hãy thử lại");
						}
					});
				}
			}));
		}
		GCanvas.menu.startAt(cmds, 0);
	}

	/** The item type of a mount in the bag (MenuWindows offers to ride it); its template's style is its row in Char's horse tables. */
	static final int ITEM_MOUNT = 20;

	public void unRideHorse() {
		// -1 means no horse, and nothing is sent then; the screen is switched back either way.
		if (mainChar.getHorse() != -1) {
			gameService.unRideHorse(mainChar.getHorse());
		}
		switchToMe();
	}

	public void doParty() {
		if (focusedActor != null) {
			// Invites whatever actor is focused, of any kind.
			gameService.invite2Party(focusedActor.ID, 0);
		}
	}

	/** The party (48): idParty is its leader's ID (-1: none); Char.party holds its other members. */
	public Party party = new Party();
	/** The partner of the trade open in tradeScr (66). */
	public short tradeWith;
	public ListScr tradeScr;

	/** The focused player, or null after asking for one; the game menu closes (what it opens paints over the game). */
	Char focusedPlayer() {
		switchToMe();
		if (focusedActor instanceof Char && focusedActor.catagory == Actor.CAT_PLAYER && focusedActor != mainChar) {
			return (Char) focusedActor;
		}
		GCanvas.startOKDlg("Hãy chọn một người chơi");
		return null;
	}

	/** The party window: its members (the leader removes one by choosing him), leaving it, or making one. */
	void partyMenu() {
		switchToMe();
		Vector cmds = new Vector();
		// "Tạo nhóm" is offered only outside a party, and "Rời nhóm" only inside one.
		if (party.idParty == -1) {
			cmds.addElement(new Command("Tạo nhóm", new IAction() {
				public void perform() {
					gameService.requestCreateParty(Tilemap.lv);
				}
			}));
		}
		for (int i = 0; i < Char.party.size(); i++) {
			final PartyInfo m = (PartyInfo) Char.party.elementAt(i);
			cmds.addElement(new Command(m.name + " cấp " + m.level + (m.ID == party.idParty ? " (trưởng nhóm)" : ""), new IAction() {
				public void perform() {
					// A member's row does something only for the leader, whose ID is the party's
					// idParty.
					if (party.idParty == mainChar.ID) {
						GCanvas.startYesNoDlg("Mời " + m.name + " ra khỏi nhóm?", new IAction() {
							public void perform() {
								GCanvas.endDlg();
								gameService.kickOutParty(m.ID, (byte) 0);
							}
						});
					}
				}
			}));
		}
		if (party.idParty != -1) {
			cmds.addElement(new Command("Rời nhóm", new IAction() {
				public void perform() {
					gameService.kickOutParty(mainChar.ID, (byte) 0);
				}
			}));
		}
		GCanvas.menu.startAt(cmds, 1);
	}

	/** The rankings: strongest (type 0) or richest (1), -19. */
	void topMenu() {
		switchToMe();
		Vector cmds = new Vector();
		for (int i = 0; i < 2; i++) {
			final int type = i;
			cmds.addElement(new Command(i == 0 ? "Mạnh nhất" : "Giàu nhất", new IAction() {
				public void perform() {
					// type 0 asks for the strongest and 1 for the richest, at the map's level.
					gameService.requestTopStronger_Righer(type, Tilemap.lv);
				}
			}));
		}
		GCanvas.menu.startAt(cmds, 1);
	}

	/** The friend list (102): each friend's details, a message to him, or removing him. */
	public void onFriendList(final int[] ids, final String[] names, boolean[] online) {
		switchToMe();
		Vector cmds = new Vector();
		for (int i = 0; i < ids.length; i++) {
			// Each row opens a submenu for that friend; k keeps the row's index for its three
			// actions.
			final int k = i;
			cmds.addElement(new Command(names[i] + (online[i] ? "" : " (vắng)"), new IAction() {
				public void perform() {
					Vector sub = new Vector();
					sub.addElement(new Command("Thông tin", new IAction() {
						public void perform() {
							gameService.getDetailFriend(ids[k]);
						}
					}));
					sub.addElement(new Command("Nhắn tin", new IAction() {
						public void perform() {
							MessageScr.gI().write(names[k]);
						}
					}));
					sub.addElement(new Command("Xóa", new IAction() {
						public void perform() {
							gameService.removeFriend(names[k]);
						}
					}));
					GCanvas.menu.startAt(sub, 1);
				}
			}));
		}
		if (ids.length == 0) {
			GCanvas.startOKDlg("Chưa có bạn bè");
		}
		GCanvas.menu.startAt(cmds, 1);
	}

	/** The trade window (66, after an invitation): each side's offers, "Thêm" a potion, "Khóa" then "Đồng ý", "Hủy". */
	public void onTrade(byte sub, Message msg) throws java.io.IOException {
		if (sub == 1) {
			// Sub 1 opens the trade: the partner's ID, then his name for the window title.
			tradeWith = msg.reader().readShort();
			mainChar.isTrade = true;
			tradeScr = new ListScr();
			tradeScr.left = new Command("Thêm", new IAction() {
				public void perform() {
					tradeAddMenu();
				}
			});
			tradeScr.center = new Command("Khóa", new IAction() {
				public void perform() {
					gameService.sendOkTrade(tradeWith);
				}
			});
			tradeScr.right = new Command("Hủy", new IAction() {
				public void perform() {
					gameService.sendCancelTrade(tradeWith);
				}
			});
			tradeScr.setInfo("Giao dịch với " + msg.reader().readUTF(), new Vector());
			return;
		}
		// Any other sub without an open trade is ignored, and its data is left unread.
		if (tradeScr == null) {
			return;
		}
		// Subs 3 and 5 close the trade and show the server's text.
		if (sub == 3 || sub == 5) {
			mainChar.isTrade = false;
			tradeScr = null;
			switchToMe();
			GCanvas.startOKDlg(msg.reader().readUTF());
			return;
		}
		// Subs 2 and 4 begin with the acting character's ID; the main character is shown as "Bạn".
		Char who = findCharByID(msg.reader().readShort());
		String name = who == mainChar ? "Bạn" : who != null ? who.name : "?";
		if (sub == 2) {
			tradeScr.lines.addElement(name + " đưa " + msg.reader().readUTF());
		} else if (sub == 4) {
			tradeScr.lines.addElement(name + " đã khóa");
			// Only one's own lock turns the middle command into the final confirm.
			if (who == mainChar) {
				tradeScr.center = new Command("Đồng ý", new IAction() {
					public void perform() {
						gameService.sendConfirmTrade();
					}
				});
			}
		}
	}

	/** The bag's items and potions, to offer one in the trade (of potions, the number asked for). */
	void tradeAddMenu() {
		Vector cmds = new Vector();
		for (int i = 0; i < Char.inventory.size(); i++) {
			final ItemInInventory it = (ItemInInventory) Char.inventory.elementAt(i);
			cmds.addElement(new Command(Res.getItem(it.charClazz, it.idTemplate).name, new IAction() {
				public void perform() {
					// Items are offered by their item ID with no amount; potions below by kind
					// with the amount typed.
					gameService.sendAddItemTrade(it.itemID, 0, 0);
				}
			}));
		}
		for (int i = 0; MainChar.listPotion != null && i < MainChar.listPotion.length; i++) {
			final int p = i;
			if (mainChar.potions[i] > 0) {
				cmds.addElement(new Command(MainChar.listPotion[i].name + " (" + mainChar.potions[i] + ")", new IAction() {
					public void perform() {
						GCanvas.inputDlg.setInfo("Số lượng", new IAction() {
							public void perform() {
								GCanvas.endDlg();
								// The dialog is closed first; text that is not a number sends
								// nothing.
								try {
									gameService.sendAddItemTrade((short) p, 1, Integer.parseInt(GCanvas.inputDlg.tfInput.getText()));
								} catch (NumberFormatException e) {
								}
							}
						}, TField.INPUT_TYPE_NUMERIC, 5, true);
						GCanvas.inputDlg.show();
					}
				}));
			}
		}
		GCanvas.menu.startAt(cmds, 0);
	}

	// ------------------------------------------------------------------ server data without a window yet
	/** -39: 1 rain, 2 snow (0 clears) of n drops for the given seconds; drops hold screen x, y. */
	public static byte weather;
	static long weatherEnd;
	static int[][] drops = new int[0][];

	public static void onWeather(byte type, short n, int seconds) {
		weather = type;
		weatherEnd = System.currentTimeMillis() + seconds * 1000L;
		// Type 0 leaves no drops; other types place n drops at random screen points.
		drops = new int[type == 0 ? 0 : n][];
		for (int i = 0; i < drops.length; i++) {
			drops[i] = new int[] { Res.rnd(GCanvas.w), Res.rnd(GCanvas.h) };
		}
	}

	static void updateWeather() {
		// Past its time the weather clears itself.
		if (weather != 0 && System.currentTimeMillis() > weatherEnd) {
			onWeather((byte) 0, (short) 0, 0);
		}
		for (int i = 0; i < drops.length; i++) {
			int[] d = drops[i];
			// Rain drifts 2 px left and falls 8 a frame; snow wobbles -1..1 and falls 2. Both wrap
			// round the screen: rain at x 1 on a 480 px screen goes to 479.
			d[0] = (d[0] + (weather == 1 ? -2 : Res.rnd(3) - 1) + GCanvas.w) % GCanvas.w;
			d[1] = (d[1] + (weather == 1 ? 8 : 2)) % GCanvas.h;
		}
	}

	static void paintWeather(Graphics g) {
		// -1 has every bit set, so snow is opaque white.
		g.setColor(weather == 1 ? 0xffa0c0ff : -1);
		for (int i = 0; i < drops.length; i++) {
			if (weather == 1) {
				g.drawLine(drops[i][0], drops[i][1], drops[i][0] - 2, drops[i][1] + 6);
			} else {
				g.fillRect(drops[i][0], drops[i][1], 2, 2);
			}
		}
	}

	/** The market's listings (ours): items (MessageRecieve1.readItems), then for each i price, u seller, i seconds left,
	 * i best bid, u its bidder. */
	public void onItemShopOnline(Message msg) {
		try {
			// Every item is read first, then each one's listing fields in the same order. Any
			// error drops the whole message without a word.
			Vector v = MessageRecieve1.readItems(msg.reader());
			for (int i = 0; i < v.size(); i++) {
				ItemInInventory it = (ItemInInventory) v.elementAt(i);
				it.isSelling = true;
				it.prize = msg.reader().readInt();
				it.nameCharSell = msg.reader().readUTF();
				// The seconds left become an absolute end time in milliseconds.
				it.timeEnd = System.currentTimeMillis() + msg.reader().readInt() * 1000L;
				it.prizeBet = msg.reader().readInt();
				it.nameCharBet = msg.reader().readUTF();
			}
			GCanvas.shop.items = v;
			MenuWindows.gI().show(4);
		} catch (Exception e) {
		}
	}

	/** 87: [b 0, b n, n x (b cat, s id, u name, b isSelect)] opens the draw's list; [b 1, b index, u text] ends a spin. */
	public void onLuckyDraw(Message msg) throws IOException {
		DataInputStream r = msg.reader();
		if (r.readByte() == 1) {
			DialLuckyScr.gI().stopAt(r.readByte(), r.readUTF());
			return;
		}
		// The list is emptied before it is filled, so the wheel shows only this message's items.
		ItemQsScreen.gI().resetData();
		for (int n = r.readByte(); n > 0; n--) {
			ItemLuckyDraw it = new ItemLuckyDraw();
			it.cat = r.readByte();
			it.id = r.readShort();
			it.name = r.readUTF();
			it.isSelect = r.readByte();
			ItemQsScreen.allItemLucky.addElement(it);
		}
		ItemQsScreen.gI().last = this;
		ItemQsScreen.gI().switchToMe();
	}

	/** A recipe (-52): what it makes and the minerals it takes; "Có" asks the server to craft it (doCheDo). */
	public void onCheDo(String name, final short id, Vector minerals, byte type, byte extra) {
		WindowInfoScr.optionCreateItem = type;
		for (int i = 0; i < minerals.size(); i++) {
			Mineral m = (Mineral) minerals.elementAt(i);
			// One line per mineral, with its number, under the item's name.
			name += "\n" + m.name + " x" + m.number;
		}
		GCanvas.startYesNoDlg(name + "\nChế?", new IAction() {
			public void perform() {
				GCanvas.endDlg();
				// Only the recipe's id is sent with the confirmation.
				gameService.doCheDo((short) 0, id, null);
			}
		});
	}

	/** The quests the server told of (-64): marks over their NPCs, talks, progress and the quest list. */
	public Vector quests = new Vector();
	Actor questNpc;

	Quest findQuest(short id) {
		for (int i = 0; i < quests.size(); i++) {
			// First quest with that id; null when none.
			if (((Quest) quests.elementAt(i)).idQuest == id) {
				return (Quest) quests.elementAt(i);
			}
		}
		return null;
	}

	static Vector readLines(DataInputStream r) throws IOException {
		Vector v = new Vector();
		// A count of 0 or below gives an empty list.
		for (int n = r.readByte(); n > 0; n--) {
			v.addElement(r.readUTF());
		}
		return v;
	}

	/** n, then n x (id, total, done): the three arrays. */
	static short[][] readCounts(DataInputStream r) throws IOException {
		// c[0] holds the ids, c[1] the totals and c[2] the counts done. With n 2 the reads go id,
		// total, done, id, total, done.
		short[][] c = new short[3][r.readByte()];
		for (int i = 0; i < c[0].length; i++) {
			for (int j = 0; j < 3; j++) {
				c[j][i] = r.readShort();
			}
		}
		return c;
	}

	/**
	 * -64 [s idQuest, b type, s idNpcReceive, s idNpcResponse, b main_sub, u name, u decript, u infoGift,
	 * b stateQuest, b n, n x u content, b n, n x u rescontent, b n, n x (s idMonsKill, s totalMonskill,
	 * s allMonsKilled), b n, n x (s idItemGet, s totalItemGet, s allItemGet), s deltaLv]. State 3 (handed in)
	 * drops the quest; with its NPC focused (just talked to), its talk for that state starts.
	 */
	public void onQuest(Message msg) throws IOException {
		DataInputStream r = msg.reader();
		short id = r.readShort();
		Quest q = findQuest(id);
		// A quest already known is updated in place, so its object stays the same.
		if (q == null) {
			q = new Quest(id);
			quests.addElement(q);
		}
		q.type = r.readByte();
		q.idNpcReceive = r.readShort();
		q.idNpcResponse = r.readShort();
		q.main_sub = r.readByte();
		q.name = r.readUTF();
		q.decript = r.readUTF();
		q.infoGift = r.readUTF();
		q.stateQuest = r.readByte();
		q.content = readLines(r);
		q.rescontent = readLines(r);
		short[][] c = readCounts(r);
		q.idMonsKill = c[0];
		q.totalMonskill = c[1];
		q.allMonsKilled = c[2];
		c = readCounts(r);
		q.idItemGet = c[0];
		q.totalItemGet = c[1];
		q.allItemGet = c[2];
		q.deltaLv = r.readShort();
		Actor np = focusedActor;
		if (q.stateQuest == 3) {
			quests.removeElement(q);
		} else if (np != null && np.isNPC() && np.getTypeNpc() == (q.isFinish() ? q.idNpcResponse : q.idNpcReceive)) {
			questNpc = np;
			q.startTalk(mainChar, np, q.stateQuest);
		}
	}

	/** 52 [s idQuest, s monster template]: a kill the server counted for the quest; its progress line shows. */
	public void onQuestKill(short idQuest, short idMonster) {
		Quest q = findQuest(idQuest);
		if (q != null) {
			// The progress text from killMonster goes to the world messages.
			addMsgWorld(q.killMonster(idMonster, Res.monsterTemplates[idMonster].name));
		}
	}

	/** -66 [b plot, b type, u text]: type 1 (ripe) asks to harvest, others tell. */
	public void onFruit(Message msg) throws IOException {
		final byte plot = msg.reader().readByte();
		byte type = msg.reader().readByte();
		String text = msg.reader().readUTF();
		if (type != 1) {
			GCanvas.startOKDlg(text);
			return;
		}
		GCanvas.startYesNoDlg(text, new IAction() {
			public void perform() {
				GCanvas.endDlg();
				// Only the plot is sent back to harvest.
				gameService.sendInfoFruit(1, plot);
			}
		});
	}

	/**
	 * -55 [b n, n x (s id, s template, b catagory (3 an item, 4 a potion, 6 or 7 a gem, 14 a quest item), s x, s y)]:
	 * drops on the ground.
	 */
	public void onDropItem2Ground(Message msg) {
		try {
			for (int n = msg.reader().readByte(); n > 0; n--) {
				ItemDropInfo info = new ItemDropInfo();
				info.itemID = msg.reader().readShort();
				info.itemTemplateID = msg.reader().readShort();
				info.itemCatagory = msg.reader().readByte();
				info.x = msg.reader().readShort();
				info.y = msg.reader().readShort();
				byte k = info.itemCatagory;
				// Each kind makes its own drop class; unknown kinds are skipped, and an error ends
				// the rest of the list without a word.
				Dropable d = k == Actor.CAT_ITEM ? new DropItem() : k == Actor.CAT_POTION ? new DropPotion() : k == Actor.CAT_GEM_ITEM || k == Actor.CAT_SPECIAL_ITEM ? new DropGemItem()
						: k == Actor.CAT_ITEM_QUEST ? new ItemQuest() : null;
				if (d != null) {
					d.itemClass = mainChar.clazz; // items drop for the killer's class
					d.ID = info.itemID;
					d.item_template_id = info.itemTemplateID;
					d.catagory = info.itemCatagory;
					d.x = info.x;
					d.y = info.y;
					actors.addElement(d);
				}
			}
		} catch (Exception e) {
		}
	}

	public void onSkillClan(SkillClan[] a, SkillClan[] b) {
		skillClan = a;
		skillClanRun = b;
	}

	/** The clan's skills and those running now (-56). */
	public SkillClan[] skillClan = {}, skillClanRun = {};
	/**
	 * The order here is the index clanCmd switches on.
	 */
	static final String[] CLAN_CMDS = {"Lập bang", "Thông tin bang", "Mời vào bang", "Quản lý bang", "Nhắn cả bang",
			"Góp xu", "Rút xu bang", "Kỹ năng bang", "Nhiệm vụ bang", "Rời bang", "Giải tán bang"};

	/** The clan window (the game menu's "Bang hội"): a menu over the game screen. */
	public void clanMenu() {
		switchToMe();
		Vector cmds = new Vector();
		for (int i = 0; i < CLAN_CMDS.length; i++) {
			final int k = i;
			cmds.addElement(new Command(CLAN_CMDS[i], new IAction() {
				public void perform() {
					clanCmd(k);
				}
			}));
		}
		GCanvas.menu.startAt(cmds, 3);
	}

	void clanCmd(int k) {
		switch (k) {
		case 0: gameService.registerClan(); break;
		case 1: gameService.requestClanInfo(mainChar.idClan); break;
		case 2:
			if (focusedActor instanceof Char) {
				gameService.sendRequestAddClan(focusedActor.ID, (byte) 0, false);
			} else {
				GCanvas.startOKDlg("Hãy chọn người muốn mời");
			}
			break;
		case 3: gameService.requestQuanLyBang(mainChar.idClan); break;
		// Rows 4, 5 and 6 become clanInput's kinds 0, 1 and 2.
		case 4: case 5: case 6: clanInput(CLAN_CMDS[k], k - 4); break;
		case 7:
			String s = "";
			for (int i = 0; i < skillClan.length; i++) {
				s += skillClan[i].info + " (cấp " + skillClan[i].lv + ")\n";
			}
			for (int i = 0; i < skillClanRun.length; i++) {
				SkillClan c = skillClanRun[i];
				c.updateTime();
				if (c.time > 0) {
					// Seconds left are the skill's time minus the seconds since timeCur.
					s += c.info + ": còn " + (c.time - (System.currentTimeMillis() / 1000 - c.timeCur)) + " giây\n";
				}
			}
			ViewInfoScr.gI().setInfo("KỸ NĂNG BANG", s.equals("") ? "Chưa có kỹ năng bang" : s);
			ViewInfoScr.gI().switchToMe();
			break;
		case 8: gameService.questClan(mainChar.isMaster); break;
		case 9: case 10:
			// Leaving and dissolving share one confirmation; leave picks the request.
			final boolean leave = k == 9;
			GCanvas.startYesNoDlg(CLAN_CMDS[k] + "?", new IAction() {
				public void perform() {
					GCanvas.endDlg();
					if (leave) {
						gameService.outClan();
					} else {
						gameService.dissolveCLan();
					}
				}
			});
			break;
		}
	}

	/** Asks a text and sends it: k 0 a message to the clan, 1 xu given to it, 2 xu taken from it, 3 + i a new clan's name with icon i. */
	void clanInput(String title, final int k) {
		GCanvas.inputDlg.setInfo(title, new IAction() {
			public void perform() {
				String t = GCanvas.inputDlg.tfInput.getText();
				// Read before the dialog closes; an empty number counts as 0.
				int n = k == 1 || k == 2 ? (t.equals("") ? 0 : Integer.parseInt(t)) : 0;
				GCanvas.endDlg();
				if (k == 0) {
					gameService.msgClanAll(t, (byte) 0, 0);
				} else if (k == 1) {
					gameService.msgClanAll("", (byte) 2, n);
				} else if (k == 2) {
					gameService.transMoney(n);
				} else {
					gameService.chooseIconClan((short) (k - 3), t);
				}
			}
		}, k == 1 || k == 2 ? TField.INPUT_TYPE_NUMERIC : TField.INPUT_TYPE_ANY, k == 1 || k == 2 ? 9 : k == 0 ? 50 : 20, false);
		GCanvas.inputDlg.show();
	}

	/** A new clan chooses one of n icons (-9), then its name. */
	public void chooseClanIcon(int n) {
		Vector cmds = new Vector();
		for (int i = 0; i < n; i++) {
			final int icon = i;
			cmds.addElement(new Command("Biểu tượng " + (i + 1), new IAction() {
				public void perform() {
					// The icon travels in the kind as 3 + icon and comes back out as k - 3.
					clanInput("Tên bang", 3 + icon);
				}
			}));
		}
		GCanvas.menu.startAt(cmds, 3);
	}

	/** The master manages his clan (-53): a member chosen may be evicted. */
	public void onClanManage(String[] names) {
		Vector cmds = new Vector();
		for (int i = 0; i < names.length; i++) {
			final String name = names[i];
			cmds.addElement(new Command(name, new IAction() {
				public void perform() {
					// Each member's eviction asks for confirmation first.
					GCanvas.startYesNoDlg("Đuổi " + name + " khỏi bang?", new IAction() {
						public void perform() {
							GCanvas.endDlg();
							gameService.requestEvictionClan(name);
						}
					});
				}
			}));
		}
		if (names.length == 0) {
			GCanvas.startOKDlg("Bang chưa có thành viên nào khác");
		}
		GCanvas.menu.startAt(cmds, 3);
	}

	/** A plot of the farm (-59): its tree type, picture (level), time left (value), bought (flag), tree offset, name colour. */
	public void setMyFarm(byte id, byte type, int x, int y, String name, String name2, byte level, int value,
			boolean flag, byte state, byte status) {
		for (int i = 0; i < actors.size(); i++) {
			Actor a = (Actor) actors.elementAt(i);
			// A plot already on the map is updated in place; otherwise a new Ground actor is
			// added.
			if (a.catagory == Actor.CAT_MY_GROUND && a.ID == id) {
				((Ground) a).setInfo(id, type, x, y, name, name2, level, value, flag, state, status);
				return;
			}
		}
		actors.addElement(new Ground(id, type, x, y, name, name2, level, value, flag, state, status));
	}

	/** The end of an automatic upgrade (-69): [u the popup's word, u text]; the forge lists the bag anew and takes items again. */
	public void onAutoImbue(Message msg) {
		try {
			ScreenDapDo s = ScreenDapDo.gI();
			s.infoPoup = msg.reader().readUTF();
			String text = msg.reader().readUTF();
			ScreenDapDo.isFinishImbue = true;
			s.doFinishInbue();
			GCanvas.startOKDlg(text);
		} catch (IOException e) {
		}
	}

	public void onLoadCloth(byte[] img, byte type, byte level) {
	}

	public void onContentClanQuest(String content) {
		addMsgWorld(content);
	}

	public void onTuBinh(Message msg) {
	}

	/** Gem effects on a character (-42, idSet its ID): each gem's status effect (Skill_Kham type) for level seconds. */
	public void onSetCharKham(short idSet, byte[] khamID, byte[] khamLevel) {
		Char c = findCharByID(idSet);
		for (int i = 0; c != null && i < khamID.length; i++) {
			// An unknown character gets nothing; each gem adds one effect to the character's list.
			c.effSkill.addElement(new Skill_Kham(khamID[i], khamLevel[i], c));
		}
	}

	/** -70 [b type, s x, s y, b loop]: an effect strip played loop times at a map point. */
	public void onNewEffect(Message msg) {
		try {
			byte type = msg.reader().readByte();
			// Java evaluates arguments left to right, so x and y are read in message order, after
			// the type.
			Effect e = new Effect(msg.reader().readShort(), msg.reader().readShort(), type);
			e.loop = msg.reader().readByte();
			EffectManager.addHiEffect(e);
		} catch (Exception ex) {
		}
	}

	public void onEpDothu(short a, byte idItem, byte index, short ymap, byte xmap, byte id, byte id1) {
	}

	/**
	 * The forge's -68: [b 0, b type] opens its screen of that type; the answer to an action is [b op (as sent), b ok,
	 * u text], and a grinding that went through (op 4) adds [s id, b kind, b number] of what it made.
	 */
	public void onTachNguyenLieu(Message msg) {
		try {
			DataInputStream r = msg.reader();
			byte op = r.readByte();
			if (op == 0) {
				openForge(r.readByte());
				return;
			}
			boolean ok = r.readBoolean();
			String text = r.readUTF();
			// ok and text are always read; a grinding that went through shows its result instead
			// of the text.
			if (op == 4 && ok) {
				GCanvas.currentScreen.startXayBot(r.readShort(), r.readByte(), r.readByte());
			} else {
				GCanvas.startOKDlg(text);
			}
		} catch (IOException e) {
		}
	}

	/** The forge's screens: ScreenDapDo types 0 to 4, ScreenItemTim 5 (grinding) and 6 (purple forge). */
	public void openForge(byte type) {
		// Types below TypeXayBot go to ScreenDapDo, the rest to ScreenItemTim, and both return to
		// this screen.
		if (type < ScreenItemTim.TypeXayBot) {
			ScreenDapDo.gI().setSizeCell(type, false);
			ScreenDapDo.gI().switchToMe(this);
		} else {
			ScreenItemTim.gI().setSizeCell(type, false);
			ScreenItemTim.gI().switchToMe(this);
		}
	}

	/**
	 * Gem choices: -34 [b kind, b n, n x (s id, u label)], kind 0 items to socket (a choice sends requestKham), 1 gems
	 * for the item asked (doKhamItem); -36 gems to merge (epNgoc with the chosen one).
	 */
	public void onGemMenu(final int cmd, DataInputStream r) throws IOException {
		final byte kind = r.readByte();
		Vector cmds = new Vector();
		for (int n = r.readByte(); n > 0; n--) {
			final short id = r.readShort();
			// The label is read after the id, inside the loop, so each command keeps its own id.
			cmds.addElement(new Command(r.readUTF(), new IAction() {
				public void perform() {
					if (cmd == -36) {
						Vector v = new Vector();
						v.addElement(new RealID(id));
						gameService.epNgoc(1, v);
					} else if (kind == 0) {
						gameService.requestKham(id);
					} else {
						gameService.doKhamItem(id);
					}
				}
			}));
		}
		GCanvas.menu.startAt(cmds, 0);
	}

	/** -73 [s owner, s monster, i damage, i the monster's HP left]: the owner's pet leaps at the monster and hits it. */
	public void onPetAttack(Message msg) throws java.io.IOException {
		Char owner = findCharByID(msg.reader().readShort());
		Actor to = findActorByID(msg.reader().readShort());
		// All four fields are read before any check, so a skipped message is still read whole.
		int power = msg.reader().readInt(), hp = msg.reader().readInt();
		if (owner == null || !(owner.myPet instanceof ThanThu) || !(to instanceof Monster)) {
			return;
		}
		ThanThu pet = (ThanThu) owner.myPet;
		// The pet lands 16 px to its own side of the monster, facing it.
		pet.x = (short) (to.x + (pet.x < to.x ? -16 : 16));
		pet.y = to.y;
		pet.setHuong(to.x, to.y);
		pet.startAttack(null, null, (byte) 0, (byte) 0);
		((Monster) to).setRealHP(hp);
		hit((Monster) to, power);
	}

	/** -75 [u text, i seconds]: a countdown shown under the map name; 0 seconds ends it. */
	String countText;
	long countEnd;

	public void onCountDown(Message msg) {
		try {
			String text = msg.reader().readUTF();
			int seconds = msg.reader().readInt();
			// A text with 0 seconds or less clears the countdown.
			countText = seconds > 0 ? text : null;
			countEnd = System.currentTimeMillis() + seconds * 1000L;
		} catch (Exception e) {
		}
	}

	/** -71 [s actor id, s id, b type, i power, b stop, s ticks]: an effect held on an actor (DynamicEffect). */
	public void onDynamicEffect(Message msg) {
		try {
			Actor a = findActorByID(msg.reader().readShort());
			// Fields are read left to right in message order, even when the actor is missing.
			DynamicEffect d = new DynamicEffect(msg.reader().readShort(), msg.reader().readByte(), msg.reader().readInt(),
					msg.reader().readByte(), msg.reader().readShort());
			if (a instanceof LiveActor) {
				((LiveActor) a).addDynamicEffBuffTop(d, 0);
			}
		} catch (Exception e) {
		}
	}

	/** -74 [b id, then EffectData's own layout]: a server effect's data, sent before the effect (-49) uses it. */
	public void onEffData(Message msg) {
		try {
			EffectData e = new EffectData();
			e.ID = msg.reader().readByte();
			e.setInfo(msg);
			// Added to the list for the server effects that come later.
			EffectServerManager.effectList.addElement(e);
		} catch (Exception ex) {
		}
	}

	/** An NPC's shop (ours): b n, n x (b catagory 3 with s template, or 4 with s potion kind); opens its tab. */
	public void onShopNew(Message msg) {
		try {
			Vector shop = MenuWindows.gI().shop;
			shop.removeAllElements();
			for (int n = msg.reader().readByte(); n > 0; n--) {
				ItemInInventory it = new ItemInInventory();
				it.catagory = msg.reader().readByte();
				// One short is cut to a byte for both the template and the potion kind; catagory
				// decides which one is used.
				it.idTemplate = it.potionType = (byte) msg.reader().readShort();
				it.clazz = it.charClazz = mainChar.clazz;
				if (it.catagory == Actor.CAT_ITEM) {
					// Items take their level from their template and show full durability, 100.
					it.level = (short) it.getTemplate().level;
					it.durable = 100;
				}
				shop.addElement(it);
			}
			MenuWindows.gI().show(3);
		} catch (Exception e) {
		}
	}
}
