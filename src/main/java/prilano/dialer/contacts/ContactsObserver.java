/*
 * Drops the repository's cached contacts and then notifies its listeners whenever the watched
 * content changes. Because no Handler is given, onChange runs on whichever thread delivers the
 * change.
 */
package prilano.dialer.contacts;

import android.database.ContentObserver;

final class ContactsObserver extends ContentObserver
{
	final ContactsRepository repository;
	
	public ContactsObserver(ContactsRepository repository)
	{
		super(null);
		this.repository = repository;
	}
	
	@Override
	public final void onChange(boolean selfChange)
	{
		super.onChange(selfChange);
		
		ContactsRepository repository = this.repository;
		repository.invalidate();
		repository.notifyListeners();
	}
}
