/*
 * Restarts the camera after a frame send has failed. It releases the camera, waits 250 ms and
 * starts the preview again. Finally it clears active, so a later failure can schedule another
 * restart.
 */
package prilano.dialer.dialer.widget;

final class CameraRestarter implements Runnable {

	final PreviewFrameCallback callback;

	CameraRestarter(final PreviewFrameCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.preview.releaseCamera();
	    try {
	    	Thread.sleep(250);
	    } catch (InterruptedException e) {}
		callback.preview.startPreview(callback.preview.surfaceHolder);
		callback.preview.active = false;
	}

}
