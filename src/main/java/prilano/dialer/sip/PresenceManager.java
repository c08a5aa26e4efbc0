/*
 * Keeps the local presence cache and drives SIP presence work. Broadcasts arrive through
 * PresenceReceiver and reach updatePresence and setSubscriptionState. Publishing, subscribing and
 * subscription responses are queued as tasks on one lazily created single-thread executor, so they
 * run in submission order off the caller's thread. Per-URI permissions and states live in
 * SubscriptionStore. A new successful registration clears the cache, republishes own presence and
 * queues a scan that resubscribes enabled contacts; unregisterReceivers shuts the executor down
 * and clears the cache.
 */
package prilano.dialer.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.jalvatra.contacts.ContactListener;
import com.jalvatra.sip.PresenceListener;
import com.jalvatra.sip.SipBuddy;
import com.jalvatra.sip.SipManager;
import com.jalvatra.sip.SipManagerListener;
import com.jalvatra.sip.SipUri;

import prilano.dialer.VippieApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * Provides tasks for the Presence.
 *
 */
public final class PresenceManager implements com.jalvatra.sip.PresenceManager, SipManagerListener, ContactListener {
	/**
	 * Copy-on-write set, so notifyListeners can iterate while listeners are added or removed from
	 * other threads.
	 */
	private final CopyOnWriteArraySet listeners;

	/**
	 * Null until a task is first submitted, and null again after unregisterReceivers; every read
	 * and write happens under synchronized(this).
	 */
	private ExecutorService executor;

	final SubscriptionStore subscriptions;

	/**
	 * Maps normalized SipUri keys to PresenceInfo entries. It is guarded by its own monitor, which
	 * SubscribeTask also takes when removing entries.
	 */
	final HashMap presenceByUri;

	private BroadcastReceiver presenceReceiver = new PresenceReceiver(this);

	private Context context;

	public PresenceManager(Context context) {
		listeners = new CopyOnWriteArraySet();
		presenceByUri = new HashMap();

		this.context = context;

		subscriptions = new SubscriptionStore(context);

		VippieApplication.getContactManager().addListener(this);
		
	}

	/**
	 * Normalizes the URI, then looks up or creates its entry under the map lock. A normalized copy
	 * is released afterwards, since a new entry stores its own copy of the key.
	 */
	private PresenceInfo getPresence(SipUri uri) {
		SipUri normalized = normalizeUri(uri);
		PresenceInfo info;

		synchronized(presenceByUri) {
			info = getOrCreatePresence(normalized);
		}

		if(normalized != uri) {
			normalized.release();
		}
		
		return info;
	}

	/**
	 * Normalizes provided URI - returns a new instance when uri.needsHost() holds,
	 * otherwise the same instance.
	 * 
	 * @param uri
	 * @return
	 */
	static SipUri normalizeUri(SipUri uri) {
		return uri.needsHost() ? 
				SipUri.create(uri.getUser(), getLocalUsername(), uri.getDisplayName(), uri.getParams()) : 
				uri;
	}

	/**
	 * Callers must hold the presenceByUri lock. On a miss, a copy of the key is stored, so callers
	 * may release their URI later; a key that needs a host is completed with the local username
	 * before insertion.
	 */
	private PresenceInfo getOrCreatePresence(SipUri uri) {
		PresenceInfo info = (PresenceInfo)presenceByUri.get(uri);

		if(info == null) {
			uri = new SipUri(uri);

			info = new PresenceInfo();

			if(uri.needsHost()) {
				uri = SipUri.create(uri.getUser(), getLocalUsername(), uri.getDisplayName(), uri.getParams());
			}

			presenceByUri.put(uri, info);
		}

		return info;
	}

	private static String getLocalUsername() {
		return VippieApplication.getSettings().getUsername();
	}

