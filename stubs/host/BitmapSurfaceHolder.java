// Host stand-in (Android device and system under Robolectric): a SurfaceView's surface, kept in a Bitmap.
// The host creates it at the view's size and tells the callbacks as Android does; lockCanvas() draws into the
// Bitmap and holds the surface until unlockCanvasAndPost(), which counts the frame.
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class BitmapSurfaceHolder implements SurfaceHolder {
	final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
	final ReentrantLock lock = new ReentrantLock();
	private volatile Bitmap bitmap;
	private volatile int frames;
	private volatile Thread drawer;

	/** Frames posted so far. */
	public int frames() {
		return frames;
	}

	/** The surface appears: surfaceCreated, then surfaceChanged (call on the main thread). */
	public void create(int w, int h) {
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (Callback c : callbacks)
			c.surfaceCreated(this);
		for (Callback c : callbacks)
			c.surfaceChanged(this, PixelFormat.RGBA_8888, w, h);
	}

	/** The surface goes away: surfaceDestroyed; later lockCanvas() calls get null. */
	public void destroy() {
		for (Callback c : callbacks)
			c.surfaceDestroyed(this);
		between(() -> bitmap = null);
	}

	/** A copy of the last posted frame (null before the surface exists). */
	public Bitmap copy() {
		Bitmap[] b = new Bitmap[1];
		between(() -> b[0] = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false));
		return b[0];
	}

	/** Runs r while no frame is being drawn (between two frames). */
	public void between(Runnable r) {
		boolean held = false;
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!(held = lock.tryLock(50, TimeUnit.MILLISECONDS)) && !died()) {
				if (System.currentTimeMillis() > end)
					throw new IllegalStateException("the surface stayed locked for 20 s (a frame never posted)");
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		try {
			r.run();
		} finally {
			if (held)
				lock.unlock();
		}
	}

	/** True when the thread drawing a frame ended before posting it. */
	public boolean died() {
		Thread t = drawer;
		return t != null && !t.isAlive();
	}

	@Override
	public Canvas lockCanvas() {
		lock.lock();
		if (bitmap == null) {
			lock.unlock();
			return null;
		}
		drawer = Thread.currentThread();
		return new Canvas(bitmap);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		frames++;
		drawer = null;
		lock.unlock();
	}

	@Override
	public void addCallback(Callback callback) {
		callbacks.addIfAbsent(callback);
	}

	@Override
	public void removeCallback(Callback callback) {
		callbacks.remove(callback);
	}

	@Override
	public boolean isCreating() {
		// Always false here. On Android this is true while a surfaceCreated callback is running.
		return false;
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}

	@Override
	public Rect getSurfaceFrame() {
		Bitmap b = bitmap;
		return b == null ? new Rect() : new Rect(0, 0, b.getWidth(), b.getHeight());
	}

	@Override
	public Surface getSurface() {
		// Always null. On Android this gives the Surface that the holder controls.
		return null;
	}
}
