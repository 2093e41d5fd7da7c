/*
 * Acts as the game's drawing surface and global hub. It sizes a logical screen from the display
 * and runs a render thread that updates the current screen, dialog and menu about every 40 ms,
 * then paints them. Touch and key events become static pointer and key flags that screens poll
 * each tick. Static helpers fill the shared message dialog with OK, wait or yes/no commands,
 * format money with dot separators, and open the network session to the server picked in the
 * server list. Most state is static, so screens read w, h, px, py and the key arrays directly.
 * Single-tick flags are cleared after updates and before drawing, and an optional daily play-time
 * countdown is kept in RMS.
 */
package game.render;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velriria.kpah.GameMidlet;

import game.core.j2me.Graphics;
import game.core.j2me.Image;
import game.model.Command;
import game.model.Cout;
import game.model.FilePack;
import game.model.IAction;
import game.model.ImageMapBig;
import game.model.InputDlg;
import game.model.Position;
import game.model.Tilemap;
import game.render.screen.BangAuto;
import game.render.screen.ChangScr;
import game.render.screen.CreateCharScr;
import game.render.screen.Dialog;
import game.render.screen.GameScr;
import game.render.screen.ListScr;
import game.render.screen.LoginScr;
import game.render.screen.Menu;
import game.render.screen.MessageScr;
import game.render.screen.MoQuaScr;
import game.render.screen.MsgDlg;
import game.render.screen.PauseMenu;
import game.render.screen.RMS;
import game.render.screen.Screen;
import game.render.screen.ServerListScr;
import game.render.screen.ShopOnline;
import game.render.screen.WindowInfoScr;

import java.util.Calendar;
import java.util.Random;

import network.Session_ME;

@SuppressLint({ "WrongCall", "NewApi" })
public class GCanvas extends SurfaceView implements SurfaceHolder.Callback{
	public static int isCheat;
	public static Graphics g = new Graphics();
	// Logical screen size: the display size divided by screenlevel, so all layout and touch
	// coordinates share one scale; hw and hh hold the halves.
	public static int w;
	public static int h;
	public static int hw;
	public static int hh;
	public static GCanvas instance;
	public static Screen currentScreen;
	public static final Object LOCK = new Object();
	public static Dialog currentDialog;
	public static InputDlg inputDlg;
	public static BangAuto autoTab;
	public static ShopOnline shop;
	// Click, release and just-release are raised on ACTION_UP and cleared by clearKeyPressed at
	// the end of a render tick, so updates see them for about one tick; the down flags stay true
	// while a finger is on the screen.
	public static boolean isPointerClick;
	public static boolean isPointerRelease;
	public static boolean isPointerJustRelease;
	public static boolean isPointerDrange;
	public static boolean isPointerDownNj;
	public static GameScr gameScr;
	public static LoginScr loginScr;
	public static int count0;
	// Used by updateTimeplay to count elapsed whole seconds.
	public static long lastT;
	public static long currT;
	public static int gameTick;
	public static boolean isSmartPhone;
	public static boolean isSmallScreen;
	// pxLast/pyLast keep the touch-down point and px/py the latest point, which is how dx and dy
	// measure a drag.
	public static int pxLast, pyLast;
	public static int px, py;
	public static int pxHp, pyHp;
	public static boolean isWait;
	// Integer scale factor from 1 to 4, set by getScreenSize; onDraw scales the canvas by it and
	// onTouchEvent divides touch coordinates by it.
	public static int screenlevel = 1;
	public static Random r = new Random(System.currentTimeMillis());
	public static Menu menu = new Menu();
	public static MsgDlg msgdlg = new MsgDlg();
	public static boolean isLoad = false;
	public static boolean isWifi = false;
	public static Bitmap imgLogo;
	public static int coutPaintLogo;
	public static Resources res;
	public static boolean isShow =false;
	public static String nameTile[]={"t_hang","t_thanh"};
	public static boolean isLoadTileServer=false;

	public static Activity activity;//activity cua GameMidlet

	public GThread thread;
	public Display display;
	// Resets every keyHold entry and the release flag; keyPressed is left alone, unlike
	// clearKeyPressed.
	public static void clearKeyHold() {
		isPointerRelease = false;
		for (int i = 0; i < keyHold.length; i++) {
			keyHold[i] = false;
		}
	}

	public static Context context;
	public static Command cmdNgatKetNoi;
	public static Command cmdMenu;

