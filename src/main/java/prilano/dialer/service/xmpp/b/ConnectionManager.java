/*
 * Drives one account's connection. start registers a state listener on the connection and launches
 * a ConnectThread. Errors reach the ErrorHandler through ConnectionStateListener, and the handler
 * asks reconnect to schedule another attempt or, past three retries or on an unrecoverable code,
 * reports onFailure. All state is guarded by the manager's own monitor, which ConnectThread and
 * ErrorHandler also lock, and events for any connection other than the current one are ignored.
 */
package prilano.dialer.service.xmpp.b;

import com.jalvatra.util.Log2;
import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppError;

public final class ConnectionManager
    implements ConnectionHandler
{
    private XmppAccount account;
    /**
     * Counts reconnects since the last successful login or start. reconnect accepts values 1 to 3
     * and fails on the fourth.
     */
    int reconnectTries;
    XmppConnection connection;
    private final ConnectionListener stateListener = new ConnectionStateListener(this);
    /**
     * Set by scheduleConnect and cleared only by cancelConnectThread, so isConnecting stays true
     * until an onConnect event, an error or stop, even after the thread has finished.
     */
    private Thread connectThread;
    final ErrorHandler errorHandler = new ErrorHandler(this);
    ConnectionCallback callback;
    
    private void scheduleConnect(long delay)
    {
        synchronized (this)
        {
            if (connectThread == null)
            {
                // Closes the current connection, which during start is already the new one, before
                // the thread logs in. Close failures are swallowed.
                disconnectCurrent();
                connectThread = new ConnectThread(delay, connection, account, new ErrorHandler(this));
                connectThread.start();
            }
            else
            {
                Log2.info("XMPP connection state handler - connection thread already started");
            }
        }
    }
    
    static void notifyReconnecting(ConnectionManager manager, XmppConnection con)
    {
        ConnectionCallback cb = null;
        synchronized (manager)
        {
            if (con == manager.connection)
            {
                cb = manager.callback;
            }
        }
        // Runs outside the lock and swallows the callback's exceptions. It fires on every error of
        // the current connection before the error handler decides, so an unrecoverable error
        // yields onReconnecting followed by onFailure.
        if (con != null && cb != null)
        {
            try
            {
                cb.onReconnecting();
            }
            catch (Exception e)
            {
            }
        }
    }
    
    static void reconnect(ConnectionManager manager, XmppError error) throws Exception
    {
        synchronized (manager)
        {
            // Example: a fourth consecutive error without a successful login makes reconnectTries
            // 4 and throws, which ErrorHandler turns into onFailure.
            manager.reconnectTries++;
            if (manager.reconnectTries > 3)
            {
                throw new Exception("Max reconnection tries number reached");
            }
            if (!isRecoverable(error))
            {
                throw new Exception(String.format("Reconnection impossible for error: %s", new Object[] {
                    error
                }));
            }
            // isRecoverable has passed, so only codes 0, 2, 3 and 9 get here. Code 9 reconnects at
            // once, and the others after 30 seconds.
            switch (error.getCode())
            {
                case 0:
                case 2:
                case 3:
                    manager.scheduleConnect(30000L);
                    break;
                case 9:
                    manager.scheduleConnect(0L);
                    break;
                default:
                    manager.scheduleConnect(30000L);
                    break;
            }
        }
    }
    
    public static boolean isRecoverable(XmppError error)
    {
        boolean recoverable;
        switch (error.getCode())
        {
            case 0:
            case 2:
            case 3:
            case 9:
                recoverable = true;
                break;
            default:
                recoverable = false;
                break;
        }
        return recoverable;
    }
    
    final void cancelConnectThread()
    {
        synchronized (this)
        {
            if (connectThread != null)
            {
                connectThread.interrupt();
                connectThread = null;
            }
        }
    }
    
    static int resetReconnectTries(ConnectionManager manager)
    {
        // Called by ConnectThread while it holds the manager's lock, after a login that still
        // belongs to the current connection.
        manager.reconnectTries = 0;
        return 0;
    }
    
    private void disconnectCurrent()
    {
        try
        {
            connection.close();
        }
        catch (Exception e)
        {
        }
    }
    
    @Override
    public final void stop()
    {
        XmppConnection con;
        ConnectionCallback cb;
        synchronized (this)
        {
            // Cancelling first means an attempt still in flight finds its connection no longer
            // current and skips its callback.
            cancelConnectThread();
            con = connection;
            if (connection != null)
            {
                disconnectCurrent();
                connection = null;
            }
            cb = callback;
        }
        // onDisconnected is called outside the lock and only if a connection was active; its
        // exceptions are swallowed.
        if (con != null && cb != null)
        {
            try
            {
                cb.onDisconnected();
            }
            catch (Exception e)
            {
            }
        }
    }
    
    /**
     * Moves the state listener from any earlier connection, which is closed, to the new one and
     * connects at once with a fresh try count.
     */
    @Override
    public final void start(XmppAccount account, XmppConnection connection, ConnectionCallback callback)
    {
        synchronized (this)
        {
            reconnectTries = 0;
            cancelConnectThread();
            this.account = account;
            this.callback = callback;
            if (this.connection != null) {
                this.connection.removeListener(stateListener);
                disconnectCurrent();
            }
            connection.addListener(stateListener);
            this.connection = connection;
            scheduleConnect(0L);
        }
    }
    
    @Override
    public final boolean isConnecting()
    {
        for (;;)
        {
            boolean connected;
            synchronized (this)
            {
                if (connectThread != null)
                {
                    connected = true;
                    return connected;
                }
            }
            return false;
        }
    }
}
