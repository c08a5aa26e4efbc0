/*
 * Stand-in for the native PJSIP library behind PJSIPWrapper, which can't be had here. It is plain
 * Java: it keeps accounts and calls in memory, answers each request from its arguments the way a
 * registrar and a remote party would, and calls the listener given to setListener as the native
 * library does, on the main thread. incomingCall, incomingMessage, remotePresence and
 * subscriptionRequest play the remote side, and "received" lists every request it was given. An
 * incoming call that is rejected or hung up while it rings leaves a voice message, which the
 * mailbox reports in a message summary.
 */
package com.jalvatra.pjsipwrapper;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import android.os.Handler;
import android.os.Looper;

public final class PJSIPWrapper {

	/** Every request in the order it came: the method name, then its arguments, space-separated. */
	public static final List<String> received = new CopyOnWriteArrayList<String>();

	/** How long the remote party takes to ring and to answer an outgoing call, in ms. */
	static final long RING_DELAY = 500, ANSWER_DELAY = 2500;

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Map<Integer, String> accounts = new HashMap<Integer, String>();
	/** The registrar's users: the password each first registered with. */
	private static final Map<String, String> passwords = new HashMap<String, String>();
	private static final Map<Integer, Call> calls = new HashMap<Integer, Call>();
	private static final LinkedList<short[]> audio = new LinkedList<short[]>();
	/** The presence each remote party last published: status and text, by address. */
	private static final Map<String, Object[]> buddies = new HashMap<String, Object[]>();
	private static final java.util.Set<String> subscriptions = new java.util.HashSet<String>();
	private static c listener;
	private static int nextAccount, nextCall, nextMessage, voiceMessages;

	private static final class Call {
		final String remote;
		int remoteVideo, localVideo;
		int state;

		Call(String remote, int remoteVideo, int localVideo) {
			this.remote = remote;
			this.remoteVideo = remoteVideo;
			this.localVideo = localVideo;
		}
	}

	private PJSIPWrapper() {
	}

	private static void log(Object... parts) {
		StringBuilder line = new StringBuilder();
		for (Object part : parts) {
			line.append(line.length() > 0 ? " " : "").append(part);
		}
		received.add(line.toString());
	}

	private static void later(long delay, Runnable task) {
		handler.postDelayed(task, delay);
	}

	private static void callState(final int callId, final int state, final int status, final String info) {
		Call call = calls.get(callId);
		if (call == null || call.state == 6) {
			return;
		}
		call.state = state;
		if (state == 5) {
			audioDevice(true);
		} else if (state == 6) {
			calls.remove(callId);
			if (calls.isEmpty()) {
				audioDevice(false);
			}
		}
		if (listener != null) {
			listener.a(callId, state, status, info);
			if (state == 5) {
				listener.a(callId, 1);
			}
		}
	}

	/**
	 * Opens or closes the audio device as the native side does, through PJSIPAudio's upcalls;
	 * init(false, false) starts no Java audio thread.
	 */
	private static void audioDevice(boolean open) {
		try {
			java.lang.reflect.Method method = open
					? PJSIPAudio.class.getDeclaredMethod("init", boolean.class, boolean.class)
					: PJSIPAudio.class.getDeclaredMethod("stop");
			method.setAccessible(true);
			method.invoke(null, open ? new Object[] { false, false } : new Object[0]);
		} catch (Exception e) {
		}
	}

	public static void setListener(c l) {
		listener = l;
	}

	public static void setUserAgent(String userAgent) {
		log("setUserAgent", userAgent);
	}

	public static int init(int transport, String outboundProxy, String stunServer, boolean flag) {
		log("init", transport, outboundProxy, stunServer, flag);
		return 0;
	}

	public static int main() {
		return 0;
	}

	public static int release() {
		accounts.clear();
		calls.clear();
		return 0;
	}

	public static int[] getAccounts() {
		int[] ids = new int[accounts.size()];
		int i = 0;
		for (int id : accounts.keySet()) {
			ids[i++] = id;
		}
		return ids;
	}

	/**
	 * Answers as the registrar of regUri's host would: 408 for a host under the reserved .invalid
	 * domain (it never answers), 502 for a host name that is not well formed, 403 for a password
	 * other than the one the user first registered with, else 200.
	 */
	public static int registerAccount(String idUri, String regUri, String realm, String authUser,
			String password, String proxy, boolean flag, boolean videoMode) {
		log("registerAccount", idUri, regUri, realm, authUser, password, proxy, flag, videoMode);
		final int id = nextAccount++;
		accounts.put(id, idUri);
		String host = regUri.replaceFirst("^sips?:", "").replaceFirst("[:;].*$", "");
		String user = authUser + "@" + host;
		final int code;
		if (host.toLowerCase().endsWith(".invalid")) {
			code = 408;
		} else if (!host.matches("[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*")) {
			code = 502;
		} else if (passwords.containsKey(user) && !passwords.get(user).equals(password)) {
			code = 403;
		} else {
			passwords.put(user, password);
			code = 200;
		}
		later(0, new Runnable() {
			public void run() {
				if (accounts.containsKey(id) && listener != null) {
					listener.a(code);
				}
			}
		});
		return id;
	}

