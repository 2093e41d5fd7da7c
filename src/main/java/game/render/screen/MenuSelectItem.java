/*
 * Shows a bar of eight icons along the bottom of the screen while the game keeps painting and
 * updating underneath. Each frame the scroll reports which icon is touched. When the pointer is
 * lifted on an icon, update runs that icon's action and then the right command, which returns to
 * the game screen. Lifting the pointer above the bar also returns to the game screen. One shared
 * instance is reused, and switchToMe resets its positions and scroll state each time it is shown.
 */
package game.render.screen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.velriria.kpah.GameMidlet;

import game.core.j2me.Graphics;
import game.core.j2me.Image;
import game.model.Actor;
import game.model.Char;
import game.model.Command;
import game.model.IAction;
import game.model.Scroll;
import game.model.ScrollResult;
import game.model.Tilemap;
import game.networklogic.GameService;
import game.render.GCanvas;

import network.Session_ME;

public class MenuSelectItem extends Screen {

	public static MenuSelectItem me;
	public static Bitmap imgFc;
	public static Bitmap imgWap;
	public static Bitmap imgIThoat;
	public static Bitmap imgIChat;
	public static Bitmap imgIChange;
	public static Bitmap imgIDosat;
	public static Bitmap imgINapxu;
	public static Bitmap imgIDangxuat;
	public static Bitmap imgIXuongngua;
	public static Bitmap imgAuto;
	public static Bitmap imgDoParty;
	public static Bitmap[] imgMenu;

	public static Bitmap imgIThoat36;
	public static Bitmap imgIChat36;
	public static Bitmap imgIChange36;
	public static Bitmap imgINapxu36;
	public static Bitmap imgAuto36;
	public static Bitmap imgIXuongngua36;
	public static Bitmap imgIDosat36;
	public static Bitmap imgIDangxuat36;
	public static Bitmap imgWap36;
	public static Bitmap imgDoParty36;
	/**
	 * Set whenever update closes the menu; nothing here sets it back to false.
	 */
	public static boolean isClose = false;
	/**
	 * Half the width of imgAuto36, computed once when the icons load.
	 */
	public static int wImg;
	/**
	 * Tracks touches on the icon bar and reports which icon is pressed.
	 */
	Scroll msc = new Scroll();
	public int x1, y1, x2, y2, width, height;
	int selected;
	/**
	 * Index of the icon under the pointer this frame, or -1 when there is none; it chooses both
	 * the highlight and the action.
	 */
	int focus;

	static {
		// Menu icons are loaded once, the first time the class is used
		try {
			// Loading is skipped when imgWap is already set; if any load throws, the icons after
			// it stay null and only a message is printed.
			if (imgWap == null) {
				imgFc = Image.createImageAsset("fc.png");
				imgWap = Image.loadImageFromAsset("wap.png");
				imgIChat36 = Image.loadImageFromAsset("chat1.png");
				imgIChange36 = Image.loadImageFromAsset("change1.png");
				imgINapxu36 = Image.loadImageFromAsset("napxu1.png");
				imgAuto36 = Image.loadImageFromAsset("icon_automode36.png");
				imgIXuongngua36 = Image.loadImageFromAsset("xuongngua1.png");
				imgIDosat36 = Image.loadImageFromAsset("dosa1t.png");
				imgIDangxuat36 = Image.loadImageFromAsset("dangxuat1.png");
				imgWap36 = Image.loadImageFromAsset("wap36.png");
				imgDoParty36 = Image.loadImageFromAsset("fastmenu36.png");
				wImg = imgAuto36.getWidth() / 2;
			}
		} catch (Exception e) {
			System.out.println(" fc loi load " + e.toString());
		}
	}

	public MenuSelectItem() {
		// The right command has an empty label and just returns to the game screen; update also
		// runs it to close the menu after an action.
		right = new Command("", new IAction() {
			@Override
			public void perform() {
				GCanvas.gameScr.switchToMe();
			}
		});
	}

	/**
	 * Created on the first call and reused after that.
	 */
	public static MenuSelectItem gI() {
		return me == null ? me = new MenuSelectItem() : me;
	}

	public void init() {
		// Start positions for the slide in update: on a canvas 480 pixels high, y1 starts at 320
		// and y2 at 430.
		height = 20;
		width = 20;
		y1 = GCanvas.h - 160;
		y2 = GCanvas.h - 50;

	}

	public void paint(Graphics g) {
		// The game is drawn first so the bar sits on top of it.
		GCanvas.gameScr.paint(g);

		// The scroll is given the same count of 8 and spacing of 45 as the drawing loop below.
		msc.setStyle(8, 45, 10, GCanvas.h - 50, GCanvas.w - 20, 40, false, 0);
		msc.setClip(g, 5, GCanvas.h - 60, GCanvas.w - 10, 60);
		Bitmap[] img = new Bitmap[] { imgIChange36, imgINapxu36, imgIDosat36, imgIXuongngua36, imgAuto36, imgDoParty36,
				imgIDangxuat36, imgWap36, };
			for (int k = 0; k < 8; k++) {
				// The highlight is drawn before the icon so it shows behind it; icon k is centred
				// at x = 45k + 28, so icon 2 sits at 118.
				if (k == focus) {
					g.drawImage(imgFc, 45 * k + 28, (GCanvas.h -32) , Graphics.VCENTER | Graphics.HCENTER);
				}
				g.drawImage(img[k], 45 * k + 28, (GCanvas.h -32)  , Graphics.VCENTER | Graphics.HCENTER);
			}
		super.paint(g);

	}

