package game.networklogic;

import game.model.ClanInfo;
import game.model.MainChar;
import game.model.MonsterTemplate;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.CharSelectScr;
import game.render.screen.GameScr;
import game.render.screen.ViewInfoScr;

import network.Message;

/**
 * Replies routed here by MessageHandler. Layouts are those of the stand-in server (protocol notes
 * §4): 13 the character list, 14 [u refusal], 39 [b ok, u text], 100 a monster template, 27 chat.
 * -9 [b n]: the icons a new clan chooses from (then its name is asked);
 * -11 [s inviter id, u text]: a clan invitation, answered yes or no;
 * -12 [s id, u name, u date, u master, u slogan, l xp, l money, s members, b level, l points, b own rank]: clan info;
 * -7 [b n, n x (u name, b rank, l points)]: the clan's members; -53 [b n, n x u name]: the members to manage;
 * -17 [u text]: a clan notice; -20 [u text, l xu left]: clan money given or taken.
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
			case -9:
				GCanvas.gameScr.chooseClanIcon(msg.reader().readByte());
				break;
			case -11:
				{
					short id = msg.reader().readShort();
					GCanvas.startYesNoDlg(msg.reader().readUTF(), new AddClanYesAction(id), new AddClanNoAction(id));
				}
				break;
			case -12:
				{
					ClanInfo k = new ClanInfo();
					k.id = msg.reader().readShort();
					k.name = msg.reader().readUTF();
					k.date = msg.reader().readUTF();
					k.master = msg.reader().readUTF();
					k.status = msg.reader().readUTF();
					k.xp = msg.reader().readLong();
					k.money = msg.reader().readLong();
					k.members = msg.reader().readShort();
					k.level = msg.reader().readByte();
					k.dedicationPoint = msg.reader().readLong();
					GCanvas.gameScr.mainChar.isMaster = msg.reader().readByte();
					GCanvas.endDlg();
					ViewInfoScr.gI().setInfo(k);
					ViewInfoScr.gI().switchToMe();
				}
				break;
			case -7:
				{
					String list = "";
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
			default:
				break;
			}
	} catch (Exception e) {
		// a malformed or truncated message is ignored
	}
	}
}
