package prilano.dialer.sip;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvatra.sip.SipUri;

import prilano.dialer.util.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Storage class for subscriptions and information about permissions.
 *
 */
public final class SubscriptionStore
{	
	/**
	 * Compared with a primitive in setPermission. That unboxes the value, so the check is by
	 * value, not by reference.
	 */
	private static final Boolean defaultEnabled = Boolean.TRUE;
	
	/**
	 * Each URI sits in at most one of the three sets; setState removes it from all of them before
	 * adding.
	 */
	private Set blockedUris;

	private Set allowedUris;

	private Set pendingUris;

	/**
	 * Keys always carry a host; entries with a blank host are never stored. The cache is guarded
	 * by its own monitor, and cachePermission relies on callers holding that lock.
	 */
	private Map permissionCache;

	private Context context;
	
	private String domain;

	public SubscriptionStore(Context context)
	{
		permissionCache = new HashMap();
		
		blockedUris = new HashSet();
		allowedUris = new HashSet();
		pendingUris = new HashSet();
		
		this.context = context;

		loadPermissions();
	}
	
	private void cachePermission(SipUri uri, Boolean value)
	{
		if(uri.needsHost())
		{
			// The domain stays null until setDomain runs, so URIs without a host are not cached
			// before that.
			uri = SipUri.create(uri.getUser(), domain, uri.getDisplayName(), uri.getParams());
		}
		else
		{
			uri = SipUri.create(uri.getUser(), uri.getHost(), uri.getDisplayName(), uri.getParams());
		}
		
		if(StringUtils.isBlank(uri.getHost()))
		{
			com.jalvatra.util.Log2.info(String.format(
					"SipPresenceManager - adding invalid uri to subscriptions: %s", uri));
			
			
			// Not caching means the next lookup reads preferences again.
			return;
		}
		
		permissionCache.put(uri, value);
	}

	public static boolean isAllowedState(int state) 
	{
		switch(state) 
		{
			case 2:
			case 3:
				return true;
			default:	
				return false;
		}
	}

	/**
	 * Loads permissions from settings.
	 */
	private void loadPermissions() 
	{
		// Kept across iterations: a value that cannot be read keeps the previous state.
		int state = 0;
		
		SharedPreferences sPrefs = getPermissionPrefs();

		// Only the permission states are loaded up front. Subscription flags are read on demand in
		// isSubscriptionEnabled.
		String[] loaded = sPrefs.getAll().keySet().toArray(new String[0]);

		for(String uriValue : loaded) 
		{
			try 
			{
				state = sPrefs.getInt(uriValue, 0);
			} 
			catch(Exception e) 
			{
				com.jalvatra.util.Log2.info("Error while loading presence subscribe permission: " + e);
			}	
			
			// This writes each state back to preferences as it loads. A state outside 1 to 3
			// removes the key.
			setState(SipUri.parse(uriValue), state);
		}
	}

	/**
	 * Checks whether provided state is allowing state.
	 * 
	 * @param currSubState Current subscription state.
	 * @return True for the allowed state (2); a denied one (3) is answered with a refusal.
	 */
	public static boolean isAllowed(int currSubState) {
		return currSubState == 2;
	}

	/**
	 * Returns preferences instance for subscriptions.
	 * @return Preferences instance for subscriptions.
	 */
	private SharedPreferences getSubscriptionPrefs() {
		return context.getSharedPreferences("SubscriptionsSharedPreferences", Context.MODE_PRIVATE);
	}

	/**
	 * States 1, 2 and 3 map to sets. Any other value returns null, which callers treat as "no
	 * set".
	 */
	private Set getSetForState(int state) {
		Set set;

		switch(state) {
		case 2:
			set = allowedUris;
			break;
		case 3:
			set = pendingUris;
			break;
		case 1:
			set = blockedUris;
			break;
		default:
			return null;
		}

		return set;
	}

