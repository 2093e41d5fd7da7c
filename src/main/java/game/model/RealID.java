/*
 * Plain holder for an item's ID, price, real ID and count.
 */
package game.model;

public class RealID {

	public short ID;
	public int price;
	
	public short realID;

	public short number;

	public RealID() {
		
	}
	
	public RealID(short _realID) {
		realID = _realID;
	}
	
}
