/*
 * Runs queued commands on one background thread. submit adds a command to a priority queue under a
 * shared lock and wakes CommandLoop, which drains the queue while the connection is up. stop
 * empties the queue and interrupts that thread.
 */
package prilano.dialer.service.xmpp.b;

import prilano.dialer.service.xmpp.a.Command;
import prilano.dialer.service.xmpp.core.ListenerHolder;

import java.util.PriorityQueue;

public final class CommandExecutor
{
    /**
     * Guards queue and commandLoop and is the monitor CommandLoop waits on. Every shown access to
     * the queue holds this lock.
     */
    final Object lock = new Object();
    XmppConnection connection;
    ListenerHolder sessionProvider;
    private final CommandComparator comparator = new CommandComparator();
    /**
     * PriorityQueue keeps no submission order among equal priorities, so two priority 1 commands
     * may run in either order.
     */
    final PriorityQueue queue = new PriorityQueue(30, comparator);
    private CommandLoop commandLoop;
    
    public CommandExecutor(XmppConnection xmppConnection, ListenerHolder sessionProvider)
    {
        connection = xmppConnection;
        this.sessionProvider = sessionProvider;
    }
    
    public final void stop()
    {
        synchronized (lock)
        {
            synchronized (lock)
            {
                queue.clear();
            }
            if (commandLoop != null)
            {
                commandLoop.interrupt();
                lock.notifyAll();
            }
        }
    }
    
    public final void submit(Command cmd)
    {
        synchronized (lock)
        {
            // The thread is started by the first submit, not by the constructor.
            if (commandLoop == null)
            {
                commandLoop = new CommandLoop(this);
                commandLoop.start();
            }
            queue.add(cmd);
            lock.notifyAll();
            return;
        }
    }
}
