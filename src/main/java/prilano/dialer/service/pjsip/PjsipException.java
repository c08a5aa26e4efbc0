/*
 * Checked exception that PjsipManager throws when a PJSIP wrapper call reports failure.
 */
package prilano.dialer.service.pjsip;

public final class PjsipException extends Exception {

    public PjsipException() {}

    public PjsipException(final String detailMessage) {
        super(detailMessage);
    }
}