	public static void startOKDlg(String info) {
		startOKDlg(info, false);
	}

	// Every variant fills the one shared msgdlg, so a later call replaces the text and commands of
	// a dialog that is still open; this OK command only nulls currentDialog.
	public static void startOKDlg(String info, boolean isOpen) {
		msgdlg.isIcon = isOpen;
		msgdlg.setInfo(info, null, new Command("OK", new IAction() {
			@Override
			public void perform() {
				currentDialog = null;
			}
		}), null);
		msgdlg.show();
	}
	public static boolean isBB=false;
	//--------------------------------------------------timeout
	static MsgDlg timeoutDlg=new MsgDlg();
	static int timeout=0;
	public static void startOKDlg(String info,boolean isOpen,int timeout) {
		timeoutDlg.isIcon = isOpen;
		timeoutDlg.setInfo(info, null, new Command("OK", new IAction() {
			@Override
			public void perform() {
				currentDialog = null;
			}
		}), null);
		GCanvas.timeout=timeout;
	}
	//--------------------------------------------------timeout
	public static void startOKDlg(String[] arrStr,boolean isOpen) {
		msgdlg.isIcon=isOpen;
		msgdlg.setInfo(arrStr, new Command("OK", new IAction() {
			@Override
			public void perform() {
				currentDialog = null;
			}
		}), null, null);
		msgdlg.show();
	}
	public static void startOKDlg(String[] arrStr){
		startOKDlg(arrStr,false);
	}
	// The OK command ends the application through destroyApp instead of closing the dialog; the
	// play-time limit uses this.
	public static void startOKDlg_(String info, boolean isOpen) {
		msgdlg.isIcon = isOpen;
		msgdlg.setInfo(info, null, new Command("OK", new IAction() {
			@Override
			public void perform() {
				GameMidlet.destroyApp();
			}
		}), null);
		msgdlg.show();
	}

	// The OK command runs the caller's action in place of the usual close action.
	public static void startOKDlg(String info, IAction action) {
		msgdlg.isIcon = false;
		msgdlg.setInfo(info, null, new Command("OK", action), null);
		msgdlg.show();
	}

	// Cancel only clears currentDialog.
	public static void startWaitDlg() {
		msgdlg.isIcon = false;
		msgdlg.setInfo("Xin chờ...", null, new Command("Cancel", new IAction() {

			@Override
			public void perform() {
				GCanvas.currentDialog = null;
			}
		}), null);
		msgdlg.show();
	}

	public static void startWaitDlg(String str, boolean isOpen) {
		msgdlg.isIcon = isOpen;
		msgdlg.setInfo(str, null, new Command("Cancel", new IAction() {

			@Override
			public void perform() {
				GCanvas.currentDialog = null;
			}
		}), null);
		msgdlg.show();
	}

	// The middle command has an empty label and runs the same yesAction as the yes command;
	// "Không" just closes the dialog.
	public static void startYesNoDlg(String info, IAction yesAction) {
		msgdlg.isIcon = false;
		msgdlg.setInfo(info, new Command("Có", yesAction), new Command("",
				yesAction), new Command("Không", new IAction() {
			@Override
			public void perform() {
				currentDialog = null;
			}
		}));
		msgdlg.show();
	}
	public static void startYesNoDlg(String info, IAction yesAction,IAction noAction) {
		msgdlg.isIcon = false;
		msgdlg.setInfo(info, new Command("Có", yesAction), new Command("",
				yesAction), new Command("Không", noAction));
		msgdlg.show();
	}
	public static void startYesNoDlgPutArr(String info,String[] arrStr, IAction yesAction,IAction noAction){
		msgdlg.isIcon=false;
		msgdlg.setInfoArr(info,arrStr,new Command("Có", yesAction), new Command("",
				yesAction), new Command("Không", noAction));
		msgdlg.show();
	}
	// Signed drag since touch-down, start minus current. Example: down at (100,50), now at
	// (130,52) gives dx = -30, so canNotPutKey is true and canTouch is false.
	public static int dx() {
		return pxLast - px;
	}

	public static int dy() {
		return pyLast - py;
	}

	// Zero returns zero; Integer.MIN_VALUE stays negative because its negation overflows.
	public static int abs(int i) {
		return i <= 0 ? -i : i;
	}

