/*
 * Keeps a number row's three text views, stored as the row's tag.
 */
package prilano.dialer.contacts;

import android.widget.TextView;

final class NumberRowHolder {

	TextView typeText;

	TextView numberText;

	public TextView extraInfo;

	final ContactNumbersAdapter adapter;

	NumberRowHolder(ContactNumbersAdapter adapter) {
		this.adapter = adapter;
	}

}
