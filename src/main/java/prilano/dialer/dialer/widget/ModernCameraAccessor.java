/*
 * Opens cameras by index through the multi-camera API and keeps the chosen index for later
 * orientation lookups. Ids used outside this class are one-based, so the index is the id minus
 * one.
 */
package prilano.dialer.dialer.widget;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;

public final class ModernCameraAccessor extends RotatingCameraAccessor {

	private int cameraId = 0;

	@Override
	public final int getCameraId(final Camera camera) {
		return cameraId + 1;
	}

	@Override
	@SuppressLint("NewApi")
	public final Camera openCamera(int requestedId, final int width, final int height, final int frameRate) {
		// A non-positive request picks the last camera: with two cameras the id becomes 2 and
		// index 1 is opened.
		if (requestedId <= 0)
			requestedId = Camera.getNumberOfCameras();
		cameraId = requestedId - 1;
		final Camera camera = Camera.open(cameraId);
		final Parameters params = camera.getParameters();
		params.setPreviewFormat(ImageFormat.NV21);
		params.setPreviewSize(width, height);
		params.setPreviewFrameRate(frameRate);
		camera.setParameters(params);
		return camera;
	}

	/**
	 * Uses the index stored by openCamera rather than the camera argument, so openCamera must run
	 * first.
	 */
	@Override
	@SuppressLint("NewApi")
	public final int getOrientation(final Camera camera) {
		final Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		return info.orientation;
	}
	
}
