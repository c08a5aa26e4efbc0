/*
 * Receives call-state broadcasts and passes the raw state code to the matching AndroidSipCall,
 * which maps it to a library state.
 */
package prilano.dialer.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CallStateReceiver extends BroadcastReceiver {
      final SipCallsManager manager;
      
      CallStateReceiver(SipCallsManager manager) {
          super();
          this.manager = manager;
      }

      @Override
  	  public final void onReceive(Context context, Intent intent) {
          // Bundle.getInt yields 0 for a missing extra, so a broadcast without an id looks up call
          // id 0.
          int callId = intent.getExtras().getInt("EXTRA_CALL_ID");
          int callState = intent.getExtras().getInt("EXTRA_CALLSTATE");
          
          AndroidSipCall sipCall = manager.findCallById(callId);
          if (sipCall != null) {
              sipCall.setCallState(callState);
          } else {
              String error = "SipCallsManager: CallstateReceiver: call id=" + callId + " does NOT exist";
              com.jalvatra.util.Log2.error(error);
          }
	  }
}