	/**
	 * Callers hold synchronized(this), so two threads cannot each create an executor.
	 */
	private void ensureExecutor() {
		if(executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
	}

	private void clearPresence() {
		synchronized(presenceByUri) {
			presenceByUri.clear();
		}

		subscriptions.clearCache();
	}

	final void publishOwnPresence() {
		publishPresence(
				VippieApplication.getSettings().getPresenceStatus(), 
				VippieApplication.getSettings().getPresenceStatusText() 
				);
	}

	/**
	 * A null URI tells SubscribeTask to scan all contacts instead of one URI.
	 */
	private void subscribeAll() {
		synchronized(this) {
			ensureExecutor();
			executor.submit(new SubscribeTask(this, null, true));
		}
	}

	/**
	 * Runs on the calling thread: the broadcast thread from PresenceReceiver, or the executor
	 * thread from SubscribeTask while it holds the map lock.
	 */
	final void notifyListeners() {
		Iterator iter = listeners.iterator();

		while(iter.hasNext()) {
			PresenceListener listener = (PresenceListener)iter.next();

			listener.onPresenceUpdated();
		}
	}

	// PresenceManager

	@Override
	public final SipBuddy getBuddy(SipUri uri) {
		return getPresence(uri);
	}

	@Override
	public final void onClose() { 
	}

	@Override
	public final void onRegistrationResult(int code, int previous) {
			
		// Only a change of code acts. For example, a previous code of 200 followed by another 200
		// does nothing, so the cache is not cleared and contacts are not resubscribed twice.
		if(previous != code) {
			switch(code) {
			case 200:
				// Clearing comes before setDomain, so permissions cached against the previous
				// domain are rebuilt with the new one.
				clearPresence();

				// SubscriptionStore completes host-less URIs with this value, which is the local
				// username.
				subscriptions.setDomain(getLocalUsername());

				// Failures are swallowed so that handling of the registration result still
				// completes.
				try {
					// Publish own presence.
					publishOwnPresence();

					// Subscribe all contacts.
					subscribeAll();
				} catch(Exception e) {
				}

				break;
			}
		}
	}

	@Override
	public final void publishPresence(int presenceType, String statusText) {
		// Only types 2 to 5 are accepted; any other type throws IllegalArgumentException before
		// anything is queued. A null text becomes an empty string.
		switch(presenceType) {
		case 2:
		case 3:
		case 4:
		case 5:
			if(statusText == null) 
				statusText = "";

			/* Publish presence in separate thread. */
			synchronized(this) {
				ensureExecutor();
				executor.submit(new PresencePublishTask(presenceType, statusText));
			}
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	@Override
	public final void setSubscriptionState(SipUri uri, int subscrState) {
		int currSubscrState = subscriptions.getState(uri);

		if(currSubscrState != subscrState) {
			// A pending request (state 1) is answered only when the new state is 2 or 3. For
			// example, 1 to 2 sends an allow, 1 to 3 sends a refusal, and 1 to 0 sends nothing.
			boolean wasPending = (currSubscrState == 1);

			subscriptions.setState(uri, subscrState);

			if(wasPending) {
				// Answer pending subscription notification
				if(SubscriptionStore.isAllowedState(subscrState))
					sendSubscriptionResponse(
							uri.toUriString(), 
							SubscriptionStore.isAllowed(subscrState)
							);
			}

			// Notify listeners about state change.
			Iterator iter = listeners.iterator();

			// Listeners hear of every change of state, answered or not; an unchanged state never
			// reaches this loop.
			while(iter.hasNext()) {
				PresenceListener listener = (PresenceListener)iter.next();

				listener.onPresenceRequested();
			}
		}
	}

	@Override
	public final void setSubscribed(SipUri uri, boolean enabled) {
		// The permission is stored first, then a task for the normalized URI is queued: a
		// subscribe when enabled, an unsubscribe otherwise.
		subscriptions.setPermission(uri, enabled);

		SipUri normalized = normalizeUri(uri);

		if(enabled) {
			synchronized(this) {
				ensureExecutor();
				executor.submit(new SubscribeTask(this, normalized, true));
			}
		} else
			synchronized(this) {
				ensureExecutor();
				executor.submit(new SubscribeTask(this, normalized, false));
			}

		if(normalized != uri) {
			normalized.release();
		}
	}

	@Override
	public final void addListener(PresenceListener listener) {
		listeners.add(listener);
	}

	@Override
	public final void onStarted(SipManager manager) {
		// Dummy.
	}

	@Override
	public final SipUri[] getSubscriptions(int uriState) {
		// Returns a new array of the URIs in that state; any state other than 1 to 3 gives an
		// empty array.
		return subscriptions.getUris(uriState);
	}

	@Override
	public final void onContactsChanged() {
		// Any contact change queues a full scan that subscribes every contact whose subscription
		// is enabled.
		subscribeAll();
	}

	@Override
	public final void removeListener(PresenceListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Checks whether presence for the given URI is allowed.
	 * 
	 * @param uri
	 * @return
	 */
	@Override
	public final boolean isSubscribed(SipUri uri) {
		// Permission lookups use the host-completed URI, so a URI without a host and the same URI
		// completed with the local username share one entry.
		SipUri normalized = normalizeUri(uri);

		boolean subscrOk = subscriptions.isSubscriptionEnabled(normalized);

		if(normalized != uri)
			normalized.release();

		return subscrOk;
	}

	@Override
	public final void onRegistrationFailed() {
		// Dummy.
	}

	@Override
	public final int getPendingRequestCount() {
		// Counts the URIs in state 1, the state PresenceReceiver gives to unknown requesters.
		return subscriptions.getBlockedCount();
	}

	/**
	 * The same receiver is registered for both actions, and its onReceive dispatches on the intent
	 * action.
	 */
	public final void registerReceivers() {
		context.registerReceiver(
				presenceReceiver, 
				new IntentFilter("prilano.dialer.SIP_PRESENCE")
				);
		context.registerReceiver(
				presenceReceiver, 
				new IntentFilter("prilano.dialer.SIP_PRESENCE_SUBSCRIPTION_REQUEST")
				);
	}

	public final void unregisterReceivers() {
		synchronized(this) {
			if(executor != null) {
				// shutdownNow drops queued tasks and interrupts the running one; the next submit
				// creates a fresh executor.
				executor.shutdownNow();
				executor = null;
			}
		}

		try {
			// The exception thrown when the receiver was never registered is ignored.
			context.unregisterReceiver(presenceReceiver);
		} catch(Exception e) {
		}

		clearPresence();
	}

	/**
	 * The response is queued behind earlier tasks rather than sent on the caller's thread.
	 */
	void sendSubscriptionResponse(String uri, boolean allowing) {
		synchronized(this) {
			ensureExecutor();
			executor.submit(new SubscriptionResponseTask(uri, allowing));
		}
	}

	/**
	 * Updates presence info for the given URI.
	 * 
	 * @param uri
	 * @param status
	 * @param statusText
	 * 
	 * @return True if real presence status change has been performed
	 * (update does not contain same information as previously). False otherwise.
	 */
	final boolean updatePresence(SipUri uri, int status, String statusText) {
		// Returns true if the status number or the text differs from the stored entry. For
		// example, an entry of 2 with "away" updated to 2 with "away" gives false, and an update
		// to 3 gives true.
		boolean realChange;

		synchronized(presenceByUri) {
			PresenceInfo info = getOrCreatePresence(uri);

			realChange = (info.getStatus() != status) || !info.getStatusText().equals(statusText);

			info.setStatus(status);
			info.setStatusText(statusText);
		}

		return realChange;
	}
}
