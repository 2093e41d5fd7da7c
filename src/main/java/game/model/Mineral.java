/*
 * Plain data holder for a template id, a byte-sized number and a name.
 */
package game.model;

public class Mineral {
	
	public short idTemplate;
	public byte number;
	public String name;
	
}
