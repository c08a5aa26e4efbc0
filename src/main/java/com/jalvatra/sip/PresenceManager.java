package com.jalvatra.sip;

/**
 * SIP presence: contacts' presence, subscriptions and their permissions, and the own presence.
 * Subscription states: 1 pending, 2 allowed, 3 denied.
 */
public interface PresenceManager {

	SipBuddy getBuddy(SipUri uri);

	/**
	 * Publishes the own presence: type 2 to 5 with a status text.
	 */
	void publishPresence(int type, String text);

	/**
	 * state is 1 pending, 2 allowed or 3 denied.
	 */
	void setSubscriptionState(SipUri uri, int state);

	void setSubscribed(SipUri uri, boolean subscribed);

	boolean isSubscribed(SipUri uri);

	/**
	 * Returns the URIs whose subscription has the given state, for example 1 for pending requests.
	 */
	SipUri[] getSubscriptions(int state);

	int getPendingRequestCount();

	void addListener(PresenceListener listener);

	void removeListener(PresenceListener listener);
}
