package prilano.dialer.contacts;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class ViewOptionsListener implements OnClickListener {
	/**
	 * Owner reference.
	 */
	final ContactsActivity owner;

	/**
	 * Checked state of each option.
	 */
	final boolean[] checkedItems;

	/**
	 * Initializes a new viewer listener.
	 * 
	 * @param owner Instance owner.
	 * @param checkedItems Checked state of each option.
	 */
	ViewOptionsListener(ContactsActivity owner, boolean[] checkedItems) {
		this.owner = owner;
		this.checkedItems = checkedItems;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Flags are applied only when the dialog is confirmed; message 2 then triggers
		// reload(true).
		owner.setFilterFlag(1, checkedItems[0]);
		owner.setFilterFlag(2, checkedItems[1]);
		owner.handler.sendEmptyMessage(2);
	}
}
