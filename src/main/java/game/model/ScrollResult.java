/*
 * Plain holder for scroll state, with selected starting at -1.
 */
package game.model;

public class ScrollResult {

	public ScrollResult() {
		isDowning = false;
		selected = -1;
		isFinish = false;
	}

	public boolean isDowning;
	public int selected;
	public boolean isFinish;
}
