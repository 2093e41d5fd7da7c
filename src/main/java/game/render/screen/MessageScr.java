package game.render.screen;

/**
 * Screen kept for GCanvas.getScreenSize, which re-inits it when it is current; nothing opens it yet.
 */
public class MessageScr extends Screen {
	public static MessageScr me;

	public static MessageScr gI() {
		return me == null ? (me = new MessageScr()) : me;
	}
}
