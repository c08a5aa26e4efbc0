/*
 * Orders commands in the executor's priority queue by ascending priority, so priority 0 commands
 * come out before priority 1 ones.
 */
package prilano.dialer.service.xmpp.b;

import prilano.dialer.service.xmpp.a.Command;

import java.util.Comparator;

final class CommandComparator
    implements Comparator
{
    
    CommandComparator()
    {
        this((byte)0);
    }
    
    private CommandComparator(byte marker)
    {
    }
    
    @Override
    public final int compare(Object first, Object second)
    {
        Command cmd1 = (Command)first;
        Command cmd2 = (Command)second;
        // The constructors only yield priorities 0 and 1, so this difference is always -1, 0 or 1.
        return cmd1.getState() - cmd2.getState();
    }
}