	public void switchToMe() {
		super.switchToMe();
		init();
		msc.clear();
	}

	@Override
	public void update() {
		// The game keeps running while the menu is open.
		GCanvas.gameScr.update();
		
			// y1 moves down and y2 moves up by 4 a frame until each reaches its limit; at height
			// 480, y1 goes 320, 324 and so on, and is clamped to 350 on the eighth frame, while y2
			// goes from 430 to 400.
			y1 += 4;
			if (y1 > GCanvas.h - 140 + 10) {
				y1 = GCanvas.h - 140 + 10;
			}

			y2 -= 4;

			if (y2 < GCanvas.h - 80) {
				y2 = GCanvas.h - 80;
			}

		
		if(GCanvas.currentDialog == null)
				
		{
		// Reset every frame, so an icon is chosen only in a frame where the scroll reports a press
		// or a finished touch.
		focus = -1;
		if(GCanvas.currentDialog == null)
		{
			ScrollResult result = msc.updateKey();

			boolean isSel = false;
			if (msc.FocusNew&&(result.isDowning || result.isFinish) ) {
				focus = result.selected;
				isSel = true;
			}

			msc.updatecm();
			// Actions fire only once the pointer has been lifted, not while it is held.
			if (!(GCanvas.isPointerDown)) {
				if(msc.FocusNew && isSel && focus>-1){
					switch (focus) {
					case 0:
						// closed before sending, so that the server's answer is not closed with it
						GCanvas.endDlg();
						GameService.gI().setConfig(6);
						break;
					case 1: {
						// doNapXu is skipped when isVTC is true, but the menu still returns to the
						// game screen.
						if (!GCanvas.gameScr.isVTC()) {
							GCanvas.gameScr.doNapXu();
						}
						GCanvas.gameScr.switchToMe();
						break;
					}
					case 2:
						GCanvas.gameScr.switchToMe();
						GCanvas.gameScr.gameService.requestKiller();
						
						break;
					case 3:
						GCanvas.gameScr.unRideHorse();
					 	break;
					case 4: {
						// Auto mode is refused on maps whose lv is 0, 201, 70 or 80.
						if (Tilemap.lv != 0 && Tilemap.lv != 201 && Tilemap.lv != 70 && Tilemap.lv != 80) {
							GCanvas.autoTab.switchToMe();
							GCanvas.clearKeyPressed();
							GCanvas.clearKeyHold();
							// Returning here skips the right command below, which would otherwise
							// switch back to the game screen over the auto tab; it also leaves
							// FocusNew set and skips super.update for this frame.
							return;
						}
						GCanvas.startOKDlg("Không thể bật auto ở đây.");
						break;
					}
					case 5:

						GCanvas.gameScr.switchToMe();
						// A party is asked for only when the focused actor is none of the ground,
						// NPC, monster, item or tree categories; it is then cast to Char and must
						// have idBoss -1.
						if (GCanvas.gameScr.focusedActor != null && GCanvas.gameScr.focusedActor.catagory != Actor.CAT_MY_GROUND && GCanvas.gameScr.focusedActor.catagory != Actor.CAT_NPC && GCanvas.gameScr.focusedActor.catagory != Actor.CAT_MONSTER && GCanvas.gameScr.focusedActor.catagory != Actor.CAT_GEM_ITEM && GCanvas.gameScr.focusedActor.catagory != Actor.CAT_ITEM && GCanvas.gameScr.focusedActor.catagory != Actor.CAT_MY_TREE) {
							if(((Char)GCanvas.gameScr.focusedActor).idBoss == -1) GCanvas.gameScr.doParty();
						}

						break;

					case 6:
						// Yes resets the canvas, closes the session, loads map 0 and opens the
						// server list; no goes back to the game screen.
						GCanvas.startYesNoDlg("Bạn có muốn đăng nhập lại không?", new IAction() {

							@Override
							public void perform() {
							  
								GCanvas.instance.init();
								Session_ME.gI().close();

								Tilemap.loadMap(0, null);
								ServerListScr.gI().switchToMe();
								GCanvas.endDlg();

							}
						}, new IAction() {
							
							@Override
							public void perform() {
								GCanvas.gameScr.switchToMe();
							
								GCanvas.endDlg();
							}
						});
						break;

					case 7:
						try {
							// Only a non-empty url is opened, handed to Android as a view intent;
							// any exception is printed and ignored.
							if (!"".equals(GameMidlet.url)) {
								Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(GameMidlet.url));
								GCanvas.activity.startActivity(intent);
							}
						} catch (Exception e) {
							try {
								e.printStackTrace();
							} catch (Exception e2) {
							}

						}
						break;

							default:
							
								break;
							}
					// After any chosen icon except auto, the menu closes back to the game screen
					// and the click is cleared so it is not handled again.
					if (right != null) { {
						right.action.perform();
						isClose = true;
						GCanvas.isPointerClick = false;
					}
					}
				}
				// Cleared on every release so the same press is not acted on twice.
				msc.FocusNew = false;
				// Lifting the pointer more than 50 pixels above the bottom edge, above the bar,
				// closes the menu.
				if (GCanvas.py < GCanvas.h - 50) {
					{
						if(right != null) {
							right.action.perform();
							isClose = true;
							GCanvas.isPointerClick = false;
						}
						}
					}
				
			}
		}
			super.update();
		
		}

	}
}
