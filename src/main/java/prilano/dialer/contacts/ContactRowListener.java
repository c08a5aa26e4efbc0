/*
 * Adds per-contact row queries to the tap and menu callbacks: photo, icons, selectability and the
 * action-icon click.
 */
package prilano.dialer.contacts;

import android.graphics.Bitmap;

import com.jalvatra.contacts.Contact;

public interface ContactRowListener extends ContactClickListener, ContactMenuListener
{
	void onActionClick(Contact contact);
	Bitmap getPhoto(Contact contact);
	int getIconResource(Contact contact);
	boolean isSelectable(Contact contact);
	int getActionIconResource(Contact contact);
}
