package com.jalvatra.sip;

/**
 * Failure to start, register with or stop the SIP service.
 */
public class SipServiceException extends SipException {

	public SipServiceException() {
	}

	/**
	 * makeCall throws a SipCallException with "Too many calls" when the call list is full.
	 */
	public SipServiceException(String message) {
		super(message);
	}

	public SipServiceException(Throwable cause) {
		super(cause);
	}
}
