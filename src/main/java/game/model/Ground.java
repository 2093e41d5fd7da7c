/*
 * Ground is a plot of land on the game map that can hold a tree and shows a countdown timer. The
 * constructor and setInfo both split the remaining time in minutes into hours and minutes. They
 * also create, move or remove the MyTree, which lives separately in the game screen's actor list.
 * update counts the minutes down against the wall clock and rebuilds the clock text while the plot
 * has focus. paint then draws that text in a box above the tree, together with a bobbing arrow.
 */
package game.model;

import game.core.j2me.Graphics;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.Font;

public class Ground extends Actor {
	public short idTree = 0;
	public int timeLive = 0;// gio
	long currentTime = 0;
	public int minutes;// phut
	String clockInfo = "";
	public MyTree myTree;
	public boolean isBuyOk;
	byte count;
	byte addyMytree;
	byte colorInfo;

	public Ground(int id, int idTree, int xPos, int yPos, String info, String name, int imgCayID, int livetime,
			boolean isBuy, byte addyTree, byte colorName) {
		this.ID = (short) id;
		this.idTree = (short) idTree;
		this.x = (short) xPos;
		this.y = (short) yPos;
		this.catagory = CAT_MY_GROUND;
		this.infoGround = info;
		// The lifetime is given in minutes and split here; 135 becomes timeLive 2 and minutes 15.
		this.timeLive = livetime / 60;
		this.minutes = livetime % 60;
		myTree = null;
		this.isBuyOk = isBuy;
		currentTime = System.currentTimeMillis();
		//--------------------------------------------
		addyMytree = addyTree;
		colorInfo = colorName;
		
		// A tree only exists when idTree is not -1. It sits 16 pixels in from the plot corner,
		// shifted down by addyTree, and it is added to the actor list so that it gets updated and
		// painted on its own.
		if(idTree>-1){
			myTree = new MyTree(idTree,xPos+16,yPos+16+addyTree,imgCayID);
			GCanvas.gameScr.actors.addElement(myTree);
		}
	}

	@Override
	public void paint(Graphics g) {
		if (Res.imgGround != null) {
			// Image 0 is a bought, empty plot, image 2 is a bought plot with a tree, and image 1
			// is a plot that has not been bought.
			if (isBuyOk) {
				if (myTree == null)
					g.drawImage(Res.imgGround[0], x, y, 0);// dat xanh
				else
					g.drawImage(Res.imgGround[2], x, y, 0);// dat khong trong
			} else
				g.drawImage(Res.imgGround[1], x, y, 0);// dat chua mua

		}
		if (isFocus) {
			if (timeLive > -1 && myTree != null) {
				int wF = Font.normalFont[colorInfo].getWidth(clockInfo);
				g.setColor((0xff185238));
				// The box is centred on x + 16 and sized to the text width plus padding. It sits
				// himg + 15 pixels above the plot, so it clears the tree.
				g.fillRect(x + 32 / 2 - wF / 2 - 3, y - (myTree == null ? 8 : myTree.himg + 15), wF + 5, 14);
				g.setColor(0xffffee00);
				g.drawRect(x + 32 / 2 - wF / 2 - 3, y - (myTree == null ? 8 : myTree.himg + 15), wF + 5, 14);
				
				Font.normalFont[colorInfo].drawString(g, clockInfo, x + 32 / 2, y - (myTree == null ? 8 : myTree.himg + 15),
						2);

			}

			if (PopupName.imgArrow != null) {
				// gameTick % 8 makes the arrow bob over a range of 0 to 7 pixels.
				PopupName.imgArrow.drawFrame(0, x + 16, y -(myTree!=null?myTree.himg:8) + GCanvas.gameTick % 8, 0,
						33, g);
			}
		}

	}

	/**
	 * Reuses the existing tree when one is present, updating its fields in place and resetting
	 * himg to 1. When idTree is -1 the tree is taken out of the actor list as well as cleared, so
	 * it stops being drawn.
	 */
	public void setInfo(int id, int idTree, int xPos, int yPos, String info, String name, int imgCayID, int timeLive,
			boolean isBuy, byte addyTree,byte colorName) {
		this.ID = (short) id;
		this.idTree = (short) idTree;
		this.x = (short) xPos;
		this.y = (short) yPos;
		this.catagory = CAT_MY_GROUND;
		this.infoGround = info;
		this.timeLive = timeLive / 60;
		this.minutes = timeLive % 60;
		this.isBuyOk = isBuy;
		currentTime = System.currentTimeMillis();
		//--------------------------------------------
		addyMytree = addyTree;
		colorInfo = colorName;
		if(idTree>-1){
			if(myTree!=null){
				myTree.himg = 1;
				myTree.idTree = (short) idTree;
				myTree.idImg = (byte) imgCayID;
				myTree.x = (short) (xPos + 16);
				myTree.y = (short) (yPos + 16 + addyTree);
			}else{
				myTree = new MyTree(idTree,xPos+16,yPos+16+addyTree,imgCayID);
				GCanvas.gameScr.actors.addElement(myTree);
			}
			
		}else if(myTree!=null){
			GCanvas.gameScr.actors.removeElement(myTree);
			myTree = null;
		}
	}

	/**
	 * Intentionally empty, so a plot is never moved by position updates.
	 */
	@Override
	public void setPosTo(short x, short y) {

	}

	@Override
	public void update() {
		// count is the current value minus the minutes elapsed since currentTime; once it reaches
		// zero, one unit of timeLive is taken and the countdown restarts at 59.
		count = (byte) (minutes - (System.currentTimeMillis() - currentTime) / 60000);
		if (count <= 0) {
			timeLive--;
			this.currentTime = System.currentTimeMillis();
			// With minutes at 15 and 15 minutes elapsed, count reaches 0, timeLive drops by one
			// and the countdown restarts from the current time.
			minutes = 59;
		}

		if (isFocus && timeLive > -1 && myTree!=null) {
			// Both parts are zero-padded, so 2 hours and 5 minutes reads "02 : 05".
			clockInfo = (timeLive < 10 ? ("0" + timeLive) : (timeLive + "")) + " : "
					+ (count < 10 ? ("0" + count) : (count + ""));
		}

		 super.update();
	}
}
