package com.jalvatra.sip;

/**
 * A registration status handed to the registration hook.
 */
public class RegistrationStatus {
	final int code;

	/**
	 * code is exactly what onRegState received, including -1 and 0.
	 */
	RegistrationStatus(int code) {
		this.code = code;
	}
}
