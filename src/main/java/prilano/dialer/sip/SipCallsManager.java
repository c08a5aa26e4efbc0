/*
 * Android side of the library's calls manager. It creates AndroidSipCall objects, which the casts
 * in this package rely on, and while attached it listens for call-state, media-state and
 * video-mode broadcasts from the SIP service. New calls are announced by starting an activity with
 * the call id before the library's own notification runs. findCallById is the shared lookup the
 * receivers use to route each broadcast to its call.
 */
package prilano.dialer.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipConference;
import com.jalvatra.sip.SipManager;
import com.jalvatra.sip.SipUri;


public final class SipCallsManager extends com.jalvatra.sip.SipCallsManager {
	private Context context;
	/**
	 * Stays 0 until attach sets it from the tunnel flag.
	 */
	private int maxCalls = 0;

	private BroadcastReceiver callStateReceiver = new CallStateReceiver(this);
	private BroadcastReceiver mediaStateReceiver = new MediaStateReceiver(this);
	private BroadcastReceiver videoModeReceiver = new VideoModeReceiver(this);

	protected SipCallsManager(Context context) {
		this.context = context;
	}

	@Override
	protected final SipCall createCall(int direction) {
		return new AndroidSipCall(direction);
	}

	@Override
	protected final SipCall addCall(SipUri sipUri, int direction, int videoMode) {
		return super.addCall(sipUri, direction, videoMode);
	}

	@Override
	protected final void fireOutgoingCall(SipCall sipCall) {
		Intent intent = new Intent("prilano.dialer.ACTION_SIP_OUTGOING_CALL");
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a context that
		// need not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXTRA_CALL_ID", ((AndroidSipCall) sipCall).getCallId());
		context.startActivity(intent);
		super.fireOutgoingCall(sipCall);
	}

	@Override
	protected final void attach(SipManager manager) {
		super.attach(manager);

		if (manager.isTunneled()) {
			// A tunneled manager allows one call at a time, otherwise four.
			this.maxCalls = 1;
		} else {
			this.maxCalls = 4;
		}
	
		
		context.registerReceiver(callStateReceiver, new IntentFilter("prilano.dialer.CALLSTATE_CHANGED"));
		context.registerReceiver(videoModeReceiver, new IntentFilter("prilano.dialer.VIDEOMODE_CHANGED"));
		context.registerReceiver(mediaStateReceiver, new IntentFilter("prilano.dialer.MEDIASTATE_CHANGED"));
	}
	
	@Override
	protected final void detach() {
		super.detach();
		// Each unregister is tried separately, so a receiver that was never registered, which
		// makes unregisterReceiver throw, does not keep the others registered.
		try { context.unregisterReceiver(callStateReceiver); } catch (Exception e) { }
		try { context.unregisterReceiver(videoModeReceiver); } catch (Exception e) { }
		try { context.unregisterReceiver(mediaStateReceiver); } catch (Exception e) { }
	}

	@Override
	protected final void fireIncomingCall(SipCall sipCall) {
		Intent intent = new Intent("prilano.dialer.ACTION_SIP_INCOMING_CALL");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXTRA_CALL_ID", ((AndroidSipCall) sipCall).getCallId());
		context.startActivity(intent);
		super.fireIncomingCall(sipCall);
	}

	protected final AndroidSipCall findCallById(int callId) {
		AndroidSipCall c = null;
		int count = 0;
		
		// Searches the top-level calls and the members of each conference, one level deep; the
		// first call with the id wins, and null means no match.
		for (SipCall con : getCallList()) {
			if (con instanceof SipConference) {
				  SipConference group = (SipConference)con;
				  count = group.getCallCount();

				  for (int i=0; i< count; i++){
					  c = (AndroidSipCall)group.getCall(i);
						if (c.getCallId() == callId) {
							return c;
						}					  
				  }				  
			}else {
				c = (AndroidSipCall)con;
				if (c.getCallId() == callId) {
					return c;
				}
			}			
		}
		return null;
	}

	@Override
	public final int getMaxCalls() {
		return maxCalls;
	}
	

}
