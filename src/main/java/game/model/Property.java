/*
 * A named integer value.
 */
package game.model;

public class Property {

    public String key;
    public int value;
}
