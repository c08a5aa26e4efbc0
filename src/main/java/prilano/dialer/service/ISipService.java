package prilano.dialer.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract for the SIP service; SipServiceStub dispatches each call by its transaction
 * code.
 */
public interface ISipService extends IInterface {

	public abstract int lookupCode(String reason, int code)
			throws RemoteException;

	public abstract int connect(String address, boolean video)
			throws RemoteException;

	public abstract void start() throws RemoteException;

	public abstract void setTimeout(int id) throws RemoteException;

	public abstract void setPair(int index, int button)
			throws RemoteException;

	public abstract void setLabel(int index, String label)
			throws RemoteException;

	public abstract void setEntry(int index, String address, int option) 
			throws RemoteException;

	public abstract void setFlag(int index, boolean data)
			throws RemoteException;

	public abstract void setUser(String name) throws RemoteException;

	/**
	 * Over binder, expiry is sent as an int, 0 or 1.
	 */
	public abstract void configureAccount(String username, String password,
			String domain, int printf_data, String proxy, String port,
			boolean expiry) throws RemoteException;

	public abstract void setActive(boolean active) throws RemoteException;

	/**
	 * The stub writes the result as an int: 1 for true, 0 for false.
	 */
	public abstract boolean verifyCredentials(String username, String password,
			String domain, String port) throws RemoteException;

	public abstract int getStatus() throws RemoteException;

	public abstract int findIndex(int name, String addrees)
			throws RemoteException;

	public abstract int disconnect(String address, boolean video)
			throws RemoteException;

	public abstract void clearSlot(int index) throws RemoteException;

	public abstract void setOption(int index, boolean data)
			throws RemoteException;

	public abstract void setPort(String address, int port)
			throws RemoteException;

	public abstract void setMuted(boolean muted) throws RemoteException;

	public abstract void setLevel(int volume) throws RemoteException;

	public abstract void setSpeaker(boolean enable) throws RemoteException;

	public abstract boolean isReady() throws RemoteException;

	public abstract void removeItem(int index) throws RemoteException;

	public abstract boolean isActive() throws RemoteException;

	public abstract boolean isConnected() throws RemoteException;

	public abstract boolean isEnabled(int index) throws RemoteException;

	public abstract void selectItem(int index) throws RemoteException;

	public abstract boolean isRegistered() throws RemoteException;

	public abstract int getCount(int address) throws RemoteException;

	public abstract boolean isBusy() throws RemoteException;

	public abstract int getIndex(int champIndex) throws RemoteException;

	public abstract boolean isRinging() throws RemoteException;

	public abstract String getName(int pos) throws RemoteException;

	public abstract String getAddress(int index) throws RemoteException;

	public abstract void removeEntry(int index) throws RemoteException;

}
