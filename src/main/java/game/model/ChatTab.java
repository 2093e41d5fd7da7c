/*
 * Describes one chat tab: its name, two commands, whether it takes input, and a text Vector. New
 * tabs start open, with count set from Res.rnd(10).
 */
package game.model;

import game.render.Res;

import java.util.Vector;

public class ChatTab {
    public boolean isInput;
    public boolean isOpen;
    public Command center;
    public Command right;
    public String name;
    public Vector text;
    public int count;

    public ChatTab(String name, Command center, Command right, boolean isInput) {
        this.name = name;
        this.center = center;
        this.right = right;
        this.isInput = isInput;
        this.isOpen = true;
        this.count = Res.rnd(10);
    }
}
