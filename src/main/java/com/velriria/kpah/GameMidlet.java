/*
 * Main activity of the game client. It builds the view tree and edit-text overlay, reads provider
 * and agent settings, and closes the session on exit. Edit-text changes from any thread are posted
 * through a handler so they run on the UI thread. It also offers blocking HTTP GET helpers and SMS
 * sending with result callbacks. Most state lives in static fields read by other classes through
 * the shared instance.
 */
package com.velriria.kpah;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import game.core.j2me.Image;
import game.model.IAction;
import game.model.Tilemap;
import game.networklogic.GameService;
import game.networklogic.MessageHandler;
import game.render.GCanvas;
import game.render.Res;
import game.render.screen.RMS;
import game.render.screen.ServerListScr;
import game.render.screen.TField;
import game.render.screen.WindowInfoScr;
import game.render.screen.myEditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import network.Session_ME;

/**
 * Activity that hosts GCanvas. onCreate must run before load(), because load() uses gamecanvas and
 * instance created there.
 */
public class GameMidlet extends Activity implements Runnable {
/*******************************
 * chon server *
 ********************************/
		public static String IP = "203.0.113.10";// ip public server
	public static int PORT = 19129;
	public static String version = "2.0.9";
	public static String client_Provider = "0";
	public static String provider = "-1";
	public static String agent = "-1";
	public static byte VERSION = 2;
	/** kích hoạt chế độ của agent riêng để lấy theo domain sever **/
	public static boolean isLoadAgentPro = false;
	/**** KPAH hay NGỦ DỂ **** */
	public static boolean isKPAH = true;
	public static String url = "";
	public static String numberSupport = "19000000";

	public static RelativeLayout subview;
	public static Vector<TField> allField = new Vector<TField>();
	public static boolean issend = true;

	public static GCanvas gamecanvas;
	public static GameMidlet instance;
	public static int nextID = 0;
	public static String Model = Build.MODEL;
	// ========== for edittext =========
	public static myEditText currentEditText;
	public static RelativeLayout mainView;
	public static ScrollView scrollView;
	/**
	 * safeRec:vùng rec an toàn dùng cho tràn viền
	 **/
	public static Rect safeRec;
	// ================================

	public static AssetManager asset = null;

	public static int coutVerSion = 73;
	public static String versionName = "1.8.6";

