package prilano.dialer.util;

import static org.junit.Assert.*;

import org.junit.Test;

import prilano.dialer.service.xmpp.XmppContactBuffer;

public class CachedVectorTest {

	@Test
	public void everyChangeOfSizeDropsTheSnapshot() {
		XmppContactBuffer contacts = new XmppContactBuffer(2);
		contacts.add(null);
		contacts.add(null);
		assertEquals(2, contacts.getCachedArray().length);
		// Each change of size, by remove or setSize, must give a fresh array of the new length.
		contacts.remove(0);
		assertEquals(1, contacts.getCachedArray().length);
		contacts.setSize(0);
		assertEquals(0, contacts.getCachedArray().length);
	}
}
