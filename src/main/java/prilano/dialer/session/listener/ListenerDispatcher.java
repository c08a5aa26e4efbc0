/*
 * Forwards each SIP message string to every StringListener held by the registry. It iterates a
 * copy-on-write set, so listeners added or removed during dispatch don't break the loop.
 */
package prilano.dialer.session.listener;

import com.jalvatra.sip.SipMessageListener;

final class ListenerDispatcher implements SipMessageListener {

    final ListenerRegistry registry;

    ListenerDispatcher(ListenerRegistry registry) {
	this.registry = registry;
    }

    @Override
    public final void onMessage(String message) {
	for (StringListener l : registry.listeners) {
	    l.onMessage(message);
	}
    }

}
