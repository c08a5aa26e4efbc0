/*
 * Gives access to three session services: a listener source for incoming message text, a contact
 * entry and a status check.
 */
package prilano.dialer.session;

import prilano.dialer.session.contact.ContactEntry;
import prilano.dialer.session.listener.ListenerSource;
import prilano.dialer.session.status.StatusCheck;

public interface ServiceProvider {

    public abstract ListenerSource getListenerSource();

    public abstract ContactEntry getContactEntry();

    public abstract StatusCheck getStatusCheck();

}
