/*
 * Drives a dragon boss that flies along a steering path and trails a twelve-point body behind its
 * head. The constructor spawns it up-left of the main character and gives movement to a MagicLogic
 * that homes on that character. update re-aims the logic at a random point near the player each
 * time a pass ends, copies its position and direction into the head, shifts the body trail, and
 * sometimes fires a magic beam. init must run before paint, which reads the static images and
 * frame table that init loads.
 */
package game.model;

import android.graphics.Bitmap;

import effect.DynamicEffect;

import game.core.j2me.Graphics;
import game.model.arrow.Arrow;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

import java.io.IOException;
import java.io.InputStream;

public class Boss_Dragon extends Monster {
	public static ImageObj imgObj;
	public static Bitmap img, imgShadow;
	/**
	 * Trail points of the body: slot 0 is nearest the head and slot 11 is the tail. All start at
	 * the spawn point, so the body unfolds as the head moves.
	 */
	public short[] xBody, yBody;
	int index, indexRear;
	Position posGo = new Position();
	/**
	 * Eight-entry tables indexed by the halved head direction give the head's sprite offset, frame
	 * and transform. The rear tables are indexed the same way by the tail direction.
	 */
	byte[] xDuHead = { 5, 3, -1, -8, -8, 0, 0, 2 };
	byte[] yDuHead = { -5, -8, -10, -7, -2, 0, 0, -3 };
	int indexRan = 0, count = 0;
	byte[] xDuRear = { -12, -6, 0, 10, 10, 7, 0, -8 };
	byte[] yDuRear = { 4, 8, 12, 8, -2, -8, -10, -4 };
	byte[] headFrame = { 2, 3, 4, 3, 2, 1, 0, 1 };
	byte[] tranIndex = { 0, 0, 0, 2, 2, 2, 0, 0 };
	byte[] rearFrame = { 9, 6, 9, 6, 9, 6, 9, 6 };
	byte[] tranRear = { 4, 3, 3, 1, 7, 0, 0, 2 };

	LiveActor target;
	LiveActor waypoint;
	MagicLogic arrow;

	public Boss_Dragon() {
		super();
		xBody = new short[12];
		yBody = new short[12];
		target = GCanvas.gameScr.mainChar;
		x = (short) (target.x - 80);
		y = (short) (target.y - 80);
		for (int i = 0; i < xBody.length; i++) {
			xBody[i] = x;
			yBody[i] = y;
		}
		// Movable point the steering logic aims at between passes. Its setPosTo does nothing, so
		// update writes x and y directly.
		waypoint = new LiveActor() {
			public void setPosTo(short x1, short y1) {

			}
		};
		// Head
		arrow = new MagicLogic();
		arrow.isSpeedUp = true;
		arrow.setAngle(20);
		arrow.set(7, x, y, 7, target);
	}

