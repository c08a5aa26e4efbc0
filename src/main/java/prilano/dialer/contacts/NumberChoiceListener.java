/*
 * Returns the URI at the clicked index to the activity and closes the dialog; the index must fall
 * within getUris(), which buildEntries fills.
 */
package prilano.dialer.contacts;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.jalvatra.util.Uri;

final class NumberChoiceListener implements OnClickListener {
	final ContactsActivity owner;
	final PhoneTypeEntries numberList;
	
	NumberChoiceListener(ContactsActivity owner, PhoneTypeEntries numbers) {
		this.owner = owner;
		numberList = numbers;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri uri = numberList.getUris()[which];
		owner.returnUri(uri);
		dialog.dismiss();
	}
}
