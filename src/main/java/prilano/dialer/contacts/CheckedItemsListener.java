package prilano.dialer.contacts;

import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;

final class CheckedItemsListener implements OnMultiChoiceClickListener {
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
	CheckedItemsListener(ContactsActivity owner, boolean[] checkedItems) {
		this.owner = owner;
		this.checkedItems = checkedItems;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Only records the choice; nothing changes until ViewOptionsListener runs on confirm.
		checkedItems[which] = isChecked;
	}
}