	public void init() {
		imgObj = new ImageObj();
		try {
			FilePack.init("/other");
			imgShadow = FilePack.getImg("rong_shadow");
			img = FilePack.getImg("rong_Big0");
			FilePack.reset();
			InputStream f = "".getClass().getResourceAsStream(
					"/rong/dragonData");
			// dragonData holds a count byte, then five bytes per frame: index, source x, source y,
			// width and height inside the big dragon image.
			byte indexCount = (byte) f.read();
			imgObj.index = new byte[indexCount];
			imgObj.x0 = new byte[indexCount];
			imgObj.y0 = new byte[indexCount];
			imgObj.w = new byte[indexCount];
			imgObj.h = new byte[indexCount];
			for (int i = 0; i < indexCount; i++) {
				imgObj.index[i] = (byte) f.read();
				imgObj.x0[i] = (byte) f.read();
				imgObj.y0[i] = (byte) f.read();
				imgObj.w[i] = (byte) f.read();
				imgObj.h[i] = (byte) f.read();
			}
			f.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void paint(Graphics g) {
		g.drawImage(imgShadow, xBody[11], yBody[11], Graphics.HCENTER
				| Graphics.VCENTER);
		for (int i = 0; i < xBody.length - 1; i++) {
			g.drawImage(imgShadow, xBody[i], yBody[i], Graphics.HCENTER
					| Graphics.VCENTER);
		}
		// Vẽ Nhân-Tâm
		g.drawImage(imgShadow, x, y, Graphics.HCENTER | Graphics.VCENTER);
		if (dynamicEffBottom != null) {
			for (int i = 0; i < dynamicEffBottom.size(); i++) {
				DynamicEffect dynamicEffect = (DynamicEffect) dynamicEffBottom
						.elementAt(i);
				dynamicEffect.paint(g, x, y);
			}
		}
		// The tail sprite uses the rear tables and sits 50 pixels above the last trail point, the
		// same lift used for the head and body.
		g.drawRegion(img, imgObj.x0[rearFrame[indexRear]],
				imgObj.y0[rearFrame[indexRear]], imgObj.w[rearFrame[indexRear]],
				imgObj.h[rearFrame[indexRear]],
				tranRear[indexRear],
				xBody[11] + xDuRear[indexRear], yBody[11] - 50
						+ yDuRear[indexRear], Graphics.HCENTER
						| Graphics.VCENTER);
		// For head directions 1 to 3 the head is drawn first so the body covers it; otherwise the
		// head is drawn on top.
		if (index == 1 || index == 2 || index == 3) {
			paintHead(g);
			paintBody(g);
		} else {
			paintBody(g);
			paintHead(g);
		}
		if (dynamicEffTop != null) {
			for (int i = 0; i < dynamicEffTop.size(); i++) {
				DynamicEffect dynamicEffect = (DynamicEffect) dynamicEffTop
						.elementAt(i);
				dynamicEffect.paint(g, x, y);
			}
		}
	}

	public void paintBody(Graphics g) {
		for (int i = 0; i < xBody.length - 1; i++) {
			// Every trail slot except the tail uses frame 5.
			g.drawRegion(img, imgObj.x0[5], imgObj.y0[5],
					imgObj.w[5], imgObj.h[5], 0, xBody[i],
					yBody[i] - 50, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	public void paintHead(Graphics g) {
		g.drawRegion(img, imgObj.x0[headFrame[index]],
				imgObj.y0[headFrame[index]], imgObj.w[headFrame[index]],
				imgObj.h[headFrame[index]], tranIndex[index], x
						+ xDuHead[index], y - 50 + yDuHead[index],
				Graphics.HCENTER | Graphics.VCENTER);
	}

	public void update() {
		updateDynamicBuff();
		arrow.updateAngle();
		// When a steering pass ends, life is cleared and a new waypoint is set on each axis at the
		// player position plus Res.rnd(160) minus 80.
		if (arrow.isEnd) {
			arrow.isEnd = false;
			arrow.life = 0;
			waypoint.x = (short) (target.x - 80 + Res.rnd(160));
			waypoint.y = (short) (target.y - 80 + Res.rnd(160));
			arrow.target = waypoint;
		}
		x = (short) arrow.x;
		y = (short) arrow.y;
		// The steering direction is halved to index the eight-entry tables.
		index = arrow.index / 2;
		// xac dinh Chi so con rong o phia sau
		indexRear = Arrow.findDirIndexFromAngle(Util.angle(
				xBody[9] - xBody[11], -(yBody[9] - yBody[11]))) / 2;
		// Body
		if (GCanvas.gameTick % 2 == 0) {
			// On every second tick each slot takes its neighbour's old position and the head
			// enters slot 0, so slot i trails the head by about 2i ticks.
			for (int i = xBody.length - 1; i > 0; i--) {
				xBody[i] = xBody[i - 1];
				yBody[i] = yBody[i - 1];
			}
			xBody[0] = x;
			yBody[0] = y;
		}
		// Skill 4
		if (GCanvas.gameTick % 20 == 10) {
			// At ticks 10, 30, 50 and so on: if the head is closer to the player than segment 2
			// and the two bearings differ by under 50, the dragon is facing the player and fires.
			int dist1 = Util.distance(target.x, target.y, xBody[2], yBody[2]
					- 50);
			int dist2 = Util.distance(target.x, target.y, x + xDuHead[index], y
					+ yDuHead[index] - 50);
			int angle1 = Util.angle(target.x - xBody[2], -(target.y
					- (yBody[2] - 50)));
			int angle2 = Util.angle(target.x - (x + xDuHead[index]), -(target.y
					- (y + yDuHead[index] - 50)));
			int angleDiff = Util.abs(angle1 - angle2);
			if (dist1 > dist2 && angleDiff < 50) {
				// Bat dau ban sung
				int angle = Util.angle(xBody[2] - (x + xDuHead[index]),
						-(yBody[2] - 50 - (y + yDuHead[index] - 50 )));
				int cA = Util.cos(angle);
				int sA = -Util.sin(angle);
				// cos and sin are scaled by 1024, so the beam starts 10 pixels from the head on
				// the side away from segment 2. With cA 1024 and sA 0, x0 is head x minus 10.
				int x0 = x + xDuHead[index] + ((-10 * cA) >> 10);
				int y0 = y + yDuHead[index] - 50 + ((-10 * sA) >> 10);
				GCanvas.gameScr.startNewMagicBeam(4, this, target, x0, y0, 0,
						(byte) 0, angle);
			}
		}
	}
}
