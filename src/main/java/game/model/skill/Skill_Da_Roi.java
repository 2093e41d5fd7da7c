/*
 * Flies a falling-stone skill from a source point to a target along a circular arc, and draws a
 * ground shadow beneath it. The constructor fixes the arc's centre, radius, start angle and end
 * angle, and update steps the angle until it comes close to the end angle. At that point the hit
 * is resolved: a fly text, impact effects, then removal from EffectManager.hiEffects. When type is
 * 1, only y moves along the arc, a different image is drawn, and a Skill_Cau_Lua is queued at the
 * target with list.
 */
package game.model.skill;

import game.core.j2me.Graphics;
import game.model.Cout;
import game.model.EffBack;
import game.model.Effect;
import game.model.EffectManager;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

import java.util.Vector;

public class Skill_Da_Roi extends Effect {

	public Vector list;
	private short typeSkill;

	public Skill_Da_Roi(int xTo, int yTo, int _x, int _y, int _hpLost) {
		hpLost = _hpLost;
		// dir picks which side of the straight line the arc bulges to, and the direction the angle
		// turns: 1 when the target lies left of the source.
		if (xTo < _x)
			dir = 1;
		else
			dir = -1;
		this.xTo = (short) xTo;
		this.yTo = (short) yTo;
		x = xFrom = (short) _x;
		y = yFrom = (short) _y;
		angle = angHuong = (short) Util.angle(xTo - _x, -(yTo - _y));
		int d = Util.distance(xTo, yTo, _x, _y);
		// The centre is built from two offsets: half the distance along the heading (the chord's
		// midpoint), plus hMove along the perpendicular; the shift by 10 drops the fixed-point
		// scale of Util.cos and Util.sin.
		int h = d / 2;
		int x = h * Util.cos(Util.fixangle(angle)) >> 10;
		int y = -(h * Util.sin(Util.fixangle(angle))) >> 10;
		int ang = Util.fixangle(angle + 90 * dir);
		// hMove shrinks as the heading leans away from vertical; e.g. d=120 gives 85 when heading
		// 90 but 40 when heading 0 (|0-90|/2=45).
		int hMove = 45 + d / 3;
		hMove -= angHuong < 180 ? Util.abs(angHuong - 90) / 2 : Util.abs(angHuong - 270) / 2;
		int x2 = hMove * Util.cos(Util.fixangle(ang)) >> 10;
		int y2 = -(hMove * Util.sin(Util.fixangle(ang))) >> 10;
		x = _x + x + x2;
		y = _y + y + y2;
		// centre of the arc the stone travels along
		xGoc = (short) x;
		yGoc = (short) y;
		// Radius, start angle and end angle are all measured around the centre, so update only has
		// to turn angle from here to angLimit.
		distant = (short) Util.distance(xGoc, yGoc, _x, _y);
		angle = (short) Util.angle(_x - xGoc, -(_y - yGoc));
		angLimit = (short) Util.angle(xTo - xGoc, -(yTo - yGoc));
	}

	private short xTo, yTo, xFrom, yFrom;
	private short speed = 10;
	private short angle;
	private short angHuong;
	private short xGoc, yGoc;
	private short distant;
	private short angLimit;
	private short dir;
	int xCu, yCu;
	/**
	 * Sprite frame counters for the three particles, started out of phase and wrapping at 5.
	 */
	int[] index = { 0, 2, 4 };
	private int hpLost = 0;

	public void paint(Graphics g) {
		try {
			int _x = xFrom;
			int _y = yFrom;
			// The shadow stays on the straight source-to-target line, at the same distance from
			// the source as the stone currently is.
			int d = Util.distance(_x, _y, x, y);
			int dx = d * Util.cos(Util.fixangle(angHuong)) >> 10;
			int dy = -(d * Util.sin(Util.fixangle(angHuong))) >> 10;
			g.drawImage(Res.imgShadow, _x + dx, _y + (dy),  3);
			if (type == 1)
				g.drawImage(Res.imgEffNew, x, y, 3);
			else
				for (int i = 0; i < 3; i++) {
					Res.paintImgEff(g, 4, 0, index[i] * 14, 14, 14, x + Res.rnd(10) - 5, y + Res.rnd(10) - 10,  3);

					if (++index[i] >= 5)
						index[i] = 0;
				}
		} catch (Exception e) {
			Cout.println("paint skill da roi");
		}
	}

	public void setTypeSkill(byte type) {
		typeSkill = type;
	}

	public void update() {
		try {
			// The step uses the speed left from the previous tick; speed starts at 10.
			angle += speed * dir;
			angle = (short) Util.fixangle(angle);
			int cos = Util.cos(Util.fixangle(angle));
			int dy = -(distant * Util.sin(Util.fixangle(angle))) >> 10;
			xCu = x;
			yCu = y;
			if (type != 1)
				x = (distant * cos >> 10) + xGoc;
			y = dy + yGoc;
			int d = Util.distance(xCu, yCu, x, y);
			// When a tick moved the stone more than 10 px, the next angle step is reduced; e.g.
			// d=14 gives 10-4/2=8.
			if (d > 10)
				speed = (short) (10 - d % 10 / 2);

			// The stone has arrived once it is within one step of the end angle; a smaller gap
			// could be jumped over.
			if (Util.abs(angle - angLimit) < speed) {
				if (type != 1)
					if (hpLost != 0)
						GCanvas.gameScr.startFlyText("-" + hpLost, 0, xTo, yTo - 45, 1, -2);
					else
						GCanvas.gameScr.startFlyText("MISS", 0, xTo, yTo - 45, 1, -2);

				EffectManager.addHiEffect(xTo, yTo - 10, 12);
				if (type != 1) {
					EffBack fr = new EffBack(xTo, yTo, 28, 3, 32, 31, false, false);
					EffectManager.lowEffects.addElement(fr);
				} else {
					EffBack fr = new EffBack(xTo, yTo, 28, 3, 32, 31, false, true);
					EffectManager.hiEffects.addElement(fr);
					EffectManager.addHiEffect(xTo, yTo, 48);
				}
				EffectManager.hiEffects.removeElement(this);
				if (type == 1) {
					EffectManager.lowEffects.addElement(new Skill_Cau_Lua(xTo, yTo, list));
				}
			}
		} catch (Exception e) {
			Cout.println("update skill da roi");
		}
	}
}
