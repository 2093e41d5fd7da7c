package game.render.screen;

/**
 * Screen kept for GCanvas.getScreenSize, which re-inits it when it is current; nothing opens it yet.
 */
public class ListScr extends Screen {
	public static ListScr me;

	public static ListScr gI() {
		return me == null ? (me = new ListScr()) : me;
	}
}
