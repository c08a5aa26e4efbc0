/*
 * Forwards each preview frame to the video sender once the preview is marked started. It then
 * sleeps to pace frames to the preview's frame rate and hands the buffer back to the camera for
 * reuse. The pacing counters are static fields on CameraPreview.
 */
package prilano.dialer.dialer.widget;

import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.os.Handler;

import com.jalvatra.video.VideoSender;

final class PreviewFrameCallback implements PreviewCallback {

	final CameraPreview preview;

	PreviewFrameCallback(final CameraPreview preview) {
		this.preview = preview;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void onPreviewFrame(final byte[] data, final Camera camera) {
		if (preview.previewStarted) {
			if (CameraPreview.previewTimestamp == 0)
				CameraPreview.previewTimestamp = System.currentTimeMillis();

			try {
				VideoSender.sendFrame(data, data.length);
			} catch (Exception e) {
				// Only one restart is queued, because active stays true until the CameraRestarter
				// finishes.
				if (preview.previewStarted && !preview.active) {
					preview.active = true;
					new Handler().post(new CameraRestarter(this));
				}
			}

			CameraPreview.previewFrames++;
			final long now = System.currentTimeMillis();
			// sleep off the time left until the next frame is due at the configured rate
			final long delta = CameraPreview.previewFrames * (1000 / preview.frameRate) - (now - CameraPreview.previewTimestamp);
			if (delta > 0)
				try {
					Thread.sleep(delta);
				} catch (InterruptedException ignored) {}
			// After a frame rate's worth of frames, the window restarts from now and the count
			// resets.
			if (CameraPreview.previewFrames >= preview.frameRate) {
				CameraPreview.previewTimestamp = now;
				CameraPreview.previewFrames = 0;
			}
		}

		camera.addCallbackBuffer(data);
	}

}
