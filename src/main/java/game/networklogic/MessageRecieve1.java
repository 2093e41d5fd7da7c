package game.networklogic;

import game.model.Char;
import game.model.InfoAttributeItem;
import game.model.ItemInInventory;
import game.model.ItemTemplate;
import game.model.MainChar;
import game.model.MonsterTemplate;
import game.model.NameAttributeItem;
import game.model.Potion;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.CharSelectScr;
import game.render.screen.GameData;
import game.render.screen.GameScr;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import network.Message;

/**
 * Replies routed here by MessageHandler. Layouts are those of the stand-in server (protocol notes
 * §4): 13 the character list, 14 [u refusal], 39 [b ok, u text], 100 a monster template, 27 chat.
 * 100 type 1: the item templates (layout at readItemTemplates and in stubs/server/Items.java).
 * 24 the bag: [l xu, b nPotion, nPotion x i count, items (readItems) in the bag, items worn].
 * -8 [b type, b version], type 2 the mount sheets as GameData.saveImgPotion keeps them.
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
					if (Res.monsterTemplates[id] == null)
						Res.monsterTemplates[id] = new MonsterTemplate();
					MonsterTemplate t = Res.monsterTemplates[id];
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
					GameScr.addChat(GCanvas.gameScr.findActorByID(id), msg.reader().readUTF(), 100);
				}
				break;
			case -8:
				{
					byte type = msg.reader().readByte();
					byte version = msg.reader().readByte();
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
					mc.setInventory(xu, potions, null, null, 0);
					mc.setInventory(xu, potions, readItems(msg.reader()), null, 1);
					mc.setWearingInfo(readItems(msg.reader()));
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
	 * s level, b plus, b nAttr, nAttr x (s id, s value)). */
	public static Vector readItems(DataInputStream in) throws IOException {
		Vector v = new Vector();
		for (int n = in.readByte(); n > 0; n--)
		{
			ItemInInventory it = new ItemInInventory();
			it.itemID = in.readShort();
			it.clazz = it.charClazz = in.readByte();
			it.idTemplate = in.readShort();
			it.catagory = in.readByte();
			it.number = in.readShort();
			it.durable = in.readShort();
			it.level = in.readShort();
			it.plusTemplate = in.readByte();
			for (int k = in.readByte(); k > 0; k--)
				it.allAttribute.addElement(new InfoAttributeItem(in.readShort(), in.readShort()));
			v.addElement(it);
		}
		return v;
	}

	/** The item templates (100 type 1): attribute names, potion kinds, then per class its templates by id. */
	static void readItemTemplates(DataInputStream in) throws IOException {
		for (int n = in.readByte(); n > 0; n--)
		{
			short id = in.readShort();
			ItemTemplate.ALL_NAME_ATTRIBUTE_ITEM.put("" + id, new NameAttributeItem(id, in.readUTF(), in.readByte(), in.readByte()));
		}
		int n = in.readByte();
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
			ItemTemplate[] a = new ItemTemplate[in.readShort()];
			for (int i = 0; i < a.length; i++)
			{
				ItemTemplate t = a[i] = new ItemTemplate();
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
			all.addElement(a);
		}
		Res.itemTemplates = all;
	}
}
