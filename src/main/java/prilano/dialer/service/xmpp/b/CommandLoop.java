/*
 * Worker thread that repeatedly takes the highest-priority command from its executor and runs it.
 * Under the executor's lock it waits until the queue is non-empty and the connection reports
 * connected, then polls one command. It releases the lock before executing, so submit is not
 * blocked while a command does network work. Exceptions from a command are logged, the command is
 * dropped, and the loop moves on to the next one.
 */
package prilano.dialer.service.xmpp.b;

import com.jalvatra.util.Log2;
import prilano.dialer.service.xmpp.XmppException;
import prilano.dialer.service.xmpp.a.Command;

final class CommandLoop extends Thread
{
    final CommandExecutor executor;
    
    CommandLoop(CommandExecutor commandExecutor)
    {
        this(commandExecutor, (byte)0);
    }
    
    private CommandLoop(CommandExecutor commandExecutor, byte marker)
    {
        executor = commandExecutor;
    }
    
    @Override
    public final void run()
    {
        while (!isInterrupted())
        {
            Command cmd = null;
            synchronized (executor.lock)
            {
                // Wait until a command is queued and the connection is up.
                int size = executor.queue.size();
                boolean connected = executor.connection.isConnected();
                boolean interrupted = isInterrupted();
                // Because the loop also exits when interrupted is true, the condition reduces to
                // waiting while the queue is empty or the connection is down.
                while (((size <= 0) || (!connected) || (interrupted)) && (!interrupted))
                {
                    try
                    {
                        // Woken by notifyAll on the lock, as submit and stop do; after each wake
                        // the size, the connection state and the interrupt flag are read again.
                        executor.lock.wait();
                    }
                    catch (InterruptedException e)
                    {
                        Log2.info("XMPP command loop thread interrupted");
                        return;
                    }
                    size = executor.queue.size();
                    connected = executor.connection.isConnected();
                    interrupted = isInterrupted();
                }
                if (interrupted)
                {
                    Log2.info("XMPP command loop thread interrupted");
                    return;
                }
                cmd = (Command)executor.queue.poll();
            }
            // An interrupt that arrives after poll discards the command just taken instead of
            // running it.
            if (isInterrupted())
            {
                Log2.info("XMPP command loop thread interrupted");
                return;
            }
            try
            {
                cmd.execute(executor.connection, executor.sessionProvider.getListener());
            }
            catch (XmppException xmppException)
            {
                Log2.info(String.format("XMPP error while executing command: %s", new Object[] {
                    cmd
                }), xmppException);
            }
            catch (Exception exception)
            {
                Log2.info(String.format("Error while executing command: %s", new Object[] {
                    cmd
                }), exception);
            }
        }
    }
}
