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
	public int makeCall(String reason, int code) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_makeCall, reason, code));
	}

	@Override
	public int subscribePresence(String address, boolean video) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_subscribePresence, address, video));
	}

	@Override
	public void unregisterAccount() throws RemoteException {
		transact(SipServiceStub.TRANSACTION_unregisterAccount).recycle();
	}

	@Override
	public void hangupCall(int id) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_hangupCall, id).recycle();
	}

	@Override
	public void transferCallPair(int index, int button) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_transferCallPair, index, button).recycle();
	}

	@Override
	public void transferCall(int index, String label) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_transferCall, index, label).recycle();
	}

	@Override
	public void sendDtmf(int index, String address, int option) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_sendDtmf, index, address, option).recycle();
	}

	@Override
	public void answerCall(int index, boolean data) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_answerCall, index, data).recycle();
	}

	@Override
	public void setTunnelIp(String name) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setTunnelIp, name).recycle();
	}

	@Override
	public void configureAccount(String username, String password, String domain, int printf_data, String proxy, String port, boolean expiry) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_configureAccount, username, password, domain, printf_data, proxy, port, expiry).recycle();
	}

	@Override
	public void setBluetoothEnabled(boolean active) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setBluetoothEnabled, active).recycle();
	}

	@Override
	public boolean sendMessage(String username, String password, String domain, String port) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_sendMessage, username, password, domain, port)) != 0;
	}

	@Override
	public int getRegState() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_getRegState));
	}

	@Override
	public int publishPresence(int name, String addrees) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_publishPresence, name, addrees));
	}

	@Override
	public int respondPresenceSubscription(String address, boolean video) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_respondPresenceSubscription, address, video));
	}

	@Override
	public void rejectCall(int index) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_rejectCall, index).recycle();
	}

	@Override
	public void setCallHold(int index, boolean data) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setCallHold, index, data).recycle();
	}

	@Override
	public void setCodecPriority(String address, int port) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setCodecPriority, address, port).recycle();
	}

	@Override
	public void setMuted(boolean muted) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setMuted, muted).recycle();
	}

	@Override
	public void addToConference(int volume) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_addToConference, volume).recycle();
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
	public void removeFromConference(int index) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_removeFromConference, index).recycle();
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
	public boolean setVolume(int index) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_setVolume, index)) != 0;
	}

	@Override
	public void setEchoCancellation(int index) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setEchoCancellation, index).recycle();
	}

	@Override
	public boolean isSpeakerEnabled() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_isSpeakerEnabled)) != 0;
	}

	@Override
	public int getRemoteVideoMode(int address) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_getRemoteVideoMode, address));
	}

	@Override
	public boolean isTunnelEnabled() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_isTunnelEnabled)) != 0;
	}

	@Override
	public int getLocalVideoMode(int champIndex) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_getLocalVideoMode, champIndex));
	}

	@Override
	public boolean isNewTunnel() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_isNewTunnel)) != 0;
	}

	@Override
	public String getCallRemoteSDP(int pos) throws RemoteException {
		return readString(transact(SipServiceStub.TRANSACTION_getCallRemoteSDP, pos));
	}

	@Override
	public String getCallLocalSDP(int index) throws RemoteException {
		return readString(transact(SipServiceStub.TRANSACTION_getCallLocalSDP, index));
	}

	@Override
	public void setTunnelPort(int index) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setTunnelPort, index).recycle();
	}

	/**
	 * Parcels the arguments (strings, ints, booleans as 1 or 0) in order, sends the call and
	 * returns the reply, positioned after its exception header, for the caller to read and recycle.
	 */
	private Parcel transact(int code, Object... args) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("prilano.dialer.service.ISipService");
			for (Object arg : args) {
				if (arg instanceof Boolean) {
					data.writeInt((Boolean) arg ? 1 : 0);
				} else if (arg instanceof Integer) {
					data.writeInt((Integer) arg);
				} else {
					data.writeString((String) arg);
				}
			}
			remote.transact(code, data, reply, 0);
			reply.readException();
			return reply;
		} catch (RemoteException | RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
	}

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
