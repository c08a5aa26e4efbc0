package prilano.dialer.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of ISipService for a binder in another process: each call is parceled in the order
 * SipServiceStub.onTransact reads it.
 */
final class SipServiceProxy implements ISipService {
	private final IBinder remote;

	SipServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public int makeCall(String to, int videoMode) throws RemoteException {
		// The stub reads the parameters in exactly this order; swapping arguments here changes
		// what the service receives.
		return readInt(transact(SipServiceStub.TRANSACTION_makeCall, to, videoMode));
	}

	@Override
	public int subscribePresence(String uri, boolean subscribe) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_subscribePresence, uri, subscribe));
	}

	@Override
	public void unregisterAccount() throws RemoteException {
		// Even without a result the reply must be recycled, because transact hands it to the
		// caller.
		transact(SipServiceStub.TRANSACTION_unregisterAccount).recycle();
	}

	@Override
	public void hangupCall(int callId) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_hangupCall, callId).recycle();
	}

	@Override
	public void transferCallPair(int callId, int otherCallId) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_transferCallPair, callId, otherCallId).recycle();
	}

	@Override
	public void transferCall(int callId, String to) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_transferCall, callId, to).recycle();
	}

	@Override
	public void sendDtmf(int callId, String digits, int option) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_sendDtmf, callId, digits, option).recycle();
	}

	@Override
	public void answerCall(int callId, boolean videoMode) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_answerCall, callId, videoMode).recycle();
	}

	@Override
	public void setTunnelIp(String ip) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setTunnelIp, ip).recycle();
	}

	@Override
	public void configureAccount(String username, String password, String domain, int port, String realm, String outboundProxy, boolean keepAlive) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_configureAccount, username, password, domain, port, realm, outboundProxy, keepAlive).recycle();
	}

	@Override
	public void setBluetoothEnabled(boolean enabled) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setBluetoothEnabled, enabled).recycle();
	}

	@Override
	public boolean sendMessage(String content, String to, String mimeType, String msgId) throws RemoteException {
		// The service answers a boolean as an int, and any nonzero value reads as true.
		return readInt(transact(SipServiceStub.TRANSACTION_sendMessage, content, to, mimeType, msgId)) != 0;
	}

	@Override
	public int getRegState() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_getRegState));
	}

	@Override
	public int publishPresence(int type, String text) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_publishPresence, type, text));
	}

	@Override
	public int respondPresenceSubscription(String uri, boolean accept) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_respondPresenceSubscription, uri, accept));
	}

	@Override
	public void rejectCall(int callId) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_rejectCall, callId).recycle();
	}

	@Override
	public void setCallHold(int callId, boolean hold) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setCallHold, callId, hold).recycle();
	}

	@Override
	public void setCodecPriority(String codec, int priority) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setCodecPriority, codec, priority).recycle();
	}

	@Override
	public void setMuted(boolean muted) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setMuted, muted).recycle();
	}

	@Override
	public void addToConference(int callId) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_addToConference, callId).recycle();
	}

	@Override
	public void setSpeaker(boolean enable) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setSpeaker, enable).recycle();
	}

	@Override
	public boolean incVolume() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_incVolume)) != 0;
	}

	@Override
	public void removeFromConference(int callId) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_removeFromConference, callId).recycle();
	}

	@Override
	public boolean decVolume() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_decVolume)) != 0;
	}

	@Override
	public boolean isMuted() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_isMuted)) != 0;
	}

	@Override
	public boolean setVolume(int level) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_setVolume, level)) != 0;
	}

	@Override
	public void setEchoCancellation(int mode) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setEchoCancellation, mode).recycle();
	}

	@Override
	public boolean isSpeakerEnabled() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_isSpeakerEnabled)) != 0;
	}

	@Override
	public int getRemoteVideoMode(int callId) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_getRemoteVideoMode, callId));
	}

	@Override
	public boolean isTunnelEnabled() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_isTunnelEnabled)) != 0;
	}

	@Override
	public int getLocalVideoMode(int callId) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_getLocalVideoMode, callId));
	}

	@Override
	public boolean isNewTunnel() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_isNewTunnel)) != 0;
	}

	@Override
	public String getCallRemoteSDP(int callId) throws RemoteException {
		// The reply may carry a null string, which is returned as null.
		return readString(transact(SipServiceStub.TRANSACTION_getCallRemoteSDP, callId));
	}

	@Override
	public String getCallLocalSDP(int callId) throws RemoteException {
		return readString(transact(SipServiceStub.TRANSACTION_getCallLocalSDP, callId));
	}

	@Override
	public void setTunnelPort(int port) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setTunnelPort, port).recycle();
	}

	/**
	 * Parcels the arguments (strings, ints, booleans as 1 or 0) in order, sends the call and
	 * returns the reply, positioned after its exception header, for the caller to read and recycle.
	 */
	private Parcel transact(int code, Object... args) throws RemoteException {
		// Both parcels are taken from the pool; data is never returned, and reply is returned only
		// on success.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The stub checks this descriptor before reading anything, so it must match the one
			// the stub enforces.
			data.writeInterfaceToken("prilano.dialer.service.ISipService");
			for (Object arg : args) {
				// A Boolean goes out as an int, e.g. true as 1 and false as 0; the service reads
				// it back with readInt.
				if (arg instanceof Boolean) {
					data.writeInt((Boolean) arg ? 1 : 0);
				} else if (arg instanceof Integer) {
					data.writeInt((Integer) arg);
				} else {
					data.writeString((String) arg);
				}
			}
			// Flag 0 makes a two-way call, which blocks until the service has written its reply.
			remote.transact(code, data, reply, 0);
			// Rethrows an exception the service wrote into the reply; if it throws, the catch
			// below recycles the reply.
			reply.readException();
			return reply;
		} catch (RemoteException | RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			// Runs on every path, because the request parcel is never handed out.
			data.recycle();
		}
	}

	/**
	 * Reads one int and recycles the reply even when the read throws, so each reply is recycled
	 * exactly once.
	 */
	private static int readInt(Parcel reply) {
		try {
			return reply.readInt();
		} finally {
			reply.recycle();
		}
	}

	private static String readString(Parcel reply) {
		try {
			return reply.readString();
		} finally {
			reply.recycle();
		}
	}
}
