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
	public int lookupCode(String reason, int code) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_lookupCode, reason, code));
	}

	@Override
	public int connect(String address, boolean video) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_connect, address, video));
	}

	@Override
	public void start() throws RemoteException {
		transact(SipServiceStub.TRANSACTION_start).recycle();
	}

	@Override
	public void setTimeout(int id) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setTimeout, id).recycle();
	}

	@Override
	public void setPair(int index, int button) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setPair, index, button).recycle();
	}

	@Override
	public void setLabel(int index, String label) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setLabel, index, label).recycle();
	}

	@Override
	public void setEntry(int index, String address, int option) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setEntry, index, address, option).recycle();
	}

	@Override
	public void setFlag(int index, boolean data) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setFlag, index, data).recycle();
	}

	@Override
	public void setUser(String name) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setUser, name).recycle();
	}

	@Override
	public void configureAccount(String username, String password, String domain, int printf_data, String proxy, String port, boolean expiry) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_configureAccount, username, password, domain, printf_data, proxy, port, expiry).recycle();
	}

	@Override
	public void setActive(boolean active) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setActive, active).recycle();
	}

	@Override
	public boolean verifyCredentials(String username, String password, String domain, String port) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_verifyCredentials, username, password, domain, port)) != 0;
	}

	@Override
	public int getStatus() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_getStatus));
	}

	@Override
	public int findIndex(int name, String addrees) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_findIndex, name, addrees));
	}

	@Override
	public int disconnect(String address, boolean video) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_disconnect, address, video));
	}

	@Override
	public void clearSlot(int index) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_clearSlot, index).recycle();
	}

	@Override
	public void setOption(int index, boolean data) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setOption, index, data).recycle();
	}

	@Override
	public void setPort(String address, int port) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setPort, address, port).recycle();
	}

	@Override
	public void setMuted(boolean muted) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setMuted, muted).recycle();
	}

	@Override
	public void setLevel(int volume) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setLevel, volume).recycle();
	}

	@Override
	public void setSpeaker(boolean enable) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_setSpeaker, enable).recycle();
	}

	@Override
	public boolean isReady() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_isReady)) != 0;
	}

	@Override
	public void removeItem(int index) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_removeItem, index).recycle();
	}

	@Override
	public boolean isActive() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_isActive)) != 0;
	}

	@Override
	public boolean isConnected() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_isConnected)) != 0;
	}

	@Override
	public boolean isEnabled(int index) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_isEnabled, index)) != 0;
	}

	@Override
	public void selectItem(int index) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_selectItem, index).recycle();
	}

	@Override
	public boolean isRegistered() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_isRegistered)) != 0;
	}

	@Override
	public int getCount(int address) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_getCount, address));
	}

	@Override
	public boolean isBusy() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_isBusy)) != 0;
	}

	@Override
	public int getIndex(int champIndex) throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_getIndex, champIndex));
	}

	@Override
	public boolean isRinging() throws RemoteException {
		return readInt(transact(SipServiceStub.TRANSACTION_isRinging)) != 0;
	}

	@Override
	public String getName(int pos) throws RemoteException {
		return readString(transact(SipServiceStub.TRANSACTION_getName, pos));
	}

	@Override
	public String getAddress(int index) throws RemoteException {
		return readString(transact(SipServiceStub.TRANSACTION_getAddress, index));
	}

	@Override
	public void removeEntry(int index) throws RemoteException {
		transact(SipServiceStub.TRANSACTION_removeEntry, index).recycle();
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
