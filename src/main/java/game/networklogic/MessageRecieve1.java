package game.networklogic;

import game.model.Actor;
import game.model.MainChar;
import game.model.Potion;
import game.model.MonsterTemplate;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.CharSelectScr;
import game.render.screen.GameScr;

import network.Message;

/**
 * Replies routed here by MessageHandler. Layouts are those of the stand-in server (protocol notes
 * §4): 13 the character list, 14 [u refusal], 39 [b ok, u text], 100 a monster template, 27 chat;
 * 20 [b n, n x (s icon, u name, u name2, i delay ms)] the potion kinds; 22 [b kind, i count, i hp, i mp] a potion
 * drunk; 19 [s drop id, s taker, b kind, i count] a potion picked up.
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
					msg.reader().readByte(); // the request's type, always 0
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
			case 20:
				{
					Potion[] kinds = new Potion[msg.reader().readByte()];
					for (i = 0; i < kinds.length; i++)
					{
						kinds[i] = new Potion();
						kinds[i].index = msg.reader().readShort();
						kinds[i].name = msg.reader().readUTF();
						kinds[i].name2 = msg.reader().readUTF();
						kinds[i].delay = msg.reader().readInt();
					}
					MainChar.listPotion = kinds;
				}
				break;
			case 22:
				{
					MainChar mc = GCanvas.gameScr.mainChar;
					byte kind = msg.reader().readByte();
					mc.potions[kind] = msg.reader().readInt();
					mc.potionLastTimeUse[kind] = System.currentTimeMillis();
					mc.realHP = mc.hp = msg.reader().readInt();
					mc.mp = msg.reader().readInt();
				}
				break;
			case 19:
				{
					Actor d = GCanvas.gameScr.findActorByID(msg.reader().readShort());
					if (d != null && d.isItemCanGet())
						GCanvas.gameScr.actors.removeElement(d);
					if (msg.reader().readShort() == GCanvas.gameScr.mainChar.ID)
					{
						byte kind = msg.reader().readByte();
						GCanvas.gameScr.mainChar.potions[kind] = msg.reader().readInt();
						GCanvas.gameScr.startFlyText("+1 " + MainChar.listPotion[kind].name, 0,
								GCanvas.gameScr.mainChar.x, GCanvas.gameScr.mainChar.y - 50, -1, -1);
					}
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
