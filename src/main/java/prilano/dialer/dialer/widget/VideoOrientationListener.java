/*
 * Snaps device orientation readings to 0, 90 or 270 degrees and passes any change to the view's
 * render thread, if one exists.
 */
package prilano.dialer.dialer.widget;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

final class VideoOrientationListener extends OrientationEventListener {

	final VideoView view;

	VideoOrientationListener(final VideoView view, final Context context) {
		super(context, SensorManager.SENSOR_DELAY_NORMAL);
		this.view = view;
	}

	@Override
	public final void onOrientationChanged(final int orientation) {
		int rotation = view.rotation;
		// Negative readings, reported when the device lies flat, are ignored.
		if (orientation < 0)
			return;
		// Readings between the bands, such as 40 or 180, keep the previous rotation, which holds
		// it steady near a boundary; 180 is never chosen.
		if (orientation > 345 || orientation < 15)
			rotation = 0;
		else
			if (orientation > 75 && orientation < 105)
				rotation = 90;
			else
				if (orientation > 255 && orientation < 285)
					rotation = 270;
		if (rotation != view.rotation) {
			view.rotation = rotation;
			if (view.renderThread != null)
				view.renderThread.setRotation(view.rotation);
		}
	}

}
