/*
 * Dispatches one server message by its command code. Each case reads the payload fields in the
 * exact order the server wrote them. It then hands the decoded values to the game screen, to
 * static screen singletons, or to shared tables in Res, IsAnimal, GameScr and EffectServerManager.
 * Many cases only forward the whole message to a GameScr handler that reads it itself. The reading
 * order is the protocol, so adding, removing or reordering a read shifts every later field.
 * getMinMax is the helper the farm case uses to bound the player's ground tiles after new farms
 * are placed.
 */
package game.networklogic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import game.model.Actor;
import game.model.Char;
import game.model.Cout;
import game.model.DynamicObj;
import game.model.EffectData;
import game.model.EffectManager;
import game.model.EffectServerManager;
import game.model.Ground;
import game.model.IAction;
import game.model.ImageIcon;
import game.model.IsAnimal;
import game.model.MainChar;
import game.model.Mineral;
import game.model.NPC;
import game.model.Position;
import game.model.SkillClan;
import game.model.TreeInfo;
import game.model.WayPoint;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.CreateCharScr;
import game.render.screen.GameData;
import game.render.screen.GameScr;
import game.render.screen.HelpScr;
import game.render.screen.MenuWindows;
import game.render.screen.MoQuaScr;
import game.render.screen.TroChoiOChu;
import game.render.screen.ViewInfoScr;
import game.render.screen.WindowInfoScr;

import java.io.IOException;
import java.util.Vector;

import network.Message;

/**
 * Has only static members and keeps no state of its own; every decoded value ends up in static
 * fields or singletons of other classes.
 */
