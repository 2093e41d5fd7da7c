/*
 * Server picker. loadSv fills the parallel static arrays address, port, nameServer and
 * index_server from the built-in server and the RMS list, and sets index. paint draws the rows
 * over a tilemap background moved by the login screen's camera update. A tap on a row, or the
 * center command, switches to the login screen with index holding the choice.
 */
package game.render.screen;

import com.velriria.kpah.GameMidlet;

import game.core.j2me.Graphics;
import game.model.Command;
import game.model.IAction;
import game.model.Tilemap;
import game.render.GCanvas;
import game.render.Res;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

/**
 * First screen: the list of servers over the map_0 background. A tap on a server chooses it and
 * opens the login screen.
 */
public class ServerListScr extends Screen {
	public static ServerListScr me;
	/**
	 * Empty until loadSv runs, so paint and updateKey then handle no rows.
	 */
	public static String[] nameServer = new String[0];
	public static String[] address;
	public static short[] port;
	public static byte[] index_server;
	/**
	 * The chosen row in the parallel arrays; a tap sets it, and it is not saved here.
	 */
	public static int index;
	/**
	 * Vertical offset subtracted from the row positions in both paint and the hit test; nothing
	 * here changes it.
	 */
	public static int cmy;
	private static final int ITEM_H = 24, W = 140;

	public static ServerListScr gI() {
		return me == null ? (me = new ServerListScr()) : me;
	}

	public ServerListScr() {
		center = new Command("Chọn", new IAction() {
			public void perform() {
				GCanvas.loginScr.switchToMe();
			}
		});
	}

	/**
	 * The game's own setting GameMidlet.IP/PORT comes first, then the servers of the RMS record
	 * "nqshIP" (b n, n x (u ip, s port, u name)). The last choice saved in RMS "index" is kept.
	 */
	public static void loadSv(boolean isKPAH) {
		Vector ips = new Vector(), ports = new Vector(), names = new Vector();
		ips.addElement(GameMidlet.IP);
		ports.addElement(Short.valueOf((short) GameMidlet.PORT));
		names.addElement("Máy chủ 1");
		byte[] data = RMS.loadRMS("nqshIP");
		if (data != null) {
			try {
				DataInputStream is = new DataInputStream(new ByteArrayInputStream(data));
				int n = is.readByte();
				for (int i = 0; i < n; i++) {
					String ip = is.readUTF();
					short p = is.readShort();
					String name = is.readUTF();
					// A stored entry with the built-in address and port only renames row 0, so
					// that server is never listed twice.
					if (ip.equals(GameMidlet.IP) && p == (short) GameMidlet.PORT) {
						names.setElementAt(name, 0);
					} else {
						ips.addElement(ip);
						ports.addElement(Short.valueOf(p));
						names.addElement(name);
					}
				}
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int n = ips.size();
		address = new String[n];
		port = new short[n];
		nameServer = new String[n];
		index_server = new byte[n];
		for (int i = 0; i < n; i++) {
			address[i] = (String) ips.elementAt(i);
			port[i] = ((Short) ports.elementAt(i)).shortValue();
			nameServer[i] = (String) names.elementAt(i);
			// index_server is always 0 to n - 1 in order.
			index_server[i] = (byte) i;
		}
		int saved = RMS.loadRMSInt("index");
		// A saved value that is out of range, for example -1 or past a now-shorter list, falls
		// back to 0.
		index = saved >= 0 && saved < n ? saved : 0;
	}

	/** The login background: map_0's tiles under the camera that LoginScr circles. */
	public void paintBg(Graphics g) {
		GCanvas.resetTrans(g);
		g.setColor(0);
		g.fillRect(0, 0, GCanvas.w, GCanvas.h);
		// The negative camera offset puts the tiles in world coordinates under the camera.
		g.translate(-GameScr.cmx, -GameScr.cmy);
		Tilemap.paintTile(g);
		Tilemap.paintTileTop(g);
		GCanvas.resetTrans(g);
	}

	private int listY() {
		// The list starts 15 px above the screen centre, below the logo drawn at hh - 81.
		return GCanvas.hh - 15;
	}

	public void paint(Graphics g) {
		paintBg(g);
		g.drawImage(GCanvas.getLogo(), GCanvas.hw, GCanvas.hh - 81, 3);
		int x = GCanvas.hw - W / 2, y = listY();
		// The frame grows with the row count: 24 per row plus 35 for the heading. For example, 3
		// servers give a height of 107.
		Res.paintDlgDragonFull(g, x - 10, y - 25, W + 20, nameServer.length * ITEM_H + 35);
		Font.normalFont[0].drawString(g, "Chọn máy chủ", GCanvas.hw, y - 18, Font.CENTER);
		for (int i = 0; i < nameServer.length; i++) {
			if (i == index)
				Res.paintSelected(g, x, y + i * ITEM_H - cmy, W, ITEM_H);
			Font.arialFont11.drawString(g, nameServer[i], GCanvas.hw, y + i * ITEM_H + 6 - cmy, Font.CENTER);
		}
		super.paint(g);
	}

	public void update() {
		GCanvas.loginScr.updateCamera();
	}

	public void updateKey() {
		if (GCanvas.isPointerClick && GCanvas.canTouch()) {
			for (int i = 0; i < nameServer.length; i++) {
				// Same rectangle as the row drawn in paint, including cmy, so taps line up with
				// the drawn rows. The click is consumed only on a hit.
				if (GCanvas.isPoint(GCanvas.hw - W / 2, listY() + i * ITEM_H - cmy, W, ITEM_H)) {
					GCanvas.isPointerClick = false;
					index = i;
					GCanvas.loginScr.switchToMe();
					return;
				}
			}
		}
		super.updateKey();
	}
}
