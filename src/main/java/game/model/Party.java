/*
 * A party id and its member list, kept free of duplicates.
 */
package game.model;

import java.util.Vector;

public class Party {

    Vector userParty = new Vector();
    public short idParty = -1;

    public int getSize() {
        return userParty.size();
    }

    public Party() {
    }

    public Party(short id) {
        this.idParty = id;
    }

    public void addUser(PartyInfo c) {
        // Duplicates are detected with the members' equals method.
        if (!userParty.contains(c)) {
            userParty.addElement(c);
        }
    }

    public void removeUser(PartyInfo c) {
        if (userParty.contains(c)) {
            userParty.removeElement(c);
        }
    }

    /**
     * Returns the live Vector, so changes made by the caller alter the party.
     */
    public Vector getChar() {
        return userParty;
    }
}
