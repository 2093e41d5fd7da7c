/*
 * Animates a sword area attack for a character, stepping poses with the counter ch.p1 on each
 * updateSkill call. setChars or setMonster must run first: they resolve the given live actors by
 * ID through the game screen into targets. On even ticks before 10 the caster's position is saved
 * and a hit effect spawns. At tick 9 a Lightning runs from 40 pixels above that position to each
 * target, and non-NPC targets show damage and effect text and jump. Tick 16 returns the character
 * to standing.
 */
package game.model.skill.complete;

import game.model.Actor;
import game.model.AttackResult;
import game.model.Char;
import game.model.Cout;
import game.model.EffectManager;
import game.model.Lightning;
import game.model.LiveActor;
import game.model.Monster;
import game.model.Position;
import game.model.skill.SkillAnimate;
import game.render.GCanvas;

import java.util.Vector;

public class Skill_Kiem_TypeAEO extends SkillAnimate {

	/**
	 * Reused across casts and reset before each one.
	 */
	private Lightning light;
	int xPos;
	int yPos;
	Vector targets = new Vector();
	boolean isMonster = false;
	int type;

	public Skill_Kiem_TypeAEO(int type) {
		super(-1);
		this.type = type;
	}

	/**
	 * Clears targets first, so each call replaces the list; actors no longer found by ID are
	 * dropped.
	 */
	private void add(Vector target) {
		targets.removeAllElements();
		int size = target.size();
		for (int i = 0; i < size; i++) {
			LiveActor m = (LiveActor) target.elementAt(i);
			Actor d = GCanvas.gameScr.findActorByID(m.ID);
			if (d != null) {
				targets.addElement(d);
			}
		}
	}

	private void addEff() {
		if (light == null) {
			light = new Lightning();
		}
		light.reset();
		int size = targets.size();
		for (int i = 0; i < size; i++) {
			Actor a = (Actor) targets.elementAt(i);
			light.listPos.addElement(new Position(a.x, a.y));
		}
		// The effect is queued only when at least one target remains; type 4 passes true as the
		// last setInfo argument.
		if (light.listPos.size() > 0) {
			light.setInfo(light.listPos, new Position(this.xPos, this.yPos - 40), type == 4);
			EffectManager.hiEffects.addElement(light);
		}
	}

	@Override
	public void setChars(Vector target) {
		add(target);
		isMonster = false;
	}

	@Override
	public void setMonster(Vector target) {
		add(target);
	}

	@Override
	public void updateSkill(Char ch) {
		try {
			ch.frame = 4;
			if (ch.p1 == 16) {
				ch.state = Char.A_STAND;
				ch.p3 = 0;
				ch.p2 = 0;
				ch.p1 = 0;
				ch.weapon_frame = 0;
			} else if (ch.p1 >= 14 && ch.p1 < 16) {
				ch.frame = 5;
				ch.weapon_frame = 7;
			} else if (ch.p1 == 13 || ch.p1 == 12) {
				ch.frame = 5;
				ch.weapon_frame = 6;
			} else if (ch.p1 == 11 || ch.p1 == 10) {
				ch.frame = 4;
				ch.weapon_frame = 5;
			} else {
				try {
					if (ch.p1 % 2 == 0) {
						xPos = ch.x;
						yPos = ch.y;
						EffectManager.addHiEffect(ch.x, ch.y - 40, 3);
					}
					ch.frame = 4;
					ch.weapon_frame = 4;
				} catch (Exception e) {
				}
			}
			try {
				if (ch.p1 == 9) {

					// At tick 9 the origin is the position saved on tick 8, because odd ticks do
					// not update it.
					addEff();

					int nt = targets.size();
					for (int z = 0; z < nt; z++) {
						try {
							Actor actor = (Actor) targets.elementAt(z);
							if (!actor.isNPC()) {
								LiveActor m = (LiveActor) targets.elementAt(z);
								// A power of 0 or 2000000 shows no damage text, and an effect
								// index outside EFF_NAME shows no name.
								if (ch.attkPower != 0 && ch.attkPower != 2000000) {
									GCanvas.gameScr.startFlyText("-" + ch.attkPower, 0, m.x + 0, m.y - 15, 1, -2);
								}
								if (ch.attkEffect != 0 && ch.attkEffect < AttackResult.EFF_NAME.length) {
									GCanvas.gameScr.startFlyText(AttackResult.EFF_NAME[ch.attkEffect], 0, m.x + 0,
											m.y - 15, 2, -2);
								}
								m.jump();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					isMonster = false;
				}
			} catch (Exception e) {
			}
			ch.p1++;
		} catch (Exception ex) {
			Cout.println("skill kiem AEO");
		}
	}

	@Override
	public void updateSkill(Monster m) {

	}
}
