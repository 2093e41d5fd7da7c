/*
 * Contract of a flying projectile that set aims from one LiveActor at another; update and paint
 * run it each tick.
 */
package game.model.arrow;

import game.core.j2me.Graphics;
import game.model.LiveActor;

public abstract class IArrow {
	public abstract void onArrowTouchTarget();

	public abstract void paint(Graphics g);

	public abstract void set(int index, int x1, int y1, int speed, byte type, LiveActor from, LiveActor to);

	public abstract void setAngle(int angle);

	public abstract void update();
}
