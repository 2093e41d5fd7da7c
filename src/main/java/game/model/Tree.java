/*
 * A fixed scenery actor whose x and y are tile coordinates, scaled by 16 to pixels, with size,
 * offsets and drawing taken from the per-type tree data in Res. getY reports the pixel row of the
 * image's bottom edge, and setPosTo is empty, so the tree never moves.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.Res;
import game.render.screen.GameScr;

public class Tree extends Actor {
    public int type;

    public Tree(int x, int y, int type) {
        this.x = (short) x;
        this.y = (short) y;
        this.type = type;
        this.catagory = CAT_TREE;
    }
	
	public int getH() {
		return Res.getHeightTree(type);
	}
	public int getW() {
		return Res.getwidthTree(type);
	}
	@Override
	public int getX() {
		return super.getX();
	}
    @Override
	public int getY() {
		return (y<<4) + Res.getDyTree(type)+ Res.getHeightTree(type);
	}
	@Override
	public void setPosTo(short x, short y) {
	}

	@Override
	public void paint(Graphics g){
		TreeInfo t = Res.getTree(type);
		int px = (x << 4) + t.dx;
	    int py = (y << 4) + t.dy ;
	    // Draws only when some part of the tree can fall inside the camera rectangle: the left and
	    // top limits are pulled back by the tree's width and height, so a partly visible tree is
	    // still painted.
	    if(px >= GameScr.cmx-t.w && py >= GameScr.cmy-t.h && px <= GameScr.cmx+GameScr.gsw && py <= GameScr.cmy+GameScr.gsh)
	    	t.paint(g, px, py);
	}
    public void removeImage() {
        Res.removeTreeImage(type);
    }
    
}
