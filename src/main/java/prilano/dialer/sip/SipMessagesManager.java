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
    protected final void a() {
        super.a();
    }

    @Override
    protected final void a(SipManager sipProfile) {
        super.a(sipProfile);
    }

    @Override
    protected final void b(SipMessage message) {
    		VippieApplication.getMessageStore().saveMessage(DbMessage.createReceived(0, message.b().getUser(), message.d(),message.e()));
    		NotificationHelper.showMessageNotification(VippieApplication.getAppContext(), message.b().getUser(), message.d());
    		super.b(message);
    }

    @Override
    protected final void c(SipMessage message) {
        super.c(message);
    }

    @Override
    public final boolean send(SipMessage message) {
    	boolean result = false;
		try {
			SipUri uri = message.b();			
    		SipAccount account;
			//Need to append :port for non 5060 ports
			if (uri.needsHost()) {
	    		account = b().getAccount();

				if (account.port != 5060){
					uri = SipUri.withHost(uri, account.domain + ":" + account.port);
				} else {
					uri = SipUri.withHost(uri, account.domain);
				}
			}
			boolean sent = SipServiceManager.getSipService().verifyCredentials(message.d(), uri.toUriString(), message.a(), message.c());
			String s = "SipMessagesManager message sent: " + sent;
    		if (sent) {
    			result = super.send(message);
    		}
		} catch (Exception e) {
			
		}
    	
    	return result;
    }

}
