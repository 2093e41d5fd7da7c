/*
 * Plays combat against the test server through a started Host and checks the monsters, character
 * and effects that result. Some tests build actors directly and drive their update methods with no
 * server at all. Monsters are found through WorldTest.actors, and focusMonster taps one only after
 * clear says a tap there reaches nothing else. until is the wait shared by all these test classes.
 */
package game.render.screen;

import static game.render.screen.WorldTest.enterGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.model.Actor;
import game.model.BossTL;
import game.model.Char;
import effect.DataEffect;
import game.model.DropPotion;
import game.model.Effect;
import game.model.EffectManager;
import game.model.MainChar;
import game.model.LiveActor;
import game.model.Monster;
import game.model.MonsterNew;
import game.model.MonsterTemplate;
import game.model.Skill_Kham;
import game.model.skill.complete.Skill_Dua_Type3;
import game.render.GCanvas;
import game.render.Res;
import host.Host;
import host.ShadowBitmapSurfaceView;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Combat on map_1 with the stand-in server: focusing and hitting a monster until it dies and comes back, a potion
 * from a quick slot, dying and coming home, and auto-fight.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class CombatTest {
	/**
	 * Screen points of the attack button and the HP potion's quick slot on the 480 by 320
	 * landscape layout that the Config qualifiers set.
	 */
	static final int ATTACK_X = 444, ATTACK_Y = 256, POTION_HP_X = 400, SLOT_Y = 262;

	public static Monster weakest() {
		Monster m = null;
		// A strict less-than keeps the first of equally weak monsters in actor order.
		for (Actor a : WorldTest.actors(Monster.class))
			if (m == null || ((Monster) a).maxhp < m.maxhp)
				m = (Monster) a;
		return m;
	}

	/** Taps the weakest monster (it is then focused) and returns it; it wanders, so once it can be tapped (clear). */
	public static Monster focusMonster(Host host) {
		Monster m = weakest();
		WorldTest.tapMap(host, m.xFirst, m.yFirst + 30, 80); // below it: the camera shows it clear of the minimap
		// Waits up to 1500 frames, longer than the other waits.
		until(host, 1500, () -> clear(m));
		host.tap(m.x - GameScr.cmx, m.y - 10 - GameScr.cmy);
		assertSame(m, GCanvas.gameScr.focusedActor);
		return m;
	}

	/**
	 * A tap over m (10 px above its feet) falls on it: between the minimap and the buttons, and no other actor (an
	 * NPC it wanders past, say) is near enough to take the tap.
	 */
	static boolean clear(Monster m) {
		int y = m.y - 10 - GameScr.cmy;
		// A tap point is rejected within MINI_H + 4 of the top or within BTN_R of the button row.
		if (y <= GameScr.MINI_H + 4 || y >= GCanvas.gameScr.btnY() - GameScr.BTN_R)
			return false;
		// Iterates a copy of actors, so additions or removals during the check do not disturb the
		// loop.
		for (Object o : GCanvas.gameScr.actors.toArray()) {
			Actor a = (Actor) o;
			// Another actor blocks when its x is within 24 px and its feet are from 23 px above to
			// 47 px below m's. One at dx 10, dy 30 blocks; one at dy 48 does not.
			if (a != m && a != GCanvas.gameScr.mainChar && Math.abs(a.x - m.x) <= 24 && a.y - m.y > -24 && a.y - m.y < 48)
				return false;
		}
		return true;
	}

	/** A monster below its full HP, or null. */
	static Monster hurt() {
		for (Actor a : WorldTest.actors(Monster.class))
			if (((Monster) a).hp < ((Monster) a).maxhp)
				return (Monster) a;
		return null;
	}

	static boolean alive(Monster m) {
		return GCanvas.gameScr.actors.contains(m);
	}

	@Test
	public void map2HoldsTheBossAsItsClassAndHitsLowerItsHp() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Bao");
			WorldTest.toMap2(host);
			until(host, 600, () -> !WorldTest.actors(BossTL.class).isEmpty());
			Monster boss = (Monster) WorldTest.actors(BossTL.class).get(0); // the server's boss (7 of kind -5)
			assertEquals(boss.maxhp, boss.hp);
			host.tap(boss.x - GameScr.cmx, boss.y - 10 - GameScr.cmy);
			assertSame(boss, GCanvas.gameScr.focusedActor);
			// Up to 40 attacks, 25 frames apart, stopping at the first damage.
			for (int i = 0; i < 40 && boss.hp == boss.maxhp; i++) {
				host.tap(ATTACK_X, ATTACK_Y);
				host.frames(25);
			}
			assertTrue(boss.hp < boss.maxhp);
		}
	}

	@Test
	public void hitsLowerAMonstersHpUntilItDiesDropsAPotionForTheBagAndComesBack() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Kiem");
			Monster m = focusMonster(host);
			// Taken once the monster is focused: the full HP that the respawn must restore.
			int full = m.hp;
			boolean lowered = false;
			for (int i = 0; i < 60 && alive(m); i++) {
				host.tap(ATTACK_X, ATTACK_Y); // walks into reach first, then the server's 9 plays the hit
				host.frames(25);
				// Records any moment when hp was between 0 and full, so a single blow killing from
				// full would leave lowered false and fail the test.
				lowered |= m.hp > 0 && m.hp < full;
			}
			assertTrue(lowered);
			assertFalse(alive(m)); // 0 HP: it flew, exploded and went
			until(host, 600, () -> !WorldTest.actors(DropPotion.class).isEmpty());
			until(host, 600, () -> GCanvas.gameScr.mainChar.lvpercent > 0);
			assertTrue(GCanvas.gameScr.mainChar.lvpercent > 0); // the EXP bar (8)
			DropPotion drop = (DropPotion) WorldTest.actors(DropPotion.class).get(0); // a hare drops an HP potion
			host.tap(drop.x - GameScr.cmx, drop.y - 5 - GameScr.cmy); // walks there and picks it up
			until(host, 600, () -> !GCanvas.gameScr.actors.contains(drop));
			assertFalse(GCanvas.gameScr.actors.contains(drop));
			// One more than the five potions a new character holds (see the potion test below).
			assertEquals(6, GCanvas.gameScr.mainChar.potions[0]);
			until(host, 600, () -> GCanvas.gameScr.findActorByID(m.ID) instanceof Monster
					&& ((Monster) GCanvas.gameScr.findActorByID(m.ID)).hp == full); // the server brings it back
			Actor back = GCanvas.gameScr.findActorByID(m.ID);
			assertTrue(back instanceof Monster);
			assertEquals(full, ((Monster) back).hp);
		}
	}

	@Test
	public void aStationaryMonsterKilledGoesAndOneWhoseTemplateHasNotComeStillUpdates() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Tru");
			Res.monsterTemplates[250] = new MonsterTemplate(-1, "Tru", "", (byte) 4, (byte) 1, (byte) 24, (byte) 16, (byte) 16,
					(byte) 8, (byte) 16, (byte) 0, (byte) 0); // move type 4: it never walks
			Monster m = new Monster();
			// Type 250, whose template is set just above, gives the monster a template without the
			// server.
			m.monster_type = 250;
			m.isSetInfo = true;
			m.hp = m.maxhp = 10;
			m.beStune = true; // a stun that has run out
			m.update();
			assertFalse(m.beStune);
			m.setRealHP(0);
			m.startDeadFly(0, 0); // as the server's blow that kills it
			// Ten updates are enough for the death flight to end in wantDestroy.
			for (int i = 0; i < 10; i++)
				m.update();
			assertTrue(m.wantDestroy); // it flew, exploded and went
			Monster n = new Monster();
			n.monster_type = 251; // a type whose template the server has not sent yet
			n.isSetInfo = true;
			n.hp = 10;
			n.update();
			// With no template for type 251, update must not throw, and the monster stays STAND.
			assertEquals(Monster.STAND, n.state);
		}
	}

	@Test
	public void poisonWhoseDelayDoesNotDivideItsTimeEnds() {
		for (LiveActor a : new LiveActor[] {new Monster(), new Char()}) {
			a.hp = 100;
			a.poinson = 1;
			a.tDelay = 5; // 36 s of poison: 8 ticks
			for (int i = 0; i < 12; i++) {
				// Reset every round so that each call is due. Twelve calls against 8 ticks show
				// the poison stops: 1 HP per tick gives 100 - 8 = 92, and tDelay ends at 0.
				a.timeOutPoinson = 0;
				a.isPoinson();
			}
			assertEquals(0, a.tDelay);
			assertEquals(92, a.hp);
		}
	}

	/** A new-style monster 200 px right of mc, its four animations 12 frames long. */
	static MonsterNew monsterNew(MainChar mc) {
		MonsterNew m = new MonsterNew(0);
		// 7 bytes, then four blocks of 13 (59 bytes in all); 12 goes at offsets 7, 20, 33 and 46,
		// and every other byte stays zero.
		byte[] d = new byte[7 + 4 * 13];
		for (int i = 7; i < d.length; i += 13)
			d[i] = 12;
		m.data = new Vector();
		m.data.addElement(new DataEffect(d));
		m.isSetInfo = true;
		m.hp = m.maxhp = 10;
		// 200 px to the right, on the same row, with xTo and yTo equal so it stands still.
		m.x = m.xTo = (short) (mc.x + 200);
		m.y = m.yTo = mc.y;
		return m;
	}

	@Test
	public void aNewStyleMonstersSkillStrikesOnceAndItsAttackEnds() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Moi");
			for (int skill : new int[] {1, 4}) { // an arrow; the whirlwind's beam
				MonsterNew m = monsterNew(mc);
				Vector v = new Vector();
				v.addElement(mc);
				int arrows = GameScr.arrowsUp.size();
				m.startAttack(v, (byte) skill);
				for (int i = 0; i < 24; i++) { // two loops of its attack
					m.update();
					if (i == 2)
						assertEquals(arrows, GameScr.arrowsUp.size()); // it strikes on frame 5, not before
				}
				// Exactly one arrow over two loops: a skill that struck every loop would add two.
				assertEquals(arrows + 1, GameScr.arrowsUp.size());
				assertTrue(m.state != 3); // the attack has ended
			}
			MonsterNew m = monsterNew(mc);
			m.idChar = 1; // moved by the server
			m.monster_type = 251; // whose template has not come
			m.setPosTo((short) 10, (short) 20);
			// Even without its template, the server's move still sets yTo.
			assertEquals(20, m.yTo);
		}
	}

	/** Lets frames pass, 10 at a time, until cond holds (at most n frames). */
	public static void until(Host host, int n, java.util.function.BooleanSupplier cond) {
		// The condition is checked before each batch, so one already true costs no frames; n = 600
		// allows at most 60 batches. On timeout it returns silently, and callers assert
		// afterwards.
		for (int i = 0; i < n && !cond.getAsBoolean(); i += 10)
			host.frames(10);
	}

	@Test
	public void aPotionFromItsSlotRaisesHpAndLowersTheCount() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Thuoc");
			int full = mc.hp;
			focusMonster(host);
			host.tap(ATTACK_X, ATTACK_Y); // it strikes back
			until(host, 600, () -> mc.hp < full);
			int hp = mc.hp;
			// A new character starts with five HP potions in potions[0].
			assertEquals(5, mc.potions[0]);
			host.tap(POTION_HP_X, SLOT_Y);
			until(host, 600, () -> mc.hp > hp);
			assertTrue(mc.hp > hp);
			assertEquals(4, mc.potions[0]);
		}
	}

	@Test
	public void atZeroHpTheCharacterDiesAndIsBackInTownAfterTheBar() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Chet");
			// Read before dying: indexes 1 and 2 hold the x and y the server keeps, where the
			// character must come back.
			int[] home = host.server.where("Chet");
			// At 1 HP, the monster's return blow kills.
			host.server.setHp("Chet", 1);
			focusMonster(host);
			host.tap(ATTACK_X, ATTACK_Y);
			until(host, 600, () -> mc.state == Char.A_DEAD);
			assertEquals(Char.A_DEAD, mc.state);
			until(host, 600, () -> mc.state == Char.A_COME_HOME);
			assertTrue(mc.comeHome);
			until(host, 600, () -> mc.hp > 0);
			assertEquals(Char.A_STAND, mc.state);
			assertEquals(mc.maxhp, mc.hp);
			assertEquals(home[1], mc.x);
			assertEquals(home[2], mc.y);
		}
	}

	@Test
	public void autoFightAttacksAMonsterWithoutATapPassingOverOneItCannotReach() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Tudong");
			Monster m = weakest();
			// Walks near the weakest monster, so auto-fight has a reachable target close by.
			WorldTest.tapMap(host, m.xFirst, m.yFirst + 30, 80);
			List<Actor> others = WorldTest.actors(Monster.class);
			others.remove(m);
			Monster far = (Monster) others.get(0);
			far.x = far.xTo = -100; // focused where no road leads: passed over
			GCanvas.gameScr.focusedActor = far;
			host.tap(35, 304); // the fast menu
			host.tap(208, 288); // its auto icon
			assertSame(GCanvas.autoTab, GCanvas.currentScreen);
			host.tap(240, 304); // on
			host.tap(440, 304); // back to the game
			assertTrue(GameScr.autoFight);
			// Some monster other than far must lose HP, which shows that far was passed over.
			until(host, 600, () -> hurt() != null);
			assertNotNull(hurt()); // the monster it chose
			assertNotSame(far, hurt());
		}
	}

	@Test
	public void twoGemEffectsEachEndAfterTheirOwnTime() throws Exception {
		Char a = new Char(), b = new Char();
		Skill_Kham shortOne = new Skill_Kham((short) 2, 1, a), longOne = new Skill_Kham((short) 2, 60, b);
		a.effSkill.addElement(shortOne);
		b.effSkill.addElement(longOne);
		// Real time: the 2000 ms sleep outlasts the first effect's time of 1 but not the second's
		// 60.
		Thread.sleep(2000);
		shortOne.update();
		longOne.update();
		assertFalse(a.effSkill.contains(shortOne));
		assertTrue(b.effSkill.contains(longOne));
	}

	@Test
	public void aFallingDropOfTheSpearSkillShowsItsDamageOnceOnImpact() throws Exception {
		try (Host host = Host.start()) {
			host.frames(40);
			Char c = new Char(), target = new Char();
			target.y = 200;
			c.attackTarget = target;
			c.state = Char.A_ATTACK;
			c.attkPower = 50;
			host.surface.between(() -> {
				// Counted first, so the new drop is the element at index effects and exactly one
				// new fly text can be checked.
				int texts = GCanvas.gameScr.flyTexts.size(), effects = EffectManager.hiEffects.size();
				new Skill_Dua_Type3(1).updateSkill(c); // one drop, 200 px above the target
				Effect drop = (Effect) EffectManager.hiEffects.elementAt(effects);
				// Up to 50 updates for the drop to fall and remove itself; the text must appear
				// once on impact, not once per update.
				for (int i = 0; i < 50 && EffectManager.hiEffects.contains(drop); i++)
					drop.update();
				assertFalse(EffectManager.hiEffects.contains(drop));
				assertEquals(texts + 1, GCanvas.gameScr.flyTexts.size());
			});
		}
	}
}
