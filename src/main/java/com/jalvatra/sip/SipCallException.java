package com.jalvatra.sip;

/**
 * Failure of a call operation.
 */
public class SipCallException extends SipException {

	public SipCallException() {
	}

	public SipCallException(String message) {
		super(message);
	}

	public SipCallException(Throwable cause) {
		super(cause);
	}
}
