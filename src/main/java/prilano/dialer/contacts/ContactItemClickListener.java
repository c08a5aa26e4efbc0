/*
 * Places a call to the address at the clicked position of the activity's contact, so the list must
 * show the contact's items in the same order.
 */
package prilano.dialer.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.jalvatra.contacts.ContactAddress;
import com.jalvatra.util.Uri;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final ContactInfoActivity activity;

	ContactItemClickListener(ContactInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Uri uri = ((ContactAddress) activity.contact.getItems().get(position)).getUri();
		ContactInfoActivity.makeCall(activity, uri);
	}
}
