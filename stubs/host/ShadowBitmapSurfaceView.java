// Host stand-in (Android device and system under Robolectric): the window system's side of a SurfaceView.
// Robolectric's own SurfaceView shadow hands out a holder without a surface (lockCanvas() is null, surfaceCreated
// never comes); this one gives every SurfaceView a BitmapSurfaceHolder that draws into a Bitmap.
package host;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {
	final BitmapSurfaceHolder holder = new BitmapSurfaceHolder();

	@Override
	@Implementation
	public SurfaceHolder getHolder() {
		return holder;
	}
}
