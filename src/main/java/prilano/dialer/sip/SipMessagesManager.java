package prilano.dialer.sip;

import com.jalvatra.sip.SipUri;
import com.jalvatra.sip.ab;
import com.jalvatra.sip.ap;
import com.jalvatra.sip.x;

import prilano.dialer.VippieApplication;
import prilano.dialer.messages.DbMessage;
import prilano.dialer.util.NotificationHelper;

public final class SipMessagesManager extends com.jalvatra.sip.h  {
    protected SipMessagesManager() {

    }

    @Override
    protected final void a() {
        super.a();
    }

    @Override
    protected final void a(x sipProfile) {
        super.a(sipProfile);
    }

    @Override
    protected final void b(ab message) {
    		VippieApplication.getMessageStore().addMessage(DbMessage.createReceived(0, message.b().e(), message.d(),message.e()));
    		NotificationHelper.showMessageNotification(VippieApplication.getContext(), message.b().e(), message.d());
    		super.b(message);
    }

    @Override
    protected final void c(ab message) {
        super.c(message);
    }

    @Override
    public final boolean a(ab message) {
    	boolean result = false;
		try {
			SipUri uri = message.b();			
    		ap account;
			//Need to append :port for non 5060 ports
			if (uri.d()) {
	    		account = b().g();

				if (account.e != 5060){
					uri = SipUri.a(uri, account.d + ":" + account.e);
				} else {
					uri = SipUri.a(uri, account.d);
				}
			}
			boolean sent = SipServiceManager.getSipService().a(message.d(), uri.i(), message.a(), message.c());
			String s = "SipMessagesManager message sent: " + sent;
    		if (sent) {
    			result = super.a(message);
    		}
		} catch (Exception e) {
			
		}
    	
    	return result;
    }

}
