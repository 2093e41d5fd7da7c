/*
 * Plain holder for an attack on a monster, with its dropped items; x2 defaults to 1 and buffAttack
 * to -1.
 */
package game.networklogic;

public class MonsterDieInfo {

    public short attacked;
    public short attacker;
    public int hpLost;
    public byte effect;
    public byte skillID;
    public ItemDropInfo[] itemDrop;
    public byte x2;
    public byte buffAttack;
    public byte level;

    public MonsterDieInfo() {
        x2 = 1;
        buffAttack = -1;
        level = 0;
    }
}
