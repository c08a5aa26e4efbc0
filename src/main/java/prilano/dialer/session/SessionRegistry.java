/*
 * Provides one lazily created ServiceProvider for the process. Its listener source wraps the
 * messenger of VippieApplication's SIP manager, read once when the first getInstance call builds
 * the registry. The contact entry and status check are set to null and never reassigned, so those
 * getters return null.
 */
package prilano.dialer.session;

import prilano.dialer.VippieApplication;
import prilano.dialer.session.contact.ContactEntry;
import prilano.dialer.session.listener.ListenerRegistry;
import prilano.dialer.session.listener.ListenerSource;
import prilano.dialer.session.status.StatusCheck;

public class SessionRegistry implements ServiceProvider {

    private static ServiceProvider instance = null;
    private ListenerSource listenerSource;
    private ContactEntry contactEntry;
    private StatusCheck statusCheck;

    private SessionRegistry() {
	listenerSource = new ListenerRegistry(VippieApplication.getSipManager().getMessenger());
	contactEntry = null;
	statusCheck = null;
    }

    public static ServiceProvider getInstance() {
	// Creation happens under the class lock, so concurrent first calls build only one registry.
	synchronized (SessionRegistry.class) {
	    if (instance == null)
		instance = new SessionRegistry();
	}
	return instance;
    }

    @Override
    public final ListenerSource getListenerSource() {
	return listenerSource;
    }

    @Override
    public final ContactEntry getContactEntry() {
	return contactEntry;
    }

    @Override
    public final StatusCheck getStatusCheck() {
	return statusCheck;
    }

}
