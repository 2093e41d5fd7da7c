/*
 * Carries one command byte and a payload that is either written through a lazily made
 * DataOutputStream or handed over whole when received. getData returns the written bytes once
 * writer has been called, and the given array otherwise. reader wraps whatever getData returns at
 * its first call and is then reused, so bytes written after that first call are not seen through
 * it.
 */
package network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One command and its payload. An outgoing message is written through writer(); an incoming one
 * is read through reader(), which holds exactly the payload, so available() is what is left of it.
 */
public class Message {
	public byte command;
	private ByteArrayOutputStream os;
	private DataOutputStream dos;
	/**
	 * An empty array by default, so a command with no payload sends length 0.
	 */
	private byte[] data = new byte[0];
	private DataInputStream dis;

	public Message(byte command) {
		this.command = command;
	}

	public Message(byte command, byte[] data) {
		this.command = command;
		this.data = data;
	}

	public DataOutputStream writer() {
		if (dos == null) {
			os = new ByteArrayOutputStream();
			dos = new DataOutputStream(os);
		}
		return dos;
	}

	public DataInputStream reader() {
		if (dis == null)
			dis = new DataInputStream(new ByteArrayInputStream(getData()));
		return dis;
	}

	public byte[] getData() {
		// toByteArray copies the buffer on every call.
		return os != null ? os.toByteArray() : data;
	}

	/**
	 * Close errors are ignored; both streams sit on in-memory byte arrays.
	 */
	public void cleanup() {
		try {
			if (dos != null)
				dos.close();
			if (dis != null)
				dis.close();
		} catch (Exception e) {
		}
	}
}
