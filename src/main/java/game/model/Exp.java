/*
 * Base for short-lived effects; subclasses override both methods and set destroy.
 */
package game.model;

import game.core.j2me.Graphics;

public class Exp {
	public int x, y;
	public boolean destroy;
	public void update() {
	};
	public void paint(Graphics g){
		
	}
}
