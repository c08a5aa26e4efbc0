/*
 * Adds real display rotation, read from the window's default display, and passes the requested
 * orientation straight to the camera.
 */
package prilano.dialer.dialer.widget;

import android.app.Activity;
import android.hardware.Camera;

public class RotatingCameraAccessor extends DefaultCameraAccessor {

	@Override
	public final int getDisplayRotation(final Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getRotation();
	}

	@Override
	public final void setDisplayOrientation(final Camera camera, final int result) {
		camera.setDisplayOrientation(result);
	}

}
