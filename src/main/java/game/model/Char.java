/*
 * Models one player-style actor on the map (the main char, another player, or an NPC char when
 * idBoss is set): its equipment-derived look, buffs, quest counters, mount state, damage rules,
 * per-tick update and painting. setWearingInfo and setCharInfo turn server data into part styles,
 * buff slots and state. Each tick, update drives a state machine over A_STAND, A_RUN, A_ATTACK,
 * A_DEAD and A_COME_HOME and advances the counters p1, frame, ifHorse and Fhorse. paint then reads
 * those counters to pick sprite frames, with the static tables indexed by class, horse row,
 * direction and frame. The inventory, party, skill levels and the ALL_PART_EFF effect cache are
 * static, so every Char instance shares them.
 */
package game.model;

import android.graphics.Bitmap;

import effect.DataSkillEff;
import effect.DynamicEffect;

import game.core.j2me.Graphics;
import game.model.skill.SkillAnimate;
import game.model.skill.SkillManager;
import game.networklogic.GameService;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;
import game.render.screen.Font;
import game.render.screen.GameData;
import game.render.screen.GameScr;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * Extends LiveActor and reads and writes its inherited fields x, y, z, dy, dir, state, hp, realHP,
 * speed, buff and the two dynamic effect lists directly.
 */
public class Char extends LiveActor
{
	/**
	 * Values stored in state; update's switch handles the first five of them.
	 */
	public static final byte	A_STAND			= 0;
	public static final byte	A_RUN			= 1;
	public static final byte	A_ATTACK		= 2;
	public static final byte	A_DEAD			= 3;
	public static final byte	A_COME_HOME		= 4;
	public static final byte	MOVETOFIRST		= 5;

	/**
	 * Class ids held in clazz; they index the first dimension of mainDef, mainAt, pcAttack, pcDef,
	 * skill_type, GENDER_OF_CLAZZ, countX and countY, and the weapon tables.
	 */
	public static final byte		KIEM			= 0;
	public static final byte		DAO				= 1;
	public static final byte		PS				= 2;
	public static final byte		DS				= 3;
	public static final byte		CUNG			= 4;

	/**
	 * Direction ids held in dir; they index the direction dimension of every horse, weapon and
	 * order table below.
	 */
	public static final byte	DOWN			= 0;
	public static final byte	UP				= 1;
	public static final byte	LEFT			= 2;
	public static final byte	RIGHT			= 3;

	public static final byte	REAL_FRAME_EACH_SIZE	= 5;

	/**
	 * Weapon glow sheet read by paintEffectVukhi in 7x7 cells: source y is lightFrame[idLight] * 7
	 * + lightLevel * 28, so each glow level holds four frames stacked in a 28 px block.
	 */
	public static Bitmap imgLight;
	/**
	 * Static and so shared by all chars; indexed by skill type in getBuffEffAttack,
	 * getSkillIDFromType and setCurrentSkillByID.
	 */
	public static byte[] skillLevelLearnt;
	/**
	 * Length of potions and potionLastTimeUse; it is read when each instance is built.
	 */
	public static short CHAR_POTION = 25;
	public static Bitmap imgFlgPk = null;
	public static boolean dissolved = false;
	public static byte[] nSkill = new byte[5];
	/**
	 * These vectors are static, so one list serves every Char; setInventory swaps inventory and
	 * animal for new vectors.
	 */
	public static Vector inventory = new Vector();
	public static Vector animal = new Vector();
	public static Vector party = new Vector();
	public static Vector itembag = new Vector();
	public static int goldTimeMinute = 0;
	public static int idGoldTicket = 0;
	public static String goldTime = "";
	/**
	 * Copied into speed by the constructor, so a change affects only chars built afterwards.
	 */
	public static byte char_speed = 3;

	/**
	 * Unit step per direction, indexed by DOWN, UP, LEFT and RIGHT: DOWN is (0, 1), so y grows
	 * downward on screen.
	 */
	public static final byte[]		NEXTX			= { 0, 0, -1, 1 };
	public static final byte[]		NEXTY			= { 1, -1, 0, 0 };
	/**
	 * Stand cycle of 12 ticks: p1 values 0 to 7 show frame 0 and 8 to 11 show frame 1.
	 */
	public static final byte[]		STANDFRAME		= { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1 };
	/**
	 * Only its length of 12 is read; it wraps p1 while a horse sheet is loaded. RUNFRAMEWAL's 10
	 * entries are the frames shown on foot.
	 */
	public static final byte[]		RUNFRAME		= { 2, 2, 2, 0, 0, 0, 3, 3, 3, 0, 0, 0 };
	public static final byte[]		RUNFRAMEWAL		= { 2, 2, 2, 0, 0, 3, 3, 3, 0, 0 };
	/**
	 * Indexed by clazz in setCharInfo to set gender.
	 */
	public static final byte	GENDER_OF_CLAZZ[]	= { 1, 1, 2, 1, 2 };

	/**
	 * Cache of part and effect data keyed by String.valueOf(id); getPartEff fills it and stamps
	 * each access, and SetRemove prunes entries idle for more than 200 seconds.
	 */
	public static Hashtable ALL_PART_EFF = new Hashtable();

	/** Source x of each horse frame: [horse][dir][frame] */
	public static short[][][] fHorse = {
			{ { 95, 112, 130 }, { 246, 263, 280 }, { 216, 182, 149 }, { 298, 329, 363 } },
			{ { 119, 138, 158 }, { 308, 325, 341 }, { 267, 223, 178 }, { 359, 400, 444 } },
			{ { 107, 124, 140 }, { 276, 292, 309 }, { 239, 197, 158 }, { 324, 362, 404 } },
			{ { 115, 133, 150 }, { 296, 313, 330 }, { 254, 210, 167 }, { 347, 387, 433 } },
			{ { 129, 152, 179, 152 }, { 210, 233, 260, 233 }, { 0, 43, 86, 43 }, { 291, 334, 377, 334 } },
			{ { 180, 210, 255, 210 }, { 303, 333, 379, 333 }, { 0, 60, 120, 60 }, { 427, 487, 547, 487 } },
			{ { 0, 24, 48 }, { 171, 192, 213 }, { 72, 106, 140 }, { 234, 265, 299 } },
			{ { 180, 210, 255, 210 }, { 303, 333, 379, 333 }, { 0, 60, 120, 60 }, { 427, 487, 547, 487 } } };

	/**
	 * X offset of the horse image per [horse][dir], added in paint and paintCharList. Rows 5 and 7
	 * flip the sign for the side directions.
	 */
	public static final byte	dxh[][]			= { { 0, 0, -3, 3 }, { 0, 0, -3, 3 }, { 0, 0, -3, 3 }, { 0, 0, -3, 3 },
														{ 0, 0, -3, 3 }, { 0, 0, 3, -4 }, { 0, 0, -3, 3 }, { 0, 0, 3, -4 } };

