/*
 * Handles messages for the preview. Message 1 asks the preview's layout listener, if one is set,
 * to lay out again; every message then goes to the base handler.
 */
package prilano.dialer.dialer.widget;

import android.os.Handler;
import android.os.Message;

final class CameraPreviewHandler extends Handler {

	final CameraPreview preview;

	CameraPreviewHandler(final CameraPreview preview) {
		this.preview = preview;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
			case 1:
				if (preview.listener != null)
					preview.listener.requestLayout();
				break;
		}
		super.handleMessage(msg);
	}

}
