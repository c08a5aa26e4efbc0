/*
 * Callback that ListenerDispatcher invokes with each incoming message as a plain string.
 */
package prilano.dialer.session.listener;

public interface StringListener {

    public abstract void onMessage(String message);

}
