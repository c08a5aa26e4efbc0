/*
 * Applies messages to the CallbackActivity on the handler's thread, switching on the message code:
 * payload or fixed status text, and re-enabling the buttons. Unlisted codes are ignored.
 */
package prilano.dialer.dialer;

import android.os.Handler;
import android.os.Message;

final class CallbackHandler extends Handler {
    final CallbackActivity activity;

    CallbackHandler(CallbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
        case 1:
            // Code 1 writes the payload straight into the status view, while the other text cases
            // go through setStatusText.
            String text = (String) msg.obj;
            activity.statusText.setText(text);
            break;
        case 2:
            activity.setStatusText("Connected");
            break;
        case 3:
            activity.setStatusText("Hang Up");
            break;
		case 4:
			 activity.setButtonsEnabled(true);
			break;
		case 5:
			 String error = (String) msg.obj;
			 // A null error keeps the current status text, but the buttons are still re-enabled.
			 if(error != null)
			 activity.setStatusText(error);  
			 activity.setButtonsEnabled(true);
		}
		
    }
}
