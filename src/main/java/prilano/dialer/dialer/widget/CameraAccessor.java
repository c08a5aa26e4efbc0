/*
 * Picks a camera strategy by SDK level: 7 or lower gets DefaultCameraAccessor, 8 gets
 * RotatingCameraAccessor, and anything newer gets ModernCameraAccessor. Each subclass builds on
 * the one before it.
 */
package prilano.dialer.dialer.widget;

import android.app.Activity;
import android.hardware.Camera;

import prilano.dialer.util.DeviceInfo;

public abstract class CameraAccessor {

	protected CameraAccessor() {}

	public static CameraAccessor createForDevice() {
		final int sdk = DeviceInfo.getSdkVersion();
		if (sdk <= 7)
			return new DefaultCameraAccessor();
		if (sdk <= 8)
			return new RotatingCameraAccessor();
		return new ModernCameraAccessor();
	}

	public abstract int getDisplayRotation(Activity activity);
	public abstract int getCameraId(Camera camera);
	public abstract Camera openCamera(int requestedId, int width, int height, int frameRate);
	public abstract void setDisplayOrientation(Camera camera, int result);
	public abstract int getOrientation(Camera camera);

}
