/*
 * Fights on map 0 that need the server's own state: each boss appears as its client class with a
 * loaded sheet and strikes back, an area skill draws lightning, and a boss killed with its hp set
 * to 1 drops a gem that can be picked up. toMap0 and attack are the shared steps. Changes to the
 * server hold its monitor while they set up skills or hp.
 */
package server;

import static game.render.screen.CombatTest.until;
import static game.render.screen.CombatTest.focusMonster;
import static game.render.screen.WorldTest.actors;
import static game.render.screen.WorldTest.enterGame;
import static game.render.screen.WorldTest.tapMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import game.model.Actor;
import game.model.BossThanLan;
import game.model.Char;
import game.model.Boss_Dragon;
import game.model.Boss_Eagle;
import game.model.Boss_Eyes;
import game.model.Boss_Snake;
import game.model.DropGemItem;
import game.model.EffectManager;
import game.model.GemTemplate;
import game.model.Lightning;
import game.model.MainChar;
import game.model.Monster;
import game.model.monster.CuongThi;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.WorldTest;
import host.Host;
import host.ShadowBitmapSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Fights that need the server's own state: the bosses of map 0 (GameServer.BOSS_NAME), each as its class with its
 * sheet, its own strike, its gem; an area skill.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land-mdpi")
public class BossTest {
	/**
	 * Exactly one actor of each of these classes must stand on map 0.
	 */
	static final Class<?>[] BOSSES = {Boss_Dragon.class, Boss_Eagle.class, Boss_Eyes.class, Boss_Snake.class, BossThanLan.class,
			CuongThi.class};

	/** Walks through map 1's west portal to map 0 and waits for its bosses. */
	static void toMap0(Host host) {
		tapMap(host, 108, 248, 80);
		// The west portal is at tile (0, 16), with its centre at 8, 264.
		tapMap(host, 8, 264, 60);
		until(host, 600, () -> !actors(CuongThi.class).isEmpty() && WorldTest.sheets());
	}

	/** Focuses the monster m and taps the attack button until cond holds (at most 60 times). */
	static void attack(Host host, Monster m, java.util.function.BooleanSupplier cond) {
		// Taps 10 px above m's position to focus it.
		tapMap(host, m.x, m.y - 10, 5);
		// Each round is a tap and 25 frames, so at most 1500 frames; it returns without failing if
		// cond never comes true.
		for (int i = 0; i < 60 && !cond.getAsBoolean(); i++) {
			host.tap(444, 256);
			host.frames(25);
		}
	}

	@Test
	public void eachBossStandsAsItsClassAndStrikesBackWithItsOwnAttack() throws Exception {
		try (Host host = Host.start()) {
			MainChar mc = enterGame(host, "Hung");
			toMap0(host);
			for (Class<?> k : BOSSES)
				assertEquals(k.getSimpleName(), 1, actors(k).size());
			assertNotNull(Boss_Dragon.imgObj); // its frames from /rong/dragonData
			Boss_Eyes eyes = (Boss_Eyes) actors(Boss_Eyes.class).get(0);
			assertNotNull(Res.monsterTemplates[eyes.monster_type].image);
			assertNotNull(Res.monsterTemplates[39].imageObj); // the lizard's parts
			int full = mc.hp;
			attack(host, eyes, () -> eyes.hp < eyes.maxhp && mc.damAttack > 0);
			assertTrue(eyes.hp < eyes.maxhp);
			assertTrue(mc.damAttack > 0); // the eye's strike carried the server's damage
			assertTrue(mc.hp < full);
		}
	}

	@Test
	public void anAreaSkillPlaysOnTheMonstersItHit() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Set");
			synchronized (host.server) {
				for (GameServer.Account a : host.server.accounts.values())
					a.chars.get(0).skills[5] = 1;
			}
			Char.skillLevelLearnt[5] = 1; // the sword's first area skill, learnt
			focusMonster(host); // the hare, on the road's side
			GCanvas.gameScr.useSkill(5); // walks into reach, then 106
			boolean struck = false;
			// Looks through the effects every frame, for at most 300 frames.
			for (int i = 0; i < 300 && !struck; i++, host.frames(1))
				for (Object e : EffectManager.hiEffects.toArray())
					struck |= e instanceof Lightning;
			assertTrue(struck); // the skill's lightning runs to the monsters it hit
		}
	}

	@Test
	public void aKilledBossDropsAGemThatThePickUpPutsAmongTheGems() throws Exception {
		try (Host host = Host.start()) {
			enterGame(host, "Ngoc");
			toMap0(host);
			synchronized (host.server) {
				// Every monster on the boss map gets hp 1, so one hit kills it.
				for (GameServer.Mon m : host.server.maps.get(GameServer.BOSSES_MAP).mons)
					m.hp = 1;
			}
			Monster z = (Monster) actors(CuongThi.class).get(0);
			attack(host, z, () -> !actors(DropGemItem.class).isEmpty());
			Actor gem = actors(DropGemItem.class).get(0);
			// Taps 5 px above the gem to pick it up.
			tapMap(host, gem.x, gem.y - 5, 5);
			until(host, 600, () -> !GCanvas.gameScr.actors.contains(gem));
			assertFalse(GCanvas.gameScr.actors.contains(gem));
			GemTemplate got = (GemTemplate) MainChar.gemItem.elementAt(0);
			assertEquals(Forge.RUBY, got.id);
			assertEquals(1, got.number);
		}
	}

	@Test
	public void cuongThiStartsNoAttackOnNoTarget() {
		CuongThi z = new CuongThi();
		// An empty target vector and a null one must both leave state at 0.
		z.startAttack(new java.util.Vector(), (byte) 0);
		z.startAttack(null, (byte) 0);
		assertEquals(0, z.state);
	}
}
