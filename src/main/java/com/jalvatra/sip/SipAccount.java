package com.jalvatra.sip;

/**
 * The SIP account handed to SipManager.register.
 */
public class SipAccount {
	/**
	 * register keeps this object itself, so later edits show through getAccount.
	 */
	public String username;
	public String password;
	public String domain;
	public String realm;
	public String transport;
	public String outboundProxy;
	public int port;
	public boolean keepAlive;
}
