/*
 * Plays one server-defined effect once. paint looks up EffectData by ID and draws frame index, and
 * update advances index each tick. The actor is removed from the scene after the last frame of
 * arrFrame, or at once if the definition is missing.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.GCanvas;

public class EffectObj extends Actor {
	public short ID;
	public byte style;
	public short idPlayer;
	public short dy = 0;
	public short dx = 0;
	public byte index;

	public EffectObj() {
		catagory = 100;
		index = 0;
	}

	private void remove() {
		GCanvas.gameScr.actors.removeElement(this);
	}

	@Override
	public void paint(Graphics g) {
		EffectData e = EffectServerManager.getEffect(ID);
		if (e != null) {
			// Style 0 follows actor idPlayer, offset by dx/dy; if that actor is gone, the last
			// position stays.
			if (style == 0) {
				Actor a = GCanvas.gameScr.findActorByID(idPlayer);
				if (a != null) {
					x = (short) (a.x + dx);
					y = (short) (a.y + dy);
				}
			}
			e.paint(g, x, y, index);
		}
	}

	@Override
	public void setPosTo(short xto, short yto) {

	}

	@Override
	public void update() {
		EffectData e = EffectServerManager.getEffect(ID);
		if (e != null) {
			index++;
			if (index >= e.arrFrame.length) {
				remove();
			}
		} else {
			remove();
		}
	}
}
