package game.networklogic;

import game.model.Actor;
import game.model.Char;
import game.model.Command;
import game.model.IAction;
import game.model.ItemInInventory;
import game.model.MainChar;
import game.model.Monster;
import game.model.MonsterInfo;
import game.model.Tilemap;
import game.render.GCanvas;
import game.render.screen.GameScr;
import game.render.screen.MenuWindows;

import java.util.Vector;

import network.Message;

/**
 * Replies routed here by MessageHandler. Layouts are those of the stand-in server (protocol notes
 * §4): 1 login failure, 12 enter a map, 5 a character, 7 a monster, 4 a player moved, 3 a player
 * left; ours: 81 [b ok, u text, then if ok: i ticket id, i ticket minutes, l xu] a ticket bought,
 * 82 [b ok, u text, then if ok: i whole minutes to wait] on board;
 * 68, 69 [items stored (MessageRecieve1.readItems)] the storage, opened or changed;
 * 94 [b 0, b n, n x (s id, u name)] the sellers with a stall in the map, [b 1, s seller id, u seller, items,
 * then for each i price] a stall's items (also the answer to 92 and 95).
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
				}
				break;
			case 5:
				{
					short id = msg.reader().readShort();
					Char c = GCanvas.gameScr.mainChar;
					if (id != c.ID)
					{
						c = (Char) GCanvas.gameScr.findCharByID(id);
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
						int[] potions = new int[Char.CHAR_POTION];
						byte nPotion = msg.reader().readByte();
						for (i = 0; i < nPotion; i++)
						{
							potions[i] = msg.reader().readInt();
						}
						c.setInventory(xu, potions, null, null, 0);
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
					Monster m = null;
					for (i = 0; i < GCanvas.gameScr.actors.size(); i++)
					{
						Actor a = (Actor) GCanvas.gameScr.actors.elementAt(i);
						if (a.catagory == 1 && a.ID == id)
							m = (Monster) a;
					}
					if (m == null)
					{
						m = new Monster();
						m.ID = id;
						m.catagory = 1;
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
					Char c = (Char) GCanvas.gameScr.findCharByID(msg.reader().readShort());
					short x = msg.reader().readShort();
					short y = msg.reader().readShort();
					if (c != null)
						c.setPosTo(x, y);
				}
				break;
			case 3:
				{
					Object c = GCanvas.gameScr.findCharByID(msg.reader().readShort());
					if (c != null && c != GCanvas.gameScr.mainChar)
						GCanvas.gameScr.actors.removeElement(c);
				}
				break;
			case 81:
			case 82:
				{
					MainChar mc = GCanvas.gameScr.mainChar;
					boolean ok = msg.reader().readByte() == 1;
					String text = msg.reader().readUTF();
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
			case 68:
			case 69:
				{
					Char.itembag = MessageRecieve1.readItems(msg.reader());
					MenuWindows.gI().storeOpen = true;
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
							final short id = msg.reader().readShort();
							cmds.addElement(new Command(msg.reader().readUTF(), new IAction() {
								public void perform() {
									gs.requestGetListItem(GCanvas.gameScr.map, 0, id);
								}
							}));
						}
						if (cmds.size() == 0)
							GCanvas.startOKDlg("Không có ai bày bán ở đây");
						GCanvas.menu.startAt(cmds, 3);
						break;
					}
					MenuWindows w = MenuWindows.gI();
					w.stallOwner = msg.reader().readShort();
					String seller = msg.reader().readUTF();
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
}