	public static boolean IS_ANDROID_9 = false;
	public static String str;
	/**
	 * Starts a short thread that only posts an empty message; the handler then runs updateGUIState
	 * on the thread that created it, which is the activity's thread, so views are never touched
	 * off the UI thread.
	 */
	private void update() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Reads a raw resource byte by byte and decodes it with the platform default charset; an
	 * IOException keeps whatever bytes were read before it.
	 */
	private String loadDataInFile(String fileName) {

		ByteArrayOutputStream outPutByte = new ByteArrayOutputStream();
		// The raw resource id is looked up by name through Image.getDrawableID, so callers pass a
		// bare name such as "agent".
		int id = Image.getDrawableID(fileName);
		InputStream inputStream = GCanvas.res.openRawResource(id);
		int next = 0;
		try {
			next = inputStream.read();
			while (next != -1) {
				outPutByte.write(next);
				next = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// the content is also kept in the static field str
		str = outPutByte.toString();
		if (str == null) {
			str = "0";
		}
		return str;
	}

	static HttpURLConnection httpConn;

	/**
	 * Blocking HTTP GET that returns the body as text, read in 4096-byte chunks. Any failure
	 * returns null, including a non-200 reply: openHttpConnection then returns a null stream, the
	 * first read throws, and the catch sets the result to null.
	 */
	public static String connectHTTP(String urlString) {
		String result = "";
		try {
			InputStream is = openHttpConnection(urlString);
			ByteArrayOutputStream outPutByte = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int next;
			while ((next = is.read(buff)) != -1) {
				outPutByte.write(buff, 0, next);
			}
			result = new String(outPutByte.toByteArray());
			if (is != null) {
				is.close();
				httpConn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
			if (httpConn != null)
				httpConn.disconnect();
		}
		return result;
	}

	/**
	 * Finishes the activity and closes the network session but keeps the process alive;
	 * notifyDestroyed does the same and also kills the process.
	 */
	public static void destroyApp() {
		GCanvas.activity.finish();
		Session_ME.instance.close();
		WindowInfoScr.isWindowInfo = false;
	}

	/**
	 * Pre-increment, so the first call returns 1, then 2, and so on.
	 */
	public static int getID() {
		return ++nextID;
	}

	/**
	 * Created during activity construction, so it is bound to the main looper; every message just
	 * runs updateGUIState.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateGUIState();
		}
	};

	public void run() {

	}

	/**
	 * Stores the pending action and edit text before posting, because updateGUIState reads both
	 * static fields later on the UI thread.
	 */
	public void update(int newAction, myEditText et) {
		action = newAction;
		currentEditText = et;
		update();
	}

	/**
	 * Does nothing when no edit text is shown, so a second remove posts nothing.
	 */
	public void removeEditText() {
		if (currentEditText != null) {
			action = 2;
			update();
		}
	}

	// 1: add the edit text, 2: remove it
	public static int action = 0;

	/**
	 * Action 1 adds the edit text to subview, focuses it and opens the soft keyboard; action 2
	 * removes it and clears currentEditText. Each case resets action to 0, so a later message with
	 * no new action changes nothing.
	 */
	public void updateGUIState() {
		switch (action) {
		case 1:
			subview.addView(currentEditText);
			action = 0;
			currentEditText.requestFocus();
			currentEditText.setFocusable(true);
			currentEditText.setFocusableInTouchMode(true);
			InputMethodManager imm = (InputMethodManager) instance
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(currentEditText, 0);
			break;
		case 2:
			subview.removeView(currentEditText);
			action = 0;
			currentEditText = null;
			break;
		}
	}

	public static boolean isChaCha;
	static Boolean isSignalEnable = true;

	/**
	 * SIM states not listed below, and devices whose state matches none of them, leave
	 * isSignalEnable at its previous value, which starts as true.
	 */
	public void getDeviceSignal() {
		TelephonyManager tel = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
		switch (tel.getSimState()) {
		case TelephonyManager.SIM_STATE_ABSENT: // When no SIM card is available
												// in the device.
			isSignalEnable = false;
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN: // When the SIM state is
													// unknown.
			isSignalEnable = false;
			break;

		case TelephonyManager.SIM_STATE_NETWORK_LOCKED: // When the SIM card is
														// locked to a network.
			isSignalEnable = false;
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED: // When the SIM card
														// needs the user's PIN.
			isSignalEnable = false;
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED: // When network or data
														// is blocked and we
														// need personal
														// unblock key to unlock
														// the data.
			isSignalEnable = false;
			break;
		case TelephonyManager.SIM_STATE_READY: // When SIM card is available
												// on device.
			isSignalEnable = true;
			break;
		}
	}

	/**
	 * Opens a GET that follows redirects and keeps it in the static httpConn so connectHTTP can
	 * disconnect it. Only a 200 reply yields a stream; other codes and IO errors return null.
	 */
	private static InputStream openHttpConnection(String urlString) {
		InputStream in = null;
		int response = -1;
		URLConnection conn = null;
		try {
			conn = new URL(urlString).openConnection();
			if (!(conn instanceof HttpURLConnection))
				throw new IOException("URL is not an Http URL");
			httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return in
		;
	}

	/**
	 * Loads resources and wires the session to the message handler and game service, then fixes
	 * provider and agent. With isKPAH true and isLoadAgentPro true they come from RMS, defaulting
	 * to "-1". Otherwise they come from raw resource files; the non-KPAH branch clears
	 * isLoadAgentPro, so it always reads the files.
	 */
	public void load() {
		gamecanvas.init();
		gamecanvas.getScreenSize();
		Res.loadTreeImage();
		Res.loadMonster();
		Res.loadPart2();
		Session_ME.gI().setHandler(MessageHandler.gI());
		GameService.gI().setSession(Session_ME.gI());
		Res.resetImgMonsTemp();

		Tilemap.loadMap(0, null);
		ServerListScr.gI().switchToMe();
		if (isKPAH) {
			client_Provider = "0";
			provider = "-1";
			agent = "-1";
		} else {
			client_Provider = "1";
			provider = "1";
			agent = "3";
			isLoadAgentPro = false;
		}
		if (isLoadAgentPro && isKPAH) {

			agent = RMS.loadRMSString("agent");
			if (agent == null) {
				agent = "-1";
			}
			provider = RMS.loadRMSString("provider");
			if (provider == null) {
				provider = "-1";
			}
		} else {
			agent = loadDataInFile("agent").trim();
			provider = loadDataInFile("provider").trim();
		}
		// Waits 600 ms before clearing GCanvas.isLoad; an interrupt just ends the wait early.
		try {
			Thread.sleep(600);
		} catch (Exception e) {
		}
		GCanvas.isLoad = false;
		if (!isKPAH) {
			url = "http://game.example/";
		}
		System.out.println(version + " thong so: "+ (isKPAH ? "KPAH " : "NGU DE ")
				+ (isLoadAgentPro?"Ban trang " : "Ban thuong: ")
				+ "client_Provider= " + client_Provider + " agent =: "+ agent
				+ " pro =:"+ provider + (VERSION == 1 ? " BAN THUONG" : " GOOGLE"));
	}

	/**
	 * Stacks the canvas under a ScrollView whose RelativeLayout subview later receives edit texts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);// set full man hinh
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		instance = this;
		asset = getAssets();

		gamecanvas = new GCanvas(this);
		Res.load.isInitGame = true;
		mainView = new RelativeLayout(this);
		mainView.addView(gamecanvas);
		scrollView = new ScrollView(this);
		subview = new RelativeLayout(this);
		scrollView.addView(subview);
		mainView.addView(scrollView);
		setContentView(mainView);
		mainView.setFocusable(true);
		mainView.setFocusableInTouchMode(true);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		subview.setFocusable(true);
		subview.setFocusableInTouchMode(true);
		// Disables the keyguard lock screen while the activity is alive.
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
		android.app.KeyguardManager.KeyguardLock lock = keyguardManager
				.newKeyguardLock("keyguard");
		lock.disableKeyguard();
		getDeviceSignal();
		ServerListScr.loadSv(isKPAH);
		// IS_ANDROID_9 is true only above API 26: for example 28 gives true, and 26 gives false.
		if (VERSION == 2) {
		    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
		    	   IS_ANDROID_9=true;
			}else {
				IS_ANDROID_9=false;
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Unlike destroyApp, this also kills the process, so nothing runs after it.
	 */
	public void notifyDestroyed() {
		GCanvas.activity.finish();
		WindowInfoScr.isWindowInfo = false;
		Session_ME.instance.close();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Opens the link and then closes the app; if starting the viewer throws, destroyApp is skipped
	 * and the app stays open.
	 */
	public static void requestLink(String url) {
		try {
			instance.platformRequest(url);
			destroyApp();
		} catch (Exception e) {
		}
	}

	public void platformRequest(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		GCanvas.activity.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		GCanvas.activity.finish();
		Session_ME.instance.close();
		WindowInfoScr.isWindowInfo = false;
		super.onDestroy();
	}

	/**
	 * Returning true consumes every key press, including Back, so the system default handling
	 * never runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

	/**
	 * Each return to the foreground first dismisses any open GCanvas dialog.
	 */
	protected void onRestart() {
		GCanvas.endDlg();
		super.onRestart();
	}

	protected void onStop() {

		super.onStop();
	}

	protected void onStart() {
		GCanvas.endDlg();
		super.onStart();
	}

	protected void onResume() {
		GCanvas.endDlg();
		super.onResume();
	}

	/**
	 * Gate that allows only one SMS in flight; it is reopened only by the five result codes
	 * handled in the receiver.
	 */
	public static boolean isaction = true;

	/**
	 * Shows an info dialog, then, if the gate is open, sends cu as the body. RESULT_OK runs
	 * action; the four listed error codes run e. A new receiver is registered for "SMS_SENT" on
	 * each send.
	 */
	public static void sendSMS(final String cu, final String sdt,
			final IAction action, final IAction e) {
		GCanvas.startOKDlg("Thong tin : data = " + cu + "-- " + sdt);

		if (isaction) {
			isaction = false;
			PendingIntent pi = PendingIntent.getBroadcast(GCanvas.activity, 0,
					new Intent("SMS_SENT"), 0);
			GCanvas.activity.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context arg0, Intent arg1) {
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						action.perform();
						isaction = true;
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						e.perform();
						isaction = true;
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						e.perform();
						isaction = true;
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						e.perform();
						isaction = true;
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						e.perform();
						isaction = true;
						break;
					}
				}
			}, new IntentFilter("SMS_SENT"));
			// sendSMS: the first 6 characters of sdt are skipped
				String cu1 = String.copyValueOf(sdt.toCharArray(), 6,
						sdt.length() - 6);
				// The recipient is sdt without its first six characters: a ten-character sdt
				// leaves its last four. An sdt shorter than six characters makes copyValueOf
				// throw.
				SmsManager smsManager = SmsManager.getDefault();
				smsManager.sendTextMessage(cu1, null, cu, pi, null);
		}
	}

}
