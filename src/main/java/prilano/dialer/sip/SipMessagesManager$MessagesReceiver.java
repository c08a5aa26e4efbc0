/*
 * Turns an incoming-message broadcast into a SipMessage built from its sender, content-type, body
 * and id extras, and delivers it through SipClient.deliver to the manager behind the application's
 * messenger.
 */
package prilano.dialer.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipMessage;
import com.jalvatra.sip.SipUri;

import prilano.dialer.VippieApplication;

public class SipMessagesManager$MessagesReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
    		// getStringExtra returns null for a missing extra, so absent fields reach the
    		// SipMessage as null.
    		String from = intent.getStringExtra("EXTRA_MESSAGE_FROM");
    		String contentType = intent.getStringExtra("EXTRA_CONTENT_TYPE");
    		String body = intent.getStringExtra("EXTRA_MESSAGE_BODY");
    		String messageId = intent.getStringExtra("EXTRA_MESSAGE_ID");
    	

      	SipMessagesManager smManager = (SipMessagesManager)VippieApplication.getSipManager().getMessenger();

      	SipMessage message = new SipMessage(contentType, SipUri.parse(from), messageId, body);
      	
		    SipClient.deliver(smManager.getManager(), message);
	}
}
