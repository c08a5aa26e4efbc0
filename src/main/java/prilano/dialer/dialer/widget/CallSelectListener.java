/*
 * Called by CallsList when the user taps a call's row.
 */
package prilano.dialer.dialer.widget;

import com.jalvatra.sip.SipCall;

public interface CallSelectListener {
    void onCallSelected(final SipCall call);
}
