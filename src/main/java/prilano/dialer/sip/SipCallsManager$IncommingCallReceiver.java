/*
 * Handles an incoming-call broadcast. It starts the SIP manager and ignores the call if an
 * existing call's remote URI equals the parsed incoming one; otherwise it registers the call as
 * direction 0 and announces it. If the calls manager does not create the call, the call is
 * rejected in the service and logged as missed with zero duration.
 */
package prilano.dialer.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Log2;

import prilano.dialer.VippieApplication;

import java.util.Calendar;

public class SipCallsManager$IncommingCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int callId = intent.getExtras().getInt("EXTRA_CALL_ID");
		String uri = intent.getExtras().getString("EXTRA_URI");
		int videoMode = intent.getExtras().getInt("EXTRA_VIDEO_MODE");

		SipServiceManager manager = (SipServiceManager)VippieApplication.getSipManager();
		manager.start();

		SipCallsManager callsManager = (SipCallsManager)manager.getCalls();

		// checking if we already have this uri/call
		for (SipCall sipCall : callsManager.getCallList()) {
			if (sipCall.getRemoteUri().equals(SipUri.parse(uri))) {
				Log2.info("SipCallsManager: IncommingCallReceiver: duplicated URI");
				return;
			}
		}

		SipUri sipUri = SipUri.parse(uri);

		// The URI gets the server address and a contact name before the call is created, so the
		// new call and any log entry use this form.
		sipUri = VippieApplication.withContactName(VippieApplication.withServerAddress(sipUri));

		AndroidSipCall sipCall = (AndroidSipCall) callsManager.addCall(sipUri, 0, videoMode);

		if (sipCall != null) {
			sipCall.setCallId(callId);
			// Raw state 2 marks the call as ringing; answer requires it, and setCallState maps it
			// to library state 1.
			sipCall.setCallState(2);
			try {
				callsManager.switchToCall(sipCall);
			} catch (SipCallException e1) {
			}
			callsManager.fireIncomingCall(sipCall);
		} else {
			// The call could not be created, so it is rejected at the service level
		    try { 
		        SipServiceManager.getSipService().rejectCall(callId);
		    } catch (Exception e1) { }
	    		
			
			VippieApplication.getCallLog().addCall(sipUri, 2, 0, Calendar.getInstance().getTime());
		}
	}
}
