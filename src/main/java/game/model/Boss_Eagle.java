/*
 * Drives a flying eagle boss whose leg pose, wing frame and bob height cycle from a frame counter,
 * and whose death shows as a burst of explosions. update advances the counters and acts on the
 * state. Standing and walking set the leg pose. An attack started by startAttack waits until late
 * in a 20-frame cycle, then spawns arrows or falling-stone effects at the stored targets. The
 * dead-fly state adds explosions until all finish, then flags the monster for removal. paint
 * layers body, legs, wings and attack part from the template image, and retries a missing image
 * every ten seconds.
 */
package game.model;

import effect.DynamicEffect;

import game.core.j2me.Graphics;
import game.model.skill.ThienThach_Skill;
import game.render.Res;
import game.render.screen.GameScr;

import java.util.Random;
import java.util.Vector;

public class Boss_Eagle extends Monster {

	Vector exp = new Vector();

	Vector listAttack = new Vector();

	/**
	 * Wing frames, chosen by frameStep, which is frame/5 capped at 2.
	 */
	private byte[] FRAME = { 4, 6, 5 };

	/**
	 * Length of the frame cycle: 10 while standing or walking, 20 during an attack.
	 */
	private byte maxCount = 10;

	int frameStep;

	private byte frame, transChan, chan;

	/**
	 * Explosions created so far, capped at 15.
	 */
	byte totalExp = 0;

	private byte skillID;

	int drawY;

	long timeGetImage = System.currentTimeMillis();

	private void changeChan(int _chan) {
		// z rises each update and is reset here, so the leg pose changes only after more than 20
		// updates.
		if (z > 20) {
			this.chan = (byte) _chan;
			z = 0;
		}
	}

	private void createExp() {
		// abs of nextInt % 25 is 0 to 24, so each explosion lands from x-12 to x+12 and from y-30
		// to y+4.
		if (totalExp < 15) {
			totalExp++;
			Random rand = new Random(System.currentTimeMillis());
			exp.addElement(new Explode(x - 12 + GameScr
					.abs((rand.nextInt() % 25)), y - 30 + GameScr
					.abs((rand.nextInt() % 35)), 0));
		}
	}

	private void paintExp(Graphics g) {
		Explode e;
		for (int i = 0; i < exp.size(); i++) {
			e = (Explode) exp.elementAt(i);
			if (e != null) {
				e.paint(g);
			}
		}
	}

	private void updateExp() {
		for (int i = 0; i < exp.size(); i++) {
			Explode e = (Explode) exp.elementAt(i);
			if (e != null) {
				e.update();
				if (e.destroy) {
					// Step back after removing so the next element is not skipped. When the last
					// explosion ends, the boss asks to be destroyed.
					exp.removeElementAt(i--);
					if (exp.size() == 0) {
						wantDestroy = true;
					}
				}
			}
		}
	}

	public void jump() {

	}

	public void jumpVang(Actor who) {
		super.jumpVang(who);
	}

	public void paint(Graphics g) {
		if (!isFreeze) {
			if (Res.monsterTemplates[monster_type].imageObj != null) {
				g.drawImage(Res.imgShadow, x, y + 15, Graphics.VCENTER
						| Graphics.HCENTER);

				if (dynamicEffBottom != null) {
					for (int j = 0; j < dynamicEffBottom.size(); j++) {
						DynamicEffect dynamicEffect = (DynamicEffect) dynamicEffBottom
								.elementAt(j);
						dynamicEffect.paint(g, x, y);
					}
				}
				
				//draw mau body
				Res.monsterTemplates[monster_type].imageObj.paint(g, x, drawY,
						0, 0, 1, 1);
				//draw chan
				Res.monsterTemplates[monster_type].imageObj.paint(g, x, drawY,
						chan + 1, transChan, 1, 1);
				//draw body
				Res.monsterTemplates[monster_type].imageObj.paint(g, x, drawY,
						FRAME[frameStep], 0, 1, 1);
				// Draws the same wing frame again with transform 2 and a -1 argument.
				Res.monsterTemplates[monster_type].imageObj.paint(g, x, drawY,
						FRAME[frameStep], 2, -1, 1);
				if (state == ATTACK) {
					Res.monsterTemplates[monster_type].imageObj.paint(g, x,
							drawY, 3, 0, 1, 1);
				}
				if (dynamicEffTop != null) {
					for (int j = 0; j < dynamicEffTop.size(); j++) {
						DynamicEffect dynamicEffect = (DynamicEffect) dynamicEffTop
								.elementAt(j);
						dynamicEffect.paint(g, x, y);
					}
				}
			} else {
				// Without an image, a reload is requested at most once every 10 seconds.
				if (System.currentTimeMillis() > timeGetImage) {
					timeGetImage = System.currentTimeMillis() + 10000;
					Res.monsterTemplates[monster_type].isLoad = false;
					Res.monsterTemplates[monster_type].loadImage();

				}
			}
			paintExp(g);
		}
		super.paintEffSkill(g);

	}

