/*
 * Receives binder transactions for ISipService and turns each into a direct call on the concrete
 * subclass, which supplies the method bodies. asInterface gives clients this object itself when it
 * lives in their process, and otherwise a SipServiceProxy around the remote binder. onTransact
 * selects a case by transaction code and checks the interface descriptor. It then reads the
 * arguments in the exact order they were written, calls the method, and writes a no-exception
 * header followed by any result. Booleans travel as ints, so both sides must agree on that
 * encoding and on the code numbering.
 */
package prilano.dialer.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Abstract because it implements only the transport. Each ISipService method must be provided by a
 * subclass, and onTransact invokes them on this instance.
 */
public abstract class SipServiceStub extends Binder implements ISipService {
	/**
	 * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, and the switch matches on them,
	 * so any sender must use identical values. Inserting or reordering a constant shifts every
	 * later code and sends existing callers to the wrong method.
	 */
	static final int TRANSACTION_configureAccount = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_unregisterAccount = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_getRegState = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_makeCall = (IBinder.FIRST_CALL_TRANSACTION + 3);
	static final int TRANSACTION_hangupCall = (IBinder.FIRST_CALL_TRANSACTION + 4);
	static final int TRANSACTION_answerCall = (IBinder.FIRST_CALL_TRANSACTION + 5);
	static final int TRANSACTION_rejectCall = (IBinder.FIRST_CALL_TRANSACTION + 6);
	static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 7);
	static final int TRANSACTION_sendDtmf = (IBinder.FIRST_CALL_TRANSACTION + 8);
	static final int TRANSACTION_setCallHold = (IBinder.FIRST_CALL_TRANSACTION + 9);
	static final int TRANSACTION_addToConference = (IBinder.FIRST_CALL_TRANSACTION + 10);
	static final int TRANSACTION_removeFromConference = (IBinder.FIRST_CALL_TRANSACTION + 11);
	static final int TRANSACTION_transferCall = (IBinder.FIRST_CALL_TRANSACTION + 12);
	static final int TRANSACTION_transferCallPair = (IBinder.FIRST_CALL_TRANSACTION + 13);
	static final int TRANSACTION_setVolume = (IBinder.FIRST_CALL_TRANSACTION + 14);
	static final int TRANSACTION_incVolume = (IBinder.FIRST_CALL_TRANSACTION + 15);
	static final int TRANSACTION_decVolume = (IBinder.FIRST_CALL_TRANSACTION + 16);
	static final int TRANSACTION_setBluetoothEnabled = (IBinder.FIRST_CALL_TRANSACTION + 17);
	static final int TRANSACTION_isMuted = (IBinder.FIRST_CALL_TRANSACTION + 18);
	static final int TRANSACTION_setMuted = (IBinder.FIRST_CALL_TRANSACTION + 19);
	static final int TRANSACTION_isSpeakerEnabled = (IBinder.FIRST_CALL_TRANSACTION + 20);
	static final int TRANSACTION_setSpeaker = (IBinder.FIRST_CALL_TRANSACTION + 21);
	static final int TRANSACTION_setEchoCancellation = (IBinder.FIRST_CALL_TRANSACTION + 22);
	static final int TRANSACTION_isTunnelEnabled = (IBinder.FIRST_CALL_TRANSACTION + 23);
	static final int TRANSACTION_isNewTunnel = (IBinder.FIRST_CALL_TRANSACTION + 24);
	static final int TRANSACTION_getRemoteVideoMode = (IBinder.FIRST_CALL_TRANSACTION + 25);
	static final int TRANSACTION_getLocalVideoMode = (IBinder.FIRST_CALL_TRANSACTION + 26);
	static final int TRANSACTION_getCallRemoteSDP = (IBinder.FIRST_CALL_TRANSACTION + 27);
	static final int TRANSACTION_getCallLocalSDP = (IBinder.FIRST_CALL_TRANSACTION + 28);
	static final int TRANSACTION_setTunnelPort = (IBinder.FIRST_CALL_TRANSACTION + 29);
	static final int TRANSACTION_setTunnelIp = (IBinder.FIRST_CALL_TRANSACTION + 30);
	static final int TRANSACTION_setCodecPriority = (IBinder.FIRST_CALL_TRANSACTION + 31);
	static final int TRANSACTION_publishPresence = (IBinder.FIRST_CALL_TRANSACTION + 32);
	static final int TRANSACTION_subscribePresence = (IBinder.FIRST_CALL_TRANSACTION + 33);
	/**
	 * This is the highest code in use. A new operation appended after it would take offset 35 and
	 * leave all existing numbers unchanged.
	 */
	static final int TRANSACTION_respondPresenceSubscription = (IBinder.FIRST_CALL_TRANSACTION + 34);

	/** Construct the stub and attach it to the interface. */
	public SipServiceStub() {
		// Registering under the descriptor is what lets queryLocalInterface in asInterface find
		// this object when client and service share a process.
		this.attachInterface(this, "prilano.dialer.service.ISipService");
	}

	/**
	 * Cast an IBinder object into an prilano.dialer.service.ISipService
	 * interface, generating a proxy if needed.
	 */
	public static ISipService asInterface(IBinder obj) {
		// A null binder yields null rather than a proxy, so callers must check the result before
		// use.
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj
				.queryLocalInterface("prilano.dialer.service.ISipService");
		// Same-process case: the stub registered itself in its constructor, so the object is
		// returned as is and calls skip Parcel encoding entirely.
		if (((iin != null) && (iin instanceof ISipService))) {
			return ((ISipService) iin);
		}
		// Any other binder is treated as belonging to another process and is wrapped, so that
		// method calls become transactions.
		return new SipServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/**
	 * Returning true tells the binder runtime the code was handled. The caller reads the reply
	 * contents back in the order they are written here, header first.
	 */
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// The descriptor query needs no enforceInterface check. It answers with the name so the
		// other side can confirm which interface it reached.
		case INTERFACE_TRANSACTION: {
			reply.writeString("prilano.dialer.service.ISipService");
			return true;
		}
		case TRANSACTION_configureAccount: {
			// enforceInterface reads the descriptor token the sender wrote first and throws
			// SecurityException on a mismatch. This keeps the argument reads that follow aligned
			// to the right position.
			data.enforceInterface("prilano.dialer.service.ISipService");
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
			// keepAlive is decoded as true for any nonzero int: a sent 0 gives false, while 1 or
			// even 5 gives true. The seven reads must match the sender's write order exactly:
			// three strings, the port, two strings, then the flag.
			_arg6 = (0 != data.readInt());
			this.configureAccount(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5,
					_arg6);
			// writeNoException comes before any result so the caller's exception check consumes
			// the header first. Void methods write nothing after it.
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_unregisterAccount: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			this.unregisterAccount();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getRegState: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _result = this.getRegState();
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_makeCall: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			String _arg0;
			_arg0 = data.readString();
			int _arg1;
			_arg1 = data.readInt();
			// The destination string is read before the video mode int, and the returned int is
			// passed back unchanged after the header.
			int _result = this.makeCall(_arg0, _arg1);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_hangupCall: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			this.hangupCall(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_answerCall: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			boolean _arg1;
			// The video flag arrives as an int, and any nonzero value answers with video set to
			// true.
			_arg1 = (0 != data.readInt());
			this.answerCall(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_rejectCall: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			this.rejectCall(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_sendMessage: {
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
					.sendMessage(_arg0, _arg1, _arg2, _arg3);
			reply.writeNoException();
			// Boolean results use the same encoding in reverse: true becomes 1 and false becomes
			// 0, matching the nonzero test on the reading side.
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_sendDtmf: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			// callId is read first, then the digit string, then option. A sender writing them in
			// signature order matches this.
			_arg0 = data.readInt();
			String _arg1;
			_arg1 = data.readString();
			int _arg2;
			_arg2 = data.readInt();
			this.sendDtmf(_arg0, _arg1, _arg2);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setCallHold: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			boolean _arg1;
			_arg1 = (0 != data.readInt());
			this.setCallHold(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		// addToConference and removeFromConference each take only a call id and return nothing, so
		// the reply holds just the exception header.
		case TRANSACTION_addToConference: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			this.addToConference(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_removeFromConference: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			this.removeFromConference(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_transferCall: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			String _arg1;
			_arg1 = data.readString();
			this.transferCall(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		// Both ids are plain ints. The first read becomes callId and the second otherCallId, so
		// swapping them on the sender swaps their roles.
		case TRANSACTION_transferCallPair: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			int _arg1;
			_arg1 = data.readInt();
			this.transferCallPair(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setVolume: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			// No range check happens here; the level int reaches setVolume as received.
			boolean _result = this.setVolume(_arg0);
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_incVolume: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			boolean _result = this.incVolume();
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_decVolume: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			boolean _result = this.decVolume();
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_setBluetoothEnabled: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			boolean _arg0;
			_arg0 = (0 != data.readInt());
			this.setBluetoothEnabled(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_isMuted: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			boolean _result = this.isMuted();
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
		case TRANSACTION_isSpeakerEnabled: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			boolean _result = this.isSpeakerEnabled();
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
		case TRANSACTION_setEchoCancellation: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			this.setEchoCancellation(_arg0);
			reply.writeNoException();
			return true;
		}
		// isTunnelEnabled and isNewTunnel take no arguments. Each reply is the header plus one int
		// flag.
		case TRANSACTION_isTunnelEnabled: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			boolean _result = this.isTunnelEnabled();
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_isNewTunnel: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			boolean _result = this.isNewTunnel();
			reply.writeNoException();
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_getRemoteVideoMode: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			int _result = this.getRemoteVideoMode(_arg0);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_getLocalVideoMode: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			int _result = this.getLocalVideoMode(_arg0);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_getCallRemoteSDP: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			String _result = this.getCallRemoteSDP(_arg0);
			reply.writeNoException();
			// writeString also accepts null, so a null SDP from the implementation reaches the
			// caller as null rather than failing here.
			reply.writeString(_result);
			return true;
		}
		case TRANSACTION_getCallLocalSDP: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			String _result = this.getCallLocalSDP(_arg0);
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}
		case TRANSACTION_setTunnelPort: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			this.setTunnelPort(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setTunnelIp: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			String _arg0;
			_arg0 = data.readString();
			this.setTunnelIp(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setCodecPriority: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			String _arg0;
			_arg0 = data.readString();
			int _arg1;
			_arg1 = data.readInt();
			// The codec name comes first, then the priority. The stub validates neither, so any
			// name is passed on unchanged.
			this.setCodecPriority(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_publishPresence: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			int _arg0;
			_arg0 = data.readInt();
			String _arg1;
			_arg1 = data.readString();
			// publishPresence reads an int then a string. This is the reverse of subscribePresence
			// and respondPresenceSubscription, which read a string then an int flag.
			int _result = this.publishPresence(_arg0, _arg1);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_subscribePresence: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			String _arg0;
			_arg0 = data.readString();
			boolean _arg1;
			_arg1 = (0 != data.readInt());
			int _result = this.subscribePresence(_arg0, _arg1);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		case TRANSACTION_respondPresenceSubscription: {
			data.enforceInterface("prilano.dialer.service.ISipService");
			String _arg0;
			_arg0 = data.readString();
			boolean _arg1;
			_arg1 = (0 != data.readInt());
			int _result = this.respondPresenceSubscription(_arg0, _arg1);
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		}
		}
		// Codes not matched above, including any beyond offset 34, go to Binder.onTransact, which
		// returns false for codes it does not recognise. As a result, the sender's transact call
		// returns false.
		return super.onTransact(code, data, reply, flags);
	}
}
