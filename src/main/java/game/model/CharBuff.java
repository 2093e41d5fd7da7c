/*
 * Adds a wall-clock deadline to a looping Effect. setTimeLive fixes timeEnd, update ends the buff
 * once it is past, and secondsLeft reports what remains.
 */
package game.model;

/**
 * A buff shown on an actor: effect strip type, looped until its time runs out (for ever when no
 * time is set).
 */
public class CharBuff extends Effect {
	private long timeEnd;

	public CharBuff(int x, int y, int type) {
		super(x, y, type);
		loop = Integer.MAX_VALUE;
	}

	public void setTimeLive(int seconds) {
		// Multiplying by 1000L keeps the product in long, so large second counts don't overflow
		// int.
		timeEnd = System.currentTimeMillis() + seconds * 1000L;
	}

	/** Whole seconds left, -1 for a buff without an end. */
	public int secondsLeft() {
		// Adding 999 rounds up, so 1500 ms left shows 2; a passed deadline is clamped to 0.
		return timeEnd > 0 ? (int) Math.max(0, (timeEnd - System.currentTimeMillis() + 999) / 1000) : -1;
	}

	public void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Buffs from type 24 on sit on the body; the class buffs below sit at the feet.
	 */
	public boolean isCenter() {
		return type >= 24;
	}

	public void update() {
		super.update();
		if (timeEnd > 0 && System.currentTimeMillis() > timeEnd) {
			wantDetroy = true;
		}
	}
}
