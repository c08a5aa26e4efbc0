package com.jalvatra.pjsipwrapper;

/**
 * What the native SIP stack reports.
 */
public interface c {

	/** Registration state (SIP code). */
	void a(int regState);

	/** Media state: 1 active, 2 held here, 3 held by the far end. */
	void a(int callId, int mediaState);

	/** Invite state: 1 calling, 2 incoming, 3 early, 4 connecting, 5 confirmed, 6 disconnected. */
	void a(int callId, int callState, int lastStatus, String lastStatusInfo);

	/** Incoming call. */
	void a(int callId, String fromUri);

	/** Message summary (voicemail) body. */
	void a(String messageSummary);

	/** A buddy's presence. */
	void a(String fromUri, int status, String statusInfo);

	/** Incoming MESSAGE. */
	void a(String from, String mimeType, String body, String id);

	/** Video mode change. */
	void b(int callId, int videoMode);

	/** Incoming presence subscription. */
	void b(String uri);
}