	public static int removeAccount(int accId) {
		log("removeAccount", accId);
		return accounts.remove(accId) != null ? 0 : -1;
	}

	/**
	 * The remote party rings, then answers; a URI without a user is not found.
	 */
	public static int makeCall(int accId, String uri, int videoMode) {
		log("makeCall", accId, uri, videoMode);
		if (!accounts.containsKey(accId)) {
			return -1;
		}
		final int id = nextCall++;
		calls.put(id, new Call(uri, videoMode, videoMode));
		final boolean found = uri.replaceFirst("^sips?:", "").matches("[^@;]+@.*");
		later(0, new Runnable() {
			public void run() {
				callState(id, 1, 0, "");
				if (!found) {
					callState(id, 6, 404, "Not Found");
				}
			}
		});
		later(RING_DELAY, new Runnable() {
			public void run() {
				callState(id, 3, 180, "Ringing");
			}
		});
		later(ANSWER_DELAY, new Runnable() {
			public void run() {
				callState(id, 4, 200, "OK");
				callState(id, 5, 200, "OK");
			}
		});
		return id;
	}

	/**
	 * The remote side of a new incoming call; returns its call id.
	 */
	public static int incomingCall(String fromUri, int videoMode) {
		int id = nextCall++;
		calls.put(id, new Call(fromUri, videoMode, 0));
		calls.get(id).state = 2;
		if (listener != null) {
			listener.a(id, fromUri);
		}
		return id;
	}

	/**
	 * The remote side sends a MESSAGE.
	 */
	public static void incomingMessage(String fromUri, String mimeType, String body) {
		if (listener != null) {
			listener.a(fromUri, mimeType, body, "message-" + nextMessage++);
		}
	}

	public static int answerCall(final int callId, final int code, boolean video) {
		log("answerCall", callId, code, video);
		Call call = calls.get(callId);
		if (call == null) {
			return -1;
		}
		call.localVideo = video ? call.remoteVideo : 0;
		final boolean videoDropped = call.localVideo != call.remoteVideo;
		later(0, new Runnable() {
			public void run() {
				if (code >= 300) {
					voiceMessage(callId);
					callState(callId, 6, code, "Busy Here");
				} else {
					if (videoDropped && listener != null) {
						listener.b(callId, 0);
					}
					callState(callId, 4, code, "OK");
					callState(callId, 5, code, "OK");
				}
			}
		});
		return 0;
	}

	public static int hangupCall(final int callId) {
		log("hangupCall", callId);
		if (!calls.containsKey(callId)) {
			return -1;
		}
		later(0, new Runnable() {
			public void run() {
				voiceMessage(callId);
				callState(callId, 6, 200, "Normal call clearing");
			}
		});
		return 0;
	}

	/**
	 * An incoming call still ringing goes to the mailbox: the caller leaves a message.
	 */
	private static void voiceMessage(int callId) {
		Call call = calls.get(callId);
		if (call != null && call.state == 2) {
			voiceMessages++;
			if (listener != null) {
				listener.a("Messages-Waiting: yes\r\nVoice-Message: " + voiceMessages + "/0 (0/0)\r\n");
			}
		}
	}

	private static String address(String uri) {
		return uri.replaceFirst("^.*<", "").replaceFirst(">.*$", "").replaceFirst("^sips?:", "").replaceFirst(";.*$", "");
	}

	/**
	 * The remote side publishes its presence; subscribers hear of it.
	 */
	public static void remotePresence(String uri, int status, String text) {
		buddies.put(address(uri), new Object[] { status, text });
		if (subscriptions.contains(address(uri)) && listener != null) {
			listener.a(uri, status, text);
		}
	}

	/**
	 * The remote side asks to see this account's presence.
	 */
	public static void subscriptionRequest(String uri) {
		if (listener != null) {
			listener.b(uri);
		}
	}

	public static int setCallHold(final int callId, final boolean hold) {
		log("setCallHold", callId, hold);
		if (!calls.containsKey(callId)) {
			return -1;
		}
		later(0, new Runnable() {
			public void run() {
				if (calls.containsKey(callId) && listener != null) {
					listener.a(callId, hold ? 2 : 1);
				}
			}
		});
		return 0;
	}

	public static int dialDTMF(int callId, String digits, int duration) {
		log("dialDTMF", callId, digits, duration);
		return calls.containsKey(callId) ? 0 : -1;
	}