public class MessageRecieve2 extends Cmd_message {
/**
 * Any exception thrown while reading, including a read past the end of the payload, jumps to the
 * outer catch and silently ends this message. State already assigned by earlier statements of the
 * case is kept.
 */
public static void Message2(Message msg){
	 try {
		 int i;
		 // i and i8 are loop counters shared across cases. i8 is a byte, so it only drives loops
		 // whose count was itself read as a byte.
		 byte i8;
			switch (msg.command) {
			case 62:
				{
				GCanvas.gameScr.onItemShopOnline(msg);
				
				}
				break;
			case -39:
				{
					// Java evaluates arguments left to right, so the byte, short and int are read
					// in that order and passed in that same order.
					GameScr.onWeather(msg.reader().readByte(), msg.reader().readShort(), msg.reader().readInt());
				}
				break;
			case -31:
				{
					short IDmenu=msg.reader().readShort();
					byte typeHandleMSG=msg.reader().readByte();
					String textHandleMsg=msg.reader().readUTF();
					byte typeText=msg.reader().readByte();
					GCanvas.gameScr.onTextBox(IDmenu, typeHandleMSG, textHandleMsg, typeText);
				}
				break;
			case -30:
				{
					short menuID = msg.reader().readShort();
					byte action = msg.reader().readByte();	
					byte nOption = msg.reader().readByte();
					// nOption is a signed byte, so a negative count makes the allocation throw,
					// and the outer catch absorbs it.
					String[] option = new String[nOption];
					for (i = 0; i < nOption; i++){
						option[i] = msg.reader().readUTF();
					}
					GCanvas.gameScr.onMenuOption(menuID, action, option);
				}
				break;
			case -27:
				{
					MainChar charMain = new MainChar();
					byte typeWeapon = msg.reader().readByte();// 0: create char screen	1: weapon Mainchar choose	2: avatar
					byte weapon = msg.reader().readByte();
					// A weapon value of -1 means no image data follows; the case then only closes
					// the dialog.
					if (weapon != -1)
					{
						//weapon image
						short wLength = msg.reader().readShort();
						byte[] b = new byte[wLength];
						for (i = 0; i < wLength; i++)
						{
							b[i] = msg.reader().readByte();
						}
						//header image
						short hLength = msg.reader().readShort();
						byte[] h = new byte[hLength];
						for (i = 0; i < hLength; i++)
						{
							h[i] = msg.reader().readByte();
						}
						// The weapon bytes and the header bytes are combined into one bitmap by
						// Res. The dx and dy that follow the image are the wear offsets stored
						// with it.
						Bitmap img = Res.createImgByHeader(b, h);
						byte dx = msg.reader().readByte();
						byte dy = msg.reader().readByte();
						// typeWeapon picks the receiver. 0 is the character-creation preview, 1 is
						// the main character (which also records the weapon index), and 2 is the
						// info and menu windows. Any other value consumes the data but stores
						// nothing.
						if (typeWeapon == 0)
						{
							CreateCharScr.gI().ch.imgWpa = img;
							CreateCharScr.gI().ch.dxWear = dx;
							CreateCharScr.gI().ch.dyWear = dy;							
						} else if(typeWeapon == 1)
						{
							GCanvas.gameScr.mainChar.weaponIndex = weapon;
							GCanvas.gameScr.mainChar.imgWpa = img;
							GCanvas.gameScr.mainChar.dxWear = dx;
							GCanvas.gameScr.mainChar.dyWear = dy;
						} else if (typeWeapon == 2)
						{
							// When the info window is on index 1, the image and offsets go on its
							// worn-character preview; otherwise the image becomes the window's
							// avatar weapon image without offsets. The menu window is checked
							// independently, so both windows can update.
							if (WindowInfoScr.getIndex() == 1)
							{
									WindowInfoScr.charWearing.imgWpa = img;
									WindowInfoScr.charWearing.dxWear = dx;
									WindowInfoScr.charWearing.dyWear = dy;
							}else{
								WindowInfoScr.gI().imgWeaponAvatar = img;
							}
							if (MenuWindows.getIndex() == 1)
							{
								MenuWindows.charWearing.imgWpa = img;
								MenuWindows.charWearing.dxWear = dx;
								MenuWindows.charWearing.dyWear = dy;
							}
						}
					}
					// Runs for every typeWeapon, and also when no weapon image was sent.
					GCanvas.endDlg();
				}
				break;
			case -28:
				{
					// Length-prefixed: a short gives the byte count, then the raw captcha bytes
					// fill the array.
					byte[] captcha = new byte[msg.reader().readShort()];
					msg.reader().read(captcha);
					GCanvas.gameScr.onCapCha(captcha);
				
				}
				break;
			case 87:
				GCanvas.gameScr.onLuckyDraw(msg);
				
				break;
				case 123:	
				{
				byte visible =msg.reader().readByte();
				// 0 hides, and 1 restarts the timer before showing; any other value leaves isShow
				// unchanged.
				if(visible == 0)
				{
					GCanvas.isShow=false;
				}
				if(visible==1)
				{
					 GCanvas.initTime();
					 GCanvas.isShow=true;
				}
				}
				break;
			case -26:
				GCanvas.gameScr.onMSGServer(msg.reader().readUTF());
				break;
				case -24:
			{
				byte servernum=msg.reader().readByte();
				String allSV1 = msg.reader().readUTF();
				
				// For 0, the first string fills the help screen and a further string is shown as a
				// server message. For 1, nothing more is read. Any other value discards the first
				// string and shows the next one.
				if(servernum == 0){
					HelpScr.gI().setInfo(allSV1);
					GCanvas.gameScr.onMSGServer(msg.reader().readUTF());
					
				}else if(servernum == 1){
					
				}else{
					
					GCanvas.gameScr.onMSGServer(msg.reader().readUTF());
				}
				
			}
	break;
			case -52:
				{
					String name = msg.reader().readUTF();
					short idCheDo = msg.reader().readShort();
					byte nMineral = msg.reader().readByte();
					// Each mineral entry is three fields in order: name, template id, count.
					Vector minerals = new Vector();
					for (int j = 0; j < nMineral; j++)
					{
						Mineral mineral = new Mineral();
						mineral.name = msg.reader().readUTF();
						mineral.idTemplate = msg.reader().readShort();
						mineral.number = msg.reader().readByte();
						minerals.addElement(mineral);
					}
					byte typeCheDo = msg.reader().readByte();
					byte extra = 0;
					// The trailing byte is optional. If the payload ends before it, the local
					// catch keeps extra at 0 and the handler still runs.
					try
					{
						extra = msg.reader().readByte();
					}catch (Exception e) {}
					GCanvas.gameScr.onCheDo(name, idCheDo, minerals, typeCheDo, extra);
				}
				break;
			case -64:
				GCanvas.gameScr.onQuest(msg);
					
				break;
			case -66:
				GCanvas.gameScr.onFruit(msg);
				
				break;
			case -49:
				{
					byte b =msg.reader().readByte();
					byte eState = msg.reader().readByte();
					// A non-zero first byte carries an effect definition, which is appended to the
					// shared effect list. Zero carries one effect instance to play.
					if(b!=0)
					{
						EffectData _eff = new EffectData();
						_eff.ID = eState;
						_eff.setInfo(msg);
						EffectServerManager.effectList.addElement(_eff);
					}
					else
					{
						// If no definition for this id is cached yet, one is requested from the
						// server, but the instance below is still decoded and shown.
						if (EffectServerManager.getEffect(eState) == null)
							GameService.gI().doRequestEffectData(eState);
				
						EffectServerManager eff = new EffectServerManager();
						eff.ID = eState;
						eff.style = msg.reader().readByte();
						// count and loopLimit start equal, so the instance begins with its full
						// loop budget.
						eff.count = eff.loopLimit = msg.reader().readByte();
						eff.loop = msg.reader().readShort();
						byte loopType = msg.reader().readByte();
						eff.loopType = loopType; 
						// loopType 1 is followed by a radius, and 2 by a byte count of x/y short
						// pairs; any other value has no extra fields.
						if (loopType == 1)
						{
							eff.radius = msg.reader().readShort();
						} else if (loopType == 2)
						{
							byte loopSize = msg.reader().readByte();
							eff.xLoop = new short[loopSize];
							eff.yLoop = new short[loopSize];
							for (i = 0 ; i < loopSize; i ++)
							{
								eff.xLoop[i] = msg.reader().readShort();
								eff.yLoop[i] = msg.reader().readShort();
							}
						}
						// style 0 attaches the effect to a player id; any other style places it at
						// a fixed x,y.
						if (eff.style == 0)
						{
							eff.idPlayer = msg.reader().readShort();
						} else
						{
							eff.x = msg.reader().readShort();
							eff.y = msg.reader().readShort();
						}
						GCanvas.gameScr.onEffect(eff);
					}
				}
				break;
			case -33:
				{
					// Both coordinates arrive as bytes and are multiplied by 16, e.g. 5 and 12
					// give 80 and 192.
					int xBoss = msg.reader().readByte()*16;
					int yBoss = msg.reader().readByte()*16;
					short idB = msg.reader().readShort();
					GCanvas.gameScr.posBoss = new Position(xBoss, yBoss);
					GCanvas.gameScr.posBoss.index = idB;
					  // Way-point markers are added to the low and high effect layers only when
					  // the received index equals the current map.
					  if(GCanvas.gameScr.posBoss.index==GCanvas.gameScr.map){
							EffectManager.lowEffects.addElement(new WayPoint(xBoss, yBoss, idB, (byte) 0, true));
							EffectManager.hiEffects.addElement(new WayPoint(xBoss, yBoss, idB, (byte) 1, true));
					  }
				}
				break;
			case -32:
				{
					final int menuId = msg.reader().readShort();
					final byte idPopup = msg.reader().readByte();
					final String text = msg.reader().readUTF();
					// Both buttons close the dialog and send the menu id, popup id and text back.
					// The first action answers 1 and the second answers 0.
					GCanvas.startYesNoDlg(text,new IAction() {
						public void perform() {
							GCanvas.endDlg();
							GameService.gI().doCustomPopup(menuId,
									idPopup, text, 1);
						}
					}, new IAction() {
						public void perform() {
							GCanvas.endDlg();
							GameService.gI().doCustomPopup(menuId,
									idPopup, text, 0);
						}
					});
				}
				break;
			case -55:
				GCanvas.gameScr.onDropItem2Ground(msg);
					
				break;
			case -56:
				{
					Cout.println("SKILL_CLAN: ");
					byte nSkill = msg.reader().readByte();
					// Two lists with the same four-field layout follow, each prefixed by a byte
					// count: time, icon id, info text, level.
					SkillClan[] skills = new SkillClan[nSkill];
					for (int j = 0; j < nSkill; j++)
					{
						skills[j] = new SkillClan();
						skills[j].time = msg.reader().readShort();
						skills[j].idIcon = msg.reader().readByte();
						skills[j].info = msg.reader().readUTF();
						skills[j].lv = msg.reader().readByte();
					}
					byte nSkill2 = msg.reader().readByte();
					SkillClan[] skills2 = new SkillClan[nSkill2];
					for (int j = 0; j < nSkill2; j++)
					{
						skills2[j] = new SkillClan();
						skills2[j].time = msg.reader().readShort();
						skills2[j].idIcon = msg.reader().readByte();
						skills2[j].info = msg.reader().readUTF();
						skills2[j].lv = msg.reader().readByte();
					}
					GCanvas.gameScr.onSkillClan(skills, skills2);
				}
				break;
			case -57:
				{
					// A leading 0 carries a state change for one character. Any other value
					// carries the image and frame tables for one animal type.
					if (msg.reader().readByte() == 0)
					{
						boolean isAnimal = msg.reader().readBoolean();
						short charId = msg.reader().readShort();
						byte animalType = msg.reader().readByte();
						// The main character is matched by ID first. Otherwise the character is
						// looked up among the others and silently skipped if absent.
						if (GCanvas.gameScr.mainChar.ID == charId)
						{
							GCanvas.gameScr.mainChar.isAnimal = isAnimal;
							if (isAnimal)
							{
								GCanvas.gameScr.mainChar.myAnimal = new IsAnimal();
								GCanvas.gameScr.mainChar.myAnimal.idMonster = animalType;
								GCanvas.gameScr.mainChar.myAnimal.type = animalType;
								GCanvas.gameScr.mainChar.effAnimal = new WayPoint(GCanvas.gameScr.mainChar.x,
										GCanvas.gameScr.mainChar.y - 5, (short) 1, (byte) 1, false);
								// The removal time is five seconds after now, counted in whole
								// seconds.
								GCanvas.gameScr.mainChar.timeRemoEffanimal = System.currentTimeMillis() / 1000L + 5L;
							} else if (GCanvas.gameScr.mainChar.myAnimal != null)
							{
								GCanvas.gameScr.mainChar.myAnimal = null;
							}
						} else
						{
							Char animalChar = GCanvas.gameScr.findCharByID(charId);
							if (animalChar != null)
							{
								animalChar.isAnimal = isAnimal;
								if (isAnimal)
								{
									animalChar.myAnimal = new IsAnimal();
									animalChar.myAnimal.idMonster = animalType;
									animalChar.myAnimal.type = animalType;
									animalChar.effAnimal = new WayPoint(animalChar.x, animalChar.y - 5, (short) 1, (byte) 1, false);
									animalChar.timeRemoEffanimal = System.currentTimeMillis() / 1000L + 5L;
								} else if (animalChar.myAnimal != null)
								{
									animalChar.myAnimal = null;
								}
							}
						}
						// The image is fetched once per animal type: if its slot is still empty a
						// request is sent, and the reply is decoded by the other branch of this
						// case.
						if (IsAnimal.img[animalType] == null)
						{
							GCanvas.gameScr.gameService.sendGetImgIsanimal(animalType, charId);
						}
					} else
					{
						// animal image and its frame tables
						byte animalType = msg.reader().readByte();
						short imgLength = msg.reader().readShort();
						byte[] data = new byte[imgLength];
						msg.reader().read(data, 0, imgLength);
						// The height byte comes after the image bytes and before the frame tables.
						IsAnimal.hImg[animalType] = msg.reader().readByte();
						IsAnimal.img[animalType] = Res.createImgByByteArray(data);
						IsAnimal.wimg[animalType] = IsAnimal.img[animalType].getWidth();
						// Each frame table is four rows sharing one byte-sized length. Entries are
						// read column by column: for each j, one byte for each of the four rows. A
						// length of 3 therefore reads 12 bytes.
						IsAnimal.frameRun[animalType] = new byte[4][msg.reader().readByte()];
						for (int j = 0; j < IsAnimal.frameRun[animalType][0].length; j++)
						{
							IsAnimal.frameRun[animalType][0][j] = msg.reader().readByte();
							IsAnimal.frameRun[animalType][1][j] = msg.reader().readByte();
							IsAnimal.frameRun[animalType][2][j] = msg.reader().readByte();
							IsAnimal.frameRun[animalType][3][j] = msg.reader().readByte();
						}
						IsAnimal.frameStand[animalType] = new byte[4][msg.reader().readByte()];
						for (int j = 0; j < IsAnimal.frameStand[animalType][0].length; j++)
						{
							IsAnimal.frameStand[animalType][0][j] = msg.reader().readByte();
							IsAnimal.frameStand[animalType][1][j] = msg.reader().readByte();
							IsAnimal.frameStand[animalType][2][j] = msg.reader().readByte();
							IsAnimal.frameStand[animalType][3][j] = msg.reader().readByte();
						}
						IsAnimal.frameAt[animalType] = new byte[4][msg.reader().readByte()];
						for (int j = 0; j < IsAnimal.frameAt[animalType][0].length; j++)
						{
							IsAnimal.frameAt[animalType][0][j] = msg.reader().readByte();
							IsAnimal.frameAt[animalType][1][j] = msg.reader().readByte();
							IsAnimal.frameAt[animalType][2][j] = msg.reader().readByte();
							IsAnimal.frameAt[animalType][3][j] = msg.reader().readByte();
						}
						// The two draw offsets come last.
						IsAnimal.addx[animalType] = msg.reader().readByte();
						IsAnimal.addy[animalType] = msg.reader().readByte();
					}
				}
				break;
			case -59:
				{
					byte nFarm = msg.reader().readByte();
					// Each farm is ten fields. Its tile coordinates are multiplied by 16 before
					// placing, e.g. tile 4 becomes 64.
					for (byte j = 0; j < nFarm; j++)
					{
						byte farmId = msg.reader().readByte();
						byte farmType = msg.reader().readByte();
						String farmName = msg.reader().readUTF();
						byte farmLevel = msg.reader().readByte();
						int farmValue = msg.reader().readInt();
						byte xTile = msg.reader().readByte();
						byte yTile = msg.reader().readByte();
						boolean farmFlag = msg.reader().readBoolean();
						byte farmState = msg.reader().readByte();
						byte farmStatus = msg.reader().readByte();
						GCanvas.gameScr.setMyFarm(farmId, farmType, xTile * 16, yTile * 16, farmName, farmName,
								farmLevel, farmValue, farmFlag, farmState, farmStatus);
					}
					// After placing the farms, the frame bounds are recomputed over every actor.
					// Minimum x and y are seeded with 5000 and maximum x and y with -1, so with no
					// ground actors these seeds are stored unchanged.
					GCanvas.gameScr.xBeginFrame = (short) getMinMax(GCanvas.gameScr.actors, (byte) 0, 5000);
					GCanvas.gameScr.yBeginFrame = (short) getMinMax(GCanvas.gameScr.actors, (byte) 1, 5000);
					GCanvas.gameScr.xTheendFrame = (short) getMinMax(GCanvas.gameScr.actors, (byte) 2, -1);
					GCanvas.gameScr.yTheendFrame = (short) getMinMax(GCanvas.gameScr.actors, (byte) 3, -1);
				}
				break;
			case -69:
				GCanvas.gameScr.onAutoImbue(msg);
					
				break;
			case -50:
				// Arguments are read left to right: a name, six shorts, then two bytes, in the
				// order setNPC_server takes them.
				GCanvas.gameScr.setNPC_server(msg.reader().readUTF(),msg.reader().readShort(),msg.reader().readShort(),msg.reader().readShort(),msg.reader().readShort(),msg.reader().readShort(),msg.reader().readShort(),msg.reader().readByte(),msg.reader().readByte());
				break;
				
			case -48:
				{
					byte b = msg.reader().readByte();
					// -1 marks cloth data, which takes every byte left in the payload after type
					// and level. Any other value is a tree id followed by a length-prefixed image.
					if (b == -1)
					{
						byte typeCloth = msg.reader().readByte();
						byte level =  msg.reader().readByte();
					
						byte[] img = new byte[msg.reader().available()];
						for (int im = 0; im < img.length; im++)
						{
							img[im] = msg.reader().readByte();
						}
						GCanvas.gameScr.onLoadCloth(img, typeCloth, level);
					} else
					{
						//load tree
						byte[] arr = new byte[msg.reader().readShort()];
						msg.reader().read(arr);
						// A tree id not known to Res is ignored, after its bytes have been
						// consumed.
						TreeInfo _tree = Res.getTree(b);
						if( _tree != null)
							_tree.onImage(arr,b);
					}
				}
				break;
			case -47:
				{
					short npcIdTemplate = msg.reader().readShort();
					
					boolean isShadown = msg.reader().readBoolean();
					byte arrupdate[] = new byte[msg.reader().readShort()];
					msg.reader().read(arrupdate);
					// The image bytes are consumed before the template check, so an unknown
					// template only drops this message's data.
					if(Res.monsterTemplates[npcIdTemplate] != null){
					Res.monsterTemplates[npcIdTemplate].onImage(isShadown, arrupdate);
					
					}
				}
				break;
				
			case -51:
				{
					short IdImg = msg.reader().readShort();
					// The icon image is the whole payload left after the id. The icon is looked up
					// with its id as a string key and is then marked as no longer loading.
					byte arrUpdate[] = new byte[msg.reader().available()];
					msg.reader().read(arrUpdate);
					ImageIcon imgIcon = (ImageIcon)GameData.listImgIcon.get(IdImg+"");
					imgIcon.img = BitmapFactory.decodeByteArray(arrUpdate, 0, arrUpdate.length);
					imgIcon.isLoad=false;
				}
				break;
				
			case -38:
				{
					GameScr.isFight=msg.reader().readBoolean();
					byte c= msg.reader().readByte();
					// All five arrays are replaced with length c on every message, so old entries
					// are discarded.
					GameScr.timeChiemThanh = new int[c];
	                GameScr.nameChiemThanh = new String[c];
	                GameScr.curTimeCT = new int[c];
	                GameScr.idChiemThanh = new short[c];
	                GameScr.nameClan = new String[c];
					for(int indexc=0;indexc<c;indexc++){
						GameScr.timeChiemThanh[indexc]=msg.reader().readShort();
						short ID = msg.reader().readShort();
						GameScr.nameChiemThanh[indexc]=msg.reader().readUTF();
						// Each entry records the receive time in seconds next to its time value.
						GameScr.curTimeCT[indexc] = (int) (System.currentTimeMillis()/1000);
						Char eChar = GCanvas.gameScr.findCharByID(ID); 
						GameScr.idChiemThanh[indexc] = ID;
						if(eChar !=null){
						// Any face effect on the matching character is cleared first, then
						// recreated only when its time is positive.
						eChar.EffFace = null;
						}
						if(eChar!=null&&GameScr.timeChiemThanh[indexc]>0){
							eChar.EffFace = new WayPoint(eChar.x, eChar.y-5, (short)1, (byte)1, false);
							}
							// The clan name is read last in each entry and stored lowercased.
							GameScr.nameClan[indexc]=msg.reader().readUTF().toLowerCase();
					}
					
				}
				break;
			case -37:
				{
					byte typeQuest = msg.reader().readByte();
					if (typeQuest == 0)
					{
						// The info text gets a leading backtick. questKind then decides which
						// progress fields follow; kinds 0 and 1 append a done/total line built
						// from them.
						String info = "`" + msg.reader().readUTF();
						byte questKind = msg.reader().readByte();
						if (questKind == 0)
						{
							WindowInfoScr.idMonsterClanQuest = msg.reader().readByte();
							WindowInfoScr.numberQuestAll = msg.reader().readShort();
							WindowInfoScr.numberQuestGet = msg.reader().readShort();
							info = info + "\nHo\u00e0n th\u00e0nh: " + WindowInfoScr.numberQuestGet + "/"
									+ WindowInfoScr.numberQuestAll + "Con";
						} else if (questKind == 1)
						{
							GameScr.idItemClanquest = msg.reader().readByte();
							WindowInfoScr.numberQuestAll = msg.reader().readShort();
							WindowInfoScr.numberQuestGet = msg.reader().readShort();
							info = info + "\n\u0110\u00e3 l\u1ea5y: " + WindowInfoScr.numberQuestGet + "/"
									+ WindowInfoScr.numberQuestAll;
						} else if (questKind == 2)
						{
							GameScr.posNpcReceiveClan = new Position();
							GameScr.posNpcReceiveClan.index = msg.reader().readByte();
							// Takes the first NPC whose type equals the received index. If none
							// matches, the position keeps its defaults.
							int size = GCanvas.gameScr.actors.size();
							for (int j = 0; j < size; j++)
							{
								Actor actor = (Actor) GCanvas.gameScr.actors.elementAt(j);
								if (actor instanceof NPC && ((NPC) actor).type == GameScr.posNpcReceiveClan.index)
								{
									GameScr.posNpcReceiveClan.x = actor.x;
									GameScr.posNpcReceiveClan.y = actor.y;
									break;
								}
							}
						}
						// Read after the kind-specific fields for every questKind, unknown ones
						// included.
						Res.PORTION_ITEM_NAME_CLAN = msg.reader().readUTF();
						WindowInfoScr.gI().questClan(info, (byte) 0);
					} else if (typeQuest == 1)
					{
						String content = msg.reader().readUTF();
						GCanvas.gameScr.onContentClanQuest(content);
					} else if (typeQuest == 2)
					{
						String content = msg.reader().readUTF();
						Res.PORTION_ITEM_NAME_CLAN = msg.reader().readUTF();
						ViewInfoScr.gI().setInfo("NHI\u1ec6M V\u1ee4", content);
						ViewInfoScr.gI().switchToMe();
						GCanvas.endDlg();
					}
				}
				break;
			case -62:
				{
					// typmanage: 0: info  1: handle  2: finish
					byte typemanage = msg.reader().readByte();
					// init runs after switchToMe and before setInfo, so the received index and
					// items are applied to the freshly initialised screen.
					if(typemanage == 0){
						byte indexedit= msg.reader().readByte();
						String[] arrItem = new String[msg.reader().readByte()];
						for (int j = 0; j < arrItem.length; j++)
							arrItem[j] = msg.reader().readUTF();
						MoQuaScr.gI().switchToMe();
						MoQuaScr.gI().init();
						MoQuaScr.gI().setInfo(indexedit,arrItem);	
					}else if(typemanage == 1)
					{
						// Updates the selection, string and notice list in place without
						// reinitialising the screen.
						MoQuaScr.gI().selected = msg.reader().readByte();
						MoQuaScr.gI().Chuoi = msg.reader().readUTF();
						byte nContent = msg.reader().readByte();
						String[] arrContent = new String[nContent];
						for (int j = 0; j < nContent; j++)
							arrContent[j] = msg.reader().readUTF();
						 MoQuaScr.gI().thongBao = arrContent;
					}else if(typemanage == 2)
					{
						MoQuaScr.gI().finishGame();
					}
				}
				break;
			case -63:
				{
					// A byte count followed by that many bytes. arrNum is set before switchToMe
					// and init run.
					byte[] aByte = new byte[msg.reader().readByte()];
					for(i8=0; i8<aByte.length; i8++)
						aByte[i8]=msg.reader().readByte();
					TroChoiOChu.gI().arrNum=aByte;
					TroChoiOChu.gI().switchToMe();
					TroChoiOChu.gI().init();
					
				}
				break;
			case -67:
				GCanvas.gameScr.onTuBinh(msg);
				
				break;
			case -42:
				{
					short idSet = msg.reader().readShort();
					// The rest of the payload is byte pairs of id and level, so the count is half
					// the remaining bytes, e.g. 6 bytes left give 3 pairs.
					byte nKham = (byte) (msg.reader().available()/2);
					
					byte[] khamID = new byte[nKham];
					byte[] khamLevel = new byte[nKham];
					
					i8 = 0;
					while (msg.reader().available() > 0)
					{
						khamID[i8] = msg.reader().readByte();
						khamLevel[i8++] = msg.reader().readByte();
					}
					GCanvas.gameScr.onSetCharKham(idSet, khamID, khamLevel);
				}
				break;
			case -70:
				GCanvas.gameScr.onNewEffect(msg);		
				break;
			case -60:
				GCanvas.gameScr.addMsgWorld(msg.reader().readUTF());						
				break;
			case -61:
				{
					byte idItem = msg.reader().readByte();
					byte index = msg.reader().readByte();
					byte xmap = msg.reader().readByte();
					short ymap = msg.reader().readShort();
					byte id = msg.reader().readByte();
					byte id1 = 0;
					// The last byte is optional and defaults to 0. Note that the handler receives
					// ymap before xmap.
					try
					{
						id1 = msg.reader().readByte();
					}catch (Exception e) {}
					GCanvas.gameScr.onEpDothu((short)1000,idItem,index,ymap,xmap,id,id1);
				}
				break;
			case -68:   
			    GCanvas.gameScr.onTachNguyenLieu(msg);
			    
			    break;
			case -73:
			
				GCanvas.gameScr.onPetAttack(msg);
				
				
				break;
			case -43:
				{
					int k;
					byte nImg = msg.reader().readByte();
					// Images come first, each as an int length followed by raw bytes. A length
					// that is negative or larger than what remains throws, is caught per image,
					// and leaves that slot null.
					if(nImg>0){
						Bitmap[] imgs = new Bitmap[nImg];
						for(i8=0; i8<imgs.length; i8++){
							try{
							int dataLength = msg.reader().readInt();
							if (dataLength < 0 || dataLength > msg.reader().available())
								throw new IOException("image length out of range");
							byte data[] = new byte[dataLength];

							msg.reader().read(data, 0, data.length);

							imgs[i8] = BitmapFactory.decodeByteArray(data, 0,data.length);

							}catch(Exception exception){}
						}
								byte nObj = msg.reader().readByte();
								for(k = 0; k < nObj; k++)
								{
									DynamicObj dynamicObj = new DynamicObj();

									// i8 is reused here as the index into imgs for this object.
									i8 = msg.reader().readByte();
								
									byte x = msg.reader().readByte();
									byte y = msg.reader().readByte();
									dynamicObj.w = msg.reader().readByte();
									dynamicObj.h = msg.reader().readByte();
									dynamicObj.nFrame = msg.reader().readByte();
									// The byte tile coordinates are multiplied by 16 for the
									// position.
									dynamicObj.setPosTo((short) (x * 16), (short) (y * 16));
									dynamicObj.img = imgs[i8];
									// One frame's height is the strip height divided by nFrame,
									// e.g. a 96-pixel image with 3 frames gives 32.
									dynamicObj.height = (short) (dynamicObj.img.getHeight()/ dynamicObj.nFrame);
									GCanvas.gameScr.onDynamicObj(dynamicObj);
								}
							}
						}
			break;
			case -75:
				GCanvas.gameScr.onCountDown(msg);
				
				
				break;
			case -71:
				GCanvas.gameScr.onDynamicEffect(msg);
				
				
				break;
			case -74:
				GCanvas.gameScr.onEffData(msg);
				
				
				break;
			case 105:
				{
					// world map positions, map ids per zone and ferry positions
					byte nEntry = msg.reader().readByte();
					// nEntry fixes the width of every table below. Each group holds nEntry triples
					// of shorts, with a name read right after the first short of each triple.
					byte nMap = msg.reader().readByte();
					Res.locationMap = new short[nMap][][];
					Res.nameMap = new String[nMap][][];
					for (i = 0; i < nMap; i++)
					{
						byte nGroup = msg.reader().readByte();
						Res.locationMap[i] = new short[nGroup][];
						Res.nameMap[i] = new String[nGroup][];
						for (int j = 0; j < nGroup; j++)
						{
							Res.locationMap[i][j] = new short[nEntry * 3];
							Res.nameMap[i][j] = new String[nEntry];
							// For nEntry 2, the reads go short, name, short, short, short, name,
							// short, short. The names are read at k 0 and 3 and land at index k/3.
							for (int k = 0; k < nEntry * 3; k++)
							{
								Res.locationMap[i][j][k] = msg.reader().readShort();
								if (k % 3 == 0)
								{
									Res.nameMap[i][j][k / 3] = msg.reader().readUTF();
								}
							}
						}
					}
					byte sizedMapID = msg.reader().readByte();
					GameScr.mapID = new short[sizedMapID][];
					GameScr.idArrMap = new short[sizedMapID];
					// Each row has nEntry map ids, followed by one id stored in idArrMap.
					for (int j = 0; j < sizedMapID; j++)
					{
						GameScr.mapID[j] = new short[nEntry];
						for (int o = 0; o < nEntry; o++)
						{
							GameScr.mapID[j][o] = msg.reader().readShort();
						}
						GameScr.idArrMap[j] = msg.reader().readShort();
					}
					// The ferry table uses the same triple-and-name layout as locationMap, with
					// one group per entry.
					byte nXaphu = msg.reader().readByte();
					Res.localXaphu = new short[nXaphu][nEntry * 3];
					Res.namMap = new String[nXaphu][nEntry];
					for (int j = 0; j < nXaphu; j++)
					{
						for (int k = 0; k < nEntry * 3; k++)
						{
							Res.localXaphu[j][k] = msg.reader().readShort();
							if (k % 3 == 0)
							{
								Res.namMap[j][k / 3] = msg.reader().readUTF();
							}
						}
					}
				}
				break;
			case -76:
				GCanvas.gameScr.onShopNew(msg);
					
				break;
			default:
				break;
			}
	} catch (Exception e) {
		// a malformed or truncated message is ignored
	}


	}

/**
 * Scans the actor list for ground actors of category CAT_MY_GROUND and folds their coordinates
 * into pos. Type 0 keeps the smallest x, 1 the smallest y, 2 the largest x and 3 the largest y.
 * pos is both seed and result, so with no matching ground, or any other type, the seed comes back
 * unchanged. E.g. grounds at x 32 and 96 give 32 for type 0 seeded with 5000, and 96 for type 2
 * seeded with -1.
 */
public static int getMinMax(Vector vList,byte type,int pos) {
	int size = vList.size();
	for (int i = 0; i < size; i++) {
		Actor e = (Actor) vList.elementAt(i);
		// Other actor categories are skipped, so the cast to Ground only applies to matching
		// entries.
		if(e.catagory == Actor.CAT_MY_GROUND){
			Ground a = (Ground)e;
	
	switch (type) {
	
	case 0:
		if (pos > a.x) {
			pos = a.x;
		}
		break;
	case 1:
		if (pos > a.y) {
			pos = a.y;
		}
		break;
	case 2:
		if (pos < a.x) {
			pos = a.x;
		}
		break;
	case 3:
		if (pos < a.y) {
			pos = a.y;
		}
		break;
	}
	}
	}
	return pos;
}}
