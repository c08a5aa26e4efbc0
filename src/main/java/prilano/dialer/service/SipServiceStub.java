package prilano.dialer.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of ISipService; a subclass supplies the methods and onTransact routes incoming calls
 * to them.
 */
public abstract class SipServiceStub extends Binder implements ISipService {
	/**
	 * Codes are offsets from FIRST_CALL_TRANSACTION; the proxy must use the same codes, or calls
	 * land on the wrong method.
	 */
	static final int TRANSACTION_configureAccount = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_start = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_lookupCode = (IBinder.FIRST_CALL_TRANSACTION + 3);
	static final int TRANSACTION_setTimeout = (IBinder.FIRST_CALL_TRANSACTION + 4);
	static final int TRANSACTION_setFlag = (IBinder.FIRST_CALL_TRANSACTION + 5);
	static final int TRANSACTION_clearSlot = (IBinder.FIRST_CALL_TRANSACTION + 6);
	static final int TRANSACTION_verifyCredentials = (IBinder.FIRST_CALL_TRANSACTION + 7);
	static final int TRANSACTION_setEntry = (IBinder.FIRST_CALL_TRANSACTION + 8);
	static final int TRANSACTION_setOption = (IBinder.FIRST_CALL_TRANSACTION + 9);
	static final int TRANSACTION_setLevel = (IBinder.FIRST_CALL_TRANSACTION + 10);
	static final int TRANSACTION_removeItem = (IBinder.FIRST_CALL_TRANSACTION + 11);
	static final int TRANSACTION_setLabel = (IBinder.FIRST_CALL_TRANSACTION + 12);
	static final int TRANSACTION_setPair = (IBinder.FIRST_CALL_TRANSACTION + 13);
	static final int TRANSACTION_isEnabled = (IBinder.FIRST_CALL_TRANSACTION + 14);
	static final int TRANSACTION_isReady = (IBinder.FIRST_CALL_TRANSACTION + 15);
	static final int TRANSACTION_isActive = (IBinder.FIRST_CALL_TRANSACTION + 16);
	static final int TRANSACTION_setActive = (IBinder.FIRST_CALL_TRANSACTION + 17);
	static final int TRANSACTION_isConnected = (IBinder.FIRST_CALL_TRANSACTION + 18);
	static final int TRANSACTION_setMuted = (IBinder.FIRST_CALL_TRANSACTION + 19);
	static final int TRANSACTION_isRegistered = (IBinder.FIRST_CALL_TRANSACTION + 20);
	static final int TRANSACTION_setSpeaker = (IBinder.FIRST_CALL_TRANSACTION + 21);
	static final int TRANSACTION_selectItem = (IBinder.FIRST_CALL_TRANSACTION + 22);
	static final int TRANSACTION_isBusy = (IBinder.FIRST_CALL_TRANSACTION + 23);
	static final int TRANSACTION_isRinging = (IBinder.FIRST_CALL_TRANSACTION + 24);
	static final int TRANSACTION_getCount = (IBinder.FIRST_CALL_TRANSACTION + 25);
	static final int TRANSACTION_getIndex = (IBinder.FIRST_CALL_TRANSACTION + 26);
	static final int TRANSACTION_getName = (IBinder.FIRST_CALL_TRANSACTION + 27);
	static final int TRANSACTION_getAddress = (IBinder.FIRST_CALL_TRANSACTION + 28);
	static final int TRANSACTION_removeEntry = (IBinder.FIRST_CALL_TRANSACTION + 29);
	static final int TRANSACTION_setUser = (IBinder.FIRST_CALL_TRANSACTION + 30);
	static final int TRANSACTION_setPort = (IBinder.FIRST_CALL_TRANSACTION + 31);
	static final int TRANSACTION_findIndex = (IBinder.FIRST_CALL_TRANSACTION + 32);
	static final int TRANSACTION_connect = (IBinder.FIRST_CALL_TRANSACTION + 33);
	static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION + 34);

	/** Construct the stub and attach it to the interface. */
	public SipServiceStub() {
		// Registers this object under the descriptor so queryLocalInterface finds it in the same
		// process.
		this.attachInterface(this, "prilano.dialer.service.ISipService");
	}

	/**
	 * Cast an IBinder object into an prilano.dialer.service.ISipService
	 * interface, generating a proxy if needed.
	 */
	public static ISipService asInterface(IBinder obj) {
		// A null binder, for example from a dead connection, gives null instead of a proxy.
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj
				.queryLocalInterface("prilano.dialer.service.ISipService");
		// In the same process the stub itself is returned, so calls skip parceling.
		if (((iin != null) && (iin instanceof ISipService))) {
			return ((ISipService) iin);
		}
		// Remote binder: every call is wrapped and parceled through SipServiceProxy.
		return new SipServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Answers descriptor queries without an enforceInterface check.
		case INTERFACE_TRANSACTION: {
			reply.writeString("prilano.dialer.service.ISipService");
			return true;
		}
		case TRANSACTION_configureAccount: {
			// Rejects parcels written for a different interface descriptor before reading any
			// arguments.
			data.enforceInterface("prilano.dialer.service.ISipService");
			// Arguments are read in the same order the proxy wrote them; any change in order
			// shifts every field after it.
			String _arg0;
			_arg0 = data.readString();
			String _arg1;
			_arg1 = data.readString();
			String _arg2;
			_arg2 = data.readString();
			int _arg3;
			_arg3 = data.readInt();
			String _arg4;
			_arg4 = data.readString();
			String _arg5;
			_arg5 = data.readString();
			boolean _arg6;
			// Booleans travel as ints; any non-zero value reads as true.
			_arg6 = (0 != data.readInt());
			this.configureAccount(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5,
					_arg6);
			// Written before any result so the caller's readException finds the status first.
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_start: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			this.start();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getStatus: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _result = this.getStatus();
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_lookupCode: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			String _arg0;
			_arg0 = data.readString();
			int _arg1;
			_arg1 = data.readInt();
			int _result = this.lookupCode(_arg0, _arg1);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_setTimeout: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			this.setTimeout(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setFlag: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			boolean _arg1;
			_arg1 = (0 != data.readInt());
			this.setFlag(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_clearSlot: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			this.clearSlot(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_verifyCredentials: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			String _arg0;
			_arg0 = data.readString();
			String _arg1;
			_arg1 = data.readString();
			String _arg2;
			_arg2 = data.readString();
			String _arg3;
			_arg3 = data.readString();
			boolean _result = this
					.verifyCredentials(_arg0, _arg1, _arg2, _arg3);
			reply.writeNoException();
			// Encodes the result as 1 or 0, matching the non-zero check used for boolean
			// arguments.
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_setEntry: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			String _arg1;
			_arg1 = data.readString();
			int _arg2;
			_arg2 = data.readInt();
			this.setEntry(_arg0, _arg1, _arg2);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setOption: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			boolean _arg1;
			_arg1 = (0 != data.readInt());
			this.setOption(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setLevel: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			this.setLevel(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_removeItem: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			this.removeItem(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setLabel: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			String _arg1;
			_arg1 = data.readString();
			this.setLabel(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setPair: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			int _arg1;
			_arg1 = data.readInt();
			this.setPair(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_isEnabled: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			boolean _result = this.isEnabled(_arg0);
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_isReady: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			boolean _result = this.isReady();
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_isActive: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			boolean _result = this.isActive();
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_setActive: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			boolean _arg0;
			_arg0 = (0 != data.readInt());
			this.setActive(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_isConnected: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			boolean _result = this.isConnected();
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_setMuted: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			boolean _arg0;
			_arg0 = (0 != data.readInt());
			this.setMuted(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_isRegistered: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			boolean _result = this.isRegistered();
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_setSpeaker: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			boolean _arg0;
			_arg0 = (0 != data.readInt());
			this.setSpeaker(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_selectItem: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			this.selectItem(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_isBusy: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			boolean _result = this.isBusy();
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_isRinging: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			boolean _result = this.isRinging();
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_getCount: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			int _result = this.getCount(_arg0);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_getIndex: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			int _result = this.getIndex(_arg0);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_getName: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			String _result = this.getName(_arg0);
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}
		case TRANSACTION_getAddress: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			String _result = this.getAddress(_arg0);
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}
		case TRANSACTION_removeEntry: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			this.removeEntry(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setUser: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			String _arg0;
			_arg0 = data.readString();
			this.setUser(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setPort: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			String _arg0;
			_arg0 = data.readString();
			int _arg1;
			_arg1 = data.readInt();
			this.setPort(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_findIndex: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			String _arg1;
			_arg1 = data.readString();
			int _result = this.findIndex(_arg0, _arg1);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_connect: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			String _arg0;
			_arg0 = data.readString();
			boolean _arg1;
			_arg1 = (0 != data.readInt());
			int _result = this.connect(_arg0, _arg1);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_disconnect: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			String _arg0;
			_arg0 = data.readString();
			boolean _arg1;
			_arg1 = (0 != data.readInt());
			int _result = this.disconnect(_arg0, _arg1);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		}
		// Unknown codes go to Binder, which returns false.
		return super.onTransact(code, data, reply, flags);
	}
}
