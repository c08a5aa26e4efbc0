/*
 * Message client that saves each received message to the message store and shows a notification
 * before the library's own handling, and sends outgoing messages through the SIP service.
 */
package prilano.dialer.sip;

import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipClient;
import com.jalvatra.sip.SipManager;
import com.jalvatra.sip.SipMessage;
import com.jalvatra.sip.SipUri;

import prilano.dialer.VippieApplication;
import prilano.dialer.messages.DbMessage;
import prilano.dialer.util.NotificationHelper;

public final class SipMessagesManager extends SipClient  {
    protected SipMessagesManager() {

    }

    @Override
    protected final void detach() {
        super.detach();
    }

    @Override
    protected final void attach(SipManager manager) {
        super.attach(manager);
    }

    @Override
    protected final void onMessageReceived(SipMessage message) {
    		VippieApplication.getMessageStore().saveMessage(DbMessage.createReceived(0, message.getPeer().getUser(), message.getBody(),message.getDate()));
    		NotificationHelper.showMessageNotification(VippieApplication.getAppContext(), message.getPeer().getUser(), message.getBody());
    		super.onMessageReceived(message);
    }

    @Override
    protected final void onMessageSent(SipMessage message) {
        super.onMessageSent(message);
    }

    @Override
    public final boolean send(SipMessage message) {
    	boolean result = false;
		try {
			SipUri uri = message.getPeer();			
    		SipAccount account;
			//Need to append :port for non 5060 ports
			if (uri.needsHost()) {
	    		account = getManager().getAccount();

				if (account.port != 5060){
					uri = SipUri.withHost(uri, account.domain + ":" + account.port);
				} else {
					uri = SipUri.withHost(uri, account.domain);
				}
			}
			boolean sent = SipServiceManager.getSipService().sendMessage(message.getBody(), uri.toUriString(), message.getContentType(), message.getId());
    		if (sent) {
    			// The library's send runs only after the service has accepted the message; a
    			// refusal or any exception returns false.
    			result = super.send(message);
    		}
		} catch (Exception e) {
			
		}
    	
    	return result;
    }

}
