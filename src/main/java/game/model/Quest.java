/*
 * Holds one quest's state, dialogue and progress counters. It builds the progress text and counts
 * monster kills and item pickups. It also steps the player through the NPC conversation. startTalk
 * opens a conversation at index 0, and update advances it on each press of key 5. Both show lines
 * through GameScr.addChat and, at the end, report RECEIVE or RESPONSE to the server through
 * GameService. stateQuest starts at -1, is compared against the RECEIVE, RESPONSE and DEL
 * constants, and is set to 3 after a hand-in message is sent, which no branch handles.
 */
package game.model;

import game.networklogic.GameService;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.GameScr;

import java.util.Vector;

public class Quest {

	/**
	 * RECEIVE, RESPONSE and DEL are used both as stateQuest values and as the talkType argument of
	 * startTalk.
	 */
	public static final byte RECEIVE = 0, RESPONSE = 1, DEL = 2;
	public static final byte TYPE_KILL_MONS = 0, TYPE_TRANSFORM = 1, TYPE_GET_ITEM = 2, TYPE_TALK = 3, TYPE_KILL_MONSTER_LEVEL = 4;

	public byte type = 0;

	/**
	 * update compares these against the NPC's getTypeNpc() and ends the conversation when the
	 * wrong NPC is addressed.
	 */
	public short idNpcReceive = 32000;

	public short idNpcResponse = 32000;

	public byte main_sub = 0;

	/**
	 * Each dialogue line starts with a speaker flag: "1" means the NPC speaks, anything else means
	 * the player does, and the flag is stripped before display. For non-talk quests the last
	 * element of content is the prompt of the accept dialog.
	 */
	public Vector content = new Vector();
	public Vector rescontent = new Vector();
	public String scontent = "";

	public String decript = "";

	public String name = "";

	public byte stateQuest = 0;

	public String infoGift = "";


	/**
	 * The item arrays are parallel, so index i holds the item id, the required total and the
	 * current count.
	 */
	public short[] idItemGet;

	public short[] totalItemGet;

	public short[] allItemGet;

	/**
	 * The monster arrays are parallel in the same way, and killMonsterByLv also uses the two count
	 * arrays.
	 */
	public short[] idMonsKill;

	public short[] totalMonskill;

	public short[] allMonsKilled;

	public boolean isShow = false;

	/**
	 * killMonsterByLv counts only monsters whose level is at most this value.
	 */
	public short deltaLv = 0 ;

	/**
	 * Position in content or rescontent, shared by startTalk, update and the dialog callbacks.
	 */
	byte index = 0;


	public short idQuest;


	public Quest(int _idQuest) {
		index = 0;
		stateQuest = -1;
		this.idQuest = (short) _idQuest;
	}
	/**
	 * Returns "|"-separated lines, or "" for other states and types. For example, a kill quest at
	 * 3/10 and 0/5 with gift text G gives "A: 3/10|B: 0/5|G".
	 */
	public String getInfoPaintScr() {

		String get = "";
		if (stateQuest == Quest.RESPONSE) {
			get = decript + "|" + infoGift;
		} else if (stateQuest == Quest.DEL) {
			switch (type) {
				case TYPE_KILL_MONS:
					get = Res.monsterTemplates[idMonsKill[0]].name + ":" + " " + allMonsKilled[0] + "/" + totalMonskill[0];
					for(int i = 1; i < idMonsKill.length; i++) {

						get = get + "|" + Res.monsterTemplates[idMonsKill[i]].name + ":" + " " + allMonsKilled[i] + "/" + totalMonskill[i];
					}

					get = get + "|" + infoGift;
					break;
				case TYPE_GET_ITEM:
					get = ItemQuest.NAME_ITEM[idItemGet[0]] + ":" + " " + allItemGet[0] + "/" + totalItemGet[0];
					for(int i = 1; i < idItemGet.length; i++) {
						get = get + "|" + ItemQuest.NAME_ITEM[idItemGet[i]] + ":" + " " + allItemGet[i] + "/" + totalItemGet[i];
					}

					get = get + "|" + infoGift;
					break;

				case TYPE_KILL_MONSTER_LEVEL:
					get = "Giết: " + allMonsKilled[0] + "/" + totalMonskill[0] + "|" + infoGift;
					break;
			}

		}
		return get;
	}

