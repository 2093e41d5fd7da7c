/*
 * Spawns copies of server effects. The static effectList holds EffectData definitions, which
 * getEffect searches linearly by ID. Each instance's update emits an EffectObj into the scene
 * every loopLimit ticks, placed by loopType: 0 at the anchor, 1 at a random point within radius, 2
 * at the next xLoop/yLoop point. It removes itself from GameScr.effManager after loop spawns,
 * unless loop is -1, and does nothing while its ID has no definition.
 */
package game.model;

import game.render.GCanvas;
import game.render.Res;
import game.render.Util;
import game.render.screen.GameScr;

import java.util.Vector;

public class EffectServerManager {
	public static Vector effectList = new Vector();
	public short ID;
	public byte loopType;
	public short loop;
	public short[] xLoop;
	public short[] yLoop;
	public short loopLimit;
	public short idPlayer;
	public short count = 0;
	public short x;
	public short indexPos;
	public short indexLoop;
	public byte style;
	public short y;
	public short radius;

	public static EffectData getEffect(short ID) {
		int size = effectList.size();
		for (int i = 0; i < size; i++) {
			EffectData e = (EffectData) effectList.elementAt(i);
			if (e.ID == ID) {
				return e;
			}
		}
		return null;
	}

	public void update() {
		if (getEffect(ID) != null) {
			if (style == 0) {
				// If the player is gone, the last position stays.
				Actor a = GCanvas.gameScr.findActorByID(idPlayer);
				if (a != null) {
					x = a.x;
					y = a.y;
				}
			}
			// count starts at 0, so with loopLimit 3 the first spawn comes on the fourth update.
			// Since count is reset and then incremented, later spawns come every three updates.
			if (count == loopLimit) {
				count = 0;
				EffectObj e = new EffectObj();
				e.ID = ID;
				e.idPlayer = idPlayer;
				e.style = style;
				switch (loopType) {

				case 0:
					e.x = x;
					e.y = y;
					break;
				case 1:
					// random point inside the radius
					int len = Res.rnd(radius);
					int angle = Res.rnd(360);
					int cosi = Util.cos(Util.fixangle(angle));
					// The products are shifted right by 10, so Util.cos/sin are treated as scaled
					// by 1024. The sine is negated, so larger angles point up the screen.
					int sine = -(Util.sin(Util.fixangle(angle))) * len;
					e.x = x;
					e.y = y;
					e.dx = (short) ((len * cosi) >> 10);
					e.dy = (short) (sine >> 10);
					break;
				case 2:
					e.x = x;
					e.y = y;
					// Style 0 keeps the point as dx/dy, which EffectObj.paint adds to the followed
					// actor every frame. Other styles fix it into the position once.
					if (style == 0) {
						e.dx = xLoop[indexPos];
						e.dy = yLoop[indexPos];
					} else {
						e.x += xLoop[indexPos];
						e.y += yLoop[indexPos];
					}
					break;
				default:
					break;
				}
				indexLoop++;
				indexPos++;
				// The null check lets loop types 0 and 1 run without a point list.
				if (xLoop != null && indexPos >= xLoop.length) {
					indexPos = 0;
				}
				// With loop 5 the manager is removed on its fifth spawn, and that object is still
				// added below.
				if (loop != -1 && indexLoop >= loop) {
					GameScr.effManager.removeElement(this);
				}
				// Only styles 0 and 1 add the new object to the scene.
				switch (style) {
				case 0:
					GCanvas.gameScr.actors.addElement(e);
					break;
				case 1:
					GCanvas.gameScr.actors.addElement(e);
					break;
				}
			}
			count++;
		}
	}
}
