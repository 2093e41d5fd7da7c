/*
 * Holds a lazily created single instance returned by gI and adds nothing to Screen.
 */
package game.render.screen;

/**
 * Screen kept for GCanvas.getScreenSize, which re-inits it when it is current; nothing opens it yet.
 */
public class PauseMenu extends Screen {
	public static PauseMenu me;

	public static PauseMenu gI() {
		return me == null ? (me = new PauseMenu()) : me;
	}
}