	/**
	 * Raises the first matching slot that is still below its total. It returns a progress message
	 * or, on reaching the total, a completion message. It returns "" for other quest types,
	 * untracked items or full slots. For example, with a total of 3 and a count of 2, the count
	 * becomes 3 and the completion text is returned.
	 */
	public String getItemQuest(int _idItem) {

		if(type == TYPE_GET_ITEM) {

			for(int i = 0; i < idItemGet.length; i++) {
				if(idItemGet[i] == _idItem) {
					if(allItemGet[i] < totalItemGet[i]) {
						allItemGet[i] ++;
						if(allItemGet[i] < totalItemGet[i])
							return "Nhặt được " + allItemGet[i] + "/" + totalItemGet[i] + " " +ItemQuest.NAME_ITEM[_idItem];
						else
							return "Nhiệm vụ " + name + " đã hoàn thành";
					}
				}
			}
		}
		return "";
	}

	public boolean isFinish() {
		return stateQuest == RESPONSE;
	}
	public boolean isGetItem() {
		return type == TYPE_GET_ITEM;
	}
	public boolean isKillMons(){
		return type == TYPE_KILL_MONS;
	}
	public boolean isKillMonsByLv(){
		return type == TYPE_KILL_MONSTER_LEVEL;
	}
	public boolean isReceive() {
		return stateQuest == RECEIVE;
	}
	public boolean isTalk() {
		return type == TYPE_TALK;
	}
	public boolean isTransform() {
		return type == TYPE_TRANSFORM;
	}
	public boolean isWorking() {
		return stateQuest == DEL;
	}
	/**
	 * Works like getItemQuest. The name parameter goes into the progress text, while the
	 * completion text uses the quest's own name.
	 */
	public String killMonster(int _idMonster, String name) {
		if(type == TYPE_KILL_MONS) {
			for(int i = 0; i < idMonsKill.length; i++) {
				if(idMonsKill[i] == _idMonster) {
					if(allMonsKilled[i] < totalMonskill[i]) {
						allMonsKilled[i] ++;
						if(allMonsKilled[i] < totalMonskill[i])
							return "Giết được " + allMonsKilled[i] + "/" + totalMonskill[i] + " " + name;
						else
							return "Nhiệm vụ " + this.name + " đã hoàn thành";
					}
				}
			}
		}
		return "";
	}
	/**
	 * Ignores which monster was killed. If its level is at most deltaLv, the first unfinished slot
	 * is raised.
	 */
	public String killMonsterByLv(int lvmonste) {
		if(type == TYPE_KILL_MONSTER_LEVEL) {
			if(lvmonste <= deltaLv) {
				for(int i = 0; i < allMonsKilled.length; i++) {
					if(allMonsKilled[i] < totalMonskill[i]) {
						allMonsKilled[i] ++;
						if(allMonsKilled[i] < totalMonskill[i])
							return "Giết được " + allMonsKilled[i] + "/" + totalMonskill[i] + " " ;
						else
							return "Nhiệm vụ " + this.name + " đã hoàn thành";
					}
				}
			}
		}
		return "";
	}

