/*
 * Read access to the application settings: account credentials, SIP transport and registration,
 * media, dialing and interface options. loadFromFile can fill them from a path, and setTipShown is
 * the only setter.
 */
package com.jalvatra.settings;

import java.io.IOException;

public interface AppSettings {

	boolean isAutoAnswer();
	
	String getAccessNumber();
	boolean isAccessNumberPinUsed();
	String getUserAgent();
	/**
	 * Reports the outcome as a boolean and may also throw IOException.
	 */
	boolean loadFromFile(String path) throws IOException;

	String getCountry();
	boolean isDtmfInband();

	boolean isIceEnabled();
	int getVideoFps();
	boolean isAccessNumberPinAuthenticated();

	String getPauseCode();
	PortRange getVideoSize();
	boolean isTipShown();
	boolean isVibrationEnabled();
	boolean isPushEnabled();
	boolean isKeyToneEnabled();

	String getUsername();
	String getDomain();
	int getSessionTimeout();
	String getRealm();
	String getPassword();

	String getDialingInterval();
	int getCodecPriority();
	int getExpiry();
	int getPort();
	boolean isKeepAlive();
	String getVoicemailNumber();
	int getRetryCount();
	String getTransport();
	String getOutboundProxy();
	int getMaxCalls();
	int getVideoBitRate();
	int getRtpPortEnd();
	String getLanguage();
	String getRegion();
	void setTipShown(boolean shown);
}
