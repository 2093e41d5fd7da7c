/*
 * Fires a projectile from a point 40 px above (x, y) toward a target actor. The projectile is
 * drawn as a shadow plus three jittered animated sprites placed countDown pixels along the line to
 * the target. Each update grows countDown by 6 and re-aims at the target until countDown passes
 * the remaining distance. That impact happens once: it spawns a hit effect, removes this effect
 * from hiEffects, makes the target jump, and shows whichever textAttack entries the caller filled
 * in. When isEff is set, it also adds a background effect and, for type 2, a follow-up effect.
 */
package game.model.skill;

import game.core.j2me.Graphics;
import game.model.Actor;
import game.model.Cout;
import game.model.EffBack;
import game.model.Effect;
import game.model.EffectManager;
import game.model.LiveActor;
import game.model.Monster;
import game.render.GCanvas;
import game.render.Res;
import game.render.Util;

public class Skill_AEO_Dao_5 extends Effect {

	private int countDown, tick;

	private boolean isHit = false;
	public boolean isDoubleDregon=false;
	
	private int angle = 0;
	private int type = 0;

	private int xGoc, yGoc;
	private LiveActor target;

	private int dis;

	private int[] index;
	
	public String[] textAttack = null;
	
	public Skill_AEO_Dao_5(int x, int y, LiveActor target, int type,boolean isEff) {
		this.isEff = isEff;
		this.type = type;
		this.x = target.x;
		this.y = target.y - 10;
		this.xGoc = x;
		this.yGoc = y - 40;
		this.target = target;
		// The y difference is negated so the angle is measured with y pointing up, while screen y
		// grows downward.
		this.angle = Util.angle(target.x - 10 - xGoc, -(target.y - yGoc));

		dis = Util.distance(xGoc, yGoc, target.x - 10, target.y);

		// Each of the three sprites starts on its own frame from Res.rnd(6), so they do not
		// animate in step.
		index = new int[3];

		for (int i = 0; i < 3; i++)
			index[i] = Res.rnd(6);		
		
		textAttack = new String[2];
	}

	private boolean isEff;
	private static byte[][] indexImg = { { 15, 28 }, { 4, 4 }, { 15, 28 } };

	private static byte[][] wImg = { { 17, 36 }, { 32, 31 }, { 14, 14 },
			{ 17, 36 }, { 17, 36 } };
	private static byte[] indexLimit1 = { 3, 5, 3 };

	public void paint(Graphics g) {
		try {
			// The product is shifted right by 10, so it is divided by 1024. For example, countDown
			// 60 with a cosine value of 1024 gives dx 60.
			int dx = (countDown * Util.cos(Util.fixangle(angle)) >> 10);
			int dy = -(countDown * Util.sin(Util.fixangle(angle))) >> 10;

			g.drawImage(Res.imgShadow, xGoc + dx, yGoc + dy,
					Graphics.VCENTER | Graphics.HCENTER);

			for (int i = 0; i < 3; i++) {
				// The source offset is the frame height times index / 2, so each animation frame
				// is held for two paints.
				Res.paintImgEff(g, indexImg[type][0], 0, wImg[type * 2][1]
						* (index[i] / 2), wImg[type * 2][0], wImg[type * 2][1],
						xGoc + dx + Res.rnd(10) - 5, yGoc + dy
								+ Res.rnd(10) - 10, Graphics.VCENTER
								| Graphics.HCENTER);
				index[i]++;
				if (index[i] >= indexLimit1[type])
					index[i] = 0;

			}

		} catch (Exception ex) {
			Cout.println("skill AEO dao 5");

		}
	}

	public void update() {
		try {
			// The angle and distance are recomputed every update because x and y follow the moving
			// target until the hit.
			angle = Util.angle(x - xGoc, -(y - yGoc));

			dis = Util.distance(xGoc, yGoc, x, y);

			// The projectile advances 6 px per update; for example, a distance of 60 hits on the
			// eleventh update, when countDown reaches 66.
			countDown += 6;

			tick++;

			if (!isHit) {
				x = target.x;
				y = target.y - 10;
			}

			// isHit makes the impact fire once, and it also stops x and y from following the target
			// afterwards.
			if (countDown > dis && !isHit) {

				EffectManager.addHiEffect(target.x, target.y - 10, 12);
				EffectManager.hiEffects.removeElement(this);
				
				if(target.catagory == Actor.CAT_MONSTER){
					((Monster)target).isTarget = false;
				}				
				target.jump();
				isHit = true;
				
				if (textAttack[0] != null) 
					GCanvas.gameScr.startFlyText(textAttack[0], 0, x, y - 15, 1,-2);
				if (textAttack[1] != null) 
					GCanvas.gameScr.startFlyText(textAttack[1], 0, x, y - 15, 2,-2);

				// isEff decides whether any impact visuals are added; type 1 uses the small 14x14
				// frames, and the other types use 32x31 frames.
				if (isEff) {
					EffBack eb;
					if (type == 1) {
						eb = new EffBack(x, y, 4, 5, 14, 14, false, false );
					} else{
						eb = new EffBack(x, y, 28, 3, 32, 31, true, false );
						if(type == 2){
							// The follow-up effect is offset by per-direction tables indexed by
							// the target's facing and inherits isDoubleDregon.
							Skill_AEO_DUA_DAO_5 s=new Skill_AEO_DUA_DAO_5(target.x+SkillAnimate.splashDuaX[target.dir],target.y+SkillAnimate.splashDuaY[target.dir],target,target, (byte)5);
							s.isDoubleDragon=isDoubleDregon;
							EffectManager.hiEffects.addElement(s);
						}
					}
					EffectManager.lowEffects.addElement(eb);
				}

			}
		} catch (Exception e) {
			Cout.println("update AEO dao 5");
		}
	}
}
