/*
 * Steers a projectile toward a moving LiveActor. set starts it, then updateAngle is called once a
 * tick until isEnd turns true.
 */
package game.model;

import game.model.arrow.Arrow;
import game.render.Util;

/**
 * A homing mover: it turns toward target by at most 20 degrees a tick, moves speed px along its
 * angle, and sets isEnd on reaching the target. index is its 16-way direction.
 */
public class MagicLogic {
	public boolean isSpeedUp, isEnd;
	public int life;
	public LiveActor target;
	public int x, y, index;
	int angle, speed, type;

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public void set(int type, int x, int y, int speed, LiveActor target) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.speed = speed;
		this.target = target;
		isEnd = false;
		life = 0;
	}

	public void updateAngle() {
		life++;
		int d = Util.angle(target.x - x, -(target.y - y)) - angle;
		// Wrapping d into -180..180 turns the short way: from 350 to 10 degrees, d is 20, not
		// -340.
		if (d > 180) {
			d -= 360;
		} else if (d < -180) {
			d += 360;
		}
		angle += d > 20 ? 20 : d < -20 ? -20 : d;
		angle = (angle + 360) % 360;
		if (isSpeedUp && speed < 14 && life % 4 == 0) {
			speed++;
		}
		// The shift by 10 undoes the 1024 scale of cos and sin. y is subtracted because screen y
		// grows downward.
		x += speed * Util.cos(angle) >> 10;
		y -= speed * Util.sin(angle) >> 10;
		index = Arrow.findDirIndexFromAngle(angle);
		// Ending within one step of the target keeps the mover from overshooting it.
		if (Util.distance(x, y, target.x, target.y) <= speed) {
			isEnd = true;
		}
	}
}
