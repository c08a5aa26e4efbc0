/*
 * Executor task that subscribes to or unsubscribes from presence. Given a URI, it acts on that URI
 * alone; given null, it walks all contacts and acts on each SIP URI whose subscription is enabled.
 * An unsubscribe also drops the cached presence entry and notifies listeners.
 */
package prilano.dialer.sip;

import com.jalvatra.sip.SipUri;

import prilano.dialer.VippieApplication;

/**
 * 
 * Provides the subscriber task.
 *
 */
final class SubscribeTask implements Runnable {
	final PresenceManager manager;

	private SipUri uri;

	private boolean subscribe;

	public SubscribeTask(
			PresenceManager manager, 
			SipUri uri, 
			boolean subscribe
			) {
		this.manager = manager;
		this.uri = uri;
		this.subscribe = subscribe;
	}

	private void subscribeTo(SipUri uri) {

		SipUri normalized = PresenceManager.normalizeUri(uri);

		try {
			String uriToSubscribeTo = normalized.toUriString();

			SipServiceManager.getSipService().subscribePresence(
					uriToSubscribeTo, 
					subscribe
					);

			if (!subscribe)
			{
				// The removal takes the same map lock that PresenceManager uses for its lookups.
				synchronized(manager.presenceByUri) 
				{
					manager.presenceByUri.remove(normalized);
					
					manager.notifyListeners();
				}
			}
		} catch(Exception e) 
		{
			com.jalvatra.util.Log2.info("Error while subscribing for presence: " + e);
		}
		finally
		{
			// Only a copy made by normalizeUri is released; the URI passed in remains the
			// caller's.
			if(normalized != uri)
				normalized.release();
		}
	}

	@Override
	public final void run() 
	{
		// Subscribe to specific URI
		
		if(uri != null)
		{
			subscribeTo(uri);
		}
		else
		{
			// Scan all contacts			
			com.jalvatra.contacts.Contact[] contacts = VippieApplication.getContactManager().getAll();

			for(com.jalvatra.contacts.Contact contact : contacts) 
			{
				SipUri uri = contact.getSipUri();

				if(uri != null) 
				{				
					boolean subscrAllowed = manager.subscriptions.isSubscriptionEnabled(uri);

					normalized(subscrAllowed, uri);
				}
			}
		}
	}

	private void normalized(boolean subscrAllowed, SipUri uri) 
	{
		// Normalizes before calling subscribeTo, which normalizes again; a URI that already has a
		// host passes through both unchanged.
		SipUri os = PresenceManager.normalizeUri(uri);

		if(subscrAllowed)
		{
			subscribeTo(os);;
		}
		
		if(os != uri)
		os.release();
	}
}