	/**
	 * Y offset of the horse image per [horse][dir]; dyb is the rider's base y per [horse][dir],
	 * and dyr adds a per-frame bob indexed by ifHorse.
	 */
	public static final byte dyh[][]	= { { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 },
														{ -2, 0, 7, 7 }, { 0, 0, 0, 0 }, { -2, 0, 7, 7 } };
	public static final byte dyb[][]	= { { -12, -7, -10, -10 }, { -12, -7, -10, -10 }, { -12, -7, -10, -10 },
														{ -12, -7, -10, -10 }, { -12, -7, -10, -10 }, { -12, -7, -10, -10 },
														{ -12, -7, -10, -10 }, { -12, -7, -10, -10 } };
	/**
	 * Rows 4, 5 and 7 have four frames and the others three, which matches update wrapping ifHorse
	 * modulo 4 when flying and modulo 3 otherwise.
	 */
	public static final byte dyr[][][]	= {
			{ { 0, -2, 0 }, { 0, -2, 0 }, { 0, -2, 2 }, { 0, -2, 2 } },
			{ { 0, -2, 0 }, { 0, -2, 0 }, { 0, -2, 2 }, { 0, -2, 2 } },
			{ { 0, -2, 0 }, { 0, -2, 0 }, { 0, -2, 2 }, { 0, -2, 2 } },
			{ { 0, -2, 0 }, { 0, -2, 0 }, { 0, -2, 2 }, { 0, -2, 2 } },
			{ { 0, -2, 0, -2 }, { 0, -2, 0, -2 }, { 0, -2, 0, -2 }, { 0, -2, 0, -2 } },
			{ { -3, -2, 1, -2 }, { 0, -2, 1, -2 }, { 0, -2, 1, -2 }, { 0, -2, 1, -2 } },
			{ { 0, -2, 0 }, { 0, -2, 0 }, { 0, -2, 2 }, { 0, -2, 2 } },
			{ { -3, -2, 1, -2 }, { 0, -2, 1, -2 }, { 0, -2, 1, -2 }, { 0, -2, 1, -2 } } };
	/**
	 * Rider x shift per [horse][dir][ifHorse], used for the body, head, hat, weapon and side leg
	 * image.
	 */
	public static final byte dxr[][][]	= {
			{ { 0, 0, 0 }, { 0, 0, 0 }, { 0, -2, 0 }, { 0, 2, 0 } },
			{ { 0, 0, 0 }, { 0, 0, 0 }, { 0, -2, 0 }, { 0, 2, 0 } },
			{ { 0, 0, 0 }, { 0, 0, 0 }, { -2, -2, -2 }, { 2, 2, 2 } },
			{ { 0, 0, 0 }, { 0, 0, 0 }, { -2, -2, -2 }, { 2, 2, 2 } },
			{ { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { -4, -4, -4, -4 }, { 2, 2, 2, 2 } },
			{ { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { -4, -4, -2, -4 }, { 2, 2, 1, 2 } },
			{ { 0, 0, 0 }, { 0, 0, 0 }, { 0, -2, 0 }, { 0, 2, 0 } },
			{ { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { -4, -4, -2, -4 }, { 2, 2, 1, 2 } } };

	/**
	 * X offset per [horse][dir] for the shadow and for effPhap while riding a table horse.
	 */
	public static final byte	dxs[][]		= { { 0, 0, -2, 2 }, { 0, 0, -2, 2 }, { 0, 0, -2, 2 }, { 0, 0, -2, 2 },
														{ 0, 0, -2, 2 }, { 0, 0, -2, 2 }, { 0, 0, -2, 2 }, { 0, 0, -2, 2 } };

	/**
	 * Source width of each horse frame per [horse][dir][ifHorse]; together with fHorse for the
	 * source x and hHorse for the height, it gives the drawRegion rectangle.
	 */
	static final byte	sizeHorse[][][]		= { { { 18, 18, 18 }, { 17, 17, 17 }, { 31, 34, 33 }, { 31, 34, 33 } },
														{ { 20, 20, 20 }, { 17, 17, 17 }, { 41, 44, 44 }, { 41, 44, 44 } },
														{ { 17, 17, 17 }, { 16, 16, 16 }, { 37, 42, 40 }, { 37, 42, 40 } },
														{ { 17, 17, 17 }, { 17, 17, 17 }, { 41, 45, 43 }, { 41, 45, 43 } },
														{ { 23, 27, 31, 27 }, { 23, 27, 31, 27 }, { 43, 43, 43, 43 }, { 43, 43, 43, 43 } },
														{ { 30, 45, 48, 45 }, { 30, 45, 48, 45 }, { 60, 60, 60, 60 }, { 60, 60, 60, 60 } },
														{ { 24, 24, 24 }, { 21, 21, 21 }, { 34, 34, 31 }, { 31, 34, 34 } },
														{ { 30, 45, 48, 45 }, { 30, 45, 48, 45 }, { 60, 60, 60, 60 }, { 60, 60, 60, 60 } } };
	static final byte hHorse[] = {28, 26, 23, 27, 35, 45, 37, 45};

	/** Paint order of the char parts: [0 = front frames, 1 = others][dir] */
	static byte[][][] ORDER_PAINT = new byte[][][]{
		{
			{ 5, 4, 0, 1, 2, 3 },
			{ 1, 4, 2, 3, 5 },
			{ 4, 5, 0, 1, 2, 3 },
			{ 4, 5, 0, 1, 2, 3 } },
			{
				{ 4, 0, 1, 2, 3, 5 },
				{ 0, 1, 4, 2, 3, 5 },
				{ 4, 0, 1, 2, 3, 5 },
				{ 4, 0, 1, 2, 3, 5 } } };

	/**
	 * Sequence of Fhorse values played while running on an idhorse mount; fh steps through it.
	 */
	public static byte[] horseMove = new byte[]{
		2,2,2,3,3,4,4,4
	};
	/**
	 * Static, so all names share one animation counter for the clan highlight rectangle; paintName
	 * adds 3 per painted name and wraps it to 0 above 46.
	 */
	static int count = 0;
	/**
	 * Glow frames as a ping-pong 0, 1, 2, 3, 2, 1; idLight walks this array.
	 */
	static final byte[] lightFrame = new byte[] { 0, 1, 2, 3, 2, 1 };

	/**
	 * Maps [clazz][currentSkillType] to the splash skill index used in Res.wpSplashInfos; row 2
	 * has 11 entries and the others 9, so the valid skill types depend on the class.
	 */
	static final byte	skill_type[][]	= {
														{ 0, 1, 2, 0, 0, 2, 2, 2, 2 },
														{ 0, 1, 2, 0, 0, 2, 2, 2, 2 },
														{ 0, 1, 2, 0, 0, 0, 2, 2, 2, 2, 2 },
														{ 0, 1, 2, 0, 0, 2, 2, 2, 2 },
														{ 0, 1, 2, 0, 0, 2, 2, 2, 2 } };

	public static WeaponInfo[][][] imgWeapone = new WeaponInfo[5][15][7];

	/**
	 * Drawing transform per [clazz][dir] for the standing weapon image in paintWeapon.
	 */
	static final byte[][] tWeapone = { { 2, 0, 0, 0 }, { 0, 2, 2, 0 }, { 2, 0, 0, 2 }, { 0, 2, 0, 0 }, { 0, 2, 2, 0 } };
	/**
	 * Source x per [clazz][dir + style * 4]; each row holds 28 entries, seven styles of four
	 * directions. sw, dwx and dwy share this indexing.
	 */
	static final byte[][] pWeapone = {
														{ 0, 0, 21, 21, 0, 0, 21, 21, 0, 0, 21, 21, 0, 0, 21, 21, 0, 0, 21, 21, 0, 0, 21, 21, 0, 0, 29, 14 },
														{ 12, 12, 0, 0, 12, 12, 0, 0, 12, 12, 0, 0, 12, 12, 0, 0, 12, 12, 0, 0, 12, 12, 0, 0, 11, 11, 0, 0 },
														new byte[28],
														{ 15, 15, 38, 0, 15, 15, 38, 0, 15, 15, 38, 0, 15, 15, 38, 0, 15, 15, 38, 0, 15, 15, 38, 0, 16, 16, 43, 0 },
														{ 14, 14, 0, 0, 15, 15, 0, 0, 15, 15, 0, 0, 15, 15, 0, 0, 16, 16, 0, 0, 19, 19, 0, 0, 21, 21, 0, 0 } };
	static final byte[][] sw = { { 21, 21, 11, 11, 21, 21, 11, 11, 21, 21, 11, 11, 21, 21, 11, 11, 21, 21, 11, 11, 21, 21, 11,
														11, 14, 14, 5, 15 },
														{ 19, 19, 9, 11, 19, 19, 9, 11, 19, 19, 9, 11, 19, 19, 9, 11, 20, 20, 12, 12, 19, 19, 9, 11, 20, 20, 12,
																		12 },
														{ 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 15, 15, 15, 15, 14, 14, 14, 14, 15, 15,
																		15, 15 },
														{ 24, 24, 8, 15, 24, 24, 8, 15, 24, 24, 8, 15, 24, 24, 8, 15, 24, 24, 8, 15, 24, 24, 8, 15, 24, 24, 8,
																		15 },
														{ 21, 21, 14, 14, 21, 21, 15, 15, 21, 21, 15, 15, 21, 21, 15, 15, 22, 22, 16, 16, 21, 21, 15, 15, 26, 26,
																		20, 20 } };
	static final byte	dwx[][]		= { { 0, 0, -6, 0, 0, 0, -6, 0, 0, 0, -6, 0, 0, 0, -6, 0, 0, 0, -6, 0, 0, 0, -6, 0, 6, 2, 0, 1 },
														{ 0, 0, -5, 0, 0, 0, -5, 0, 0, 0, -5, 0, 0, 0, -5, 0, 0, 0, -7, 0, 0, 0, -5, 0, 0, 0, -7, 0 },
														new byte[28],
														new byte[28],
														{ 0, 0, 0, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 3, -2, 1, 1, 0, -2, -2, -2 } };
	static final byte	dwy[][]		= { { 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0 },
														{ 0, 0, -3, 0, 0, 0, -3, 0, 0, 0, -3, 0, 0, 0, -3, 0, 0, 0, -3, 0, 0, 0, -3, 0, 0, 0, -3, 0 },
														new byte[28],
														new byte[28],
														new byte[28] };
	/**
	 * Weapon source height per class; fixY adds its class value when the char faces LEFT on weapon
	 * frame 1.
	 */
	static final byte[] hwp = { 21, 40, 14, 28, 20 };
	static final byte[] fixY = new byte[] { 0, -1, 0, 0, 0 };

	/**
	 * One row each, indexed by typehorse in getdxHorse and getdyParHorse, so typehorse must be -1
	 * or 0.
	 */
	public static byte[][] dx_horse = { { 0, 0, 7, -7 } };
	public static byte[][] dy_horse = { { -20, -15, -15, -15 } };
	/**
	 * Row 0 holds x offsets and row 1 y offsets for the animated avatar icons in paintAvatar,
	 * indexed by typeWeapon, indexPP and indexAVT; each has one slot.
	 */
	public static byte[][] Dx_Dy_WP = new byte[][]{new  byte[1],new  byte[1]};
	public static byte[][] Dx_Dy_PP = new byte[][]{new byte[1],new byte[1]};
	public static byte[][] Dx_Dy_AVT = new byte[][]{new byte[1],new byte[1]};

	/**
	 * Glow position offsets per [clazz][dir], added by paintEffectVukhi.
	 */
	private static byte[][] countX = { { 7, -15, 7, -12 }, { 6, -14, -4, -1 }, { -12, 3, 8, -12 }, { 9, -15, 7, -10 },
														{ -14, -13, 7, -11 } };
	private static byte[][] countY = { { -12, -8, -10, -1 }, { -12, -8, -15, -11 }, { -6, -6, -6, -6 },
														{ -12, -5, -19, 0 }, { -18, 3, 0, -4 } };

	/**
	 * Indexed [attacker clazz][target clazz]; selects how calInfoAttackPlayer applies pcDef. Mode
	 * 0 cuts the already reduced defence by the percent, 2 subtracts the percent of the base
	 * defence, 3 restarts from the base and subtracts the percent.
	 */
	public static int[][]		mainDef						= { { 0, 0, 0, 0, 0 },		// kiem
																{ 2, 0, 0, 3, 0 },		// dao
																{ 0, 0, 0, 0, 0 },		// phap su
																{ 0, 0, 0, 0, 0 },		// da su
																{ 0, 4, 0, 0, 0 } };	// cung
	/**
	 * Attack mode per [attacker][target]: 0 adds pcAttack percent to attack, 1 replaces attack by
	 * that percent of it.
	 */
	public static int[][]		mainAt						= { { 0, 0, 0, 0, 0 },
																{ 0, 0, 0, 0, 0 },
																{ 0, 0, 0, 0, 0 },
																{ 0, 0, 0, 0, 0 },
																{ 1, 0, 0, 0, 0 } };
	/**
	 * Percent values used by the two mode tables; negative values work in the opposite direction,
	 * so a negative pcDef raises the target's defence.
	 */
	public static int[][]		pcAttack					= {
																{ 0, -25, 0, 25, 15 },
																{ 10, 0, -15, 10, -10 },
																{ 5, 0, 0, -35, -5 },
																{ -20, 5, 35, 0, -10 },
																{ 80, -5, 5, 30, 0 } };
	public static int[][]		pcDef						= {
																{ 0, -5, -15, 20, 0 },
																{ -90, 0, -15, 40, -35 },
																{ 0, 0, 0, -5, -15 },
																{ -20, 10, 5, 0, -10 },
																{ -25, 0, 0, 20, 0 } };
	/**
	 * Buff type ids in slot order; slot i of buffType, lvBuff and countDown belongs to
	 * BUFFTYPE[i].
	 */
	public final static byte[]	BUFFTYPE					= { 19, 20,	22, 23, 24, 25, 27 };

	byte AVT;
	public Effect EffFace;
	/**
	 * One frame counter shared by every effect in listEffect, advanced in paintListEff.
	 */
	byte Frameeff;
	public int IDDB;
	/**
	 * Per-effect tick divisor, parallel to listEffect; each entry must be non-zero because
	 * paintListEff takes gameTick modulo it.
	 */
	public byte[] Tick;
	public short agility;
	public LiveActor	attackTarget;
	public byte				attkEffect;
	public int				attkPower;
	public short baokich;
	public short basePointLeft;
	public long charXu;
	public byte clazz;
	public SkillAnimate		currentSkillAnimate;
	public byte				currentSkillType;
	public short dxWear;
	public short dyWear;
	public Effect effAnimal;
	public Effect effPhap;
	/**
	 * Index into horseMove while running on a mount.
	 */
	public int fh;
	/**
	 * Frame group of the mount effect, cycled by updateHorse over groups of 21 frames.
	 */
	public int frameThuCuoi;
	public byte	gender;
	public boolean		gotoBoard;
	public short health;
	public int		himg;
	/**
	 * Index into lightFrame for the weapon glow.
	 */
	int idLight;
	public Bitmap imgAnimal;
	public Bitmap imgWpa;
	public String[] info_npc_quest;
	public String[][] info_response;
	public boolean isAnimal;
	public boolean isDoing;
	public boolean	isNo;
	public boolean	isTrade;
	public ItemInInventory itemImbue;
	public int				lastXAuto;
	public int				lastYAuto;
	public short[] listEffect;
	/**
	 * Ticks left in which update stops right after poison and effect handling, skipping movement
	 * and state logic.
	 */
	public int lockUpdate;
	public short luck;
	public short lvpercent;
	public int	maxmp;
	/**
	 * Quest rows: for typeQuest 0 each row is mob id, required, killed; for typeQuest 2 it is
	 * required in column 1, item id in column 2 and collected count in column 3.
	 */
	public int[][] monster_kill;
	public int	mp;
	public AnimalMove myPet;
	public String name;
	public byte[] npc_quest;
	public byte[] npc_response;
	public byte numFrame;
	public short p1;
	public short p2;
	public short p3;
	public short p4;
	byte ppAvartar;
	public short skillPointLeft;
	public short spirit;
	/**
	 * Time when the char last entered A_STAND, used to drop other players idle for more than 300
	 * seconds.
	 */
	public long stand;
	public short strength;
	public boolean talked[];
	public long timeComeHome;
	public long timeGoToLastXY;
	public long timeUseGolgTicket;
	public long timeWait2Board;
	public long timeWearScarves;
	public short	wName;
	public Vector wearingAnimal;
	public Vector wearingItems;
	public int		wimg;
	byte wpAvartar;
	public short	xTo;
	public short	yTo;
	public int													using			= 1;
	/**
	 * Values 0 to 2 select a colour pair for the clan highlight in paintName; 3 or more shows
	 * none.
	 */
	public byte	isMaster = 3;
	public boolean	justStopFromRun	= false;
	public boolean	paintHat		= true;
	public byte idAnimal = -1;
	public byte idPaintIconAnimal = 0;
	public String infoAnimal = "";
	/**
	 * Per skill type; setCurrentSkillByID and startAttack index these with currentSkillType, so a
	 * skill type must be below 11.
	 */
	public long[]	timeLastUseSkills = new long[11];
	public long[] coolDownSkill = new long[11];

	/**
	 * Weapon animation frame; a negative value makes paintWeapon draw nothing.
	 */
	public short weapon_frame = -1;

	public short bodyStyle		= -1;
	public short legStyle		= -1;
	public short hatStyle			= -1;
	public short currentHead		= -1;
	public short coatStyle     = -1;
	public byte idFashion = -1;
	public byte timeChangeFrame = 1;

	public int luong 	= 0;
	public int luongKhoa = -1;
	/**
	 * Mount effect id; when it is set, the part painters place parts through getdxHorse and
	 * getdyParHorse instead of the horse tables.
	 */
	public short idhorse = -1;
	public short typehorse = -1;
	public short idWeapon = -1;
	public short typeWeapon = -1;
	public short idImageWeapon = -1;
	public 	short idHair = -1;
	public short idBody	 = -1;
	public short idLeg = -1;
	public short idPhiPhong = -1;
	public byte indexPP = -1;

	public byte nFrameWP = 0;
	public byte nFramePP = 0;
	public byte nFrameAVT = 0;
	public byte indexAVT = -1;
	public short idImgPP = -1;
	public short idImgAVT = -1;

	public int weaponStyle = -1;
	public int weaponType = -1;
	public byte	weaponIndex	= 0;
	/**
	 * Count per potion kind; getCountPotion skips index 0.
	 */
	public int[] potions = new int[Char.CHAR_POTION];
	public long[] potionLastTimeUse = new long[Char.CHAR_POTION];
	/**
	 * Buff slots parallel to BUFFTYPE; -1 marks an empty slot.
	 */
	public byte[] buffType = { -1, -1, -1, -1, -1, -1, -1 };
	public byte[] lvBuff = new byte[7];
	public short[] countDown = new short[7];
	public boolean useBuff = false;
	public short questID = -1;
	public short idQuestNPC = -1;
	public boolean receiveQuest = false;
	public boolean finishQuest = false;
	public byte nextNpc = 0;
	public byte typeQuest = 3;
	/** Thoi gian delay */
	public int delay = -1;
	/**Dong vat */
	public IsAnimal myAnimal = null;
	/**
	 * Look overrides: [0] head, [1] hat, [2] body, [3] leg, [4] weapon style; -1 keeps the worn
	 * part's style.
	 */
	public short idModel[] = {-1,-1,-1,-1,-1};
	public boolean comeHome = false;
	/**
	 * Minutes to count down from; update sets delay to realTime minus whole minutes since
	 * timeWait2Board.
	 */
	public int realTime = 0;
	/**
	 * Stamped when the char is built and after each info request, so requests go out at most every
	 * 10 seconds.
	 */
	public long timeDelayRequestCharInfo = 0;
	/**
	 * Seconds since the epoch after which update drops effAnimal.
	 */
	public long timeRemoEffanimal = 0;
	int idColor = 0;
	/**
	 * Current horse frame, 0 to 2 on the ground or 0 to 3 when flying; it indexes the third
	 * dimension of the horse tables.
	 */
	public int ifHorse = 0;
	public byte idImgHorse = 0;
	/**
	 * Horse row index into the horse tables, -1 when on foot; getHorse reports -1 on offline maps
	 * whatever is stored.
	 */
	public byte useHorse = -1;
	/**
	 * 1 while the mount flies, which changes the frame count, the lift of the parts and the shadow
	 * position.
	 */
	public byte anmFly		= 0;
	/**
	 * Part styles by part number: 0 leg, 1 body, 2 head, 3 hat, 4 coat, 5 weapon; paint tests
	 * entry 5 to decide on the weapon.
	 */
	public short[] infoPaint	= { -1, -1, -1, -1, -1, -1 };
	public int Fhorse = 0;
	/**
	 * Cycles 0 to 9 so paintName draws frame countNo / 5, alternating frames 0 and 1 every five
	 * paints.
	 */
	byte countNo = 0;
	public byte dyThanthu = 0;
	/**
	 * Width in pixels of the come-home progress fill, 0 to 32.
	 */
	int time = 0;
	public byte FrameHair = 0;
	public byte Framebody = 0;
	public byte frameLeg = 0;
	public byte framePP = 0;
	public byte FrameWP = 0;
	/**
	 * Set by attackDam when the sword passive fires and read by getFinalDamTo, so attackDam must
	 * run first.
	 */
	boolean xuyengiap = false;
	public String infoQuest = "";
	public byte	upSpeed;

	/**
	 * Starts with one hp and a random direction 0 to 3; the info request stamp is set to now, so
	 * the first automatic request comes 10 seconds later.
	 */
	public Char()
	{
		catagory = CAT_PLAYER;
		this.speed		= char_speed;
		upSpeed			= 0;
		centerX			= 12;
		centerY			= 12;
		height			= 32;
		width			= 40;
		hp				= 1;
		realHP			= 1;
		dir			 	= (short) r.nextInt(4);
		timeDelayRequestCharInfo = System.currentTimeMillis();
		isDie = false;
	}

	/** Drops cached part effects that have not been used for more than 200 seconds */
	public static void SetRemove() {
		// An entry counts as idle when whole seconds since its last getPartEff access exceed 200:
		// 201 s removes it, while 200.9 s truncates to 200 and keeps it.
		Enumeration keys = ALL_PART_EFF.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			DataSkillEff val = (DataSkillEff)ALL_PART_EFF.get(key);
			if ((System.currentTimeMillis() - val.timeRemove) / 1000 > 200) {
				ALL_PART_EFF.remove(key);
			}
		}
	}

	public static DataSkillEff getPartEff(short idx)
	{
		// -1 means no part, so callers get null and skip painting.
		if (idx == -1)
			return null;
		// Creates the data on the first request for an id and caches it, for example under key
		// "12"; each access refreshes timeRemove so parts in use are not pruned.
		DataSkillEff partEff = (DataSkillEff) ALL_PART_EFF.get(String.valueOf(idx));
		if (partEff == null) {
			partEff = new DataSkillEff(idx);
			ALL_PART_EFF.put(String.valueOf(idx), partEff);
			partEff.timeRemove = System.currentTimeMillis();
		} else {
			partEff.timeRemove = System.currentTimeMillis();
		}
		return partEff;
	}

	/**
	 * Check skill vukhi
	 */
	private int getStyleWeapon() {
		// Returns the style of the first worn item whose template type is 3 to 7, the weapon types
		// in setWearingInfo, or -1 when none is worn.
		int maxVector_Item = wearingItems.size();
		for (int i = 0; i < maxVector_Item; i++) {
			ItemInInventory item = (ItemInInventory) wearingItems.elementAt(i);
			ItemTemplate template = Res.getItem(item.charClazz, item.idTemplate);
			if (template.type == 3 || template.type == 4 || template.type == 5
					|| template.type == 6 || template.type == 7) {
				return template.style;
			}
		}
		return -1;
	}

	private void paintEffectVukhi(Graphics g,int lightLevel,WPSplashInfo wpSplash,int clazz) {
		try
		{
			// Lowers the glow by 9 px when no table horse is drawn. The source y example:
			// lightFrame entry 3 at level 2 gives 3 * 7 + 2 * 28 = 77.
			int horse = (getHorse() == -1 || GameData.imgHorse == null)?9:0;

			g.drawRegion(Char.imgLight, 0, lightFrame[idLight] * 7 + lightLevel * 28, 7,7, 0, x+ countX[ clazz][dir], y + dy + 5 + horse +wpSplash.PF_Y[dir][weapon_frame]+ countY[clazz][dir], 0);
		}
		catch(Exception e)
		{
			Cout.println("hieu ung vukhi char");
		}
	}

	private void paintWeapon(Graphics g, int add) {
		//neu dang vukhi
		if(idWeapon != -1)
		{
			paintVK(g, add);
			return;
		}
		// Weapon types 3 to 7 map to splash rows 0 to 4; an unset weaponType of -1 gives -4 and
		// returns.
		int splashIndex = weaponType - 3;
		//khong co hieu ung vukhi, return
		if (splashIndex < 0 || splashIndex >= 5)
			return;

		byte horse = getHorse();
		if (GameData.imgHorse == null)
			horse = -1;
		byte c = this.clazz;
		byte wIndex = weaponIndex;
		// A weapon style override forces splash row 1, class 1 and colour index 0; an isDoing item
		// then forces row 3 and class 3, overriding both.
		if(idModel[4] > -1)
		{
			splashIndex = 1;
			wIndex = 0;
			c = 1;
		}
		if(isDoing)
		{
			wIndex = 0;
			splashIndex = 3;
			c = 3;
		}
		// Only attacks use a skill-specific splash; any other state uses skill 0.
		byte skill = skill_type[c][currentSkillType];
		if (state != Char.A_ATTACK)
			skill = 0;
		if (weapon_frame < 0 || splashIndex < 0)
			return;

		WPSplashInfo wpSplash_ = Res.wpSplashInfos[splashIndex][skill];
		// A missing splash is requested from Res and this frame draws no weapon; a later frame
		// picks it up once loaded.
		if (wpSplash_ == null) {
			Res.GetWPSplashInfo(splashIndex, skill);
			return;
		}

		int style = weaponStyle;
		if(idModel[4] > -1 && !isDoing)
			style = idModel[4];
		if(isDoing)
			style = 0;

		if (state != Char.A_ATTACK) {

			// Outside attacks the weapon uses only frames 0 and 1, so larger or negative values
			// are reset to 0.
			if (weapon_frame > 1) {
				weapon_frame = 0;
			}
			if (weapon_frame < 0)
				weapon_frame = 0;

			if (style != -1 && Res.loadImgWeaPone(c, style, wIndex) != null) {
				WeaponInfo wpa = Res.loadImgWeaPone(c,style, wIndex);
				// The override draws from the fifth style group of the offset tables, e.g. column
				// LEFT + 4 * 4 = 18, while the image itself came from the override style.
				if(idModel[4] > -1 && !isDoing)
					style = 4;
				Bitmap imgWpa = wpa.img;
				g.drawRegion(imgWpa, pWeapone[c][dir + style * 4], 0,
						sw[c][dir + style * 4],
						hwp[c], tWeapone[c][dir], x
						+ dwx[c][dir + style * 4]
						+ wpSplash_.PF_X[dir][weapon_frame] + (horse!=-1?dxr[horse][dir][ifHorse]:0) + getdxHorse(), y + add + getdyParHorse()
						+dwy[c][style * 4 + dir]+ wpSplash_.PF_Y[dir][weapon_frame]+(dir == LEFT && weapon_frame == 1 ? fixY[c] : 0) + z + (horse!=-1?dyb[horse][dir]:0) - (dir == UP && anmFly ==1?5:0)+dy, 0);
			}
		} else {
			// An attack without isDoing uses the char's own weapon type and skill splash, ignoring
			// the style override chosen above.
			if (!isDoing) {
				int attackIndex = weaponType - 3;
				byte attackSkill = skill_type[c][currentSkillType];
				c = this.clazz;
				wIndex = this.weaponIndex;
				wpSplash_ = Res.wpSplashInfos[attackIndex][attackSkill];
				if (wpSplash_ == null) {
					Res.GetWPSplashInfo(attackIndex, attackSkill);
					return;
				}
			}
			// The frame must lie within this direction's splash frames and the splash image must
			// be loaded, otherwise nothing is drawn.
			if (weapon_frame < wpSplash_.P0_X[dir].length && wpSplash_.image != null) {
				g.drawRegion(wpSplash_.image, wpSplash_.P0_X[dir][weapon_frame],
						wpSplash_.P0_Y[dir][weapon_frame],
						wpSplash_.PF_W[dir][weapon_frame],
						wpSplash_.PF_H[dir][weapon_frame],0, x+ wpSplash_.PF_X[dir][weapon_frame] +(horse!=-1?dxr[horse][dir][ifHorse]:0), y + add + (horse!=-1?dyb[horse][dir]:0) + wpSplash_.PF_Y[dir][weapon_frame] + z + dy, 0);
			}
		}
		// The glow shows only when standing, running or coming home; idLight advances every other
		// game tick.
		if (state == A_STAND || state == A_RUN || state == A_COME_HOME) {
			int id = getStyleWeapon();
			if(GCanvas.gameTick % 2 == 0)
				idLight = (idLight + 1) % lightFrame.length;
			// Styles above 1 glow at level style - 1, capped at 3: style 2 gives level 1 and style
			// 6 gives level 3.
			if(id > 1)
			{
				paintEffectVukhi(g, --id > 3 ? 3 : id, wpSplash_, c);
			}
		}
	}

	public int FullInventory() {
		// Counts slots in use: inventory items, gems, potion kinds and shop items; isFullInventory
		// compares this with 42 slots per bag.
		return inventory.size() + MainChar.gemItem.size() + this.getCountPotion() + MainChar.shopItem.size();
	}

	@Override
	public void actorDie()
	{
		// Resets the poison fields to the same defaults isPoinson uses, with totalTime back at 36.
		hp = 0;
		timeOutPoinson	= 0;
		tDelay		= 0;
		totalTime	= 36;
		state		= A_DEAD;
		poinson		= 0;
	}

	@Override
	public int attackDam(LiveActor entity) {
		int tdtp = entity.defend;
		int tcvk = getAttack();

		if (entity.catagory == CAT_PLAYER) {
			// Only PS and CUNG attackers hit the target's magic defence; the class tables then
			// adjust both numbers.
			int defendBase = clazz != PS && clazz != CUNG ? tdtp : entity.defend_magic;
			int arr[] = calInfoAttackPlayer((Char) entity, defendBase);
			tdtp = arr[0];
			tcvk = arr[1];
		} else {
			// Elements form a cycle of five: a target at he + 2 loses 5% defence and takes 25%
			// more attack, and a target at he + 3 cuts the attack by 5% for monsters or 25%
			// otherwise.
			if ((this.he + 2) % 5 == entity.he) {
				tdtp -= tdtp * 5 / 100;
			} else if (((this.he + 3) % 5 == entity.he)
					&& entity.catagory == CAT_PLAYER) {
				tdtp += tdtp * 5 / 100;
			}
			if ((this.he + 2) % 5 == entity.he) {
				tcvk = tcvk * 25 / 100 + tcvk;
			} else if ((this.he + 3) % 5 == entity.he) {
				tcvk -= (entity.catagory == CAT_MONSTER ? 5 : 25) * tcvk / 100;
			}
		}

		int diff = tcvk - tdtp;
		// A positive margin is used, otherwise a tenth of the attack; the result gets 10% more
		// plus 0 to 4. Example: attack 200 against defence 100 with the target at he + 2 becomes
		// 250 against 95, so (155 * 110 / 100) = 170 plus 0 to 4. Attack 80 against 120 gives 8.
		int dameBase = (diff < 0 ? tcvk / 10 : diff) * 110 / 100 + nextInt(5);
		xuyengiap = false;
		// When the sword passive fires, damage equals the full attack and defence is ignored.
		if (getBuffEffAttack() > -1 && clazz == KIEM) {
			// xuyen giap
			xuyengiap = true;
			dameBase = tcvk;
		}
		// Monsters take 20% more from a member of a full party; the final damage is never below 5.
		if (entity.catagory == CAT_MONSTER && this.isFullParty())
			dameBase += dameBase * 20 / 100;
		return dameBase < 5 ? 5 : dameBase;
	}

	public int[] calInfoAttackPlayer(Char e, int defendBase) {
		// arr[0] holds defence, cut first by a third (90 becomes 60), and arr[1] holds attack.
		// Same-class fights simply halve attack.
		int[] arr = new int[2];
		arr[0] = defendBase;
		arr[0] -= (arr[0] / 3);
		arr[1] = attack;
		if (e.clazz == this.clazz) {
			arr[1] /= 2;
		} else {
			int gocTC = mainAt[clazz][e.clazz];
			int gocTD = mainDef[clazz][e.clazz];
			int doDeCongTC = pcAttack[clazz][e.clazz];
			int doDeCongTD = pcDef[clazz][e.clazz];

			// Example: CUNG attacking KIEM has attack mode 1, so attack becomes 80% of itself;
			// defence mode 0 with pcDef -25 raises the reduced 60 to 75.
			if (gocTC == 0) {
				arr[1] += (doDeCongTC * arr[1]) / 100;
			} else if (gocTC == 1) {
				arr[1] = (attack * doDeCongTC) / 100;
			}
			if (gocTD == 0) {
				arr[0] -= (arr[0] * doDeCongTD) / 100;
			} else if (gocTD == 2) {
				arr[0] -= (defendBase * doDeCongTD) / 100;
			} else if (gocTD == 3) {
				arr[0] = defendBase;
				arr[0] -= (defendBase * doDeCongTD) / 100;
			}
		}
		return arr;
	}

	public boolean	canPaint()
	{
		// All three of body, leg and head styles are needed before the char can be painted.
		if(bodyStyle == -1 || legStyle == -1 || currentHead == -1)
			return false;
		return true;
	}

	/**
	 * <code>cancelQuest</code> method.
	 *  Cancel all quest
	 */
	public void cancelQuest(){
		// Unlike resetQuest, this keeps questID.
		nextNpc = 0;
		idQuestNPC = -1;
		receiveQuest = false;
		finishQuest = false;

		info_npc_quest = null;
		info_response = null;
		typeQuest = -1 ;
		monster_kill = null;
		npc_response = null;
		npc_quest = null;
	}

	@Override
	public int checkMagicShield(int n) {
		int s = 0;

		// Only a PS char with buff slot 3 active absorbs damage: the buff level's percent of n,
		// capped at current mp. Example: n 200 at 30% gives 60, and with 40 mp it gives 40.
		if (clazz == PS) {
			if (buffType[3] != -1) {
				int percent = SkillManager.SKILL_DAM_PERCENT[clazz][7][lvBuff[3]];
				s = (percent * n) / 100;
				if (s > mp) {
					s = mp;
				}
			}
		}
		return s;
	}

	public int countBaoHiem()
	{
		// Counts imbue entries whose ID is below 5.
		int count = 0;
		for (int i = 0; i < MainChar.gemitemImbue.size(); i++) {
			RealID item = (RealID) (MainChar.gemitemImbue.elementAt(i));
			if (item.ID < 5) {
				count++;
			}
		}
		return count;
	}

	public int countLKD()
	{
		// Counts imbue entries with IDs 8 to 11, 157 or 158.
		int count = 0;
		for (int i = 0; i < MainChar.gemitemImbue.size(); i++) {
			RealID item = (RealID) (MainChar.gemitemImbue.elementAt(i));
			if ((item.ID > 7 && item.ID < 12) || (item.ID == 158) || item.ID == 157) {
				count++;
			}
		}
		return count;
	}

	public void createBuff(int id) {
		// Existence is checked against type id, while the new buff's type is 19 + clazz, e.g. 21
		// for class 2; when id equals this char's ID its life is set to 20.
		if (!isExistBuff(id)) {
			CharBuff charBuff = new CharBuff(this.x, y, 19 + clazz);
			if (id == ID) {
				charBuff.setTimeLive(20);
			}
			this.buff.addElement(charBuff);
		}
	}

	@Override
	public void dead()
	{
		state = A_DEAD;
	}

	public void downDuarable()
	{
		// Each call wears armour of types 0 to 2 by one hidden point, and durable drops by one
		// whenever mDurable lands on a multiple of 10: 31 to 30 costs a point, so ten hits take
		// one point.
		int maxVector_Item = wearingItems.size();
		for (int i = 0; i < maxVector_Item; i++) {
			ItemInInventory item  = (ItemInInventory) wearingItems.elementAt(i);
			ItemTemplate template = Res.getItem(item.charClazz, item.idTemplate);
			if ((template.type == 0 || template.type == 1 || template.type == 2) && item.mDurable > 0) {
				item.mDurable = (short) (item.mDurable - 1);
				if (item.mDurable % 10 == 0) {
					item.durable = (short) (item.durable - 1);
				}
			}
		}
	}

	/**
	 * Same wear rule as downDuarable, applied to weapon types 3 to 7.
	 */
	public void downDurableWeapone()
	{
		int maxVector_Item = wearingItems.size();
		for (int i = 0; i < maxVector_Item; i++) {
			ItemInInventory item = (ItemInInventory) wearingItems.elementAt(i);
			ItemTemplate template = Res.getItem(item.charClazz, item.idTemplate);
			if (template.type == 3 || template.type == 4 || template.type == 5 || template.type == 6 || template.type == 7) {
				if (item.mDurable > 0) {
					item.mDurable = (short) (item.mDurable - 1);
					if (item.mDurable % 10 == 0) {
						item.durable = (short) (item.durable - 1);
					}
				}
			}
		}
	}

	/**
	 * Returns 0 when leg or body is missing, 2 when only the head is missing, and 1 for a complete
	 * look; update keeps requesting info while the result is not 1.
	 */
	public int fullSet(){
		if(legStyle == -1 || bodyStyle == -1 ){
			return 0;
		}
		if (currentHead == -1)
		{
			return 2;
		}
		return 1;
	}

	/**
	 * Returns false for every item id.
	 */
	public boolean getAllItemQuest(int idItem) {
		return false;
	}

	public int getAttack() {
		return attack;
	}

	/** Buff vu khi: 0 when the sword passive triggers, -1 otherwise */
	public int getBuffEffAttack() {
		// A fresh generator seeded with the current time is made on each call. A KIEM char with
		// skill 4 learnt returns 0 when a roll 0 to 99 falls under that level's percent; a failed
		// roll falls through to default and returns -1.
		Random rand = new Random(System.currentTimeMillis());
		switch (clazz) {
		case KIEM:
			if (skillLevelLearnt[4] > 0
					&& rand.nextInt(100) < SkillManager.SKILL_DAM_PERCENT[0][4][(skillLevelLearnt[4])]) {
				return 0;
			}
		default:
			return -1;
		}
	}

	@Override
	public String getCharName()
	{
		return name;
	}

	public int getCountPotion() {
		int kinds = 0;
		// Counts potion kinds held, starting at index 1, so potions[0] never counts.
		for (int i = 1; i < potions.length; i++) {
			if (potions[i] > 0) {
				kinds++;
			}
		}
		return kinds;
	}

	@Override
	public String getDisplayName() {
		return name == null ? "" : name;
	}

	public int getDurableWeapone() {
		// Durable of the first worn weapon, 0 when none is worn.
		int maxVector_Item = wearingItems.size();
		for (int i = 0; i < maxVector_Item; i++) {
			ItemInInventory item = (ItemInInventory) wearingItems.elementAt(i);
			ItemTemplate template = Res.getItem(item.charClazz, item.idTemplate);
			if (template.type == 3 || template.type == 4 || template.type == 5
					|| template.type == 6 || template.type == 7) {
				return item.durable;
			}
		}
		return 0;
	}

	public int getDxAnimal(int part, int direction, int status) {
		// With a mount effect every part shifts by getdxHorse. On a table horse the body shifts
		// only when facing LEFT or RIGHT, head, hat and coat shift in every direction, and legs,
		// part 0, never shift.
		int result = 0;
		if (idhorse != -1) {
			result = getdxHorse();
		} else {
			byte horse = getHorse();
			switch (part) {
			case 1:
				if (horse > -1 && direction > 1) {
					result = dxr[horse][direction][ifHorse];
				}
				break;
			case 2:
				if (horse != -1) {
					result = dxr[horse][direction][ifHorse];
				}
				break;
			case 3:
				if (horse != -1) {
					result = dxr[horse][direction][ifHorse];
				}
				break;
			case 4:
				if (horse != -1) {
					result = dxr[horse][direction][ifHorse];
				}
				break;
			default:
				break;
			}
		}
		return result;
	}

	public int getDyAnimal(int part, int direction, int status) {
		// Without a horse every part sits at z + dy. On a table horse parts add dyb plus dyr; head
		// and hat rise 5 px when flying UP, and the body rises 5 px facing UP when status is
		// non-zero. Example: horse 0 facing UP at frame 1 with status 1 gives -7 - 5 - 2 = -14
		// plus z + dy.
		int flyLift = 5;
		int result = 0;
		if (idhorse != -1) {
			result = getdyParHorse();
		} else {
			byte horse = getHorse();
			switch (part) {
			case 0:
				result = z + dy;
				break;
			case 1:
				if (horse > -1) {
					if (status == 0) {
						result = z + (dyb[horse][direction] + dyr[horse][direction][ifHorse]) + dy;
						break;
					}
					if (direction < 2) {
						int lift = 0;
						if (direction == 1) {
							lift = 5;
						}
						result = dyb[horse][direction] - lift + dyr[horse][direction][ifHorse] + z + dy;
						break;
					}
					result = z + (dyb[horse][direction] + dyr[horse][direction][ifHorse]) + dy;
					break;
				}
				result = z + dy;
				break;
			case 2:
				if (horse != -1) {
					int lift = direction != 1 || anmFly != 1 ? 0 : flyLift;
					result = dyr[horse][direction][ifHorse] + (dyb[horse][direction] - lift);
				}
				result = result + z + dy;
				break;
			case 3: {
				int horseDy;
				if (horse != -1) {
					horseDy = dyr[horse][direction][ifHorse] + dyb[horse][direction];
				} else {
					horseDy = 0;
				}
				result = horseDy + z - (direction != 1 || anmFly != 1 ? 0 : flyLift) + dy;
				break;
			}
			case 4:
				if (horse != -1) {
					result = dyb[horse][direction] + dyr[horse][direction][ifHorse];
				}
				result = result + z + dy;
				break;
			default:
				break;
			}
		}
		return result;
	}

	/**
	 * Thuc hien danh truc tiep den quai boss
	 * @param entity
	 * @param skillId
	 * @param skillLevel
	 * @return attackResult
	 */
	public AttackResult getFinalDamTo(LiveActor entity, byte skillId,
			byte skillLevel) {

		// attackDam must run before the xuyengiap test, because that call sets the flag for this
		// hit.
		int skillPer = SkillManager.getSkillDamPercent(skillId, skillLevel,
				clazz);
		AttackResult attackResult = new AttackResult();
		// Example: a 150% skill on base damage 100 gives 150; a piercing hit on a non-PS player is
		// then halved to 75. Results of 0 or less become 1.
		int finalDam = (skillPer * attackDam(entity)) / 100;
		if (xuyengiap && entity.catagory == CAT_PLAYER && ((Char) entity).clazz != PS) {
			finalDam /= 2;
		}
		if (finalDam <= 0) {
			finalDam = 1;
		}

		isCritical();
		// A miss sends effect 1 with zero damage; a hit sends effect 0 with the damage cast to
		// short.
		if (attackMiss(entity)) {
			attackResult.effect = 1;
			attackResult.dam = 0;
		} else {
			attackResult.effect = 0;
			attackResult.dam = (short) finalDam;
		}

		attackResult.mpLost = SkillManager.getSkillMP(skillId, skillLevel,
				clazz);
		// Rolls the passive again, independently of the roll inside attackDam.
		attackResult.buffEffect = getBuffEffAttack();
		return attackResult;
	}

	public int getFrameBody() {
		// Effect frames come in groups of 18: 0 to 5 for DOWN, 6 to 11 for UP and 12 to 17 for
		// both sides, RIGHT being drawn mirrored. Example: UP, frame 2, group 1 gives 6 + 2 + 18 =
		// 26.
		return dir == DOWN ? frame + Framebody * 18
				: dir == UP ? dir * 6 + frame + Framebody * 18 : frame + 12 + Framebody * 18;
	}

	public int getFrameHair() {
		return dir == DOWN ? frame + FrameHair * 18
				: dir == UP ? dir * 6 + frame + FrameHair * 18 : frame + 12 + FrameHair * 18;
	}

	public int getFrameHorse() {
		// Mount frames come in groups of 21 with seven per direction: DOWN 0 to 6, UP 7 to 13,
		// sides 14 to 20.
		return dir == DOWN ? Fhorse + frameThuCuoi * 21
				: dir == UP ? Fhorse + 7 + frameThuCuoi * 21 : Fhorse + 14 + frameThuCuoi * 21;
	}

	public int getFrameLeg() {
		return dir == DOWN ? frame + frameLeg * 18
				: dir == UP ? dir * 6 + frame + frameLeg * 18 : frame + 12 + frameLeg * 18;
	}

	public int getFramePP() {
		return dir == DOWN ? frame + framePP * 18 : dir == UP ? dir * 6 + frame + framePP * 18 : frame + 12 + framePP * 18;
	}

	public int getFrameWP() {
		return dir == DOWN ? frame + FrameWP * 18 : dir == UP ? dir * 6 + frame + FrameWP * 18 : frame + 12 + FrameWP * 18;
	}

	/** Remaining gold ticket time as "hours : minutes", empty when expired */
	public String getGoldTime() {
		String s = "";
		// Example: a 90-minute ticket used 30 minutes ago leaves 3,600,000 ms, shown as "1 : 0";
		// under a minute left shows as empty.
		long remain = goldTimeMinute * 60000 - (System.currentTimeMillis() - timeUseGolgTicket);
		if (remain > 0L) {
			long hours = remain / 3600000L;
			long minutes = remain % 3600000L / 1000L / 60L;
			s = String.valueOf(hours) + " : " + minutes;
			if (hours == 0L && minutes == 0L) {
				s = "";
			}
		}
		return s;
	}

	@Override
	public byte getHorse() {
		return Tilemap.isOfflineMap ? (byte) -1 : useHorse;
	}

	@Override
	public int getHp() {
		return hp;
	}

	public int getIdPartPaint(int typePart) {
		// Returns the style for part types 0 leg, 1 body, 2 head, 3 hat, 4 coat, with idModel
		// overrides applied, and -1 when an animal form is shown, the part is missing, or legs are
		// hidden by a table horse.
		if (!isLoadAnimalOk()) {
			short partStyle;
			if (typePart == 1) {
				if (bodyStyle != -1) {
					partStyle = bodyStyle;
					if (idModel[2] != -1)
						partStyle = idModel[2];
					return partStyle;
				}
			} else if (typePart == 0) {
				byte horse = getHorse();
				if (legStyle != -1 && horse == -1) {
					partStyle = legStyle;
					if (idModel[3] != -1)
						partStyle = idModel[3];
					return partStyle;
				}
			} else if (typePart == 2) {
				if (currentHead != -1) {
					partStyle = currentHead;
					if (idModel[0] != -1)
						partStyle = idModel[0];
					return partStyle;
				}
			} else if (typePart == 3) {
				// A hat override is also written into hatStyle, so it stays after the override is
				// cleared.
				if (idModel[1] != -1)
					hatStyle = idModel[1];
				if (hatStyle != -1) {
					partStyle = hatStyle;
					if (idModel[1] != -1)
						partStyle = idModel[1];
					return partStyle;
				}
			} else if (typePart == 4 && coatStyle > -1) {
				return coatStyle;
			}
		}
		return -1;
	}

	public boolean getItemQuest(int idItem) {
		boolean get = false;
		// Only a received item quest, typeQuest 2, counts. The first row with this item id is
		// raised by one up to the required count, infoQuest shows for example "3/10", and true is
		// returned only when the count rose.
		if(monster_kill != null && receiveQuest && typeQuest == 2){
			for(int i = 0; i< monster_kill.length; i++){
				if(idItem == monster_kill[i][2]){
					if( monster_kill[i][3] < monster_kill[i][1]){
						monster_kill[i][3]++;
						infoQuest = monster_kill[i][3]+"/"+monster_kill[i][1];
						get = true;
					}
					return get;
				}
			}
		}
		return get;
	}

	public byte[] getOrderPaint(int dir, int status) {
		// Front order for DOWN, LEFT and RIGHT while frame is below 4; UP and later frames use the
		// second set. Example: LEFT at frame 0 paints coat, weapon, legs, body, head, hat.
		if(dir != UP && frame < 4)
			return ORDER_PAINT[0][dir];
		return ORDER_PAINT[1][dir];
	}

	public int getPriceRepair(int type) {
		int armorPrice = 0;
		int size = wearingItems.size();
		int weaponPrice = 0;
		// Each worn item adds a tenth of its template price, e.g. 1005 adds 100, to the weapon sum
		// for types 3 to 7 or to the armour sum otherwise; type 0 returns armour, 1 weapon, any
		// other value both.
		for (int i = 0; i < size; i++) {
			ItemInInventory item = (ItemInInventory) wearingItems.elementAt(i);
			ItemTemplate template = Res.getItem(item.charClazz, item.idTemplate);
			if (template.type != 3 && template.type != 4 && template.type != 5 && template.type != 6 && template.type != 7) {
				armorPrice += template.price / 10;
			} else {
				weaponPrice += template.price / 10;
			}
		}
		return type == 0 ? armorPrice : type == 1 ? weaponPrice : armorPrice + weaponPrice;
	}

	@Override
	public int getRealHp() {
		return realHP;
	}

	public byte getSkillIDFromType(byte typeSkill) {
		// Skill id is type * 10 plus learnt level: type 3 at level 4 gives 34.
		return (byte) (typeSkill * 10 + skillLevelLearnt[typeSkill]);
	}

	public int[] getTime() {
		long now = System.currentTimeMillis();
		// Second value counts down 59 to 0 within each minute since timeWait2Board: 125 s elapsed
		// gives 59 - 5 = 54.
		return new int[]{delay, 59 - (int) (now - timeWait2Board) / 1000 % 60};
	}

	@Override
	public int getTypeNpc() {
		if(isNPC())
			return idBoss;
		return super.getTypeNpc();
	}

	public int getdxHorse()
	{
		return typehorse != -1 ? dx_horse[typehorse][dir] : 0;
	}

	public int getdyParHorse()
	{
		return typehorse != -1 ? dy_horse[typehorse][dir] : 0;
	}

	public byte getnSkill() {
		return nSkill[clazz];
	}

	@Override
	public short getx() {
		return x;
	}

	@Override
	public short gety() {
		return y;
	}

	@Override
	public short getyHorse() {
		// Height offset of 35 while riding either kind of mount, else 0.
		return useHorse == -1 && idhorse <= -1 ? (short) 0 : (short) 35;
	}

	public boolean hadPutItemImbue() {
		boolean isGem = false;
		for (int i = 0; i < MainChar.gemitemImbue.size(); i++) {
			RealID item = (RealID) (MainChar.gemitemImbue.elementAt(i));
			// Matches imbue IDs 8 to 11, 12 to 66, 157, 158 or 245 and stops at the first match.
			if ((item.ID > 7 && item.ID < 12) || item.ID == 66
					|| item.ID == 245 || item.ID == 158 || item.ID == 157
					|| (item.ID >= 12 && item.ID <= 66)) {
				isGem = true;
				break;
			}
		}
		return isGem;
	}

	public boolean haveItemImbue() {
		boolean isGem = false;
		for (int i = 0; i < MainChar.gemItem.size(); i++) {
			GemTemplate gem = (GemTemplate) (MainChar.gemItem.elementAt(i));
			// Looks in gemItem for IDs 8 to 11, 66, 157 or 158.
			if ((gem.id > 7 && gem.id < 12) || gem.id == 66 || gem.id == 158
					|| gem.id == 157) {
				isGem = true;
				break;
			}
		}
		return isGem;
	}

	public boolean isExistBuff(int id) {
		int size = buff.size();
		for (int i = 0; i < size; i++) {
			if (((CharBuff) buff.elementAt(i)).type == id) {
				return true;
			}
		}
		return false;
	}

	public int isExistInvector(Vector vector, ItemInInventory item) {
		int size = vector.size();
		for (int i = 0; i < size; i++) {
			// Returns the index of the first entry with the same itemID, skipping entries of other
			// types, or -1.
			if (vector.elementAt(i) instanceof ItemInInventory
					&& ((ItemInInventory) vector.elementAt(i)).itemID == item.itemID) {
				return i;
			}
		}
		return -1;
	}

	public boolean isFullInventory()
	{
		// Example: with limItemBag 2 the bag is full once more than 84 slots are used.
		return FullInventory() > GCanvas.gameScr.mainChar.limItemBag * 42;
	}

	/** A full party has at least 4 members, each of a different class */
	public boolean isFullParty()
	{
		// Needs at least four party entries. Starting from the main char's class, each member's
		// class is counted, and any class seen twice fails: main KIEM with members 1, 2, 3, 4
		// passes, while a KIEM member fails.
		int maxParty = party.size();
		if (maxParty >= 4) {
			int[] partyForClazz = new int[5];
			partyForClazz[GCanvas.gameScr.mainChar.clazz]++;
			for (int i = 0; i < maxParty; i++) {
				PartyInfo mPartyInfo = (PartyInfo) party.elementAt(i);
				if (mPartyInfo != null) {
					partyForClazz[mPartyInfo.clazz]++;
					if (partyForClazz[mPartyInfo.clazz] > 1)
						return false;
				}
			}
			return true;
		}
		return false;
	}

	public boolean isLKD(int id)
	{
		return (id == 8 || id == 9 || id == 10 || id == 11 || id == 66 || id == 245 || id == 157 || id == 158);
	}

	public boolean isLoadAnimalOk() {
		// The animal form counts as active only once its image is loaded; until then the normal
		// parts are painted.
		return myAnimal != null && IsAnimal.img[myAnimal.idMonster] != null;
	}

	@Override
	public boolean isNPC()
	{
		return idBoss != -1;
	}

	@Override
	public boolean isNpcChar() {
		return isNPC();
	}

	@Override
	public boolean isPaint() {
		// Visible when inside the camera rectangle, with 30 extra pixels below the bottom edge.
		return x >= GameScr.cmx && x <= GameScr.cmx + GCanvas.w
				&& y >= GameScr.cmy && y <= GameScr.cmy + GCanvas.h + 30;
	}

	@Override
	public boolean isPlayer() {
		return true;
	}

	@Override
	public void isPoinson(){
		// Deals poinson damage every tDelay seconds and subtracts tDelay from totalTime, so tDelay
		// 3 with totalTime 36 gives 12 ticks before poison stops. Poison never kills: hp that
		// falls to 0 or below is set back to 1 and the poison is cleared.
		if(System.currentTimeMillis() - timeOutPoinson >= tDelay*1000  && tDelay > 0){
			hp -= poinson;
			totalTime-=tDelay;
			timeOutPoinson = System.currentTimeMillis();
			if(totalTime <= 0){
				tDelay = 0;
				totalTime = 36;
			}
			if(hp <=0 && state != A_DEAD){
				hp = 1;
				poinson = 0;
				tDelay = 0;
				totalTime = 36;
			}
		}
	}

	public boolean kilAllMonsterQuest(int idMob) {
		boolean kill = false;
		if(monster_kill != null && receiveQuest && typeQuest == 0){
			for(int i = 0; i< monster_kill.length; i++){
				if(idMob == monster_kill[i][0]){
					if( monster_kill[i][2] < monster_kill[i][1]){
						monster_kill[i][2]++;
						infoQuest = monster_kill[i][2]+"/"+monster_kill[i][1];
						kill = true;
					}
					return kill;
				}
			}
		}
		return kill;
	}

	public void moveTo(short toX, short toY) {
		// Only when canMove allows it; a target equal to the current position stands the char and
		// restarts the idle timer, keeping attack and dead states, while any other target starts
		// A_RUN for update to walk.
		if (canMove()) {
			xTo = toX;
			yTo = toY;
			if (x == toX && y == toY) {
				stand = System.currentTimeMillis();
				if (state != A_ATTACK && state != A_DEAD) {
					state = A_STAND;
				}
			} else {
				state = A_RUN;
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		// Keeps infoPaint in step with the current head before the part loop reads it.
		infoPaint[2] = currentHead;
		if (isPaint()) {
			boolean riding = idhorse > -1 || useHorse != -1;
			try {
				if (!isFreeze) {
					byte horse = getHorse();
					// Without a loaded horse sheet the table-horse path is skipped even when
					// useHorse is set.
					if(GameData.imgHorse == null)
						horse = -1;
					if (effPhap != null) {
						effPhap.x = this.x;
						effPhap.y = this.y;
						if(!isLoadAnimalOk() && horse != -1)
						{
							effPhap.x  += dxs[horse][dir];
							effPhap.y -= anmFly == 0?3:-6;
						}
						effPhap.paint(g);
					}

					// A dead char draws only the corpse and a blinking eye, hidden on two ticks of
					// every 20, then returns before names and effects.
					if (state == A_DEAD) {
						g.drawImage(Res.imgDie, 	x - 10, y - 27+dy, 0);
						if (GCanvas.gameTick % 20 != 17
								&& GCanvas.gameTick % 20 != 13) {
							g.drawImage(Res.imgEye, x - 4, y - 19+dy, 0);
						}
						return;
					}

					paintDataEff_Top(g, x, y - (anmFly == 0?0:6)+getdyParHorse(), riding);
					paintListEff(g,0);
					byte add = 0;
					byte add1 = 0;
					// On a table horse z is forced to 0; when flying, add shifts the head and add1
					// the other parts per horse frame, e.g. frame 2 gives -5 and -3.
					if(!isLoadAnimalOk() && horse != -1)
					{
						z = 0;
						if(anmFly == 1)
						{
							add = (new byte[]{-1,-1,-5,-1})[this.ifHorse];
							add1 = (new byte[]{-1,-2,-3,-2})[this.ifHorse];
						}
					}
					byte[] orderPaint = getOrderPaint(dir, anmFly);
					if(!isLoadAnimalOk() && can_Paint()){
						for (int i = 0; i < orderPaint.length; i++) {
							byte part = orderPaint[i];
							// A part is drawn when it has a style, a coat effect, a weapon style,
							// or whenever a weapon effect id is set, which lets every part
							// through.
							if(getIdPartPaint(part) > -1 || (part == 4 && idPhiPhong != -1) || (part == 5 && infoPaint[part] > -1) || idWeapon != -1)
							{
								if (part == 5) {
									paintWeapon(g,add1);
								} else {
									if (part == 0 && dynamicEffBottom != null) {
										for (int j = 0; j < dynamicEffBottom.size(); j++) {
											DynamicEffect obj = (DynamicEffect) dynamicEffBottom.elementAt(j);
											obj.paint(g, x, y);
										}
									}
									// A mount effect hides the legs.
									if(part == 0 && idhorse != -1){
										// legs are hidden while riding a mount
									}
									else if (part == 2 && idHair != -1) {
										paintHair(g, add);
									}
									else if(part == 0 && idLeg != -1)
									{
										paintLeg(g, add1);
									}
									else if(part == 4 && idPhiPhong != -1)
									{
										paintPP(g,add1);
									}
									else if(part == 1)
									{
										// With a mount effect the body is drawn before the mount
										// when facing LEFT, RIGHT or DOWN and after it when facing
										// UP, so it shows in front only from behind.
										DataSkillEff eff = getPartEff(idhorse);
										if(eff != null)
										{
											if( (dir == LEFT || dir == RIGHT || dir == DOWN) )
											{
												if(idBody == -1)
												{
													CharPartInfo charPartInfo = Res.getCharPartInfo(part, getIdPartPaint(part));
													charPartInfo.paint(g, getDxAnimal(part, dir, anmFly) + x, getDyAnimal(part, dir, anmFly) + (y + add), dir, frame);
												}
												else paintBody(g, add1);
											}
											eff.paintTopHorse(g, x, y, getFrameHorse(), dir == RIGHT ? 2 : 0);
											eff.paintBottomHorse(g, x, y, getFrameHorse(), dir == RIGHT ? 2 : 0);

											if(dir == UP){
												if(idBody == -1)
												{
													CharPartInfo charPartInfo = Res.getCharPartInfo(part, getIdPartPaint(part));
													charPartInfo.paint(g, getDxAnimal(part, dir, anmFly) + x, getDyAnimal(part, dir, anmFly) + (y + add), dir, frame);
												}
												else paintBody(g, add1);
											}
										}

										if(horse > -1){
											// On a table horse facing DOWN or UP on the ground,
											// the body goes behind the horse; side-facing or
											// flying bodies are drawn after it, in front.
											if(dir < 2  && anmFly == 0)
											{
												if(idBody == -1)
												{
													CharPartInfo charPartInfo = Res.getCharPartInfo(part, getIdPartPaint(part));
													charPartInfo.paint(g, getDxAnimal(part, dir, anmFly) + x, getDyAnimal(part, dir, anmFly) + (y + add), dir, frame);
												}
												else paintBody(g, add1);
											}

											g.drawImage(Res.imgShadow, x+ dxs[horse][dir], y -  (anmFly == 0?3:-6), Graphics.HCENTER | Graphics.VCENTER);

											if (dynamicEffBottom != null) {
												for (int j = 0; j < dynamicEffBottom.size(); j++) {
													DynamicEffect obj = (DynamicEffect) dynamicEffBottom
															.elementAt(j);
													obj.paint(g, x, y);
												}
											}
											// Example source rectangle: horse 0 facing LEFT on
											// frame 1 is x 182, width 34, height 28, anchored at
											// its bottom centre.
											if (GameData.imgHorse.size() > 0) {
												Bitmap imgHorse = (Bitmap) GameData.imgHorse.elementAt(idImgHorse);
												short fhh = fHorse[horse][dir][ifHorse];
												byte s = sizeHorse[horse][dir][ifHorse];
												byte h = hHorse[horse];
												g.drawRegion(imgHorse,fhh ,  0,s,h,  0, dxh[horse][dir] + x, dy + (y + dyh[horse][dir]), Graphics.BOTTOM | Graphics.HCENTER);
											}

											if(dir>1  && anmFly == 0)
												g.drawImage(Res.imgLeg[dir - 2], x - (dir == LEFT ? -2 : 1)+dxr[horse][dir][ifHorse], y - 10 + dyr[horse][dir][ifHorse]+dy, 3);
											if(dir > 1 && anmFly == 0|| anmFly ==1)
											{
												if(idBody == -1)
												{
													CharPartInfo charPartInfo = Res.getCharPartInfo(part, getIdPartPaint(part));
													charPartInfo.paint(g, getDxAnimal(part, dir, anmFly) + x, getDyAnimal(part, dir, anmFly) + (y + add), dir, frame);
												}
												else paintBody(g, add1);
											}
										}
										else if(idhorse == -1){
											if(idBody == -1)
											{
												CharPartInfo charPartInfo = Res.getCharPartInfo(part, getIdPartPaint(part));
												charPartInfo.paint(g, getDxAnimal(part, dir, anmFly) + x, getDyAnimal(part, dir, anmFly) + (y + add), dir, frame);
											}
											else paintBody(g, add1);
										}
									}else {
										// Head, hat and coat use the static part info; a hat is
										// drawn only while paintHat is set.
										boolean f = true;
										if(part == 3)
											f = paintHat;
										if(f){
											CharPartInfo charPartInfo = Res.getCharPartInfo(part, getIdPartPaint(part));
											charPartInfo.paint(g, getDxAnimal(part, dir, anmFly) + x, getDyAnimal(part, dir, anmFly) + (y + add), dir, frame);
										}
									}
								}
							}
						}
					}

					if(isLoadAnimalOk() && myAnimal != null){
						myAnimal.paint(g, x, y + z + dy);
						g.drawImage(Res.imgShadow, x, y - 2, Graphics.HCENTER |Graphics.VCENTER);
					}

					if (isAnimal && effAnimal != null) {
						effAnimal.x = this.x;
						effAnimal.y = this.y;
						effAnimal.paint(g);
					}
					// Come-home progress bar: a 32 px track filled to time pixels.
					if(comeHome){
						g.setColor(0);
						g.fillRect(x-16, y-46,32,4);
						g.setColor(0xff11C7B4);
						g.fillRect(x-16, y-46,time,4);
						g.setColor(0xff33510D);
						g.drawRect(x-16, y-46,32,4);
					}

					paintbuff(g);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs outside the try, so the base painting still happens after an exception in the
			// parts.
			super.paint(g);

			if (EffFace != null && !isFreeze) {
				EffFace.paint(g);
			}
			if(isNPC())
			{
				// The quest icon is skipped when it is the selection image.
				Bitmap imgQuest = GameScr.getImgQuest(idBoss);
				if(!imgQuest.equals(Res.imgSelect))
					g.drawImage(imgQuest, x, y - height - 5, Graphics.HCENTER | Graphics.BOTTOM);
			}
			if (dynamicEffTop != null) {
				for (int i = 0; i < dynamicEffTop.size(); i++) {
					DynamicEffect obj = (DynamicEffect) dynamicEffTop.elementAt(i);
					obj.paint(g, x, y);
				}
			}
			// The bottom layer of data effects and listed effects is drawn last.
			paintDataEff_Bot(g, x, y - (anmFly == 0?0:6)+getdyParHorse(), riding);
			paintListEff(g, 1);
		}
	}

	public void paintAvatar(Graphics g, short mx, short my) {
		 // Local copies take the overrides without changing the fields, unlike getIdPartPaint's
		 // hat handling.
		 short legStyle = this.legStyle;
		 short bodyStyle = this.bodyStyle;
		 short currentHead = this.currentHead;
		 short hatStyle = this.hatStyle;
		 short coatStyle = this.coatStyle;

		if(this.idModel[0] != -1)
			currentHead = this.idModel[0];
		if(this.idModel[1] != -1)
			hatStyle = this.idModel[1];
		if(idModel[2] != -1)
			bodyStyle = this.idModel[2];
		if(this.idModel[3] != -1)
			legStyle = this.idModel[3];

		if (coatStyle != -1)
		{
			if(idImgPP == -1)
				Res.getCharPartInfo(4, coatStyle).paintAvatar(g, mx, my, frame);
			else
			{
				// Animated icons stack nFramePP frames vertically and advance every 5 ticks: a 120
				// px image with four frames shows frame 2 from y 60. nFramePP must be positive
				// whenever idImgPP is set.
				ImageIcon icon = GameData.getImgIcon(idImgPP);
				if (icon != null && icon.img != null) {
					if(GCanvas.gameTick % 5 == 0)
						ppAvartar = (byte)((ppAvartar + 1) % nFramePP);
					g.drawRegion(icon.img, 0, (icon.img.getHeight() / nFramePP) * ppAvartar,
							icon.img.getWidth(), (icon.img.getHeight() / nFramePP), 0, mx + Dx_Dy_PP[0][indexPP], my + Dx_Dy_PP[1][indexPP], 0);
				}
			}
		}
		if (legStyle != -1 && idImgAVT == -1)
			Res.getCharPartInfo(0, legStyle).paintAvatar(g, mx, my, frame);
		if (bodyStyle != -1 && idImgAVT == -1)
			Res.getCharPartInfo(1, bodyStyle).paintAvatar(g, mx, my, frame);
		if (currentHead != -1 && idImgAVT == -1)
			Res.getCharPartInfo(2, currentHead).paintAvatar(g, mx, my, frame);
		if (hatStyle != -1 && idImgAVT == -1)
			Res.getCharPartInfo(3, hatStyle).paintAvatar(g, mx, my, frame);

		// An avatar icon replaces legs, body, head and hat, and uses the same frame stacking with
		// nFrameAVT.
		if(idImgAVT != -1)
		{
			ImageIcon icon = GameData.getImgIcon(idImgAVT);
			if (icon != null && icon.img != null) {
				if(GCanvas.gameTick % 5 == 0)
					AVT = (byte)((AVT + 1) % nFrameAVT);
				g.drawRegion(icon.img, 0, (icon.img.getHeight() / nFrameAVT) * AVT,
						icon.img.getWidth(), (icon.img.getHeight() / nFrameAVT), 0, mx + Dx_Dy_AVT[0][indexAVT], my + Dx_Dy_AVT[1][indexAVT], 0);
			}
		}

		// The static weapon image is drawn only when no animated weapon icon is set.
		if (weaponType != -1 && weaponStyle != -1)
		{
			if(idImageWeapon == -1)
			{
				if (imgWpa != null)
					g.drawImage(imgWpa, mx + dxWear, my + dyWear, 0);
			}
		}
		if(idImageWeapon != -1 )
		{
			ImageIcon icon = GameData.getImgIcon(idImageWeapon);
			if (icon != null && icon.img != null) {
				if(GCanvas.gameTick % 5 == 0)
					wpAvartar = (byte)((wpAvartar + 1) % nFrameWP);
				g.drawRegion(icon.img, 0, (icon.img.getHeight() / nFrameWP) * wpAvartar,
						icon.img.getWidth(), (icon.img.getHeight() / nFrameWP), 0, mx + Dx_Dy_WP[0][typeWeapon], my + Dx_Dy_WP[1][typeWeapon], 0);
			}
		}
	}

	public void paintBody(Graphics g, int add) {
		// Every 6 ticks the frame group advances over listFrame.size() / 18 groups, at least 1: 54
		// frames give groups 0, 1, 2. With a mount effect the part moves only by the mount
		// offsets; otherwise getDxAnimal and getDyAnimal place it. Transform 2 mirrors frames when
		// facing RIGHT.
		DataSkillEff eff = getPartEff(idBody);
		if (eff != null && GCanvas.gameTick % 6 == 0) {
			int flMax = eff.listFrame.size() / 18;
			flMax = flMax == 0 ? 1 : flMax;
			Framebody = (byte) ((Framebody + 1) % flMax);
		}
		if (eff != null) {
			eff.paintTopHorse(g, getdxHorse() + ((idhorse != -1 ? 0 : getDxAnimal(1, dir, anmFly)) + x),
					(idhorse != -1 ? 0 : getDyAnimal(1, dir, anmFly)) + y + getdyParHorse() + add, getFrameBody(),
					dir == RIGHT ? 2 : 0);
			eff.paintBottomHorse(g, getdxHorse() + ((idhorse != -1 ? 0 : getDxAnimal(1, dir, anmFly)) + x),
					(idhorse != -1 ? 0 : getDyAnimal(1, dir, anmFly)) + y + getdyParHorse() + add, getFrameBody(),
					dir == RIGHT ? 2 : 0);
		}
	}

	/**
	 * Paints parts in a fixed order without ORDER_PAINT: weapon behind, legs, body around the
	 * horse, head, hat, then weapon in front, with the same table offsets as paint.
	 */
	public void paintCharList(Graphics g) {
		byte horse = getHorse();
		if (GameData.imgHorse == null)
			horse = -1;
		if (effPhap != null) {
			effPhap.x = this.x;
			effPhap.y = this.y;
			if (!isLoadAnimalOk() && horse != -1) {
				effPhap.x += dxs[horse][dir];
				effPhap.y -= anmFly == 0 ? 3 : -6;
			}
			effPhap.paint(g);
		}
		if (state == A_DEAD) {
			g.drawImage(Res.imgDie, x - 10, y - 27 + dy, 0);
			if (GCanvas.gameTick % 20 != 17 && GCanvas.gameTick % 20 != 13) {
				g.drawImage(Res.imgEye, x - 4, y - 19 + dy, 0);
			}
		} else {
			// weapon is painted behind the body for front-facing standing frames
			boolean weaponBehind = !(dir != DOWN && dir != LEFT && dir != RIGHT || frame >= 4);
			byte add = 0;
			byte add1 = 0;
			if (!isLoadAnimalOk() && horse != -1) {
				z = 0;
				if (anmFly == 1) {
					add = (new byte[]{-1, -1, -5, -1})[ifHorse];
					add1 = (new byte[]{-1, -2, -3, -2})[ifHorse];
				}
			}
			if (!isLoadAnimalOk() && weaponBehind) {
				paintWeapon(g, add1);
			}
			if (!isLoadAnimalOk() && this.legStyle != -1 && horse == -1) {
				CharPartInfo charPartInfo = Res.getCharPartInfo(0, idModel[3] != -1 ? idModel[3] : legStyle);
				charPartInfo.paint(g, x, dy + (y + z), dir, frame);
			}
			if (!isLoadAnimalOk() && this.bodyStyle != -1) {
				short body = this.bodyStyle;
				if (idModel[2] != -1) {
					body = idModel[2];
				}
				if (horse != -1) {
					if (dir < 2 && anmFly == 0) {
						Res.getCharPartInfo(1, body).paint(g, x,
								dy + (y + add + z + (dyb[horse][dir] + dyr[horse][dir][ifHorse])), dir, frame);
					}
					g.drawImage(Res.imgShadow, x + dxs[horse][dir], y - (anmFly == 0 ? 3 : -6),
							Graphics.HCENTER | Graphics.VCENTER);
					if (GameData.imgHorse.size() > 0) {
						Bitmap imgHorse = (Bitmap) GameData.imgHorse.elementAt(idImgHorse);
						g.drawRegion(imgHorse, fHorse[horse][dir][ifHorse], 0, sizeHorse[horse][dir][ifHorse],
								hHorse[horse], 0, dxh[horse][dir] + x, dy + (y + dyh[horse][dir]),
								Graphics.BOTTOM | Graphics.HCENTER);
					}
					if (dir > 1 && anmFly == 0) {
						g.drawImage(Res.imgLeg[dir - 2], x - (dir == LEFT ? -2 : 1) + dxr[horse][dir][ifHorse],
								y - 10 + dyr[horse][dir][ifHorse] + dy, 3);
					}
					if (dir > 1 && anmFly == 0) {
						Res.getCharPartInfo(1, body).paint(g, dxr[horse][dir][ifHorse] + x,
								dy + (y + add + z + (dyb[horse][dir] + dyr[horse][dir][ifHorse])), dir, frame);
					} else if (anmFly == 1) {
						if (dir < 2) {
							Res.getCharPartInfo(1, body).paint(g, x,
									dy + (dyb[horse][dir] - (dir == UP && anmFly == 1 ? 5 : 0) + dyr[horse][dir][ifHorse]
											+ (y + add + z)), dir, frame);
						} else {
							Res.getCharPartInfo(1, body).paint(g, dxr[horse][dir][ifHorse] + x,
									dy + (y + add + z + (dyb[horse][dir] + dyr[horse][dir][ifHorse])), dir, frame);
						}
					}
				} else if (!isLoadAnimalOk()) {
					Res.getCharPartInfo(1, body).paint(g, x, dy + (y + add + z), dir, frame);
				}
			}
			if (!isLoadAnimalOk() && this.currentHead != -1) {
				CharPartInfo charPartInfo = Res.getCharPartInfo(2,
						idModel[0] != -1 ? idModel[0] : currentHead);
				int headDx = horse != -1 ? dxr[horse][dir][ifHorse] : 0;
				int headY = y + add + z + (horse != -1
						? dyb[horse][dir] - (dir == UP && anmFly == 1 ? 5 : 0) + dyr[horse][dir][ifHorse] : 0);
				charPartInfo.paint(g, x + headDx, dy + headY, dir, frame);
			}
			if (!isLoadAnimalOk() && idModel[1] != -1) {
				this.hatStyle = idModel[1];
			}
			if (this.hatStyle != -1) {
				short hat = this.hatStyle;
				if (idModel[1] != -1) {
					hat = idModel[1];
				}
				if (idModel[0] == 26 && idModel[1] == 50 || idModel[0] != 26) {
					CharPartInfo charPartInfo = Res.getCharPartInfo(3, hat);
					int hatDx = horse != -1 ? dxr[horse][dir][ifHorse] : 0;
					int hatY = y + add + z + (horse != -1 ? dyb[horse][dir] + dyr[horse][dir][ifHorse] : 0);
					charPartInfo.paint(g, x + hatDx, dy + hatY, dir, frame);
				}
			}
			if (!isLoadAnimalOk() && !weaponBehind) {
				paintWeapon(g, add1);
			}
			if (isLoadAnimalOk() && myAnimal != null) {
				myAnimal.paint(g, x, y + z + dy);
				g.drawImage(Res.imgShadow, x, y - 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (isAnimal && effAnimal != null) {
				effAnimal.x = this.x;
				effAnimal.y = this.y;
				effAnimal.paint(g);
			}
			if (comeHome) {
				g.setColor(0);
				g.fillRect(x - 16, y - 46, 32, 4);
				g.setColor(-15611980);
				g.fillRect(x - 16, y - 46, time, 4);
				g.setColor(-13414131);
				g.drawRect(x - 16, y - 46, 32, 4);
			}
			paintbuff(g);
			try {
				super.paint(g);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (EffFace != null && !isFreeze) {
				EffFace.paint(g);
			}
		}
	}

	@Override
	public void paintCorner(Graphics g, int cornerX, int cornerY) {
		// Shifts the origin so the char's own x and y land at the corner point; the head drops 5
		// px when a hat is worn.
		g.translate(-x + cornerX + 2, -y + cornerY - 10);
		if (currentHead != -1) {
			Res.getCharPartInfo(2, currentHead).paintStatic(g, x, (short) ((hatStyle != -1 ? 5 : 0) + y), dir, frame);
		}
		if (hatStyle != -1) {
			Res.getCharPartInfo(3, hatStyle).paintStatic(g, x, y, dir, frame);
		}
	}

	public void paintEff(Graphics g, int px, int py) {
		// Draws eight columns at i * 45 degrees, redraws the one matching idColor with the second
		// colour set, and moves the highlight one column per call.
		for (int i = 0; i < 8; i++) {
			Util.paintColumColor(g, px, py, 9, 193, 10, 100, 25, 1, 1, 1, 2, i * 45, 30);
			if (idColor == i) {
				Util.paintColumColor(g, px, py, 9, 228, 198, 34, 25, 1, 1, 1, 2, i * 45, 30);
			}
		}
		idColor = (idColor + 1) % 8;
	}

	public void paintHair(Graphics g, int add) {
		DataSkillEff eff = getPartEff(idHair);
		if (eff != null && GCanvas.gameTick % 6 == 0) {
			int flMax = eff.listFrame.size() / 18;
			flMax = flMax == 0 ? 1 : flMax;
			FrameHair = (byte) ((FrameHair + 1) % flMax);
		}
		if (eff != null) {
			eff.paintTopHorse(g, getdxHorse() + ((idhorse != -1 ? 0 : getDxAnimal(2, dir, anmFly)) + x),
					(idhorse != -1 ? 0 : getDyAnimal(2, dir, anmFly)) + y + getdyParHorse() + add, getFrameHair(),
					dir == RIGHT ? 2 : 0);
			eff.paintBottomHorse(g, getdxHorse() + ((idhorse != -1 ? 0 : getDxAnimal(2, dir, anmFly)) + x),
					(idhorse != -1 ? 0 : getDyAnimal(2, dir, anmFly)) + y + getdyParHorse() + add, getFrameHair(),
					dir == RIGHT ? 2 : 0);
		}
	}

	public void paintLeg(Graphics g, int add) {
		DataSkillEff eff = getPartEff(idLeg);
		if (eff != null && GCanvas.gameTick % 6 == 0) {
			int flMax = eff.listFrame.size() / 18;
			flMax = flMax == 0 ? 1 : flMax;
			frameLeg = (byte) ((frameLeg + 1) % flMax);
		}
		if (eff != null) {
			eff.paintTopHorse(g, getdxHorse() + ((idhorse != -1 ? 0 : getDxAnimal(0, dir, anmFly)) + x),
					(idhorse != -1 ? 0 : getDyAnimal(0, dir, anmFly)) + y + getdyParHorse() + add, getFrameLeg(),
					dir == RIGHT ? 2 : 0);
			eff.paintBottomHorse(g, getdxHorse() + ((idhorse != -1 ? 0 : getDxAnimal(0, dir, anmFly)) + x),
					(idhorse != -1 ? 0 : getDyAnimal(0, dir, anmFly)) + y + getdyParHorse() + add, getFrameLeg(),
					dir == RIGHT ? 2 : 0);
		}
	}

	/** layer 0 paints the top half of the effects, any other value the bottom half */
	public void paintListEff(Graphics g, int layer) {
		// Layer 0 draws each listed effect's top half, other layers the bottom half; all listed
		// effects share Frameeff, which advances when gameTick is a multiple of that effect's
		// Tick, wrapping at its frame count.
		if (listEffect != null && listEffect.length > 0) {
			for (int i = 0; i < listEffect.length; i++) {
				DataSkillEff eff = getPartEff(listEffect[i]);
				if (eff != null) {
					if (GCanvas.gameTick % Tick[i] == 0) {
						int size = eff.listFrame.size();
						if (size == 0) {
							size = 1;
						}
						Frameeff = (byte) ((Frameeff + 1) % size);
					}
					if (layer == 0) {
						eff.paintTopHorse(g, x, getdyParHorse() + (y - (anmFly == 0 ? 0 : 6)), Frameeff, 0);
					} else {
						eff.paintBottomHorse(g, x, getdyParHorse() + (y - (anmFly == 0 ? 0 : 6)), Frameeff, 0);
					}
				}
			}
		}
	}

	@Override
	public void paintName(Graphics g) {
		if (!Tilemap.isOfflineMap) {
			if (name != null && GCanvas.gameScr.hideGUI != 2) {
				// Name height: -10 on a table horse, -2 on foot, or the mount's dy_horse offset.
				int nameDy = -(getHorse() != -1 && GameData.imgHorse != null ? 10 : 2);
				if (idhorse != -1) {
					nameDy = dy_horse[0][dir];
				}
				int nameDx;
				// Clan icons use code idClan + 1000; while an icon is loading, or when none
				// exists, an animated highlight in isMaster's colour pair is drawn.
				if (idClan != -1) {
					if (isMaster >= 0 && isMaster < 3) {
						int[][] colors = {{-326640, -2228988}, {-2228988, -326640}, {-15727363, -326640}};
						ImageIcon icon = GameData.getImgIcon((short) (idClan + 1000));
						if (icon != null) {
							if (!icon.isLoad) {
								Res.paintRectColor(g, x - wName / 2 - icon.img.getWidth() / 2 - 6,
										y - height - icon.img.getHeight() / 2 + nameDy - 7, icon.img.getWidth() + 1,
										icon.img.getHeight() + 1, count, colors[isMaster][0], colors[isMaster][1]);
							}
						} else {
							Res.paintRectColor(g, x - wName / 2 - 6, y - height + nameDy - 7, 10, 10, count,
									colors[isMaster][0], colors[isMaster][1]);
						}
						count += 3;
						if (count > 46) {
							count = 0;
						}
					}
					GameData.paintIcon(g, (short) (idClan + 1000), x - wName / 2 - 5, y - height - 6 + nameDy);
					nameDx = 8;
				} else {
					nameDx = 0;
				}
				// The nation flag shows for non-NPC chars of a nation, when that nation differs
				// from inCountry or the char is the main char.
				if (nationID > -1 && idBoss == -1
						&& (nationID != inCountry || ID == GCanvas.gameScr.mainChar.ID)
						&& (nationID != inCountry || ID == GCanvas.gameScr.mainChar.ID)) {
					g.drawRegion(Res.imgNation, 0, nationID * 11, 11, 11, 0, x + wName / 2 + 9,
							y - height - 12 + nameDy, 20);
				}
				// Chars of another nation, other than the main char and NPCs, get the red font, 3
				// px higher.
				if (ID != GCanvas.gameScr.mainChar.ID && nationID != GCanvas.gameScr.mainChar.nationID
						&& idBoss == -1) {
					Font.verySmallFont_Red.drawString(g, name, x + nameDx, y - 43 + nameDy - dyThanthu, 2);
				} else {
					Font.verySmallFont.drawString(g, name, x + nameDx, y - 40 + nameDy - dyThanthu, 2);
				}
				int flagDx = 0;
				if (isNo) {
					flagDx = 5;
				}
				int noDx;
				// PK flags pick row (pk - 14) * 10 of the flag sheet; killers without pk use row
				// 50, and either flag moves the isNo mark 5 px left.
				if (pk > 0) {
					g.drawRegion(Char.imgFlgPk, 0, (pk - 14) * 10, 11, 10, 0, x + flagDx, y - 41 + nameDy,
							Graphics.HCENTER | Graphics.BOTTOM);
					noDx = -5;
				} else if (killer <= 0 && !iskiller) {
					noDx = 0;
				} else {
					g.drawRegion(Char.imgFlgPk, 0, 50, 11, 10, 0, x + flagDx, y - 41 + nameDy,
							Graphics.HCENTER | Graphics.BOTTOM);
					noDx = -5;
				}
				if (isNo) {
					Res.imgNo.drawFrame(countNo / 5, noDx + x, y - 41 + nameDy - 2, 0, Graphics.BOTTOM | Graphics.HCENTER,
							g);
				}
				countNo = (byte) (countNo + 1);
				if (countNo >= 10) {
					countNo = 0;
				}
			}
			super.paintName(g);
		}
	}

	public void paintPP(Graphics g, int add) {
		// Same frame cycling as paintBody, every 10 ticks, placed as part 4.
		DataSkillEff eff = getPartEff(idPhiPhong);
		if (eff != null && GCanvas.gameTick % 10 == 0) {
			int flMax = eff.listFrame.size() / 18;
			flMax = flMax == 0 ? 1 : flMax;
			framePP = (byte) ((framePP + 1) % flMax);
		}
		if (eff != null) {
			eff.paintTopHorse(g, getdxHorse() + ((idhorse != -1 ? 0 : getDxAnimal(4, dir, anmFly)) + x),
					(idhorse != -1 ? 0 : getDyAnimal(4, dir, anmFly)) + y + getdyParHorse() + add, getFramePP(),
					dir == RIGHT ? 2 : 0);
			eff.paintBottomHorse(g, getdxHorse() + ((idhorse != -1 ? 0 : getDxAnimal(4, dir, anmFly)) + x),
					(idhorse != -1 ? 0 : getDyAnimal(4, dir, anmFly)) + y + getdyParHorse() + add, getFramePP(),
					dir == RIGHT ? 2 : 0);
		}
	}

	public void paintVK(Graphics g,int add) {
		byte horse = getHorse();
		if (GameData.imgHorse == null)
			horse = -1;
		// Same frame cycling every 5 ticks; on a table horse the weapon uses the rider's base y
		// and frame x shift.
		DataSkillEff eff = getPartEff(idWeapon);
		if (eff != null && GCanvas.gameTick % 5 == 0) {
			int flMax = eff.listFrame.size() / 18;
			flMax = flMax == 0 ? 1 : flMax;
			FrameWP = (byte) ((FrameWP + 1) % flMax);
		}
		if (eff != null) {
			eff.paintTopHorse(g, getdxHorse() + ((horse!=-1? dxr[horse][dir][ifHorse]:0) + x),
					(horse != -1 ? dyb[horse][dir] : 0) + y + getdyParHorse() + add, getFrameWP(), dir == RIGHT ? 2 : 0);
			eff.paintBottomHorse(g, getdxHorse() + ((horse!=-1? dxr[horse][dir][ifHorse]:0) + x),
					(horse != -1 ? dyb[horse][dir] : 0) + y + getdyParHorse() + add, getFrameWP(), dir == RIGHT ? 2 : 0);
		}
	}

	public void paintbuff(Graphics g) {
		int size = buff.size();
		for (int i = 0; i < size; i++) {
			((CharBuff) buff.elementAt(i)).paint(g);
		}
	}

	public void removeBuff(int id) {
		int size = buff.size();
		// Removes only the first buff of that type.
		for (int i = 0; i < size; i++) {
			if (((CharBuff) buff.elementAt(i)).type == id) {
				buff.removeElementAt(i);
				break;
			}
		}
	}

	public void resetBuff() {
		// Empties the buff list and resets all seven slots.
		buff.removeAllElements();
		for (int i = 0; i < buffType.length; i++) {
			buffType[i] = -1;
			lvBuff[i] = 0;
			countDown[i] = 0;
		}
	}

	/**
	 * <code>resetQuest</code> method.
	 *  Cancel all quest
	 */
	public void resetQuest(){
		nextNpc = 0;
		questID = -1;
		idQuestNPC = -1;
		receiveQuest = false;
		finishQuest = false;

		info_npc_quest = null;
		info_response = null;
		typeQuest = -1 ;
		monster_kill = null;
		npc_response = null;
		npc_quest = null;
	}

	public void setAnimalWearingInfo(Vector wearingAnimal) {
		this.wearingAnimal = wearingAnimal;
	}

	public void setBuff(byte[] buff, short[] time){
		// buff and time run parallel to BUFFTYPE; a positive entry is a buff type to add with
		// time[i] life unless one already exists.
		for (int i = 0; i < buff.length; i++) {
			if(buff[i] <=0)
			{
				if (!isExistBuff(BUFFTYPE[i])) {
					removeBuff(BUFFTYPE[i]);
				}
			} else{
				if (!isExistBuff(buff[i])) {
					CharBuff charBuff = new CharBuff(x, y, buff[i]);
					charBuff.setTimeLive(time[i]);
					this.buff.addElement(charBuff);
				}
			}
		}
	}

	public void setCharInfo()
	{
		// Call after name, hp and clazz are filled: it sets the target to the current spot,
		// measures the name, rebuilds buffs from the slots and marks a dead char when hp is 0 or
		// less.
		xTo = x;
		yTo = y;
		wName = (short) Font.smallFont1.getWidth(name);
		realHP = hp;
		gender = GENDER_OF_CLAZZ[clazz];
		setBuff(buffType, countDown);
		if(killer >0){
			iskiller =true;
		}
		if (hp <= 0)
			state = A_DEAD;
		isMaininfo = true;
	}

	public void setCurrentSkillByID(byte skillType) {
		currentSkillType = skillType;
		// isDoing forces animation 0; the cooldown is stored for the skill type from its learnt
		// level.
		if (isDoing) {
			currentSkillAnimate = SkillManager.getSkillAnimate(0, clazz);
		} else {
			currentSkillAnimate = SkillManager.getSkillAnimate(currentSkillType, clazz);
		}
		coolDownSkill[currentSkillType] = SkillManager.getSkillCooldown(currentSkillType, clazz, skillLevelLearnt[skillType]);
	}

	@Override
	public void setEff(short[] listEffect, byte[] tick) {
		this.listEffect = listEffect;
		Tick = tick;
	}

	@Override
	public void setHorse(int idhorse, int typehorse) {
		this.idhorse = (short) idhorse;
		this.typehorse = (short) typehorse;
	}

	public void setInventory(long charXu, int[] potions, Vector inventory, Vector animal, int type) {
		// type 0 sets potions and money, 1 swaps the static inventory vector, 2 swaps the static
		// animal vector.
		if (type == 0) {
			this.potions = potions;
			this.charXu = charXu;
		}
		if (type == 1) {
			Char.inventory.removeAllElements();
			Char.inventory = inventory;
		}
		if (type == 2) {
			Char.animal.removeAllElements();
			Char.animal = animal;
		}
	}

	@Override
	public void setPartWearing(short idHair, short idBody, short idLeg) {
		this.idHair = idHair;
		this.idBody = idBody;
		this.idLeg = idLeg;
	}

	public void setPercentSpeed(int percent)
	{
		// Adds speed by percent; a remainder of 5 or more rounds up: speed 3 at 15% gives 45 / 100
		// = 0, remainder 45, so 1.
		upSpeed = (byte) (speed * percent / 100);
		if (speed * percent % 100 >= 5)
			upSpeed++;
	}

	@Override
	public void setPosTo(short toX, short toY) {
		moveTo(toX, toY);
	}

	public void setProperty(Property property) {
		// hp sets both hp and realHP; the keys are matched case by case, and unknown keys change
		// nothing.
		if (property.key.equals("hp")) {
			realHP = hp = property.value;
		}
		if (property.key.equals("mp")) {
			mp = property.value;
		}
		if (property.key.equals("bp")) {
			basePointLeft = (short) property.value;
		}
		if (property.key.equals("sp")) {
			skillPointLeft = (short) property.value;
		}
	}

	@Override
	public void setState(int state) {
		this.state = (byte) state;
	}

	@Override
	public void setWeapon(int idweapon,int typeweapon,int id){
		idWeapon = (short)idweapon;
		typeWeapon = (short)typeweapon;
		idImageWeapon = (short)id;
	}

	public void setWearingInfo(Vector wearingItems) {
		this.wearingItems = wearingItems;
		isDoing = false;

		// All styles are reset first, so slots with no item stay -1; later items of the same type
		// overwrite earlier ones, and a type 13 item sets isDoing.
		bodyStyle = -1;
		legStyle = -1;
		hatStyle = -1;
		weaponStyle = -1;
		weaponType = -1;
		coatStyle = -1;

		for (int i = 0; i < wearingItems.size(); i++) {
			ItemInInventory wearingItem = (ItemInInventory) wearingItems
					.elementAt(i);
			ItemTemplate template = Res.getItem(wearingItem.charClazz,
					wearingItem.idTemplate);
			if (template.type == 0) {
				bodyStyle = template.style;
				infoPaint[1] = template.style;
			}

			if (template.type == 1) {
				legStyle = template.style;
				infoPaint[0] = template.style;
			}

			if (template.type == 2) {
				hatStyle = template.style;
				infoPaint[3] = template.style;
			}

			if (template.type == 3 || template.type == 4
					|| template.type == 5 || template.type == 6
					|| template.type == 7) {

				weaponType = template.type;
				weaponStyle = template.style;
				weaponIndex = (byte) template.colorItem;
				infoPaint[5] = template.style;
			}
			if (template.type == 19) {
				coatStyle = template.style;
				infoPaint[4] = template.style;
			}
			if(template.type == 13){
				isDoing = true;
			}
		}
		if(this.hp <= 0)
			this.state = A_DEAD;
		isWearing = true;
	}

	public void startAttack(LiveActor attackTarget, AttackResult result, byte skillType, byte skillLevel) {
		// setCurrentSkillByID must come first, since it creates the currentSkillAnimate used just
		// after.
		setCurrentSkillByID(skillType);
		currentSkillAnimate.setLvSkill(skillLevel);
		this.attackTarget = attackTarget;
		timeLastUseSkills[currentSkillType] = System.currentTimeMillis();
		state = A_ATTACK;
		attkPower = 0;
		currentSkillAnimate.getHitCount();
		attkPower = result.dam;
		attkEffect = (byte) result.effect;
		// Zeroing the counters starts the attack animation from its first step.
		p3 = 0;
		p2 = 0;
		p1 = 0;
	}

	@Override
	public void update() {
		// A char whose ID equals 32001 skips all updating.
		if (ID != 32001) {
			if (dynamicEffTop != null) {
				for (int i = 0; i < dynamicEffTop.size(); i++) {
					DynamicEffect effect = (DynamicEffect) dynamicEffTop.elementAt(i);
					effect.update();
					if (effect.canDestroy()) {
						// Stepping i back after a removal keeps the next effect from being
						// skipped; effects whose power is 2000000000 or more end without fly text.
						dynamicEffTop.removeElementAt(i--);
						if (effect.power < 2000000000) {
							GCanvas.gameScr.startFlyText("-" + effect.power, 0, x, y + dy - 15, 1, -2);
						}
					}
				}
			}
			if (dynamicEffBottom != null) {
				for (int i = 0; i < dynamicEffBottom.size(); i++) {
					DynamicEffect effect = (DynamicEffect) dynamicEffBottom.elementAt(i);
					effect.update();
					if (effect.canDestroy()) {
						dynamicEffBottom.removeElementAt(i--);
						if (effect.power < 2000000000) {
							GCanvas.gameScr.startFlyText("-" + effect.power, 0, x, y + dy - 15, 1, -2);
						}
					}
				}
			}
			if (!isFreeze) {
				if (EffFace != null) {
					EffFace.update();
				}
				if (effPhap != null) {
					effPhap.update();
				}
				if (beStune && System.currentTimeMillis() > timeBeStune) {
					beStune = false;
				}
				// Every 10 seconds while the look is incomplete, info is requested: always for the
				// main char, for others only when paintChar is 1.
				if (System.currentTimeMillis() - timeDelayRequestCharInfo > 10000L && fullSet() != 1) {
					if (ID != GCanvas.gameScr.mainChar.ID) {
						if (GameScr.paintChar == 1) {
							GameService.gI().requestCharInfo(ID);
						}
					} else {
						GameService.gI().requestMainCharInfo();
					}
					timeDelayRequestCharInfo = System.currentTimeMillis();
				}
				isPoinson();
				// delay counts down in minutes once set to 0 or more.
				if (delay >= 0) {
					int passedMinutes = (int) (System.currentTimeMillis() - timeWait2Board) / 60000;
					delay = realTime - passedMinutes;
				}
				if (lockUpdate > 0) {
					lockUpdate--;
					return;
				}
				// For the main char in auto-fight, when timeGoToLastXY lies ahead, it is moved 30
				// seconds on and a walk back may start.
				if (ID == GCanvas.gameScr.mainChar.ID) {
					boolean goBack;
					if (GameScr.autoFight && GameScr.typeOptionFocus == 1
							&& System.currentTimeMillis() - timeGoToLastXY < 0L) {
						timeGoToLastXY = System.currentTimeMillis() + 30000L;
						goBack = true;
					} else {
						goBack = false;
					}
					// walk back to the auto-fight spot when drifted too far away
					if (goBack && GCanvas.gameScr.mainChar.posTransRoad == null && GameScr.timeRemovePos <= 0
							&& (Math.abs(x - lastXAuto) > 120 || Math.abs(y - lastYAuto) > 120)) {
						GCanvas.gameScr.findRoad2(lastXAuto, lastYAuto);
					}
				}
			}
			super.update();
			// Counts down a sync delay; at 0 hp takes realHP, with negatives raised to 0.
			if (realHPSyncTime > 0) {
				realHPSyncTime--;
				if (realHPSyncTime == 0) {
					if (realHP < 0) {
						realHP = 0;
					}
					hp = realHP;
				}
			}
			// Death is inferred locally when realHP drops to 0 or below, but only for chars with
			// non-zero attack; a dead char on its way home (A_COME_HOME) stays so.
			if (state != A_DEAD && state != A_COME_HOME && realHP <= 0 && attack != 0) {
				state = A_DEAD;
				p3 = 0;
				p2 = 0;
				p1 = 0;
				GCanvas.gameScr.startExplosionAt(x, y);
			}
			if (isAnimal) {
				if (effAnimal != null) {
					effAnimal.update();
				}
				// effAnimal is dropped once the current second passes timeRemoEffanimal; the pet
				// copies the owner's direction and state.
				if (System.currentTimeMillis() / 1000L - timeRemoEffanimal > 0L) {
					effAnimal = null;
				}
				if (myAnimal != null) {
					myAnimal.update();
					myAnimal.dir = dir;
					myAnimal.status = state;
				}
			}
			switch (state) {
			case A_STAND:
				// Other players standing for more than 300 seconds are marked for removal.
				if (catagory == CAT_PLAYER && System.currentTimeMillis() - stand > 300000L
						&& GCanvas.gameScr.mainChar != null && ID != GCanvas.gameScr.mainChar.ID) {
					wantDestroy = true;
				}
				if (ID == GCanvas.gameScr.mainChar.ID && GameScr.saveAutoFight) {
					GameScr.autoFight = GameScr.saveAutoFight;
				}
				p1++;
				// On a flying mount the horse frame advances every third tick; otherwise the stand
				// cycle plays and the horse frame resets.
				if (getHorse() != -1 && anmFly != 0) {
					if (p1 >= (GameData.imgHorse != null ? RUNFRAME.length : RUNFRAMEWAL.length)) {
						p1 = 0;
					}
					if (getHorse() != -1 && GameData.imgHorse != null) {
						if (p1 % 3 == 0) {
							ifHorse = (ifHorse + 1) % (anmFly == 1 ? 4 : 3);
						}
					} else {
						frame = RUNFRAMEWAL[p1];
					}
				} else {
					if (p1 >= STANDFRAME.length) {
						p1 = 0;
					}
					frame = STANDFRAME[p1];
					weapon_frame = frame;
					ifHorse = 0;
				}
				if (frame > 3) {
					frame = 0;
				}
				Fhorse = frame;
				break;
			case A_RUN: {
				p1++;
				if (p1 >= (getHorse() > -1 && GameData.imgHorse != null ? RUNFRAME.length : RUNFRAMEWAL.length)) {
					p1 = 0;
				}
				if (getHorse() != -1 && GameData.imgHorse != null) {
					if (p1 % 3 == 0) {
						ifHorse = (ifHorse + 1) % (anmFly == 1 ? 4 : 3);
					}
				} else {
					frame = RUNFRAMEWAL[p1];
				}
				// Step grows with distance on either axis: speed 3 with 80 px to go is above 70,
				// so 6 px per tick.
				int distX = GCanvas.abs(x - xTo);
				int distY = GCanvas.abs(y - yTo);
				// move faster the further the target is
				int step;
				if (distX > 100 || distY > 100) {
					step = speed + upSpeed + 4;
				} else if (distX > 70 || distY > 70) {
					step = speed + upSpeed + 3;
				} else if (distX > 50 || distY > 50) {
					step = speed + upSpeed + 2;
				} else if (distX > 30 || distY > 30) {
					step = speed + upSpeed + 1;
				} else {
					step = speed + upSpeed;
				}
				// An axis closer than one step snaps to the target; when both snap, the char
				// stands and its counters reset.
				boolean reachedX = false;
				if (distX < step) {
					x = xTo;
					reachedX = true;
				}
				boolean reachedY = false;
				if (distY < step) {
					y = yTo;
					reachedY = true;
				}
				if (reachedX && reachedY) {
					p3 = 0;
					p2 = 0;
					p1 = 0;
					state = A_STAND;
					justStopFromRun = true;
					stand = System.currentTimeMillis();
					break;
				}
				// Only one axis moves per tick, x before y, and dir follows the move.
				if (x < xTo) {
					x = (short) (x + step);
					dir = RIGHT;
				} else if (x > xTo) {
					x = (short) (x - step);
					dir = LEFT;
				} else if (y > yTo) {
					y = (short) (y - step);
					dir = UP;
				} else if (y < yTo) {
					y = (short) (y + step);
					dir = DOWN;
				}
				if (frame > 3) {
					frame = 0;
				}
				weapon_frame = frame;
				// On a mount effect the mount frame follows horseMove.
				if (idhorse != -1) {
					fh++;
					if (fh > horseMove.length - 1) {
						fh = 0;
					}
					Fhorse = horseMove[fh];
				}
				break;
			}
			case A_ATTACK:
				if (currentSkillAnimate != null) {
					currentSkillAnimate.updateSkill(this);
				}
				if (ID == GCanvas.gameScr.mainChar.ID) {
					GameScr.isTarget = false;
				}
				break;
			case A_DEAD:
				// A dead char stands up once hp and realHP are both positive; at p1 40 the main
				// char's dialog icon, delay and face effect are cleared.
				if (hp > 0 && realHP > 0) {
					state = A_STAND;
				}
				p1++;
				if (p1 == 40 && ID == GCanvas.gameScr.mainChar.ID) {
					GCanvas.msgdlg.isIcon = false;
					delay = -1;
					EffFace = null;
				}
				isAnimal = false;
				myAnimal = null;
				break;
			case A_COME_HOME:
				// After 10 seconds buffs reset and the server is asked to send the char home.
				// Example bar: 5,400 ms gives 5 * 32 / 10 = 16 px.
				if (comeHome) {
					long passed = System.currentTimeMillis() - timeComeHome;
					if (passed > 10000L) {
						resetBuff();
						GameService.gI().comeHomeWhenDie();
						comeHome = false;
					}
					// progress bar width, 32 px for 10 seconds
					time = (int) (passed / 1000L);
					time = time * 32 / 10;
					if (time > 32) {
						time = 32;
					}
				}
				break;
			default:
				break;
			}
			updateHorse();
			// the pet walks to its owner's back once it is left 24 px behind and done attacking
			int petX = x + (dir == RIGHT ? -20 : 20);
			if (myPet != null && myPet.getState() != ThanThu.ATTACK
					&& Math.abs(myPet.getX() - petX) + Math.abs(myPet.getY() - y) > 24)
				myPet.setPosTo((short) petX, y);
			updateBuff();
			super.update();
		}
	}

	@Override
	public void updateBuff() {
		// Slot i of buffType and lvBuff is cleared when buff i expires, so list order and slot
		// order must match; live buffs follow the char, centred ones 12 px higher.
		for (int i = 0; i < this.buff.size(); i++) {
			CharBuff charBuff = (CharBuff) this.buff.elementAt(i);
			charBuff.update();
			if (charBuff.wantDetroy) {
				buffType[i] = -1;
				lvBuff[i] = -1;
				this.buff.removeElementAt(i);
			} else {
				charBuff.setXY(x, charBuff.isCenter() ? y - 12 : y);
			}
		}
	}

	public void updateHorse() {
		// Every 5 ticks, cycles frameThuCuoi over groups of 21 mount frames, at least 1.
		if (GCanvas.gameTick % 5 == 0 && idhorse != -1) {
			DataSkillEff eff = getPartEff(idhorse);
			if (eff != null) {
				int flMax = eff.listFrame.size() / 21;
				flMax = flMax == 0 ? 1 : flMax;
				frameThuCuoi = (byte) ((frameThuCuoi + 1) % flMax);
			}
		}
	}
}