	// The 10-pixel thresholds differ at the edge: with a drag of exactly 10, canPutKey and
	// beginMoveCmrX are true and canTouch is false.
	public static boolean canNotPutKey() {
		return Math.abs(dx()) > 10 || Math.abs(dy()) > 10;
	}
	public static boolean canPutKey() {
		return Math.abs(dx()) <= 10 && Math.abs(dy()) <= 10;
	}
	public static boolean canTouch() {
		return Math.abs(dx()) < 10 && Math.abs(dy()) < 10;
	}

	public static boolean beginMoveCmrX() {
		return Math.abs(dx()) >= 10;
	}

	public static boolean beginMoveCmrY() {
		return Math.abs(dy()) >= 10;
	}

	// Tests three zones in the bottom strip (left 70 wide, centre 80 wide, right 70 wide) in that
	// order, returning 0, 1 or 2 for the first hit, or -1.
	public static int collisionCmdBar() {
		if (isPointer(0, h - 35, 70, 45))
			return 0;
		if (isPointer(hw - 40, h - 35, 80, 35))
			return 1;
		if (isPointer(w - 70, h - 35, 70, 40))
			return 2;
		return -1;
	}

	// Returns 0 while the click flag is set or the drag passes 10 in the positive direction, since
	// dx and dy are not made absolute here. Otherwise it returns 1 to 3 for zones slightly taller
	// than those in collisionCmdBar.
	public int focusBtnBar() {
		if (dx() > 10 || dy() > 10
				|| GCanvas.isPointerClick) { // di ko click
			return 0;
		}
		if (GCanvas.isPointer(0, h - 40, 70, 40))
			return 1;
		if (GCanvas.isPointer(hw - 40, h - 30, 80, 35))
			return 2;
		if (GCanvas.isPointer(w - 70, h - 40, 70, 40))
			return 3;
		return 0;
	}

	// True while the finger is down or during the tick right after release, so a tap still counts
	// on the tick it ends.
	public static boolean isPointerNj(int x, int y, int w, int h) {
		return (isPointerDownNj || isPointerJustRelease) && isPoint(x, y, w, h);
	}

	// Bounds are inclusive on both sides, so isPoint(0, 0, 10, 10) is still true at px = 10.
	public static boolean isPoint(int x, int y, int w, int h) {
		return px >= x && px <= x + w && py >= y && py <= y + h;
	}

	public static boolean isPointer(int x, int y, int w, int h) {
		return (isPointerDown || isPointerClick) && isPoint(x, y, w, h);
	}

	public static boolean isPointerHoldIn(int x, int y, int w, int h) {
		return (isPointerDownNj || isPointerJustRelease) && isPoint(x, y, w, h);
	}

	// Indices 0 to 9 are digit keys and 12 to 14 are the other mapped codes; clearKeyPressed
	// resets indices 0 to 13, and entry 14 is reset when isKeyPressed reads it.
	public static boolean[] keyPressed = new boolean[15];
	public static boolean[] keyReleased = new boolean[15];
	public static boolean[] keyHold = new boolean[15];
	public static void clearKeyPressed() {
		isPointerRelease = false;
		isPointerClick = false;
		isPointerJustRelease = false;
		for (int i = 0; i < 14; i++) {
			keyPressed[i] = false;
		}
	}

	public static boolean isHpUp;
	public static boolean isHpdown;

	// Reading consumes the flag, so only the first caller in a tick sees a given press.
	public static boolean isKeyPressed(int key) {
		if (keyPressed[key]) {
			keyPressed[key] = false;
			return true;
		}
		return false;
	}

	// Codes 12 to 14 map to the same indices, and character codes '0' to '9' map to 0 to 9 (53
	// gives keyHold[5]). Digits are only held on the game screen with no dialog and isBB false.
	public void mapKeyPress(int keyCode) {
		switch (keyCode) {
		case 12:
			keyHold[12] = true;
			break;
		case 13:
			keyHold[13] = true;
			break;
		case 14:
			keyHold[14] = true;
			break;
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
			// phim so '0'..'9'
			if (currentDialog == null && currentScreen == gameScr && !isBB)
				keyHold[keyCode - 48] = true;
			break;
		default:
			break;
		}
	}

