/*
 * Holds icon, text, level and a duration; updateTime zeroes time once it elapses.
 */
package game.model;

public class SkillClan {
	
	public byte idIcon;
	public String info;
	public byte lv;
	public short time;
	public int timeCur = (int)(System.currentTimeMillis()/1000);
	public void updateTime() {
		if(System.currentTimeMillis()/1000 - timeCur >= time)
			time = 0;
	}
}
