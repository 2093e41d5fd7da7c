package game.networklogic;

import game.model.Char;
import game.model.IAction;
import game.model.MainChar;
import game.model.MonsterTemplate;
import game.model.Party;
import game.model.PartyInfo;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.CharSelectScr;
import game.render.screen.GameScr;
import game.render.screen.ListScr;
import game.render.screen.MessageScr;
import game.render.screen.WindowInfoScr;

import java.util.Vector;

import network.Message;

/**
 * Replies routed here by MessageHandler. Layouts are those of the stand-in server (protocol notes
 * §4): 13 the character list, 14 [u refusal], 39 [b ok, u text], 100 a monster template, 27 chat;
 * -5 and -18 [u from, u text] a private or clan message;
 * 48 [s leader id (-1: no party), b n, n x (s id, u name, b class, s level)] the party;
 * 49 [s inviter id, u name] an invitation to his party;
 * -22 [s id, u name, b class, b level, i hp, i max hp, i mp, i max mp, i attack, i defend, b weapon type,
 * b weapon style, 5 x s part (head hat body leg coat)] someone's info;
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
			case -5:
			case -18:
				{
					String from = msg.reader().readUTF();
					MessageScr.gI().addMsg(msg.command == -5 ? from : "[Bang] " + from, msg.reader().readUTF());
				}
				break;
			case 48:
				{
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
					WindowInfoScr.gI().showChar(c);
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
}