	public void setInfo(MonsterInfo info) {
		super.setInfo(info);
		// Width is written into the shared template, so it applies to every monster of this type.
		Res.monsterTemplates[monster_type].w = 50;
		timeGetImage = System.currentTimeMillis() + 10000;
		height = 100;
	}

	public void startAttack(Vector listActor, byte skillID) {
		listAttack = listActor;
		state = ATTACK;
		p3 = 0;
		p2 = 0;
		p1 = 0;
		this.skillID = skillID;
	}

	/**
	 * The coordinates are ignored; only the state changes.
	 */
	public void startDeadFly(int x1, int y1) {
		state = DEADFLY;
	}

	public void update() {
		updateDynamicBuff();
		if (!isFreeze && Res.monsterTemplates[monster_type].imageObj != null) {
			frameStep = frame / 5;
			// drawY is set before the clamp. In the 20-frame attack cycle, frames 15 to 19 give
			// frame/5 of 3, which lifts the body 9 pixels while the wing frame stays at index 2.
			drawY = y - frameStep * 3;
			if (frameStep > 2) {
				frameStep = 2;
			}
		}
		z++;
		frame++;
		if (frame >= maxCount) {
			frame = 0;
		}

		transChan = 0;
		updateExp();
		switch (state) {
		case STAND:
			maxCount = 10;
			changeChan(1);
			break;
		case WALK:
			maxCount = 10;
			changeChan(0);
			// While walking, frames 5 to 9 draw the legs with transform 2.
			if (frame / 5 == 1 && chan == 0)
				transChan = 2;
			move();
			break;
		case ATTACK:
			maxCount = 20;
			changeChan(0);
			p1++;
			// Fires once p1 passes 20 during frames 15 to 19. The state then returns to WALK, so
			// each startAttack fires once.
			if (frame / 5 > 2 && p1 > 20) {
				p1 = 0;
				state = WALK;
				if (skillID == 1) {
					// type picks a side: the launch point is 25 pixels left or right of the body.
					// Thirty zero-damage arrows go to random points on that side, then one arrow
					// per target carries that actor's damAttack.
					byte[] type = { -1, 1 };
					for (int i = 0; i < 30; i++) {
						ArrowTarget arr = new ArrowTarget((byte) 6);
						int t = Res.rnd(2);
						arr.set(0, x + 25 * type[t], y - (frame / 5) * 3, 0,
								(byte) 0, x + Res.rnd(200) * type[t] - 10
										* type[t], y + 20 + Res.rnd(150),
								(byte) (15 + Res.rnd(10)), false);
						GameScr.arrowsUp.addElement(arr);
					}
					int vecSize = listAttack.size();
					for (int i = 0; i < vecSize; i++) {
						LiveActor actor = (LiveActor) listAttack.elementAt(i);
						ArrowTarget arr = new ArrowTarget((byte) 6);
						int t = Res.rnd(2);
						arr.set(0, x + 25 * type[t], y - (frame / 5) * 3,
								actor.damAttack, (byte) 0, actor.x,
								actor.y, (byte) 20, true);
						GameScr.arrowsUp.addElement(arr);
					}

				} else {
					int vecSize = listAttack.size();
					for (int i = 0; i < vecSize; i++) {
						LiveActor actor = (LiveActor) listAttack.elementAt(i);
						// Any other skill drops a ThienThach_Skill at each target with that
						// actor's damAttack.
						ThienThach_Skill effThachSkill = new ThienThach_Skill(
								actor.x, actor.y, actor.damAttack);
						EffectManager.hiEffects.addElement(effThachSkill);
					}
				}

			}
			break;
		case DEADFLY:
			changeChan(1);
			// Adds one explosion per update until 15 exist.
			createExp();
			break;

		}
		updateEffSkill();
	}
}
