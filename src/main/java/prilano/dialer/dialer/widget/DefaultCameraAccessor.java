/*
 * Gives camera access for the oldest devices. It opens the single default camera and chooses front
 * or back through a "camera-id" parameter. Display rotation is fixed at 0 and setting display
 * orientation does nothing, so orientation is derived from the id instead.
 */
package prilano.dialer.dialer.widget;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;

public class DefaultCameraAccessor extends CameraAccessor {

	@Override
	public int getDisplayRotation(final Activity activity) {
		return 0;
	}

	@Override
	public int getCameraId(final Camera camera) {
		// Falls back to 1 when the parameter is missing or cannot be read.
		int cameraId = 1;
		try {
			final Parameters params = camera.getParameters();
			cameraId = params.getInt("camera-id");
		} catch (Exception e) {}
		return cameraId;
	}

	@Override
	public Camera openCamera(final int requestedId, final int width, final int height, final int frameRate) {
		final Camera camera = Camera.open();
		Parameters params = camera.getParameters();
		params.setPreviewFormat(ImageFormat.NV21);
		params.setPreviewSize(width, height);
		params.setPreviewFrameRate(frameRate);
		if (requestedId <= 0) {
			//try camera id 2 first, fall back to 1 if it is not accepted
			try {
				params.set("camera-id", 2);
				camera.setParameters(params);
				// Reading the parameters back also catches a camera that accepts the call but
				// keeps a different id.
				params = camera.getParameters();
				if (params.getInt("camera-id") != 2)
					throw new Exception();
			} catch (Exception e) {
				params.set("camera-id", 1);
				camera.setParameters(params);
			}
		} else {
			params.set("camera-id", requestedId);
			camera.setParameters(params);
		}
		return camera;
	}

	@Override
	public void setDisplayOrientation(final Camera camera, final int result) {}

	@Override
	public int getOrientation(final Camera camera) {
		int rotation = 0;
		// Id 1 gives 90 degrees; id 2 and any other id give 0.
		switch (getCameraId(camera)) {
			case 1:
				rotation = 90;
				break;
			case 2:
				rotation = 0;
				break;
		}
		return rotation;
	}

}
