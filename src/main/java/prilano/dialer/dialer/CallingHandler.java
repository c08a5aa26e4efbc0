/*
 * Removes a call from the CallingActivity on the handler's thread when message code 1 arrives with
 * that SipCall as payload; every other code is ignored.
 */
package prilano.dialer.dialer;

import android.os.Handler;
import android.os.Message;

import com.jalvatra.sip.SipCall;

final class CallingHandler extends Handler {
    final CallingActivity activity;

    CallingHandler(CallingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
           SipCall call = (SipCall) msg.obj;
            activity.removeCall(call);
            break;
        }
    }
}
