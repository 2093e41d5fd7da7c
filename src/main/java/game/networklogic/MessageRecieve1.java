/*
 * Decodes the second group of server replies. Message1 switches on msg.command, reads each field
 * in wire order from msg.reader() and updates the main character, the actors, static template
 * tables and screens. readItems, readGems and readItemTemplates parse the sub-layouts that several
 * replies share, and each consumes exactly its part of the stream, so callers must call them in
 * wire order. Any exception stops handling of the message, and what was already assigned stays.
 */
package game.networklogic;

import game.model.ClanInfo;
import game.model.Char;
import game.model.GemTemp;
import game.model.GemTemplate;
import game.model.InfoAttributeItem;
import game.model.ItemInInventory;
import game.model.ItemTemplate;
import game.model.Actor;
import game.model.IAction;
import game.model.MainChar;
import game.model.MonsterTemplate;
import game.model.NameAttributeItem;
import game.model.Potion;
import game.model.Party;
import game.model.PartyInfo;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.CharSelectScr;
import game.render.screen.GameData;
import game.render.screen.GameScr;
import game.render.screen.ViewInfoScr;

import java.io.DataInputStream;
import java.io.IOException;
import game.render.screen.ListScr;
import game.render.screen.MessageScr;
import game.render.screen.ScreenDapDo;
import game.render.screen.ScreenItemTim;
import game.render.screen.WindowInfoScr;

import java.util.Vector;

import network.Message;

/**
 * Replies routed here by MessageHandler. Layouts are those the stand-in server writes (stubs/server, named in the
 * README): 13 the character list, 14 [u refusal], 39 [b ok, u text], 100 a monster template, 27 chat.
 * 23 [u words]: the NPC just talked to (focused) says them (its options come as -30).
 * 34 [s base points left, s strength, s agility, s spirit, s health, s luck]: the main character's stats.
 * 36 [s skill points left, b n, n x b level]: its skill levels, n the skills of its class (also answers 109).
 * 52 [s idQuest, s monster template]: a kill counted for that quest (GameScr.onQuestKill).
 * -9 [b n]: the icons a new clan chooses from (then its name is asked);
 * -11 [s inviter id, u text]: a clan invitation, answered yes or no;
 * -12 [s id, u name, u date, u master, u slogan, l xp, l money, s members, b level, l points, b own rank]: clan info;
 * -7 [b n, n x (u name, b rank, l points)]: the clan's members; -53 [b n, n x u name]: the members to manage;
 * -17 [u text]: a clan notice; -20 [u text, l xu left]: clan money given or taken.
 * 21 [s item id]: that item's details are in the bag (the forge screens' "Thông tin" shows them, setInfoItem).
 * 100 type 1: the item templates (layout at readItemTemplates and in stubs/server/Items.java).
 * 24 the bag: [l xu, b nPotion, nPotion x i count, items (readItems) in the bag, items worn, gems (readGems), locked
 * gems]; after the item templates of 100 type 1 come the gem templates (readItemTemplates).
 * -8 [b type, b version], type 2 the mount sheets as GameData.saveImgPotion keeps them, type 1 [s len, a PNG] the
 * skill icons (GameData.saveImgSkill).
 * 22 [b kind, i count, i hp, i mp] a potion drunk; 18 (an item), 19 (a potion), -41 (a gem) or -65 (a quest item) [s drop id,
 * s taker] a drop picked up, the bag coming by 24; 51 [s character, 7 x (b buff or -1, b level, s seconds left)] its buff slots.
 * -5 and -18 [u from, u text] a private or clan message;
 * 48 [s leader id (-1: no party), b n, n x (s id, u name, b class, s level)] the party;
 * 49 [s inviter id, u name] an invitation to his party;
 * -22 [s id, u name, b class, b level, i hp, i max hp, i mp, i max mp, i attack, i defend, b weapon type,
 * b weapon style, 5 x s part (head hat body leg coat), b n, n x u name of an item worn] someone's info;
 * -19 [b type (0 strongest, 1 richest), b n, n x (u name, s level, l xu)] the rankings.
 */
