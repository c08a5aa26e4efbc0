/*
 * Declares the operations a client can invoke on the SIP calling service: account setup and
 * registration state, placing and controlling calls, volume and audio routing, tunnel settings,
 * codecs, messaging and presence. Every method declares RemoteException because a client usually
 * holds a proxy that forwards each call across processes. SipServiceStub implements the receiving
 * side. It maps each method to a fixed transaction code and decodes its arguments from a Parcel
 * before calling the concrete implementation.
 */
package prilano.dialer.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISipService extends IInterface {

	/**
	 * Video mode is passed as an int here, while answerCall takes only a boolean. The int result
	 * reaches a remote caller exactly as returned, with no translation in the stub.
	 */
	public abstract int makeCall(String to, int videoMode)
			throws RemoteException;

	public abstract int subscribePresence(String uri, boolean subscribe)
			throws RemoteException;

	public abstract void unregisterAccount() throws RemoteException;

	public abstract void hangupCall(int callId) throws RemoteException;

	public abstract void transferCallPair(int callId, int otherCallId)
			throws RemoteException;

	public abstract void transferCall(int callId, String to)
			throws RemoteException;

	public abstract void sendDtmf(int callId, String digits, int option) 
			throws RemoteException;

	public abstract void answerCall(int callId, boolean videoMode)
			throws RemoteException;

	public abstract void setTunnelIp(String ip) throws RemoteException;

	/**
	 * Over binder, keepAlive is sent as an int, 0 or 1.
	 */
	public abstract void configureAccount(String username, String password,
			String domain, int port, String realm, String outboundProxy,
			boolean keepAlive) throws RemoteException;

	public abstract void setBluetoothEnabled(boolean enabled) throws RemoteException;

	/**
	 * The boolean result crosses the binder as 1 or 0. The four strings are read back in parameter
	 * order: content, to, mimeType, msgId.
	 */
	public abstract boolean sendMessage(String content, String to,
			String mimeType, String msgId) throws RemoteException;

	public abstract int getRegState() throws RemoteException;

	public abstract int publishPresence(int type, String text)
			throws RemoteException;

	public abstract int respondPresenceSubscription(String uri, boolean accept)
			throws RemoteException;

	public abstract void rejectCall(int callId) throws RemoteException;

	public abstract void setCallHold(int callId, boolean hold)
			throws RemoteException;

	public abstract void setCodecPriority(String codec, int priority)
			throws RemoteException;

	public abstract void setMuted(boolean muted) throws RemoteException;

	public abstract void addToConference(int callId) throws RemoteException;

	public abstract void setSpeaker(boolean enable) throws RemoteException;

	/**
	 * Like decVolume and setVolume, this reports its boolean outcome to a remote caller as an int,
	 * 1 or 0.
	 */
	public abstract boolean incVolume() throws RemoteException;

	public abstract void removeFromConference(int callId) throws RemoteException;

	public abstract boolean decVolume() throws RemoteException;

	public abstract boolean isMuted() throws RemoteException;

	public abstract boolean setVolume(int level) throws RemoteException;

	public abstract void setEchoCancellation(int mode) throws RemoteException;

	public abstract boolean isSpeakerEnabled() throws RemoteException;

	public abstract int getRemoteVideoMode(int callId) throws RemoteException;

	public abstract boolean isTunnelEnabled() throws RemoteException;

	public abstract int getLocalVideoMode(int callId) throws RemoteException;

	public abstract boolean isNewTunnel() throws RemoteException;

	public abstract String getCallRemoteSDP(int callId) throws RemoteException;

	public abstract String getCallLocalSDP(int callId) throws RemoteException;

	public abstract void setTunnelPort(int port) throws RemoteException;

}
