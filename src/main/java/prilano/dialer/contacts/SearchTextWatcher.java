package prilano.dialer.contacts;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	final ContactsActivity owner;
	
	/**
	 * Constructor with owner.
	 */
	SearchTextWatcher(ContactsActivity owner) {
		this.owner = owner;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Nothing to do in this event.
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Nothing to do in this event.
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An empty search text becomes a null filter rather than an empty string.
		if(s.length() == 0) {
			owner.contactsFilter = null;
		} else {
			owner.contactsFilter = s.toString();
		}
		owner.contactsList.setFilter(owner.contactsFilter);
	}
}
