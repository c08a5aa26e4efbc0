/*
 * Stand-in for the provider's account and billing service, which can't be had here. It answers a
 * balance or account request as the provider does, with a SIP MESSAGE from the account service
 * (through the PJSIP stand-in's incoming-message entry); as a billing stand-in it always reports
 * the account unpaid.
 */
package prilano.dialer.settings;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import prilano.dialer.VippieApplication;

final class AccountService {

	private AccountService() {
	}

	static void request(String kind, String user) {
		String text = "balance".equals(kind) ? "balance 0.00, unpaid" : user + ", unpaid";
		PJSIPWrapper.incomingMessage("sip:account@" + VippieApplication.getSettings().getDomain(), "text/plain", text);
	}
}