public class MessageRecieve1 extends Cmd_message {
public static void Message1(Message msg){
	 try {
		 int i;
			switch (msg.command) {
			case 13:
				{
					byte n = msg.reader().readByte();
					MainChar[] chars = new MainChar[n];
					for (i = 0; i < n; i++)
					{
						MainChar ch = new MainChar();
						ch.IDDB = msg.reader().readInt();
						ch.name = msg.reader().readUTF();
						ch.clazz = msg.reader().readByte();
						// The list's level goes into lastLv; level itself isn't set here.
						ch.lastLv = msg.reader().readShort();
						ch.using = msg.reader().readByte();
						ch.day = msg.reader().readShort();
						ch.nationID = msg.reader().readByte();
						ch.currentHead = msg.reader().readShort();
						ch.hatStyle = msg.reader().readShort();
						ch.bodyStyle = msg.reader().readShort();
						ch.legStyle = msg.reader().readShort();
						ch.coatStyle = msg.reader().readShort();
						ch.weaponType = msg.reader().readByte();
						ch.weaponStyle = msg.reader().readByte();
						chars[i] = ch;
					}
					// The screen gets the whole array and switches in only after every character
					// is read.
					CharSelectScr.gI().setCharList(chars);
					CharSelectScr.gI().switchToMe();
				}
				break;
			case 14:
				{
					GCanvas.startOKDlg(msg.reader().readUTF());
				}
				break;
			case 39:
				{
					byte result = msg.reader().readByte(); // 1 registered, 0 refused, 2 offered by SMS
					String text = msg.reader().readUTF();
					// Result 2 reads two more strings. The arguments are evaluated left to right:
					// the first string, then the login field's user name in lower case, then the
					// second string.
					if (result == 2)
						GCanvas.startYesNoDlg(text, new SendSmsAction(msg.reader().readUTF(),
								GCanvas.loginScr.tfUser.getText().toLowerCase(), msg.reader().readUTF()));
					else
						GCanvas.startOKDlg(text);
				}
				break;
			case 100:
				{
					if (msg.reader().readByte() == 1) // type 1: the item templates, pushed on entering
					{
						readItemTemplates(msg.reader());
						break;
					}
					short id = msg.reader().readShort();
					// A template for an id seen before is updated in place rather than replaced.
					if (Res.monsterTemplates[id] == null)
						Res.monsterTemplates[id] = new MonsterTemplate();
					MonsterTemplate t = Res.monsterTemplates[id];
					// Argument evaluation runs left to right, so the two strings and nine bytes
					// are read in wire order.
					t.setInfo(id, msg.reader().readUTF(), msg.reader().readUTF(), msg.reader().readByte(),
							msg.reader().readByte(), msg.reader().readByte(), msg.reader().readByte(),
							msg.reader().readByte(), msg.reader().readByte(), msg.reader().readByte(),
							msg.reader().readByte(), msg.reader().readByte());
					t.palate = msg.reader().readByte();
					t.spalate = msg.reader().readByte();
					t.isNewMonster = msg.reader().readByte();
					t.maxhp = msg.reader().readInt();
					// monsters that came before their template asked for no image: ask now
					if (t.image == null)
						t.loadImage();
				}
				break;
			case 27:
				{
					short id = msg.reader().readShort();
					// An unknown id passes null as the speaker to addChat.
					GameScr.addChat(GCanvas.gameScr.findCharByID(id), msg.reader().readUTF(), 100);
				}
				break;
			case 23:
				GameScr.addChat(GCanvas.gameScr.focusedActor, msg.reader().readUTF(), 100);
				break;
			case 34:
				{
					MainChar mc = GCanvas.gameScr.mainChar;
					mc.basePointLeft = msg.reader().readShort();
					mc.strength = msg.reader().readShort();
					mc.agility = msg.reader().readShort();
					mc.spirit = msg.reader().readShort();
					mc.health = msg.reader().readShort();
					mc.luck = msg.reader().readShort();
					// onPoints is called once, after all six values are set.
					GCanvas.gameScr.onPoints();
				}
				break;
			case 36:
				{
					MainChar mc = GCanvas.gameScr.mainChar;
					mc.skillPointLeft = msg.reader().readShort();
					byte[] levels = new byte[msg.reader().readByte()];
					msg.reader().readFully(levels);
					Char.skillLevelLearnt = levels;
					// Char.nSkill for the main character's class is replaced by the number of
					// levels received.
					Char.nSkill[mc.clazz] = (byte) levels.length;
					GCanvas.gameScr.onPoints();
				}
				break;
			case 52:
				GCanvas.gameScr.onQuestKill(msg.reader().readShort(), msg.reader().readShort());
				break;
			case -9:
				GCanvas.gameScr.chooseClanIcon(msg.reader().readByte());
				break;
			case -11:
				{
					// The inviter's id goes to both the yes and the no action.
					short id = msg.reader().readShort();
					GCanvas.startYesNoDlg(msg.reader().readUTF(), new AddClanYesAction(id), new AddClanNoAction(id));
				}
				break;
			case -12:
				{
					ClanInfo clan = new ClanInfo();
					clan.id = msg.reader().readShort();
					clan.name = msg.reader().readUTF();
					clan.date = msg.reader().readUTF();
					clan.master = msg.reader().readUTF();
					clan.status = msg.reader().readUTF();
					clan.xp = msg.reader().readLong();
					clan.money = msg.reader().readLong();
					clan.members = msg.reader().readShort();
					clan.level = msg.reader().readByte();
					clan.dedicationPoint = msg.reader().readLong();
					// The last byte, the own rank, is stored in the main character's isMaster.
					GCanvas.gameScr.mainChar.isMaster = msg.reader().readByte();
					GCanvas.endDlg();
					ViewInfoScr.gI().setInfo(clan);
					ViewInfoScr.gI().switchToMe();
				}
				break;
			case -7:
				{
					String list = "";
					// Each line reads name, rank and points left to right in wire order, and rank
					// 0 is marked as the master. For example, name X, rank 0 and 120 points give
					// "X (chủ) 120 điểm".
					for (i = msg.reader().readByte(); i > 0; i--)
						list += msg.reader().readUTF() + (msg.reader().readByte() == 0 ? " (chủ) " : " ")
								+ msg.reader().readLong() + " điểm\n";
					GCanvas.endDlg();
					ViewInfoScr.gI().setInfo("THÀNH VIÊN", list);
					ViewInfoScr.gI().switchToMe();
				}
				break;
			case -53:
				{
					String[] names = new String[msg.reader().readByte()];
					for (i = 0; i < names.length; i++)
						names[i] = msg.reader().readUTF();
					GCanvas.gameScr.onClanManage(names);
				}
				break;
			case -17:
				GCanvas.startOKDlg(msg.reader().readUTF());
				break;
			case -20:
				{
					String text = msg.reader().readUTF();
					GCanvas.gameScr.mainChar.charXu = msg.reader().readLong();
					GCanvas.startOKDlg(text);
				}
				break;
			case -8:
				{
					byte type = msg.reader().readByte();
					byte version = msg.reader().readByte();
					// Type 2 nests lengths: the header, then n groups, each a header and an image
					// count, with every image led by its own short length. Type 1 is a single
					// sheet, and any other type reads only type and version.
					if (type == 2)
					{
						byte[] header = new byte[msg.reader().readShort()];
						msg.reader().readFully(header);
						byte n = msg.reader().readByte();
						byte[][] headers = new byte[n][];
						byte[][][] imgs = new byte[n][][];
						for (i = 0; i < n; i++)
						{
							headers[i] = new byte[msg.reader().readShort()];
							msg.reader().readFully(headers[i]);
							imgs[i] = new byte[msg.reader().readByte()][];
							for (int j = 0; j < imgs[i].length; j++)
							{
								imgs[i][j] = new byte[msg.reader().readShort()];
								msg.reader().readFully(imgs[i][j]);
							}
						}
						GameData.saveImgPotion(version, header, null, headers, imgs);
					}
					else if (type == 1)
					{
						byte[] sheet = new byte[msg.reader().readShort()];
						msg.reader().readFully(sheet);
						GameData.saveImgSkill(version, sheet);
					}
				}
				break;
			case 21:
				{
					short id = msg.reader().readShort();
					// Only the two forge screens use the item id; on any other screen the message
					// is dropped.
					if (GCanvas.currentScreen instanceof ScreenDapDo)
						((ScreenDapDo) GCanvas.currentScreen).setInfoItem(id);
					else if (GCanvas.currentScreen instanceof ScreenItemTim)
						((ScreenItemTim) GCanvas.currentScreen).setInfoItem(id);
				}
				break;
			case 24:
				{
					MainChar mc = GCanvas.gameScr.mainChar;
					long xu = msg.reader().readLong();
					int[] potions = new int[Char.CHAR_POTION];
					byte n = msg.reader().readByte();
					for (i = 0; i < n; i++)
					{
						potions[i] = msg.reader().readInt();
					}
					// setInventory is called twice with the same xu and potions: first with no
					// items and a last argument of 0, then with the bag's items and 1.
					mc.setInventory(xu, potions, null, null, 0);
					// The readers run in wire order: bag items, worn items, gems, then locked
					// gems. Swapping two calls would misread every later field.
					mc.setInventory(xu, potions, readItems(msg.reader()), null, 1);
					mc.setWearingInfo(readItems(msg.reader()));
					MainChar.gemItem = readGems(msg.reader());
					MainChar.gemItemKhoa = readGems(msg.reader());
				}
				break;
			case 22:
				{
					MainChar mc = GCanvas.gameScr.mainChar;
					byte kind = msg.reader().readByte();
					// kind indexes both potions and potionLastTimeUse, so that kind's use time is
					// stamped now; hp and realHP are set together.
					mc.potions[kind] = msg.reader().readInt();
					mc.potionLastTimeUse[kind] = System.currentTimeMillis();
					mc.realHP = mc.hp = msg.reader().readInt();
					mc.mp = msg.reader().readInt();
				}
				break;
			case 51:
				{
					Char c = GCanvas.gameScr.findCharByID(msg.reader().readShort());
					// An unknown character ends handling with its slots unread, and nothing else
					// follows them.
					if (c == null)
						break;
					// The loop runs over the character's own slot count, which must match the
					// slots in the message. A slot whose buff is 0 or below calls removeBuff for
					// that slot's BUFFTYPE before setBuff takes the full arrays.
					for (i = 0; i < c.buffType.length; i++)
					{
						c.buffType[i] = msg.reader().readByte();
						c.lvBuff[i] = msg.reader().readByte();
						c.countDown[i] = msg.reader().readShort();
						if (c.buffType[i] <= 0)
							c.removeBuff(Char.BUFFTYPE[i]); // ended
					}
					c.setBuff(c.buffType, c.countDown);
				}
				break;
			case 18:
			case 19:
			case -41:
			case -65:
				{
					Actor drop = GCanvas.gameScr.findActorByID(msg.reader().readShort());
					// A drop that is unknown, or not an item that can be taken, ends handling
					// before the taker is read.
					if (drop == null || !drop.isItemCanGet())
						break;
					GCanvas.gameScr.actors.removeElement(drop);
					// Only the main character as taker shows the +1 text; anyone else's pickup
					// just removes the drop.
					if (msg.reader().readShort() == GCanvas.gameScr.mainChar.ID)
						GCanvas.gameScr.startFlyText("+1 " + drop.getDisplayName(), 0,
								GCanvas.gameScr.mainChar.x, GCanvas.gameScr.mainChar.y - 50, -1, -1);
				}
				break;
			case -5:
			case -18:
				{
					String from = msg.reader().readUTF();
					// Command -5 shows the sender as is, and -18 prefixes the sender with the clan
					// tag.
					MessageScr.gI().addMsg(msg.command == -5 ? from : "[Bang] " + from, msg.reader().readUTF());
				}
				break;
			case 48:
				{
					// The leader id, -1 for no party, builds the Party. The main character is left
					// out of its members, and Char.party is then taken from p.getChar().
					Party p = new Party(msg.reader().readShort());
					byte n = msg.reader().readByte();
					for (i = 0; i < n; i++)
					{
						PartyInfo m = new PartyInfo();
						m.ID = msg.reader().readShort();
						m.name = msg.reader().readUTF();
						m.clazz = msg.reader().readByte();
						m.level = msg.reader().readShort();
						if (m.ID != GCanvas.gameScr.mainChar.ID)
							p.addUser(m);
					}
					GCanvas.gameScr.party = p;
					Char.party = p.getChar();
				}
				break;
			case 49:
				{
					final short id = msg.reader().readShort();
					// Only an accept action is passed, and accepting joins the inviter's party by
					// id.
					GCanvas.startYesNoDlg(msg.reader().readUTF() + " mời bạn vào nhóm", new IAction() {
						public void perform() {
							GCanvas.endDlg();
							GameService.gI().joinParty(id);
						}
					});
				}
				break;
			case -22:
				{
					// The character built here is never added to the actors; it exists only to be
					// shown with its worn item names.
					Char c = new Char();
					c.ID = msg.reader().readShort();
					c.name = msg.reader().readUTF();
					c.clazz = msg.reader().readByte();
					c.level = msg.reader().readByte();
					c.hp = msg.reader().readInt();
					c.maxhp = msg.reader().readInt();
					c.mp = msg.reader().readInt();
					c.maxmp = msg.reader().readInt();
					c.attack = msg.reader().readInt();
					c.defend = msg.reader().readInt();
					c.weaponType = msg.reader().readByte();
					c.weaponStyle = msg.reader().readByte();
					c.currentHead = msg.reader().readShort();
					c.hatStyle = msg.reader().readShort();
					c.bodyStyle = msg.reader().readShort();
					c.legStyle = msg.reader().readShort();
					c.coatStyle = msg.reader().readShort();
					// The worn item names follow the five parts, and their count sizes the array.
					String[] worn = new String[msg.reader().readByte()];
					for (i = 0; i < worn.length; i++)
						worn[i] = msg.reader().readUTF();
					WindowInfoScr.gI().showChar(c, worn);
				}
				break;
			case -19:
				{
					GCanvas.endDlg();
					byte type = msg.reader().readByte();
					byte n = msg.reader().readByte();
					Vector lines = new Vector();
					for (i = 0; i < n; i++)
					{
						String name = msg.reader().readUTF();
						short level = msg.reader().readShort();
						long xu = msg.reader().readLong();
						// Each row carries both level and xu, and both are always read; type picks
						// which one is shown. For example, i 0, name X, level 20 and type 0 give
						// "1. X - cấp 20".
						lines.addElement((i + 1) + ". " + name + " - " + (type == 0 ? "cấp " + level : xu + " xu"));
					}
					ListScr.gI().setInfo(type == 0 ? "Mạnh nhất" : "Giàu nhất", lines);
				}
				break;
			default:
				break;
			}
	} catch (Exception e) {
		// a malformed or truncated message is ignored
	}
	}

