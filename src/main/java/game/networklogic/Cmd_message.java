/*
 * Empty base class that both reply decoders extend.
 */
package game.networklogic;

public class Cmd_message {
}
