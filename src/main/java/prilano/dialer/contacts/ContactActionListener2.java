/*
 * Forwards a click on a contact row's action icon to the row's listener, passing the entry's
 * current contact.
 */
package prilano.dialer.contacts;

import android.view.View;

final class ContactActionListener2 implements View.OnClickListener {
	final RegularContactEntry owner;

	ContactActionListener2(RegularContactEntry entry) {
		owner = entry;
	}

	@Override
	public final void onClick(View view) {
		owner.display.onActionClick(owner.contact);
	}
}
