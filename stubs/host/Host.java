// Host stand-in (Android device and system under Robolectric): starts the stand-in server, points the game at
// it through its own settings (GameMidlet.IP/PORT), launches GameMidlet, gives its SurfaceView a surface, and
// then acts as the device does: lets frames pass, puts a finger on the screen, types with the soft keyboard,
// answers each sent text message through its sent-intent, and saves what is on the screen as PNG files.
// Run inside Robolectric with @GraphicsMode(NATIVE) and @Config(shadows = ShadowBitmapSurfaceView.class).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.velriria.kpah.GameMidlet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSmsManager;

import server.GameServer;

public class Host implements AutoCloseable {
	public final GameServer server;
	public final ActivityController<GameMidlet> controller;
	public final GameMidlet activity;
	public final SurfaceView view;
	public final BitmapSurfaceHolder surface;
	/** Result the radio reports for each text message the game sends; a test may set Activity.RESULT_OK. */
	public int smsResult = SmsManager.RESULT_ERROR_GENERIC_FAILURE;
	/** Text messages the game sent, oldest first. */
	public final List<ShadowSmsManager.TextSmsParams> sms = new ArrayList<>();
	private long idled = System.nanoTime();
	private long downTime;

	/** The game on the configured screen (480x320 in HostRun). */
	public static Host start() throws IOException {
		return start(0, 0);
	}

	/** The game on a w x h screen (0, 0: the configured one). */
	public static Host start(int w, int h) throws IOException {
		if (w > 0 && h > 0)
			RuntimeEnvironment.setQualifiers("+w" + w + "dp-h" + h + "dp-" + (w >= h ? "land" : "port"));
		GameServer server = new GameServer(0);
		server.start();
		try {
			GameMidlet.IP = "127.0.0.1";
			GameMidlet.PORT = server.getPort();
			return new Host(server);
		} catch (RuntimeException | Error e) {
			server.stop();
			throw e;
		}
	}

	private Host(GameServer server) {
		this.server = server;
		controller = Robolectric.buildActivity(GameMidlet.class).setup();
		activity = controller.get();
		view = GameMidlet.gamecanvas;
		Object shadow = Shadow.extract(view);
		if (!(shadow instanceof ShadowBitmapSurfaceView))
			throw new IllegalStateException("run with @Config(shadows = ShadowBitmapSurfaceView.class)");
		surface = ((ShadowBitmapSurfaceView) shadow).holder;
		idle();
		int w = view.getWidth(), h = view.getHeight();
		if (w <= 0 || h <= 0) {
			DisplayMetrics m = activity.getResources().getDisplayMetrics();
			w = m.widthPixels;
			h = m.heightPixels;
		}
		surface.create(w, h);
	}

	/** Runs what is due on the main thread (its clock moved on by the real time passed) and answers sent SMS. */
	public void idle() {
		long ms = (System.nanoTime() - idled) / 1000000;
		idled += ms * 1000000;
		// The main looper moves forward only here, by the wall time since the last call, rather
		// than running on its own as on a device.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextSmsParams p = radio.getLastSentTextMessageParams();
		if (p != null) {
			radio.clearLastSentTextMessageParams();
			sms.add(p);
			try {
				if (p.getSentIntent() != null)
					p.getSentIntent().send(activity, smsResult, null);
			} catch (PendingIntent.CanceledException e) {
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets n frames pass. */
	public void frames(int n) {
		int target = surface.frames() + n, seen = surface.frames();
		long last = System.currentTimeMillis();
		while (surface.frames() < target) {
			idle();
			if (surface.frames() != seen) {
				seen = surface.frames();
				last = System.currentTimeMillis();
			} else if (surface.died()) {
				throw new IllegalStateException("the drawing thread ended in the middle of frame " + (seen + 1));
			} else if (System.currentTimeMillis() - last > 30000) {
				throw new IllegalStateException("no frame drawn for 30 s (after " + seen + " frames)");
			}
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		idle();
	}

	private void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			downTime = t;
		// A single pointer with no meta state, and it reaches the view only between frames, never
		// during a draw as it can on a device.
		MotionEvent e = MotionEvent.obtain(downTime, t, action, x, y, 0);
		surface.between(() -> view.dispatchTouchEvent(e));
		e.recycle();
	}

	/** A finger down at (x, y) in surface pixels, held 2 frames, then up; 1 more frame passes. */
	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(2);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	/** A finger down at (x1, y1), moved to (x2, y2) over 8 frames, then up. */
	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frames(1);
		for (int i = 1; i <= 8; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames(1);
	}

	/**
	 * Types words into the edit field the game has open, as a soft keyboard does (the field's text is
	 * selected and replaced), then presses its done key.
	 */
	public void text(String words) {
		EditText field = GameMidlet.currentEditText;
		for (int i = 0; i < 100 && (field == null || !field.isAttachedToWindow()); i++) {
			frames(1);
			field = GameMidlet.currentEditText;
		}
		if (field == null || !field.isAttachedToWindow())
			throw new IllegalStateException("no edit field is open");
		EditText et = field;
		surface.between(() -> {
			EditorInfo info = new EditorInfo();
			InputConnection ic = et.onCreateInputConnection(info);
			ic.setSelection(0, et.length());
			ic.commitText(words, 1);
			int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
			if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0
					|| action == EditorInfo.IME_ACTION_NONE || action == EditorInfo.IME_ACTION_UNSPECIFIED) {
				ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
				ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			} else {
				ic.performEditorAction(action);
			}
		});
		frames(2);
	}

	/** What the screen shows now. */
	public Bitmap screen() {
		return surface.copy();
	}

	/** Writes the screen to dir/name.png. */
	public File shot(File dir, String name) throws IOException {
		Bitmap b = surface.copy();
		dir.mkdirs();
		File f = new File(dir, name + ".png");
		try (OutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** The surface goes, the activity is left and destroyed, the server stops. */
	@Override
	public void close() {
		try {
			surface.destroy();
			controller.pause().stop().destroy();
			idle();
		} finally {
			server.stop();
		}
	}
}
