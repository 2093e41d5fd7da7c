/*
 * ImageIcon holds an icon bitmap together with its id, frame index, loaded flag and timing fields.
 */
package game.model;

import android.graphics.Bitmap;

public class ImageIcon {
	public byte indexFrame = 0;
	public Bitmap img;
	public short id;
	public boolean isLoad;
	public long timeGetBack;
	public int timeRemove;
}
