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
		String.format("SipPresenceManager - subscribing for presence, uri: %s", uri);

		SipUri normalized = PresenceManager.normalizeUri(uri);

		try {
			String uriToSubscribeTo = normalized.i();

			SipServiceManager.getSipService().connect(
					uriToSubscribeTo, 
					subscribe
					);

			if (!subscribe)
			{
				synchronized(manager.presenceByUri) 
				{
					manager.presenceByUri.remove(normalized);
					
					manager.notifyListeners();
				}
			}
		} catch(Exception e) 
		{
			com.jalvatra.util.a.a("Error while subscribing for presence: " + e);
		}
		finally
		{
			if(normalized != uri)
				normalized.k();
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
			com.jalvatra.b.a[] contacts = VippieApplication.getContactsManager().getContacts();

			for(com.jalvatra.b.a contact : contacts) 
			{
				SipUri uri = contact.f();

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
		SipUri os = PresenceManager.normalizeUri(uri);

		if(subscrAllowed)
		{
			subscribeTo(os);;
		}
		
		if(os != uri)
		os.k();
	}
}
