/*
 * Runs the delete when the confirmation dialog is clicked, whichever button it was. A false
 * result, including one from a swallowed exception, shows the delete-error toast through the
 * callbacks' owning activity.
 */
package prilano.dialer.contacts;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.jalvatra.contacts.Contact;

import prilano.dialer.R;

final class DeleteConfirmListener implements OnClickListener {
	final ContactListCallbacks owner;
	final Contact contact;

	/**
	 * @param owner List callbacks
	 * @param contact Contact to delete
	 */
	DeleteConfirmListener(ContactListCallbacks owner, Contact contact) {
		this.owner = owner;
		this.contact = contact;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(!ContactListCallbacks.deleteContact(this.contact)) {
			owner.owner.showToast(R.string.contact_delete_error);
		}
	}
}
