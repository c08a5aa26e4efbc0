/*
 * Builds the app's status-bar notifications with the legacy Notification constructor and
 * setLatestEventInfo. The registration state and an active call share id 1 through
 * postNotification, so each replaces the other as an ongoing entry that opens the dialer or the
 * calling screen. Incoming messages use id 2 and open the messages screen for the sender. Any
 * Throwable from NotificationManager.notify is swallowed.
 */
package prilano.dialer.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.sip.SipManager;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.dialer.CallingActivity;
import prilano.dialer.dialer.DialerActivity;
import prilano.dialer.messages.MessagesActivity;

public final class NotificationHelper {

    public static void showRegistrationNotification(final Context context) {
    	SipManager voipAccount = VippieApplication.getSipManager();
        final boolean isRegistered = voipAccount.isRegistered();
        final boolean isRegistering = voipAccount.isRegistering();
        final String messageText;
        // Checked in order registered, then registering, then neither; only the registered state
        // gets the active icon.
        if (isRegistered) {
            messageText = context.getText(R.string.account_registered).toString();
        } else if (isRegistering) {
            messageText = context.getText(R.string.account_trying_register).toString();
        } else {
            messageText = context.getText(R.string.account_not_registered).toString();
        }
        final int resourceId = isRegistered ? R.drawable.icon : R.drawable.icon_inactive;
        // The ticker is null, so no ticker text is shown; the state text becomes the title and the
        // body is empty.
        postNotification(context, DialerActivity.class, resourceId, null, messageText, "");
    }

    private static void postNotification(final Context context, final Class activityClass, final int iconRes, final String ticker, final String title, final String message) {
        final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent contentIntent = new Intent(context, activityClass);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent per target activity
        // and replaces its extras.
        final PendingIntent intent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The event time is 0, whereas message notifications pass the current time.
        final Notification notification = new Notification(iconRes, ticker, 0L);
        notification.setLatestEventInfo(context, title, message, intent);
        // The ongoing flag keeps the entry in place when the user clears notifications.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        try {
            // The fixed id 1 makes each call replace the previous registration or calling
            // notification.
            notificationManager.notify(1, notification);
        } catch (final Throwable t) {}
    }

	public static void showMessageNotification(final Context context, final String address, final String smsTextPrefix) {
        final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
 
        final Intent contentIntent = new Intent(context, MessagesActivity.class);
        contentIntent.putExtra("EXTRA_ADDRESS", address);
        // SIP messages come with the sender's user part, XMPP ones with a bare jid (user@host).
        contentIntent.putExtra("MESSAGES_TYPE", address.indexOf('@') >= 0 ? 1 : 0);
        // A newer message overwrites the address and type extras of an earlier pending intent, so
        // tapping the notification opens the latest sender.
        final PendingIntent intent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        final CharSequence title = context.getText(R.string.message_notification_title) + ": " + address;
        
        final CharSequence message;
        // A text longer than 32 characters is cut to its first 29 plus "...", giving exactly 32.
        // For example, 40 characters show as 29 and the ellipsis. A null text passes through
        // unchanged.
        if (smsTextPrefix != null && smsTextPrefix.length() > 32) {
    		message = smsTextPrefix.substring(0, 29) + "...";
        } else {
        	message = smsTextPrefix;
        }
        
        final Notification notification = new Notification(R.drawable.ic_stat_chat,
        					context.getText(R.string.message_notification_ticked), System.currentTimeMillis());
        
        notification.setLatestEventInfo(context, title, message, intent);
        
        try {
            // Id 2 keeps a single message notification, which each new message replaces.
            notificationManager.notify(2, notification);
        } catch (final Throwable t) {}
	}

	public static void showCallingNotification(final Context context) {
		        // Shares id 1 and the ongoing flag with the registration notification, so it takes
		        // that notification's place while a call runs.
		        postNotification(context, CallingActivity.class, R.drawable.icon,
		        						context.getText(R.string.calling_notification_ticker).toString(),
		        						context.getText(R.string.calling_notification_title).toString(),
		        						context.getText(R.string.calling_notification_text).toString());
	}
    
}
