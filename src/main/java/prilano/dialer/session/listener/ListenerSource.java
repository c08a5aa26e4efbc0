/*
 * Registration interface for StringListeners; ListenerRegistry implements it by attaching one
 * dispatcher to SIP messages.
 */
package prilano.dialer.session.listener;

public interface ListenerSource {

    public abstract void addListener(StringListener listener);

    public abstract void removeListener(StringListener listener);
}
