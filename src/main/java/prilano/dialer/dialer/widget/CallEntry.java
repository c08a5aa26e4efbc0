/*
 * Pairs a call with its selection flag for one row of a CallsList.
 */
package prilano.dialer.dialer.widget;

import com.jalvatra.sip.SipCall;

public final class CallEntry {
	final CallsList owner;
	
	SipCall call;
	boolean selected;

	public CallEntry(final CallsList owner, final SipCall call) {
		super();
		this.owner = owner;
		this.call = call;
	}

}
