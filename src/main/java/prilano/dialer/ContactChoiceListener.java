/*
 * Handles a pick in the dialog that lists a contact's matching entries. The tapped row index
 * selects the URI at the same position in the matcher, which is dispatched with the stored action
 * before the dialog closes.
 */
package prilano.dialer;

import android.content.Context;
import android.content.DialogInterface;

import com.jalvatra.util.Uri;

import prilano.dialer.contacts.PhoneTypeEntries;

final class ContactChoiceListener implements DialogInterface.OnClickListener {
	final PhoneTypeEntries contactMatcher;
	final Context context;
	final int choiceIndex;

	ContactChoiceListener(PhoneTypeEntries contactMatcher, Context context, int choiceIndex) {
		this.contactMatcher = contactMatcher;
		this.context = context;
		this.choiceIndex = choiceIndex;
	}

	@Override
	public final void onClick(DialogInterface dialog, int item) {
		Uri uri  = contactMatcher.getUris()[item];
		
		VippieApplication.dispatchAction(context, uri, choiceIndex);
		dialog.dismiss();
	}
}
