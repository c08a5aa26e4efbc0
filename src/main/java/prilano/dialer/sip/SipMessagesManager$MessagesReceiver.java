package prilano.dialer.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatra.sip.SipUri;
import com.jalvatra.sip.ab;

import prilano.dialer.VippieApplication;

public class SipMessagesManager$MessagesReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
    		String from = intent.getStringExtra("EXTRA_MESSAGE_FROM");
    		String contentType = intent.getStringExtra("EXTRA_CONTENT_TYPE");
    		String body = intent.getStringExtra("EXTRA_MESSAGE_BODY");
    		String messageId = intent.getStringExtra("EXTRA_MESSAGE_ID");
    	
			String s = "Message Received: form="+ from + " content-type: " + contentType +
					" body: " + body + " messageId=" + messageId;

      	SipMessagesManager smManager = (SipMessagesManager)VippieApplication.getSipManager().m();

      	ab message = new ab(contentType, SipUri.b(from), messageId, body);
      	
		    com.jalvatra.sip.o.a(smManager.b(), message);
	}
}
