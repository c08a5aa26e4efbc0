/*
 * Starts the preview on a background thread, trying up to three times and setting previewStarted
 * on the first success.
 */
package prilano.dialer.dialer.widget;

final class CameraOpenThread extends Thread {

	final CameraPreview preview;

	CameraOpenThread(final CameraPreview preview) {
		this.preview = preview;
	}

	@Override
	public final void run() {
		for (int i = 0; i < 3; i++) {
			if (preview.startPreview(preview.surfaceHolder)) {
				preview.previewStarted = true;
				break;
			}
		}
	}

}