	/**
	 * Shows the first line of the chosen dialogue. A dialogue of at most two lines is finished at
	 * once: accepting opens the yes/no prompt, and handing in sends RESPONSE.
	 */
	public void startTalk(Actor a, Actor np, int talkType) {
		index = 0;
		String dialog = "";
		if (talkType == RECEIVE) {
			dialog = (String) content.elementAt(index);
		} else if (talkType == DEL) {
			// The DEL case only repeats the description and returns, without setting isShow.
			GameScr.addChat(np, decript, 100);
			return ;
		} else if (talkType == RESPONSE) {
			dialog = (String) rescontent.elementAt(index);
		}

		if (dialog.startsWith("1")) {
			GameScr.addChat(np, dialog.substring(1), 100);
		} else  {
			GameScr.addChat(a, dialog.substring(1), 100);
		}
		isShow = true;

		// These checks use stateQuest, not talkType.
		if (stateQuest == RECEIVE && type != TYPE_TALK)
			if (content.size() <= 2) {
				index ++;
				GCanvas.startYesNoDlg((String) content.elementAt(index), new IAction() {
					public void perform() {
						GameService.gI().onSendInfoQuest(RECEIVE,idQuest,main_sub);
						isShow = false;
						GCanvas.endDlg();
					}
				}, new IAction() {

					public void perform() {
						isShow = false;
						// Declining resets index so the next talk starts again from the first
						// line.
						index = 0;
						GCanvas.endDlg();
					}
				});
			}
		if (stateQuest == RESPONSE && type != TYPE_TALK)
			if (rescontent.size() <= 2) {
				index ++;
				GCanvas.endDlg();
				GameService.gI().onSendInfoQuest(RESPONSE,idQuest,main_sub);
				isShow = false;
				// Setting the state to 3 makes later update calls skip every branch.
				stateQuest = 3;
			}


	}
	/**
	 * Called per frame. It acts only when key 5 is pressed and consumes that press so it is
	 * handled once.
	 */
	public void update(Actor a, Actor np) {

		if (!GCanvas.keyPressed[5])
			return ;
		GCanvas.keyPressed[5] = false;
		// && binds tighter than ||, so each NPC check applies only in its own state.
		if (np != null && ((np.getTypeNpc() != idNpcReceive && stateQuest == RECEIVE) ||  np.getTypeNpc() != idNpcResponse && stateQuest == RESPONSE )) {
			isShow = false;
			index = 0;
			return ;
		}
		index++;
		if (stateQuest == RECEIVE){
			if (index >= content.size() - 1){
				// Talk quests have no prompt: the last line is spoken and the quest is handed in
				// directly.
				if(this.type == TYPE_TALK ){

					String e = (String) content.elementAt(index);
					GameScr.addChat(e.startsWith("1") ? np : a, e.substring(1), 100);
					stateQuest = 3;
					GameService.gI().onSendInfoQuest(RESPONSE,idQuest,main_sub);
					isShow = false;
					index = 0;
				}
			}
			else {
				final String e = (String) content.elementAt(index);
				if (e.startsWith("1")) {
					GameScr.addChat(np, e.substring(1), 100);
				} else {
					GameScr.addChat(a, e.substring(1), 100);
				}

				if(type != TYPE_TALK)
					if (index >= content.size() - 2) {
						index++;
						GCanvas.startYesNoDlg((String) content.elementAt(index), new IAction() {
							public void perform() {
								GameService.gI().onSendInfoQuest(RECEIVE,idQuest,main_sub);
								isShow = false;
								GCanvas.endDlg();
							}
						}, new IAction() {

							public void perform() {
								isShow = false;
								index = 0;
								GCanvas.endDlg();
							}
						});
					}
			}
		} else if (stateQuest == RESPONSE) {
			// The hand-in is sent either when the index reaches the last line or right after the
			// second-to-last line is spoken.
			if (index >= rescontent.size() - 1) {

				GCanvas.endDlg();
				GameService.gI().onSendInfoQuest(RESPONSE,idQuest,main_sub);
				isShow = false;
				stateQuest = 3;
			}
			else {
				final String e = (String) rescontent.elementAt(index);
				if (e.startsWith("1")) {
					GameScr.addChat(np, e.substring(1), 100);
				} else {
					GameScr.addChat(a, e.substring(1), 100);
				}

				if(index >= rescontent.size() - 2){
					index++;
					GCanvas.endDlg();
					GameService.gI().onSendInfoQuest(RESPONSE,idQuest,main_sub);
					isShow = false;
					stateQuest = 3;
				}
			}

		}else if (stateQuest == DEL) {


			// While working, each press repeats the description.
			GameScr.addChat(np, decript, 100);
			isShow = false;
			index = 0;
		}
	}
}
