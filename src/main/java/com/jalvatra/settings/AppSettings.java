package com.jalvatra.settings;

import java.io.IOException;

/**
 * Read-only access to account, network and media settings, plus file loading and an enable toggle.
 */
public interface AppSettings {

	boolean isAutoAnswer();
	
	String getDisplayName();
	boolean isVideoEnabled();
	String getUserAgent();
	boolean loadFromFile(String path) throws IOException;

	String getCountry();
	boolean isDtmfInband();

	boolean isIceEnabled();
	int getJitterBuffer();
	boolean isEchoCancel();

	String getProxyHost();
	PortRange getPortRange();
	boolean isSecure();
	boolean isSrtpEnabled();
	boolean isPushEnabled();
	boolean isTlsEnabled();

	String getUsername();
	String getDomain();
	int getSessionTimeout();
	String getRealm();
	String getPassword();

	String getServerHost();
	int getCodecPriority();
	int getExpiry();
	int getPort();
	boolean isKeepAlive();
	String getStunServer();
	int getRetryCount();
	String getTransport();
	String getOutboundProxy();
	int getMaxCalls();
	int getRtpPortStart();
	int getRtpPortEnd();
	String getLanguage();
	String getRegion();
	void setEnabled(boolean temporaryEnabled);
}