	/** Items as the stand-in writes them: b n, n x (s id, b class, s template, b catagory, s number, s durable,
	 * s level, b plus, b nAttr, nAttr x (s id, s value), b colour, b lock, b sockets, b gems in them). */
	public static Vector readItems(DataInputStream in) throws IOException {
		Vector v = new Vector();
		// A count of 0 or less yields an empty vector and reads nothing more.
		for (int n = in.readByte(); n > 0; n--)
		{
			ItemInInventory it = new ItemInInventory();
			it.itemID = in.readShort();
			// One byte fills both clazz and charClazz.
			it.clazz = it.charClazz = in.readByte();
			it.idTemplate = in.readShort();
			it.catagory = in.readByte();
			it.number = in.readShort();
			it.durable = in.readShort();
			it.level = in.readShort();
			it.plusTemplate = in.readByte();
			// Attributes are appended to the item's allAttribute vector, each as an id then a
			// value.
			for (int k = in.readByte(); k > 0; k--)
				it.allAttribute.addElement(new InfoAttributeItem(in.readShort(), in.readShort()));
			it.colorName = in.readByte();
			it.lock = in.readByte();
			it.totalKham = in.readByte();
			it.numKham = in.readByte();
			v.addElement(it);
		}
		return v;
	}

	/** Gems in the bag: b n, n x (s id, s count). */
	static Vector readGems(DataInputStream in) throws IOException {
		Vector v = new Vector();
		for (int n = in.readByte(); n > 0; n--)
		{
			GemTemplate g = new GemTemplate();
			// One short fills both id and rID.
			g.id = g.rID = in.readShort();
			g.number = in.readShort();
			v.addElement(g);
		}
		return v;
	}