	/**
	 * The remote party accepts the transfer and leaves this call.
	 */
	public static int transferCall(final int callId, String uri) {
		log("transferCall", callId, uri);
		if (!calls.containsKey(callId)) {
			return -1;
		}
		later(0, new Runnable() {
			public void run() {
				callState(callId, 6, 200, "Transferred");
			}
		});
		return 0;
	}

	public static int transferCalls(final int callId, final int otherCallId) {
		log("transferCalls", callId, otherCallId);
		if (!calls.containsKey(callId) || !calls.containsKey(otherCallId)) {
			return -1;
		}
		later(0, new Runnable() {
			public void run() {
				callState(callId, 6, 200, "Transferred");
				callState(otherCallId, 6, 200, "Transferred");
			}
		});
		return 0;
	}

	public static void addToConference(int callId) {
		log("addToConference", callId);
	}

	public static void removeFromConference(int callId) {
		log("removeFromConference", callId);
	}

	public static int getRemoteVideoMode(int callId) {
		Call call = calls.get(callId);
		return call != null ? call.remoteVideo : 0;
	}

	public static int getLocalVideoMode(int callId) {
		Call call = calls.get(callId);
		return call != null ? call.localVideo : 0;
	}

	private static String sdp(int callId, int port, int video) {
		StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(callId).append(" 1 IN IP4 127.0.0.1\r\ns=-\r\n")
				.append("c=IN IP4 127.0.0.1\r\nt=0 0\r\nm=audio ").append(port).append(" RTP/AVP 0\r\na=rtpmap:0 PCMU/8000\r\n");
		if (video != 0) {
			sdp.append("m=video ").append(port + 2).append(" RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\n");
		}
		return sdp.toString();
	}

	public static String getCallRemoteSDP(int callId) {
		Call call = calls.get(callId);
		return call != null ? sdp(callId, 40000 + 4 * callId, call.remoteVideo) : null;
	}

	public static String getCallLocalSDP(int callId) {
		Call call = calls.get(callId);
		return call != null ? sdp(callId, 50000 + 4 * callId, call.localVideo) : null;
	}

	public static void saveVideoSdp(int callId, String path) {
		String sdp = getCallRemoteSDP(callId);
		if (sdp != null) {
			try {
				FileWriter writer = new FileWriter(path);
				writer.write(sdp);
				writer.close();
			} catch (IOException e) {
			}
		}
	}

	public static int sendSMS(int accId, String body, String toUri, String fromUri, String contentType, String requestId) {
		log("sendSMS", accId, body, toUri, fromUri, contentType, requestId);
		return accounts.containsKey(accId) ? 0 : -1;
	}

	public static int publishMyPresence(int accId, int status, String text) {
		log("publishMyPresence", accId, status, text);
		return accounts.containsKey(accId) ? 0 : -1;
	}

	/**
	 * A new subscription hears the presence the party last published at once.
	 */
	public static int subscribeForPresence(final String uri, boolean subscribe) {
		log("subscribeForPresence", uri, subscribe);
		final String key = address(uri);
		if (!subscribe) {
			subscriptions.remove(key);
		} else if (subscriptions.add(key) && buddies.containsKey(key)) {
			later(0, new Runnable() {
				public void run() {
					Object[] presence = buddies.get(key);
					if (listener != null && subscriptions.contains(key)) {
						listener.a(uri, (Integer) presence[0], (String) presence[1]);
					}
				}
			});
		}
		return 0;
	}

	public static int sendPresenceSubscribeRequestResponse(int accId, String uri, boolean accept) {
		log("sendPresenceSubscribeRequestResponse", accId, uri, accept);
		return accounts.containsKey(accId) ? 0 : -1;
	}

	public static void setCodecPriority(String codec, int priority) {
		log("setCodecPriority", codec, priority);
	}

	public static boolean isTunnelEnabled() {
		return false;
	}

	public static boolean isNewTunnel() {
		return false;
	}

	public static void setTunnelIP(String ip) {
		log("setTunnelIP", ip);
	}

	public static void setTunnelPort(int port) {
		log("setTunnelPort", port);
	}

	public static void setTunnelAddresses(String host1, int port1, String host2, int port2, String host3, int port3) {
		log("setTunnelAddresses", host1, port1, host2, port2, host3, port3);
	}

	/**
	 * The far end echoes what it hears: the frames sent come back in order, silence when none.
	 */
	public static void receiveAudio(short[] buffer, int samples) {
		short[] frame;
		synchronized (audio) {
			frame = audio.poll();
		}
		for (int i = 0; i < samples; i++) {
			buffer[i] = frame != null && i < frame.length ? frame[i] : 0;
		}
	}

	public static void sendAudio(short[] buffer, int samples) {
		short[] frame = new short[samples];
		System.arraycopy(buffer, 0, frame, 0, samples);
		synchronized (audio) {
			audio.add(frame);
		}
	}

	public static void setAEC(int tail, int unused) {
		log("setAEC", tail, unused);
	}
}