	/**
	 * Loads preferences instance for subscription permissions.
	 * @return Preferences instance.
	 */
	private SharedPreferences getPermissionPrefs() {
		return context.getSharedPreferences("SubscriptionPermissionsSharedPreferences", Context.MODE_PRIVATE);
	}

	/**
	 * Gets state for given uri.
	 * 
	 * @param uri URI for state check.
	 * @return One of the states 0 to 3.
	 */
	public final int getState(SipUri uri) {
		// Checked in the order 1, 2, 3. A URI in none of the sets is 0.
		return 
			blockedUris.contains(uri) ? 1 : 
					allowedUris.contains(uri) ? 2 : 
						pendingUris.contains(uri) ? 3 : 
							0;
	}

	/**
	 * Clears permission cache.
	 */
	public final void clearCache() 
	{
		synchronized(permissionCache) 
		{
			permissionCache.clear();
		}
	}

	/**
	 * Sets state for given URI.
	 * 
	 * @param uri URI to change state for.
	 * @param state New state.
	 */
	public final void setState(SipUri uri, int state)
	{
		// Short-circuit evaluation stops after the first removal, which relies on the one-set
		// invariant.
		if(!blockedUris.remove(uri) && !allowedUris.remove(uri))
			pendingUris.remove(uri);

		Set uriSet = getSetForState(state);

		if(uriSet != null) {
			uriSet.add(uri);

			// Store state in preferences
			SharedPreferences.Editor editor = getPermissionPrefs().edit();
			editor.putInt(uri.toKey(), state);
			editor.commit();
		} else {
			getPermissionPrefs().edit().remove(uri.toKey()).commit();
		}
	}

	/**
	 * Sets permission for given URI.
	 * 
	 * @param uri URI to change permission for.
	 * @param subscribing New permission.
	 */
	public final void setPermission(SipUri uri, boolean subscribing)
	{
		
		synchronized(permissionCache) 
		{
			cachePermission(uri, subscribing);
			
			SharedPreferences.Editor editor = getSubscriptionPrefs().edit();

			// Only values that differ from the default are stored. A missing key reads back as
			// enabled.
			if(defaultEnabled == subscribing) 
			{
				// All subscriptions are stored in separate space. If subscribing
				// value is same as default, remove it completely.
				editor.remove(uri.toKey());
			}
			else
			{
				editor.putBoolean(uri.toKey(), subscribing);
			}
			
			editor.commit();
		}
	}
	
	public final void setDomain(String domain)
	{
		this.domain = domain; 
	}

	/**
	 * Returns all URIs for provided state.
	 * 
	 * @param state State for retrieving URI list.
	 * @return URI list.
	 */
	public final SipUri[] getUris(int state) {
		Set set = getSetForState(state);
		SipUri[] uris;

		if(set != null) {
			uris = new SipUri[set.size()];

			// Returns a snapshot, so later state changes do not affect the array. An unknown state
			// gives an empty array.
			set.toArray(uris);
		} else
			uris = new SipUri[0];

		return uris;
	}

	/**
	 * Count all blocked presence subscriptions.
	 */
	public final int getBlockedCount() {
		Set blockedUris = getSetForState(1);

		return blockedUris != null ?
				blockedUris.size() :
					0;
	}

	/**
	 * Checks whether subscription for given URI is enabled by user.
	 * 
	 * @param uri URI to check permission for.
	 * @return True if subscription should be allowed, false otherwise.
	 */
	public final boolean isSubscriptionEnabled(SipUri uri)
	{
		boolean result;

		synchronized(permissionCache) 
		{
			Boolean cachedResult = (Boolean)permissionCache.get(uri);

			if(cachedResult == null) 
			{
				// On a cache miss the stored flag is read, defaulting to enabled, and then cached.
				cachedResult = getSubscriptionPrefs().getBoolean(uri.toKey(), defaultEnabled);

				cachePermission(uri, cachedResult);
			}
			
			result = cachedResult.booleanValue();
		}

		return result;
	}
}
