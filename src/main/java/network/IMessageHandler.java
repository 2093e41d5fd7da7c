/*
 * Receives a session's connect result, its disconnects and each incoming message.
 */
package network;

public interface IMessageHandler {
	void onConnectOK();

	void onConnectionFail();

	void onDisconnected();

	void onMessage(Message msg);
}
