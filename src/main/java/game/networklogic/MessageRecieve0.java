/*
 * Decodes one group of server replies into game state. Message0 switches on msg.command, reads
 * each field from msg.reader() in wire order, then updates the actors held by GCanvas.gameScr, the
 * main character, dialogs and menus. findMonster looks monsters up among those actors, and boss
 * builds the right subclass when a monster record names a boss. Every read must follow the layout
 * exactly, since a short or misordered read shifts all later fields. Any exception ends the
 * handling of that message, and whatever was already assigned stays.
 */
package game.networklogic;

import android.graphics.Bitmap;

import game.model.Actor;
import game.model.BossTL;
import game.model.BossThanLan;
import game.model.Boss_Dragon;
import game.model.Boss_Eagle;
import game.model.Boss_Eyes;
import game.model.Boss_Snake;
import game.model.AttackResult;
import game.model.LiveActor;
import game.model.Char;
import game.model.Command;
import game.model.CongThanh;
import game.model.IAction;
import game.model.ItemInInventory;
import game.model.MainChar;
import game.model.Monster;
import game.model.MonsterInfo;
import game.model.ThanThu;
import game.model.Tilemap;
import game.model.TruRong;
import game.model.TruTranThanh;
import game.model.monster.CuongThi;
import game.render.GCanvas;
import game.render.screen.GameData;
import game.render.screen.GameScr;
import game.render.screen.ViewInfoScr;
import game.render.screen.MenuWindows;

import java.util.Vector;

import network.Message;

/**
 * Replies routed here by MessageHandler. Layouts are those the stand-in server writes (stubs/server, named in the
 * README): 1 login failure, 12 enter a map, 5 a character (the own one's ends with s the level's percent), 7 a
 * monster, 4 a player moved, 3 a player left;
 * 81 [b ok, u text, then if ok: i ticket id, i ticket minutes, l xu] a ticket bought,
 * 82 [b ok, u text, then if ok: i whole minutes to wait] on board, 104 [b setting, b its new state, u text] a
 * setting toggled;
 * -34 [b kind, b n, n x (s id, u label)] items to socket (kind 0) or gems for the item (kind 1), a menu;
 * -36 the same layout, gems to merge, a menu; -35 [u text] a gem socketed.
 * 89 [s char, b horse row (-1 off), b horse image, b anmFly, s idhorse, s typehorse] a ride state;
 * 90 [s char, b pet (-1 none), then with a pet: s len, its ThanThu data] a pet out or in.
 * 9 [s monster, s attacker, i damage, i hp left, b effect, b skill, b skill level, i attacker's MP] a monster hit;
 * 6 the same for a player hit by a player; 106 [s attacker, b skill, b skill level, i attacker's MP, b n, n x (s monster,
 * i damage, i hp left)] an area skill; 10 [s monster, s character, i damage, i hp left, for a boss b its skill] a monster strikes;
 * 8 [i experience gained, b level, s the level's percent] after a kill; 67 [s character, b killer] PK on (1) or off.
 * 66 [b sub: 0 an invitation (s id, u name), 1 the trade opens (s partner id, u name), 2 an offer (s who, u what),
 * 3 cancelled (u text), 4 locked (s who), 5 done (u text)] a trade;
 * 101 [s id, u name] a friend request; 102 [b 0, b n, n x (i id, u name, b online)] the friend list, 102 [b 1, i id,
 * u name, b class, s level, b online, s map] a friend's details.
 * 68, 69 [items stored (MessageRecieve1.readItems)] the storage, opened or changed;
 * 94 [b 0, b n, n x (s id, u name)] the sellers with a stall in the map, [b 1, s seller id, u seller, items,
 * then for each i price] a stall's items (also the answer to 92 and 95).
 * 7 may end with [b kind] for a siege actor: 1 the gate (CongThanh), 2 a TruRong, 3 + t a TruTranThanh of type t;
 * or a boss, -1 - b for BOSSES[b] (Boss_Dragon, Boss_Eagle, Boss_Eyes, Boss_Snake, BossTL, BossThanLan, CuongThi).
 */
