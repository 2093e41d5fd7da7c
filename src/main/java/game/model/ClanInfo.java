/*
 * Plain data holder for a clan's details and counters. The constructor sets nation to -1 and
 * dissolved to false; other fields keep Java defaults until assigned.
 */
package game.model;

public class ClanInfo {
    public short id;
    public String name;
    public String date;
    public String master;
    public String status;
    public byte nation;
    public long xp;
    public long money;
    public short members;
    public byte level;
    public String strDissolved;
    public long dedicationPoint;
    public boolean dissolved;

    public ClanInfo() {
        this.nation = (byte) -1;
        this.dissolved = false;
    }
}
