package prilano.dialer.contacts;

import android.graphics.Bitmap;

import com.jalvatra.contacts.Contact;

/**
 * Row callbacks beyond taps and menus, each for a given contact.
 */
public interface ContactRowListener extends ContactClickListener, ContactMenuListener
{
	void refresh(Contact contact);
	Bitmap getPhoto(Contact contact);
	int getViewType(Contact contact);
	boolean isSelectable(Contact contact);
	int getPosition(Contact contact);
}
