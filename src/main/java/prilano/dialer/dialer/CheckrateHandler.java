/*
 * Fills the CheckrateActivity's three result views from a Contact carried as the payload of
 * message code 1; other codes are ignored.
 */
package prilano.dialer.dialer;

import android.os.Handler;
import android.os.Message;

import prilano.dialer.session.contact.Contact;

final class CheckrateHandler extends Handler {
    final CheckrateActivity activity;

    CheckrateHandler(CheckrateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
        case 1:
            Contact match = (Contact) msg.obj;
            // Fields map as written: name to the destination view, number to the rate view, login
            // to the duration view.
            activity.destinationView.setText(match.name);
            activity.rateView.setText(match.number);
            activity.durationView.setText(match.login);
			break;
		}
    }
}
