/*
 * Holds one chat entry: the sender name, an ID, and the message content stored in lowercase.
 */
package game.model;

public class ChatInfo {
    public int ID;
    public String content;
    public String name;

    public ChatInfo(String name, String content, int ID) {
        this.name = name;
        this.ID = ID;
        this.content = content.toLowerCase();
    }

    public ChatInfo() {
    }
}