public class MessageRecieve0 extends Cmd_message {
public static void Message0(Message msg){
	 try {
		 int i;
			switch (msg.command) {
			case 1:
				{
					GCanvas.startOKDlg(msg.reader().readUTF());
				}
				break;
			case 12:
				{
					// These fields are final so the Runnable below can capture them, and the whole
					// message is read here, before the deferred map load runs.
					final short idMain = msg.reader().readShort();
					final short idMap = msg.reader().readShort();
					final short x = msg.reader().readShort();
					final short y = msg.reader().readShort();
					// length 0: the map is the local resource map_<id>
					byte[] data = null;
					int len = msg.reader().readInt();
					if (len > 0)
					{
						data = new byte[len];
						msg.reader().read(data);
					}
					// A final alias of data for the anonymous Runnable; it is null when len is 0.
					final byte[] mapData = data;
					// on the frame thread: loadMap draws through the shared Graphics canvas
					GameScr.runAfterFrame(new Runnable() {
						public void run() {
							Tilemap.reset();
							Tilemap.setNameMap(idMap);
							Tilemap.loadMap(idMap, mapData);
							GCanvas.gameScr.map = idMap;
							GCanvas.gameScr.focusedActor = null;
							MainChar mc = GCanvas.gameScr.mainChar;
							mc.ID = idMain;
							mc.x = mc.xTo = x;
							mc.y = mc.yTo = y;
							mc.gotoBoard = false; // a new map: off the boat, and the old map's effects end
							mc.delay = -1;
							GameScr.effManager.removeAllElements();
							GCanvas.gameScr.switchToMe();
							GCanvas.endDlg();
						}
					});
					GameData.gI().getImage(); // the mount and skill sheets (-8), asked for once
				}
				break;
			case 5:
				{
					short id = msg.reader().readShort();
					Char c = GCanvas.gameScr.mainChar;
					// Any id other than the main character's names another player. An unknown one
					// is created and added to the actors, so later move and hit messages can find
					// it.
					if (id != c.ID)
					{
						c = GCanvas.gameScr.findCharByID(id);
						if (c == null)
						{
							c = new Char();
							c.ID = id;
							GCanvas.gameScr.actors.addElement(c);
						}
					}
					c.name = msg.reader().readUTF();
					c.clazz = msg.reader().readByte();
					c.level = msg.reader().readByte();
					c.hp = msg.reader().readInt();
					c.maxhp = msg.reader().readInt();
					c.x = msg.reader().readShort();
					c.y = msg.reader().readShort();
					c.currentHead = msg.reader().readShort();
					c.hatStyle = msg.reader().readShort();
					c.bodyStyle = msg.reader().readShort();
					c.legStyle = msg.reader().readShort();
					c.coatStyle = msg.reader().readShort();
					c.weaponType = msg.reader().readByte();
					c.weaponStyle = msg.reader().readByte();
					c.nationID = msg.reader().readByte();
					c.idClan = msg.reader().readShort();
					c.pk = msg.reader().readByte();
					if (c.state == Char.A_COME_HOME && c.hp > 0)
						c.state = Char.A_STAND; // back from the dead (31)
					// Only the own character's record carries the extra block of MP, attack,
					// defence, xu, skills, potions and level percent, so this test decides which
					// bytes follow.
					if (c == GCanvas.gameScr.mainChar)
					{
						c.mp = msg.reader().readInt();
						c.maxmp = msg.reader().readInt();
						c.attack = msg.reader().readInt();
						c.defend = msg.reader().readInt();
						long xu = msg.reader().readLong();
						byte[] skills = new byte[msg.reader().readByte()];
						for (i = 0; i < skills.length; i++)
						{
							skills[i] = msg.reader().readByte();
						}
						Char.skillLevelLearnt = skills;
						// potions always has Char.CHAR_POTION slots, and slots beyond nPotion stay
						// 0.
						int[] potions = new int[Char.CHAR_POTION];
						byte nPotion = msg.reader().readByte();
						for (i = 0; i < nPotion; i++)
						{
							potions[i] = msg.reader().readInt();
						}
						c.setInventory(xu, potions, null, null, 0);
						c.lvpercent = msg.reader().readShort();
					}
					c.setCharInfo();
					if (c != GCanvas.gameScr.mainChar)
						c.moveTo(c.x, c.y); // standing from now: Char.update drops another player who stood 5 minutes
				}
				break;
			case 7:
				{
					short id = msg.reader().readShort();
					MonsterInfo info = new MonsterInfo();
					info.monster_type = msg.reader().readShort();
					info.x = msg.reader().readShort();
					info.y = msg.reader().readShort();
					info.hp = msg.reader().readInt();
					info.maxhp = msg.reader().readInt();
					info.lv = msg.reader().readByte();
					info.he = msg.reader().readByte();
					info.timeLive = msg.reader().readInt();
					// When the record ends at timeLive, nothing is left and kind is 0, a plain
					// Monster. For example, kind 5 builds TruTranThanh(2) and kind -3 builds
					// boss(2), a Boss_Eyes.
					byte kind = msg.reader().available() > 0 ? msg.reader().readByte() : 0; // a siege actor's or a boss's class
					Monster m = findMonster(id);
					// The class, start point and type are fixed only when the monster is first
					// seen. A known id keeps them and only gets setInfo, whatever kind says.
					if (m == null)
					{
						m = kind == 1 ? (GameScr.congThanh = new CongThanh()) : kind == 2 ? new TruRong() : kind > 2 ? new TruTranThanh(kind - 3) : kind < 0 ? boss(-1 - kind) : new Monster();
						m.ID = id;
						m.catagory = Actor.CAT_MONSTER;
						m.x = m.xFirst = (short) info.x;
						m.y = m.yFirst = (short) info.y;
						m.setType((short) info.monster_type);
						GCanvas.gameScr.actors.addElement(m);
					}
					m.setInfo(info);
				}
				break;
			case 4:
				{
					Char c = GCanvas.gameScr.findCharByID(msg.reader().readShort());
					short x = msg.reader().readShort();
					short y = msg.reader().readShort();
					if (c != null)
						c.setPosTo(x, y);
				}
				break;
			case 3:
				{
					Char c = GCanvas.gameScr.findCharByID(msg.reader().readShort());
					// The main character is never removed, even if its own id arrives here.
					if (c != null && c != GCanvas.gameScr.mainChar)
					{
						GCanvas.gameScr.actors.removeElement(c);
						GCanvas.gameScr.actors.removeElement(c.myPet); // its pet goes with it
					}
				}
				break;
			case 81:
			case 82:
				{
					MainChar mc = GCanvas.gameScr.mainChar;
					boolean ok = msg.reader().readByte() == 1;
					String text = msg.reader().readUTF();
					// On a refusal only ok and text are read. A bought ticket stamps its start
					// time now and replaces the xu; boarding stores the wait in both delay and
					// realTime, stamped from now.
					if (ok && msg.command == 81)
					{
						Char.idGoldTicket = msg.reader().readInt();
						Char.goldTimeMinute = msg.reader().readInt();
						mc.timeUseGolgTicket = System.currentTimeMillis();
						mc.charXu = msg.reader().readLong();
					}
					else if (ok)
					{
						mc.gotoBoard = true;
						mc.timeWait2Board = System.currentTimeMillis();
						mc.delay = mc.realTime = msg.reader().readInt();
					}
					GCanvas.startOKDlg(text);
				}
				break;
			case -34:
			case -36:
				GCanvas.gameScr.onGemMenu(msg.command, msg.reader());
				break;
			case -35:
				GCanvas.startOKDlg(msg.reader().readUTF());
				break;
			case 89:
				{
					Char c = GCanvas.gameScr.findCharByID(msg.reader().readShort());
					// All fields are read before the null check, so an unknown character only
					// skips applying them.
					byte horse = msg.reader().readByte(), img = msg.reader().readByte(), fly = msg.reader().readByte();
					short idhorse = msg.reader().readShort(), typehorse = msg.reader().readShort();
					if (c != null)
					{
						c.useHorse = horse;
						c.idImgHorse = img;
						c.anmFly = fly;
						c.setHorse(idhorse, typehorse);
					}
				}
				break;
			case 90:
				{
					Char c = GCanvas.gameScr.findCharByID(msg.reader().readShort());
					byte id = msg.reader().readByte();
					// The old pet always leaves the actors first, so a pet byte of -1 just
					// dismisses it and a new pet replaces it. With an unknown character the pet
					// data is not read.
					if (c != null)
					{
						GCanvas.gameScr.actors.removeElement(c.myPet);
						c.myPet = null;
					}
					if (c != null && id >= 0)
					{
						byte[] data = new byte[msg.reader().readShort()];
						msg.reader().readFully(data);
						ThanThu.setDataThanThu(id, data);
						ThanThu pet = new ThanThu();
						pet.setIdThanThu(id);
						pet.x = c.x;
						pet.y = c.y;
						pet.canfocus = false;
						c.myPet = pet;
						GCanvas.gameScr.actors.addElement(pet);
					}
				}
				break;
			case 104:
				{
					byte id = msg.reader().readByte();
					GameScr.config[id] = msg.reader().readByte();
					GCanvas.startOKDlg(msg.reader().readUTF());
				}
				break;
			case 9:
			case 6:
				{
					MonsterDieInfo info = new MonsterDieInfo();
					info.attacked = msg.reader().readShort();
					info.attacker = msg.reader().readShort();
					info.hpLost = msg.reader().readInt();
					int hpLeft = msg.reader().readInt();
					info.effect = msg.reader().readByte();
					info.skillID = msg.reader().readByte();
					info.level = msg.reader().readByte();
					int mp = msg.reader().readInt();
					// Command 9 looks the target up among monsters and command 6 among players;
					// both use the same fields.
					LiveActor target = msg.command == 9 ? findMonster(info.attacked) : GCanvas.gameScr.findCharByID(info.attacked);
					Char c = GCanvas.gameScr.findCharByID(info.attacker);
					// The whole record has already been read, so stopping here for an unknown
					// target leaves nothing unread.
					if (target == null)
						break;
					if (c != null)
					{
						AttackResult r = new AttackResult();
						r.dam = (short) info.hpLost;
						r.effect = info.effect;
						c.startAttack(target, r, info.skillID, info.level);
						if (c == GCanvas.gameScr.mainChar)
							c.mp = mp;
					}
					target.setRealHP(hpLeft);
					// Only monsters get the death flight; a player at 0 HP just has its HP set.
					if (hpLeft <= 0 && msg.command == 9)
						target.startDeadFly(0, 0);
				}
				break;
			case 106:
				{
					Char c = GCanvas.gameScr.findCharByID(msg.reader().readShort());
					byte skill = msg.reader().readByte();
					byte level = msg.reader().readByte();
					int mp = msg.reader().readInt();
					Vector hit = new Vector();
					AttackResult r = null;
					// Every entry is read even when its monster is unknown, so the next entry
					// stays aligned. The shown damage comes from the first known monster only,
					// with effect 1 when that damage is 0.
					for (int n = msg.reader().readByte(); n > 0; n--)
					{
						Monster m = findMonster(msg.reader().readShort());
						int dam = msg.reader().readInt();
						int hpLeft = msg.reader().readInt();
						if (m == null)
							continue;
						if (r == null)
						{
							r = new AttackResult();
							r.dam = (short) dam;
							r.effect = (byte) (dam == 0 ? 1 : 0);
						}
						hit.addElement(m);
						m.setRealHP(hpLeft);
						if (hpLeft <= 0)
							m.startDeadFly(0, 0);
					}
					// the area skill plays from its first target on every monster it hit
					if (c != null && r != null)
					{
						c.startAttack((Monster) hit.elementAt(0), r, skill, level);
						c.currentSkillAnimate.setMonster(hit);
					}
					if (c == GCanvas.gameScr.mainChar)
						c.mp = mp;
				}
				break;
			case 10:
				{
					Monster m = findMonster(msg.reader().readShort());
					Char c = GCanvas.gameScr.findCharByID(msg.reader().readShort());
					int dam = msg.reader().readInt();
					int hpLeft = msg.reader().readInt();
					byte skill = msg.reader().available() > 0 ? msg.reader().readByte() : 0; // a boss's skill
					// An unknown character ends handling; an unknown monster still shows the
					// damage and sets the character's HP.
					if (c == null)
						break;
					if (m != null)
					{
						m.dir = (byte) (m.x < c.x ? 3 : 2);
						c.damAttack = dam;
						if (m instanceof BossTL)
							((BossTL) m).startAttack(c, dam, (byte) 0); // its own form: it shows the damage itself
						else
						{
							Vector v = new Vector();
							v.addElement(c);
							m.startAttack(v, skill); // a boss's attack carries the damage to its target
						}
					}
					// The text is drawn here only for an unknown monster, an exact Monster
					// (getClass excludes subclasses) or a Boss_Dragon.
					if (m == null || m.getClass() == Monster.class || m instanceof Boss_Dragon)
						GCanvas.gameScr.startFlyText("-" + dam, 0, c.x, c.y - 35, 1, -2);
					// HP is taken straight from the server's value, not reduced by dam.
					c.realHP = c.hp = hpLeft;
				}
				break;
			case 8:
				{
					MainChar mc = GCanvas.gameScr.mainChar;
					GCanvas.gameScr.startFlyText("+" + msg.reader().readInt() + " exp", 0, mc.x, mc.y - 50, -1, -1);
					// lastLv is saved before level is overwritten so the comparison below can show
					// the level-up text. A level that stays the same or drops shows nothing.
					mc.lastLv = mc.level;
					mc.level = msg.reader().readByte();
					mc.lvpercent = msg.reader().readShort();
					if (mc.level > mc.lastLv)
						GCanvas.gameScr.startFlyText("Lên cấp " + mc.level, 10, mc.x, mc.y - 60, 2, -1);
				}
				break;
			case 67:
				{
					Char c = GCanvas.gameScr.findCharByID(msg.reader().readShort());
					if (c == null)
						break;
					c.killer = msg.reader().readByte();
					// Any killer value above 0 counts as PK on.
					c.iskiller = c.killer > 0;
					if (Char.imgFlgPk == null)
					{
						// placeholder flag sheet: rows of 11x10, the killer's row at y 50
						Char.imgFlgPk = Bitmap.createBitmap(11, 60, Bitmap.Config.ARGB_8888);
						Char.imgFlgPk.eraseColor(0xffe02020);
					}
				}
				break;
			case 66:
				{
					byte sub = msg.reader().readByte();
					if (sub == 0)
					{
						final short id = msg.reader().readShort();
						// Accepting answers the inviter with 1 and refusing with 3; id is final so
						// both actions can capture it.
						GCanvas.startYesNoDlg(msg.reader().readUTF() + " mời bạn giao dịch", new IAction() {
							public void perform() {
								GCanvas.endDlg();
								GameService.gI().sendOk_notOkInviteTrafe(id, 1);
							}
						}, new IAction() {
							public void perform() {
								GCanvas.endDlg();
								GameService.gI().sendOk_notOkInviteTrafe(id, 3);
							}
						});
					}
					else
						GCanvas.gameScr.onTrade(sub, msg);
				}
				break;
			case 101:
				{
					final short id = msg.reader().readShort();
					// Accepting sends 1 and refusing sends 2 for the requester's id.
					GCanvas.startYesNoDlg(msg.reader().readUTF() + " muốn kết bạn với bạn", new IAction() {
						public void perform() {
							GCanvas.endDlg();
							GameService.gI().sendInfoAddFriend(id, 1);
						}
					}, new IAction() {
						public void perform() {
							GCanvas.endDlg();
							GameService.gI().sendInfoAddFriend(id, 2);
						}
					});
				}
				break;
			case 102:
				{
					if (msg.reader().readByte() == 1)
					{
						// The friend's id here, and the class below, are read only to keep the
						// stream aligned.
						msg.reader().readInt();
						String name = msg.reader().readUTF();
						msg.reader().readByte(); // class
						// Java evaluates the concatenation left to right, so the level, online
						// flag and map are read in wire order. Online picks the first phrase and
						// offline the second.
						String text = "Cấp " + msg.reader().readShort() + (msg.reader().readBoolean() ? ", đang ở bản đồ " : ", vắng, lần cuối ở bản đồ ") + msg.reader().readShort();
						ViewInfoScr.gI().setInfo(name, text);
						ViewInfoScr.gI().switchToMe();
						break;
					}
					byte n = msg.reader().readByte();
					// The three arrays are parallel: entry i of each describes the same friend.
					int[] ids = new int[n];
					String[] names = new String[n];
					boolean[] online = new boolean[n];
					for (i = 0; i < n; i++)
					{
						ids[i] = msg.reader().readInt();
						names[i] = msg.reader().readUTF();
						online[i] = msg.reader().readBoolean();
					}
					GCanvas.gameScr.onFriendList(ids, names, online);
				}
				break;
			case 68:
			case 69:
				{
					Char.itembag = MessageRecieve1.readItems(msg.reader());
					MenuWindows.gI().storeOpen = true;
					// The store flag is set either way, but the window is shown on tab 2 only if
					// it isn't already the current screen.
					if (GCanvas.currentScreen != MenuWindows.gI())
						MenuWindows.gI().show(2);
				}
				break;
			case 94:
				{
					final GameService gs = GameService.gI();
					if (msg.reader().readByte() == 0)
					{
						Vector cmds = new Vector();
						for (int n = msg.reader().readByte(); n > 0; n--)
						{
							// id is a fresh final per seller, so each menu command asks for its
							// own seller's stall in the current map.
							final short id = msg.reader().readShort();
							cmds.addElement(new Command(msg.reader().readUTF(), new IAction() {
								public void perform() {
									gs.requestGetListItem(GCanvas.gameScr.map, 0, id);
								}
							}));
						}
						// An empty list shows a notice and still opens the empty menu.
						if (cmds.size() == 0)
							GCanvas.startOKDlg("Không có ai bày bán ở đây");
						GCanvas.menu.startAt(cmds, 3);
						break;
					}
					MenuWindows w = MenuWindows.gI();
					w.stallOwner = msg.reader().readShort();
					String seller = msg.reader().readUTF();
					// All items are read before any price because the prices follow the item list.
					// Price i goes to stall item i, and the seller's name is copied onto each
					// item.
					w.stall = MessageRecieve1.readItems(msg.reader());
					for (i = 0; i < w.stall.size(); i++)
					{
						ItemInInventory it = (ItemInInventory) w.stall.elementAt(i);
						it.nameCharSell = seller;
						it.prize = msg.reader().readInt();
					}
					w.show(5);
				}
				break;
			default:
				break;
			}
	} catch (Exception e) {
		// a malformed or truncated message is ignored
	}
	}

	/**
	 * Maps a boss index from a monster record to its class, from 0 Boss_Dragon, the only one that
	 * needs init(), through 5 BossThanLan. Any index from 6 up gives a CuongThi.
	 */
	static Monster boss(int b) {
		switch (b) {
		case 0: { Boss_Dragon d = new Boss_Dragon(); d.init(); return d; }
		case 1: return new Boss_Eagle();
		case 2: return new Boss_Eyes();
		case 3: return new Boss_Snake();
		case 4: return new BossTL();
		case 5: return new BossThanLan();
		default: return new CuongThi();
		}
	}

	/**
	 * A linear scan of the actors. The category test keeps a player with the same id from
	 * matching, and the result is null when no monster actor has that id.
	 */
	static Monster findMonster(short id) {
		for (int i = 0; i < GCanvas.gameScr.actors.size(); i++)
		{
			Actor a = (Actor) GCanvas.gameScr.actors.elementAt(i);
			if (a.catagory == Actor.CAT_MONSTER && a.ID == id)
				return (Monster) a;
		}
		return null;
	}
}
