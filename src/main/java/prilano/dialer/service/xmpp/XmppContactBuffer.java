/*
 * CachedVector for contacts whose newArray supplies XmppContact[] instances instead of plain
 * Object[].
 */
package prilano.dialer.service.xmpp;

import prilano.dialer.util.CachedVector;

public final class XmppContactBuffer extends CachedVector {

    public XmppContactBuffer() {
        super();
    }

    public XmppContactBuffer(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public final Object[] newArray(int size) {
        return new XmppContact[size];
    }
}
