package prilano.dialer.contacts;

import android.widget.CompoundButton;

import com.jalvatra.sip.SipUri;

/**
 * Listener for checking state events of subscriptions list items.
 */
final class SubscriptionCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	private SipUri uri;

	SubscriptionCheckListener(final PresenceSubscriptionsAdapter adapter) {
		this.adapter = adapter;
	}

	final PresenceSubscriptionsAdapter adapter;

	/**
	 * Sets new URI to bind to row view.
	 * 
	 * @param newUri
	 *            new URI
	 */
	public final void setUri(SipUri newUri) {
		this.uri = newUri;
	}

	/**
	 * With no URI bound, the event comes from the adapter restoring the checkbox and is ignored.
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (this.uri != null) {
			adapter.setSelected(uri, isChecked);
		}
	}
}
