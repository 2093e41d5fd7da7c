/*
 * Sends one message over a session; Session_ME implements it.
 */
package network;

public interface ISession {
	void sendMessage(Message m);
}