	/** The item templates (100 type 1): attribute names, potion kinds, per class its templates by id, then the gem
	 * templates [b n, n x (s id, u name, u description, b type, s image)]. */
	static void readItemTemplates(DataInputStream in) throws IOException {
		for (int n = in.readByte(); n > 0; n--)
		{
			short id = in.readShort();
			// Attribute names are keyed by their id as a string. The map isn't cleared, so a
			// repeated id replaces its entry and older entries stay.
			ItemTemplate.ALL_NAME_ATTRIBUTE_ITEM.put("" + id, new NameAttributeItem(id, in.readUTF(), in.readByte(), in.readByte()));
		}
		int n = in.readByte();
		// MainChar.listPotion and Res.potionTemplates are replaced by parallel arrays of n
		// entries. Entry i of both describes potion kind i, whose index and id are both i.
		MainChar.listPotion = new Potion[n];
		Res.potionTemplates = new Res.PotionTemplate[n];
		for (int i = 0; i < n; i++)
		{
			Potion p = MainChar.listPotion[i] = new Potion();
			p.index = p.id = (short) i;
			p.name = in.readUTF();
			p.name2 = in.readUTF();
			p.delay = in.readInt();
			Res.PotionTemplate t = Res.potionTemplates[i] = new Res.PotionTemplate();
			t.price = in.readInt();
			t.recovered = in.readInt();
		}
		Vector all = new Vector();
		for (int c = in.readByte(), k = 0; k < c; k++)
		{
			ItemTemplate[] templates = new ItemTemplate[in.readShort()];
			for (int i = 0; i < templates.length; i++)
			{
				ItemTemplate t = templates[i] = new ItemTemplate();
				// A template's id is its position within its class, and clazz is the class's
				// position k. So element k of Res.itemTemplates, entry i, is template i of class
				// k.
				t.id = i;
				t.clazz = k;
				t.name = in.readUTF();
				t.type = in.readByte();
				t.style = in.readShort();
				t.idIcon = in.readShort();
				t.price = in.readInt();
				t.level = in.readShort();
				t.colorItem = in.readByte();
				t.ndayLoan = in.readShort();
				t.attb = new int[in.readByte()];
				for (int j = 0; j < t.attb.length; j++)
					t.attb[j] = in.readShort();
			}
			all.addElement(templates);
		}
		// The whole item-template vector is swapped in only after every class is read.
		Res.itemTemplates = all;
		for (int k = in.readByte(); k > 0; k--)
		{
			GemTemp g = new GemTemp();
			g.id = in.readShort();
			g.name = in.readUTF();
			g.decript = in.readUTF();
			g.type = in.readByte();
			g.idImage = in.readShort();
			// Gem templates are added to the existing Res.gemTemplates keyed by id string,
			// replacing any entry with the same id.
			Res.gemTemplates.put("" + g.id, g);
		}
	}
}
