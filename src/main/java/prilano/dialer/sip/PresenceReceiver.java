package prilano.dialer.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.sip.SipUri;

/**
 * 
 * Receiver for the presence.
 *
 */
final class PresenceReceiver extends BroadcastReceiver
{
	final PresenceManager manager;

	PresenceReceiver(PresenceManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();

		if("prilano.dialer.SIP_PRESENCE".equals(action)){
			String name = intent.getStringExtra("EXTRA_URI");

			// A missing status extra is treated as 3.
			int presence = intent.getIntExtra(
					"EXTRA_STATUS", 3);

			String info = intent.getStringExtra("EXTRA_STATUS_INFO");
			
			SipUri uri = SipUri.parse(name);
			
			// Updates from URIs the user has not permitted are logged and dropped.
			if(manager.isSubscribed(uri)) 
			{
				// Update presence.
				boolean realChange = manager.updatePresence(uri, presence, info);
				
				
				if(realChange) 
				{
					
					// Notify listeners only if real change (in case subscription
					// response does not give us more information - nothing changed).
					manager.notifyListeners();
				}
			} 
			else {
				com.jalvatra.util.Log2.info(String.format("SipPresenceManager - presence subscription for uri: %s is disabled", uri));
			}
			
			
			uri.release();
		}
		else if("prilano.dialer.SIP_PRESENCE_SUBSCRIPTION_REQUEST".equals(action))
		{
			
			// Incoming subscription request.
			SipUri uri = SipUri.parse(intent.getStringExtra("EXTRA_URI"));

			// Get permission for caller.
			int subscrPermission = manager.subscriptions.getState(uri);

			// States 2 and 3 are answered at once. State 1 is already waiting for the user, so a
			// repeated request gets no answer.
			if(SubscriptionStore.isAllowedState(subscrPermission))
			{
				boolean allowed = SubscriptionStore.isAllowed(subscrPermission);

				// Respond with confirmation
				manager.sendSubscriptionResponse(uri.toUriString(), allowed);

				// Re-publish presence.
				if(allowed)
					manager.publishOwnPresence();
			} 
			else if(subscrPermission == 0)
			{
				// Mark contact as pending.
				manager.setSubscriptionState(uri, 1);
			}
		}
	}
}