	// Unlike press, release always sets keyPressed whatever screen is shown, and it clears the
	// game screen's button focus.
	public void mapKeyRelease(int keyCode) {
		switch (keyCode) {
		case 12:
			keyHold[12] = false;
			keyPressed[12] = true;
			break;
		case 13:
			keyHold[13] = false;
			keyPressed[13] = true;
			break;
		case 14:
			keyHold[14] = false;
			keyPressed[14] = true;
			break;
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
			keyHold[keyCode - 48] = false;
			keyPressed[keyCode - 48] = true;
			break;
		default:
			break;
		}
		if (GCanvas.gameScr != null) {
			GCanvas.gameScr.btnFocus = 0;
			GCanvas.gameScr.btnFocusPotion = 0;
		}
	}

	// Builds the digits right to left, adding a dot after each third digit when more remain, then
	// reverses the result. Example: 1234567 builds "765.432.1" and returns "1.234.567".
	public static String formatNumberDotK(int num) {
		String strRet = "";
		String strNum = "" + num;
		if (strNum.length() > 3) {
			String strTemp = "";
			for (int i = strNum.length() - 1; i >= 0; i--) {
				if ((strNum.length() - i) % 3 == 0 && i > 0)
					strTemp += strNum.charAt(i) + ".";
				else {
					strTemp += strNum.charAt(i);
				}
			}
			strTemp = new StringBuffer(strTemp).reverse().toString();
			strRet = strTemp;
		} else {
			strRet = strNum;
		}
		return strRet;
	}

	// Takes three-digit groups off the low end, zero-padded. Example: 1005000 gives ".000", then
	// ".005.000", then "1.005.000"; values below 1000, including negatives, come back unchanged.
	public static String getMoneys(long num) {
		long div = num / 1000;
		String res = "";
		for (int i = 0; i < div + 1; i++) {
			if (num < 1000) {
				res = num + res;
				break;
			}

			long mod = num % 1000;
			if (mod == 0) {
				res = ".000" + res;
			} else if (mod < 10) {
				res = ".00" + mod + res;
			} else if (mod < 100) {
				res = ".0" + mod + res;
			} else {
				res = "." + mod + res;
			}
			num = num / 1000;

		}
		return res;
	}

	// Returns an empty string when neither amount is positive. Example: xu 1500, luong 2 gives
	// "1.500Xu - 2L".
	public static String getPriceMoney(long xu, int luong) {
		String result = "";
		if (xu > 0) {
			result += GCanvas.getMoneys(xu) + "Xu";
		}
		if (luong > 0) {
			if (xu > 0) {
				result += " - ";
			}
			result += GCanvas.getMoneys(luong) + "L";
		}
		return result;
	}

