/*
 * Runs app-wide messages on the looper of the thread that created it: what 1 retries account
 * registration, 4 restarts SIP unless it was stopped for good, 5 toasts a given string, and 6
 * toasts a string resource.
 */
package prilano.dialer;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public final class AppMessageHandler extends Handler {
	
	protected AppMessageHandler() {
	}
	
	@Override public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			VippieApplication.registerAccount();
			break;
		case 4:
			if (VippieApplication.connectionState != 0) {
				VippieApplication.startSip(); //reconnect to sip stack
			}
			break;
		case 5:
			String message = (String)msg.obj;
			Toast.makeText(VippieApplication.appContext, message, Toast.LENGTH_LONG).show();
			break;
		case 6:
			int resId = msg.arg1;
			Object[] formatArgs = (Object[])msg.obj;
			// For what 6, arg1 holds the resource id and obj the format arguments; a null obj
			// shows the plain string.
			message = 
				(formatArgs == null ? 
					VippieApplication.appContext.getString(resId) : 
					VippieApplication.appContext.getString(resId, formatArgs));
			Toast.makeText(VippieApplication.appContext, message, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
