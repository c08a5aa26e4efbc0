/*
 * Collects StringListeners and keeps one dispatcher attached to the SIP client only while at least
 * one listener exists: the first add registers it and removing the last one detaches it. Null
 * listeners are ignored, the set absorbs a duplicate add, and with a null client listeners are
 * stored but nothing is registered.
 */
package prilano.dialer.session.listener;

import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipMessageListener;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerRegistry implements ListenerSource {

    private SipClient sipClient;
    private SipMessageListener dispatcher;
    CopyOnWriteArraySet<StringListener> listeners;
    /**
     * Tracks whether the dispatcher is attached, so it is added to the client at most once.
     */
    private boolean registered;

    public ListenerRegistry(SipClient sipClient) {
	this.dispatcher = new ListenerDispatcher(this);
	this.listeners = new CopyOnWriteArraySet<StringListener>();
	this.registered = false;
	this.sipClient = sipClient;
    }

    @Override
    public final void addListener(StringListener listener) {
	if (listener != null) {
	    listeners.add(listener);
	    // For example, adding A then B registers the dispatcher once; removing A keeps it
	    // attached, and removing B then detaches it.
	    if (sipClient != null && !registered) {
		sipClient.addMessageListener(dispatcher);
		registered = true;
	    }
	}
    }

    @Override
    public final void removeListener(StringListener listener) {
	if (listener != null) {
	    listeners.remove(listener);
	    if (sipClient != null && registered && listeners.size() == 0) {
		sipClient.removeMessageListener(dispatcher);
		registered = false;
	    }
	}
    }

}