	// Cancels any translation built up by earlier painting and restores a full-screen clip, so the
	// next drawing uses absolute screen coordinates.
	public static void resetTrans(Graphics g) {
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, w, h);

	}

	public static void resetTransAndroid9(Graphics g) {
		g.ClipRec(0, 0, GCanvas.w, GCanvas.h);
		g.restoreCanvas();
	}

	public static void endDlg() {
		currentDialog = null;
	}

	// Host and port come from the entry at ServerListScr.index; when isBB is true, a connection
	// suffix chosen by isWifi is added. Exceptions are only printed.
	public static void connect() {
		try {
			String host = ServerListScr.address[ServerListScr.index];
			short port = ServerListScr.port[ServerListScr.index];
			// BlackBerry: chon kieu ket noi
			if (isBB) {
				if (isWifi)
					host += ";interface=wifi";
				else
					host += ";deviceside=true";
			}
			Session_ME.gI().connect(host, port);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Position[] posCmd = new Position[3];
	public static int secondRemain;

	// Loads the saved remaining seconds, or 10800 (3 hours). A non-numeric saved value would make
	// parseInt throw. If nothing is left, it opens the dialog that quits the app, and a saved
	// day-of-year different from today restores the full allowance.
	public static void initTime(){
		if(RMS.loadRMS("secondRemain")!=null && RMS.loadRMSString("secondRemain")!=""){
			secondRemain=Integer.parseInt(RMS.loadRMSString("secondRemain"));
		}else{
			secondRemain=60*3*60;
		}
		GCanvas.currT = System.currentTimeMillis();

		GCanvas.lastT = System.currentTimeMillis();
		if(secondRemain<=0){
			startOKDlg_(""+"Hôm nay bạn đã chơi đủ 3 tiếng, vui lòng quay lại vào ngày mai", false);
		} 
		String lastDay=RMS.loadRMSString("lastDay");
		String calender=""+Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if(lastDay!=null && lastDay!="" && !lastDay.equals(calender))
			secondRemain=60*3*60;
	}
	// The activity is set first because getScreenSize reads its window manager and sets w before
	// the isSmallScreen check. The RMS store is wiped once, when the loadClearRMS flag is missing
	// (-1). The render thread is started in surfaceCreated, not here.
	public GCanvas(Context context) {
		super(context);
		setActivity(GameMidlet.instance);
		isClearAll = RMS.loadRMSInt("loadClearRMS");
		if (isClearAll == -1) {
			RMS.deleteAllRMS();
			RMS.saveRMSInt("loadClearRMS", 1);
		}
		new Thread(Res.load).start();
		GCanvas.context=context;
		thread = new GThread(this);
		res = getResources();
		new Res();
		getLogo();
		coutPaintLogo = 0;

		GCanvas.isLoad = true;
		instance = this;
		if(isShow)
			GCanvas.initTime();
		System.gc();
		setFocusable(true); 

		setFocusableInTouchMode(true); 
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		if (w < 200)
			isSmallScreen = true;
		isSmartPhone = true;
	}

	// Scaling by screenlevel lets screens draw in logical coordinates and still fill the physical
	// display.
	@Override
	public void onDraw(Canvas g2d){
		g.setCanvas(g2d);
		if (screenlevel == 1) {
			paint(g);
		} else {
			g2d.scale(screenlevel, screenlevel);
			paint(g);

		}
	}
	public void setActivity(Activity activity){
		GCanvas.activity=activity;
		getScreenSize();
	}
	// Two specific device models get a reduced width or height. Resolution bands then set the
	// scale, e.g. 800x480 matches level 2 and gives a 400x240 logical screen, while a portrait
	// 480x800 stays at level 1.
	public void getScreenSize(){
		this.display = activity.getWindowManager().getDefaultDisplay();
		w = display.getWidth();
		h = display.getHeight();
		if(GameMidlet.Model.compareTo("A101IT") == 0)
			w=w-44;
		else if(GameMidlet.Model.compareTo("GT-P7500")==0)
			h-=48;
		if(GameMidlet.Model.compareTo("HTC ChaCha A810e") == 0)
			GameMidlet.isChaCha = true;
		
		if (h >=1000 && w >=1500) {
			screenlevel = 4;
			h += 3 - (h % 3);
            w += 3 - (h % 3);
            w /= screenlevel;
            h /= screenlevel;
		}
		else if ((h >= 720&&w >= 1200)||(w >= 960&&h>=720)) {
			screenlevel = 3;
			h += 3 - (h % 3);
            w += 3 - (h % 3);
            w /= screenlevel;
            h /= screenlevel;
		}
		else if (h > 400&&w>600) {
			screenlevel = 2;
			w /= screenlevel;
			h /= screenlevel;
		}
		
		GCanvas.hw = w / 2;
		GCanvas.hh = h / 2;
		
		// After resizing, the current screen, gameScr and the shared resources are set up again so
		// layouts use the new size; gameScr.init is called unconditionally, so init must have
		// created gameScr first.
		if (currentScreen != null) {
			if(currentScreen==loginScr)
				loginScr.init();
			
			gameScr.init();
			if (currentScreen == WindowInfoScr.me)
				WindowInfoScr.gI().init();
			if (currentScreen == ListScr.me)
				ListScr.gI().init();
			if (currentScreen == PauseMenu.me)
				PauseMenu.gI().init();
			if(currentScreen == MessageScr.me)
				MessageScr.gI().init();
			if(currentScreen == CreateCharScr.me)
				CreateCharScr.gI().init();

			currentScreen.init();
			Res.init();
			if (GCanvas.currentDialog == GCanvas.inputDlg) {
				GCanvas.inputDlg.init();
			}

		}
	}

	// Sets the server-load flag when the first tile name has no RMS record.
	public void getTileFromRMS() {
		if (RMS.loadRMS(nameTile[0]) == null)
			isLoadTileServer = true;
	}

	// Replaces currentScreen with an empty placeholder and creates fresh screen and dialog
	// objects, so state in the previous instances is dropped.
	public void init() {
		currentScreen = new Screen() {};
		gameScr = new GameScr();
		loginScr = new LoginScr();
		inputDlg = new InputDlg();
		autoTab = new BangAuto();
		shop = new ShopOnline();

		cmdNgatKetNoi = new Command("", new IAction() {
			@Override
			public void perform() {


				// init runs again inside this disconnect action and replaces every screen object,
				// so the server-list switch and the message have to come after it.
				MoQuaScr.gI().resetGame();
				instance.init();
				Session_ME.gI().close();
				Tilemap.loadMap(0, null);
				ServerListScr.gI().switchToMe();
				endDlg();
				startOKDlg("Bị ngắt kết nối");
			}
		});
		Cout.println("tao login ");
	}

	public void getFocusCavas() {
		try {
			requestFocus();
			setFocusable(true);
		} catch (Exception e) {
			requestFocus();
			setFocusable(true);
		}
	}

	// Loaded once and cached; the source depends on isKPAH, and the packed-file reader is reset
	// after reading.
	public static Bitmap getLogo() {
		if (imgLogo == null) {
			if (GameMidlet.isKPAH) {
				imgLogo = Image.loadImageFromAsset("logo.png");
			}else{
				FilePack.init("/other");
				imgLogo = FilePack.getImg("logo1");
				FilePack.reset();
			}
		}
		return imgLogo;
	}

	public static boolean isPointerDown;

	// Returns a value from i up to j - 1, e.g. random(3, 7) gives 3 to 6; nextInt throws when j is
	// not greater than i.
	public static int random(int i, int j) {
		return r.nextInt(j - i) + i;
	}

	// Layers paint in order: screen, dialog, menu. The logo then covers everything for the first
	// 30 ticks (about 1.2 s at 40 ms), a black cover hides the scene while big map images load
	// unless ChangScr is current, and paint12plus always draws last, on top.
	protected void paint(Graphics g) {
		if (currentScreen != null) {
			currentScreen.paint(g);
		}
		if (GCanvas.currentDialog != null) {
			GCanvas.currentDialog.paint(g);
		}
		if (GCanvas.menu.showMenu){
			GCanvas.menu.paintMenu(g);
		}
		if (coutPaintLogo < 30) {
			resetTrans(g);
			g.setColor(0);
			g.fillRect(0, 0, w, h);
			g.drawImage(imgLogo, w/2, h/2, Graphics.VCENTER |Graphics.HCENTER );
		}
		if(!Tilemap.isLoadImageBigMapOk && currentScreen!=ChangScr.gI()){
			g.setColor(0);
			g.fillRect(0, 0, w, h);
			if(GCanvas.imgLogo!=null)
				g.drawImage(GCanvas.imgLogo, w/2, h/2, Graphics.VCENTER |Graphics.HCENTER );
		}
		GameScr.paint12plus(g);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	// Takes one second off after each gap of 1000 ms or more and saves only when the count is a
	// multiple of 3. Example: 10800 to 10799 is not saved, 10797 is. At exactly 0, the quitting
	// dialog is refilled on every tick.
	public void updateTimeplay() {         
		currT=System.currentTimeMillis();	
		if(secondRemain==0){
			startOKDlg_(""+"Hôm nay bạn đã chơi đủ 3 tiếng, vui lòng quay lại vào ngày mai", false);

		}else if (currT - lastT >= 1000){
			lastT=System.currentTimeMillis();
			secondRemain--;
			if(secondRemain%3==0){
				RMS.saveRMSString("secondRemain", secondRemain+"");
				RMS.saveRMSString("lastDay", ""+Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
			}
		}
	}

	// A new GThread is built each time because a Java thread cannot be started again after its run
	// method returns.
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(!thread.isAlive()){
			thread = new GThread(this);
			thread.setRunning(true);
			thread.start();
			Cout.println("Chay 111");
		}

	}

	// Only asks the loop to stop; it does not wait, so the thread ends after its current tick.
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(thread.isAlive()){
			thread.setRunning(false);
			Cout.println("Chay 222");
			
		}
	}

	public class GThread extends Thread {

		private GCanvas view;
		private SurfaceHolder mHolder;
		private volatile boolean mRun = false;

		public GThread(GCanvas canvas) {
			view = canvas;
			mHolder = view.getHolder();
		}

		@Override
		public void run() {
			Looper.prepare();
			while (mRun) {
				long t = System.currentTimeMillis();
				if(isShow)
					GCanvas.this.updateTimeplay();

				// lockCanvas returns null while the surface is not ready; that tick skips all
				// updates and drawing but still sleeps.
				Canvas canvas = mHolder.lockCanvas();
				// if canvas avaiable then draw to it
				if (canvas != null) {
					if(Tilemap.isLoadImageBigMapOk){
						for(int i=0; i<Tilemap.totalImageMap.size();i++){
							ImageMapBig imageMapBig =(ImageMapBig) Tilemap.totalImageMap.elementAt(i);
							if(imageMapBig!=null)
								imageMapBig.update();
						}
					}
					// Wraps to 0 after passing 10000, so users of gameTick must accept a jump
					// back.
					gameTick++;
					if (gameTick > 10000)
						gameTick = 0;
					if(coutPaintLogo<30)
						coutPaintLogo++;
					if (menu.showMenu) {
						menu.updateMenuKey();
						menu.updateMenu();
					}
					if (currentDialog != null)
						currentDialog.update();
					if (currentScreen != null) {
						currentScreen.update();
						if (!menu.showMenu && currentDialog == null) {
							currentScreen.updateKey();
						}
					}
					if(timeout>0){
						timeout--;
						if(currentDialog==null && timeout==0){
							timeoutDlg.show();
						}
					}
					// Cleared after every update and before drawing, so a press or tap is seen by
					// exactly one update pass.
					GCanvas.clearKeyPressed();

					view.onDraw(canvas);
					mHolder.unlockCanvasAndPost(canvas);
				}
				// giu khoang 40ms moi khung hinh
				t = System.currentTimeMillis() - t;
				try {
					if(t<40){
						Thread.sleep(40 - t);
					}else{
						Thread.sleep(1);
					}


				} catch (java.lang.InterruptedException e1) {
				}
			}
		}

		public void setRunning(boolean run) {
			mRun = run;
		}
	}

	public static boolean isPointerDownItem;

	// Coordinates are divided by screenlevel to match the logical screen. ACTION_UP sets px to -1,
	// but actionup then sets it to the lift point. A second finger sets isHpUp and moves px/py to
	// that finger. Returning true keeps MOVE and UP events coming for this view.
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			GCanvas.isPointerDown = true;
			GCanvas.isPointerDownNj = true;
			actiondown((int)event.getX()/screenlevel,(int)event.getY()/screenlevel);	
			px=(int)event.getX()/screenlevel;
			py=(int)event.getY()/screenlevel;
			break;
		case MotionEvent.ACTION_MOVE:
			actionmove((int)event.getX()/screenlevel,(int)event.getY()/screenlevel);
			break;
		case MotionEvent.ACTION_UP:
			isPointerDown = false;
			isPointerClick = true;
			isPointerDownItem = false;
			isPointerRelease = true;
			isPointerJustRelease = true;
			isPointerDownNj = false;
			px=-1;
			py=-1;
			actionup((int)event.getX()/screenlevel, (int) event.getY()/screenlevel);
			break;
		// ngon thu hai cham xuong
		case MotionEvent.ACTION_POINTER_DOWN|(1<<MotionEvent.ACTION_POINTER_INDEX_SHIFT):
			final int pointerIndex1 = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			isHpUp=true;
			px=(int)event.getX(pointerIndex1)/screenlevel;
			py=(int)event.getY(pointerIndex1)/screenlevel;
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_UP|(1<<MotionEvent.ACTION_POINTER_INDEX_SHIFT):
			gameScr.btnFocusPotion=0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			isHpUp=true;
			px=(int)event.getX()/screenlevel;
			py=(int)event.getY()/screenlevel;
			break;
		default:
			break;
		}
		return true;
	};
	public boolean hasPointerEvents() {
		return true;
	}
	// Records the touch-down point as the origin for dx and dy.
	public void actiondown(int x ,int y) {
		isPointerDownItem = true;
		px = x;
		py = y;
		pxLast = x;
		pyLast = y;
	}
	public void actionmove(int x, int y) {
		px = x;
		py = y;
	}
	// Clears the game screen's button and potion focus whenever a touch ends.
	public void actionup(int x,int y) {
		px = x;
		py = y;
		if (GCanvas.gameScr != null) {
			GCanvas.gameScr.btnFocus = 0;
			GCanvas.gameScr.btnFocusPotion = 0;
		}
	}
	private int mActivePointerId = INVALID_POINTER_ID;
	int isClearAll;


	private static final int INVALID_POINTER_ID = -1;

}
