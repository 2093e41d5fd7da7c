/*
 * Receives network callbacks as one shared instance: connection events go straight to the game
 * screen, and each incoming message is routed by its command code to one of three receiver
 * classes. Two helpers map an item ID to a group index and fold the ground actors' coordinates
 * into a minimum or maximum.
 */
package game.networklogic;

import game.model.Actor;
import game.model.Ground;
import game.render.GCanvas;

import java.util.Vector;

import network.IMessageHandler;
import network.Message;

public class MessageHandler extends Cmd_message implements
		IMessageHandler {

	public static MessageHandler instance = new MessageHandler();

	public static MessageHandler gI() {
		return instance;
	}

	/**
	 * Each range is cut into equal blocks of 7, 8 or 10, giving 0 to 4; for example 100 gives (100
	 * - 79) / 7 = 3. IDs outside every range also return 0.
	 */
	public int getIndexClassFromItemID(int itemID) {
		if ((itemID >= 79) && (itemID <= 113)) {
			return (itemID - 79) / 7;
		}
		if ((itemID >= 174) && (itemID <= 213)) {
			return (itemID - 174) / 8;
		}
		if ((itemID >= 214) && (itemID <= 263)) {
			return (itemID - 214) / 10;
		}
		return 0;
	}

	/**
	 * pos is returned unchanged for an empty list, a type outside 0 to 3, or no CAT_MY_GROUND
	 * actors. Example: grounds at x 30 and 10, type 0 and pos 100 give 10.
	 */
	public int getMinMax(Vector listActor, byte type, int pos) {
		int length = listActor.size();
		for (int i = 0; i < length; i++) {
			Actor a = (Actor) listActor.elementAt(i);
			if (a.catagory == Actor.CAT_MY_GROUND) {
				Ground grass = (Ground) a;
				switch (type) {
				case 0:// min x
					if (pos > grass.x) {
						pos = grass.x;
					}
					break;
				case 1:// min y
					if (pos > grass.y) {
						pos = grass.y;
					}
					break;
				case 2:// max x
					if (pos < grass.x) {
						pos = grass.x;
					}
					break;
				case 3:// max y
					if (pos < grass.y) {
						pos = grass.y;
					}
					break;
				default:
					break;
				}
			}

		}
		return pos;
	}

	// tras ve van het noi ket
	@Override
	public void onConnectOK() {
		GCanvas.gameScr.onConnectOK();
	}

	// tra ve van de xay ra loi know
	@Override
	public void onConnectionFail() {
		GCanvas.gameScr.onConnectFail();
	}

	@Override
	public void onDisconnected() {
		GCanvas.gameScr.onDisconnect();
	}

	@Override
	public void onMessage(Message msg) {
		// Java forbids repeated case labels, so each listed command reaches exactly one receiver,
		// and unlisted codes are ignored.
		switch (msg.command) {
		case -128:
		case -76:
		case -75:
		case -74:
		case -73:
		case -71:
		case -70:
		case -69:
		case -68:
		case -67:
		case -66:
		case -64:
		case -63:
		case -62:
		case -61:
		case -60:
		case -59:
		case -57:
		case -56:
		case -55:
		case -52:
		case -51:
		case -50:
		case -49:
		case -48:
		case -47:
		case -46:
		case -43:
		case -42:
		case -39:
		case -38:
		case -37:
		case -33:
		case -32:
		case -31:
		case -30:
		case -29:
		case -28:
		case -27:
		case -26:
		case -24:
		case 62:
		case 87:
		case 105:
		case 123:
			MessageRecieve2.Message2(msg);
			break;
		case -65:
		case -53:
		case -41:
		case -22:
		case -20:
		case -19:
		case -18:
		case -17:
		case -13:
		case -12:
		case -11:
		case -10:
		case -9:
		case -8:
		case -7:
		case -5:
		case 11:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 30:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 54:
		case 56:
		case 57:
		case 58:
		case 59:
		case 61:
		case 64:
		case 78:
		case 83:
		case 100:
			MessageRecieve1.Message1(msg);
			break;
		case -36:
		case -35:
		case -34:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 12:
		case 60:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 71:
		case 72:
		case 73:
		case 76:
		case 77:
		case 80:
		case 81:
		case 82:
		case 85:
		case 86:
		case 89:
		case 90:
		case 91:
		case 92:
		case 94:
		case 95:
		case 101:
		case 102:
		case 103:
		case 104:
		case 106:
			MessageRecieve0.Message0(msg);
			break;
		default:
			break;
		}
	}
}
