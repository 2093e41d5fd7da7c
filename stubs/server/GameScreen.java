package server;

import java.io.DataInputStream;
import java.io.IOException;

/*
 * Part of the stand-in server (the game's server is not rebuilt): what the game screen shows from the server.
 * Settings: each character keeps its settings by id; setConfig (104 [b id]) turns one on or off and 104 answers
 * [b id, b new state, u text]. A character entering the game is announced to everyone with a world message
 * (-60). Entering map WEATHER_MAP brings rain (-39) and a countdown until it stops (-75), the sparkle's effect data
 * pushed (-74) before its effect over the pond (-49), a flash at the entry (-70) and a glow held on the character
 * (-71).
 */
class GameScreen implements GameServer.Part {
	static final int WEATHER_MAP = 2, RAIN_SECONDS = 120, RAIN_DROPS = 60, GLOW = 3, FLASH = 12;
	final GameServer s;

	GameScreen(GameServer s) {
		this.s = s;
	}

	public boolean handle(GameServer.Conn c, GameServer.Ch ch, int cmd, DataInputStream in) throws IOException {
		if (cmd != 104) return false;
		int id = in.readByte();
		if (id < 0 || id >= ch.config.length) return true;
		ch.config[id] ^= 1;
		GameServer.Out o = new GameServer.Out(104);
		o.writeByte(id);
		o.writeByte(ch.config[id]);
		o.writeUTF(ch.config[id] == 1 ? "Đã bật cài đặt " + id + "." : "Đã tắt cài đặt " + id + ".");
		c.send(o);
		return true;
	}

	public void entered(GameServer.Conn c, GameServer.Ch ch) throws IOException {
		if (!ch.announced) {
			ch.announced = true;
			for (GameServer.Conn o : s.conns) {
				if (o.ch != null) s.text(o, -60, ch.name + " vừa vào game.");
			}
		}
		if (ch.map != WEATHER_MAP) return;
		GameServer.Out o = new GameServer.Out(-39);
		o.writeByte(1);
		o.writeShort(RAIN_DROPS);
		o.writeInt(RAIN_SECONDS);
		c.send(o);
		o = new GameServer.Out(-75);
		o.writeUTF("Tạnh mưa sau");
		o.writeInt(RAIN_SECONDS);
		c.send(o);
		byte[] data = GameServer.sparkleData().bytes(); // [b 1, b id, EffectData]: -74 is [b id, EffectData]
		o = new GameServer.Out(-74);
		o.write(data, 1, data.length - 1);
		c.send(o);
		o = new GameServer.Out(-49);
		o.write(new byte[] {0, GameServer.SPARKLE, 1, 3, -1, -1, 2, 2});
		for (int v : new int[] {-16, 0, 16, 0, 200, 120}) o.writeShort(v);
		c.send(o);
		o = new GameServer.Out(-70);
		o.writeByte(FLASH);
		o.writeShort(ch.x);
		o.writeShort(ch.y);
		o.writeByte(3);
		c.send(o);
		o = new GameServer.Out(-71);
		o.writeShort(ch.id);
		o.writeShort(GLOW);
		o.writeByte(GLOW);
		o.writeInt(2000000000); // no damage shown when it ends
		o.writeByte(0);
		o.writeShort(RAIN_SECONDS * 25);
		c.send(o);
	}
}
