/*
 * Handles a click on the delete-confirmation dialog by asking the XMPP service to remove the
 * contact, and reports any failure with a toast on the owning activity.
 */
package prilano.dialer.contacts;

import android.content.DialogInterface;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppException;

final class ContactDeleteListener implements DialogInterface.OnClickListener
{
	final ContactMenuHandler owner;
	final XmppContact contact;
	
	ContactDeleteListener(ContactMenuHandler owner, XmppContact contact)
	{
		this.owner = owner;
		this.contact = contact;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		ContactMenuHandler owner = this.owner; 
		XmppContact contact = this.contact;
		
		try {
			VippieApplication.getXmppService().removeContact(contact);
		} catch(XmppException xmppException){
			// Error code 7 gets the not-registered message. Any other XmppException code, and any
			// other exception, gets the generic delete-failed message.
			if(xmppException.getError().getCode() == 7){
				owner.activity.showToast(R.string.xmpp_not_registered_error);
			}
			else{
				owner.activity.showToast(R.string.contact_delete_error);
			}			
		}			
		catch(Exception e){
			owner.activity.showToast(R.string.contact_delete_error);
		}
	}
}
