/*
 * Applies UI updates to the DialerActivity on the handler's thread, chosen by message code:
 * replacing the contact rows, refreshing them, redrawing the list, or showing account state.
 */
package prilano.dialer.dialer;

import android.os.Handler;
import android.os.Message;

import prilano.dialer.R;
import prilano.dialer.contacts.ContactsViewProvider;

final class DialerHandler extends Handler {
    final DialerActivity activity;

    DialerHandler(DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            ContactsViewProvider[] entries = (ContactsViewProvider[]) msg.obj;
            // The posted row array is null when both sources were empty. The list is cleared,
            // refilled and filtered again by the dialpad's current number, so a typed filter still
            // applies after a reload.
            activity.contactsList.clear();
            activity.contactsList.setItems(entries);
            activity.contactsList.setFilter(activity.dialpad.getNumber());

            break;

        case 3:
            activity.refreshContacts();
            break;

        case 4:
            activity.contactsList.notifyDataChanged();
            break;

		case 5:
            String message = (String) msg.obj;
            // The text is shown after the account-state label and a colon, matching what
            // DialerStatusListener posts as code 5.
            activity.statusBar.setAccountText(activity.getString(R.string.msg_account_state)
                    + ": " + message);
            break;
        }
    }
}
