package com.jalvatra.sip;

/**
 * A registration status handed to the registration hook.
 */
public class al {
	final int code;

	al(int code) {
		this.code = code;
	}
}
