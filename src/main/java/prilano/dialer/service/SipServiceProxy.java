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
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeString(reason);
			_data.writeInt(code);
			remote.transact(SipServiceStub.TRANSACTION_lookupCode, _data, _reply, 0);
			_reply.readException();
			return _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int connect(String address, boolean video) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeString(address);
			_data.writeInt(video ? 1 : 0);
			remote.transact(SipServiceStub.TRANSACTION_connect, _data, _reply, 0);
			_reply.readException();
			return _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void start() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			remote.transact(SipServiceStub.TRANSACTION_start, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setTimeout(int id) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(id);
			remote.transact(SipServiceStub.TRANSACTION_setTimeout, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setPair(int index, int button) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(index);
			_data.writeInt(button);
			remote.transact(SipServiceStub.TRANSACTION_setPair, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setLabel(int index, String label) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(index);
			_data.writeString(label);
			remote.transact(SipServiceStub.TRANSACTION_setLabel, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setEntry(int index, String address, int option) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(index);
			_data.writeString(address);
			_data.writeInt(option);
			remote.transact(SipServiceStub.TRANSACTION_setEntry, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setFlag(int index, boolean data) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(index);
			_data.writeInt(data ? 1 : 0);
			remote.transact(SipServiceStub.TRANSACTION_setFlag, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setUser(String name) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeString(name);
			remote.transact(SipServiceStub.TRANSACTION_setUser, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void configureAccount(String username, String password, String domain, int printf_data, String proxy, String port, boolean expiry) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeString(username);
			_data.writeString(password);
			_data.writeString(domain);
			_data.writeInt(printf_data);
			_data.writeString(proxy);
			_data.writeString(port);
			_data.writeInt(expiry ? 1 : 0);
			remote.transact(SipServiceStub.TRANSACTION_configureAccount, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setActive(boolean active) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(active ? 1 : 0);
			remote.transact(SipServiceStub.TRANSACTION_setActive, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean verifyCredentials(String username, String password, String domain, String port) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeString(username);
			_data.writeString(password);
			_data.writeString(domain);
			_data.writeString(port);
			remote.transact(SipServiceStub.TRANSACTION_verifyCredentials, _data, _reply, 0);
			_reply.readException();
			return (0 != _reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int getStatus() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			remote.transact(SipServiceStub.TRANSACTION_getStatus, _data, _reply, 0);
			_reply.readException();
			return _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int findIndex(int name, String addrees) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(name);
			_data.writeString(addrees);
			remote.transact(SipServiceStub.TRANSACTION_findIndex, _data, _reply, 0);
			_reply.readException();
			return _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int disconnect(String address, boolean video) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeString(address);
			_data.writeInt(video ? 1 : 0);
			remote.transact(SipServiceStub.TRANSACTION_disconnect, _data, _reply, 0);
			_reply.readException();
			return _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void clearSlot(int index) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(index);
			remote.transact(SipServiceStub.TRANSACTION_clearSlot, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setOption(int index, boolean data) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(index);
			_data.writeInt(data ? 1 : 0);
			remote.transact(SipServiceStub.TRANSACTION_setOption, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setPort(String address, int port) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeString(address);
			_data.writeInt(port);
			remote.transact(SipServiceStub.TRANSACTION_setPort, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setMuted(boolean muted) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(muted ? 1 : 0);
			remote.transact(SipServiceStub.TRANSACTION_setMuted, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setLevel(int volume) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(volume);
			remote.transact(SipServiceStub.TRANSACTION_setLevel, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void setSpeaker(boolean enable) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(enable ? 1 : 0);
			remote.transact(SipServiceStub.TRANSACTION_setSpeaker, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean isReady() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			remote.transact(SipServiceStub.TRANSACTION_isReady, _data, _reply, 0);
			_reply.readException();
			return (0 != _reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void removeItem(int index) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(index);
			remote.transact(SipServiceStub.TRANSACTION_removeItem, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean isActive() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			remote.transact(SipServiceStub.TRANSACTION_isActive, _data, _reply, 0);
			_reply.readException();
			return (0 != _reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean isConnected() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			remote.transact(SipServiceStub.TRANSACTION_isConnected, _data, _reply, 0);
			_reply.readException();
			return (0 != _reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean isEnabled(int index) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(index);
			remote.transact(SipServiceStub.TRANSACTION_isEnabled, _data, _reply, 0);
			_reply.readException();
			return (0 != _reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void selectItem(int index) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(index);
			remote.transact(SipServiceStub.TRANSACTION_selectItem, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean isRegistered() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			remote.transact(SipServiceStub.TRANSACTION_isRegistered, _data, _reply, 0);
			_reply.readException();
			return (0 != _reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int getCount(int address) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(address);
			remote.transact(SipServiceStub.TRANSACTION_getCount, _data, _reply, 0);
			_reply.readException();
			return _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean isBusy() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			remote.transact(SipServiceStub.TRANSACTION_isBusy, _data, _reply, 0);
			_reply.readException();
			return (0 != _reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public int getIndex(int champIndex) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(champIndex);
			remote.transact(SipServiceStub.TRANSACTION_getIndex, _data, _reply, 0);
			_reply.readException();
			return _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public boolean isRinging() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			remote.transact(SipServiceStub.TRANSACTION_isRinging, _data, _reply, 0);
			_reply.readException();
			return (0 != _reply.readInt());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public String getName(int pos) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(pos);
			remote.transact(SipServiceStub.TRANSACTION_getName, _data, _reply, 0);
			_reply.readException();
			return _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public String getAddress(int index) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(index);
			remote.transact(SipServiceStub.TRANSACTION_getAddress, _data, _reply, 0);
			_reply.readException();
			return _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void removeEntry(int index) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("prilano.dialer.service.ISipService");
			_data.writeInt(index);
			remote.transact(SipServiceStub.TRANSACTION_removeEntry, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

}
