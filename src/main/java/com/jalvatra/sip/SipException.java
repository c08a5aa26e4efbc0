package com.jalvatra.sip;

/**
 * Failure of the SIP stack or of a call.
 */
public class SipException extends Exception {

	/**
	 * This is the base of the call and service exceptions, so one catch handles both.
	 */
	public SipException() {
	}

	public SipException(String message) {
		super(message);
	}

	public SipException(Throwable cause) {
		super(cause);
	}
}
