/*
 * Single yes-or-no query, exposed through ServiceProvider.getStatusCheck.
 */
package prilano.dialer.session.status;

public interface StatusCheck {

    public boolean isAvailable();

}
