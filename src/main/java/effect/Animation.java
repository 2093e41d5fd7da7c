/*
 * Wraps one animation's byte array, filled and indexed by the effect classes.
 */
package effect;

public class Animation {

	public byte[] frame;

	public Animation(byte[] frame) {
		this.frame = frame;
	}
}
