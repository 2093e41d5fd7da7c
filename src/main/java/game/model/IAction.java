/*
 * IAction is a single-method callback that runs an action through perform.
 */
package game.model;

public interface IAction {
	public void perform();
}
