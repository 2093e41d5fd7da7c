/*
 * Plain data holder: effect ids, an actor, and untyped vectors.
 */
package game.model;

import java.util.Vector;

public class SubEff {
	public int idEff;
	public Vector power;
	public LiveActor ac;
	public Vector hp ;
	public Vector target;
	public int indeximg ;
	public int eff;

}
