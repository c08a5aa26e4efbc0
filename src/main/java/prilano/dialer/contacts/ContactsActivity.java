/*
 * Shows the contact list and turns taps, menus and results from child activities into contact
 * actions. Change notifications from the contact manager, the XMPP roster and the presence manager
 * do not act directly: they post messages to handler, and load start and finish events go through
 * scheduleRefresh, which holds a refresh while the activity is inactive and replays it once
 * setActive(true) runs in onResume. Loading runs on a ContactLoaderThread built from the current
 * filterFlags and both list populators, and each reload stops the previous thread before starting
 * a new one. filterFlags is a bitmask shared by the options menu, the loader, number choice and
 * the list; the menu ties bit 1 to regular contacts and bit 2 to XMPP contacts.
 */
package prilano.dialer.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactActions;
import com.jalvatra.contacts.ContactListener;
import com.jalvatra.sip.PresenceListener;
import com.jalvatra.util.Uri;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppContactListener;
import prilano.dialer.service.xmpp.XmppException;

public class ContactsActivity extends Activity implements ContactListener, XmppContactListener
{
	/**
	 * Shared by both list populators, so regular and XMPP entries come from the same pool.
	 */
	final ContactEntryPool adapterCallbacks;
	ContactsList contactsList;
	String contactsFilter;
	private EditText searchField;
	ContactsViewProvider[] items;
	private ContactListCallbacks menuHandler;
	BitmapLoadCallback presenter;
	Handler handler;
	ContactsMode mode;
	/**
	 * The restriction passed in by the launching intent; Integer.MAX_VALUE means the caller set
	 * none.
	 */
	private int numberTypesFilter;
	/**
	 * Current filter bitmask, starting equal to numberTypesFilter and changed later through
	 * setFilterFlag.
	 */
	int filterFlags;
	private boolean active;
	/**
	 * Set when a refresh is requested while inactive, so that setActive(true) can replay it; read
	 * and written only under this object's monitor.
	 */
	private boolean pendingRefresh;
	private ContactMenuHandler dataHandler;
	private ContactLoaderThread loader;
	/**
	 * Index 0 collects items with menuHandler, index 1 populates with dataHandler; the array is
	 * handed to every new loader.
	 */
	private ListPopulator[] adapters;
	private PresenceListener presenceListener;
	/**
	 * Read when the pick started by addToAddressBook returns with request code 1.
	 */
	XmppContact pendingContact;
	private SearchTextWatcher textWatcher;
	private ListScrollListener scrollListener;
	
	/**
	 * Helpers are built here, before onCreate, so handler and every listener exist by the time
	 * onCreate registers them.
	 */
	public ContactsActivity()
	{
		handler = new ContactsHandler(this);
		mode = ContactsMode.NORMAL;
		menuHandler = new ContactListCallbacks(this);
		dataHandler = new ContactMenuHandler(this);
		adapterCallbacks = new ContactEntryPool();
		adapters = new ListPopulator[] {
			new ContactItemCollector(menuHandler, adapterCallbacks),
			new ContactListPopulator(dataHandler, adapterCallbacks)
		};
		presenter = new BitmapLoadCallback(this);
		presenceListener = new RefreshCallback(this);
		textWatcher = new SearchTextWatcher(this);
		scrollListener = new ListScrollListener(this);
	}
	
	void showToast(int resourceId)
	{
		Toast.makeText(this, resourceId,
                Toast.LENGTH_LONG).show();
	}
	
	void openContactEditor(Contact selected)
	{
        Intent intent = new Intent(this, ContactInfoActivity.class);
        intent.setAction("android.intent.action.EDIT");
        intent.putExtra("EXTRA_CONTACT_ID", selected.getId());
        startActivity(intent);
	}

	/**
	 * Sets or clears the given bits and pushes the result to the list; for example, with
	 * filterFlags 3, setFilterFlag(2, false) gives 3 & ~2 = 1.
	 */
	void setFilterFlag(int flag, boolean enabled)
	{
		if (enabled)
		{
			filterFlags |= flag;
		}
		else
		{
			filterFlags &= ~flag;
		}
		contactsList.setFilterFlags(filterFlags);
	}

	/**
	 * The same PhoneTypeEntries that supplies the dialog labels is handed to the listener, so a
	 * chosen index can be mapped back to its number; only number types allowed by filterFlags are
	 * built.
	 */
	void chooseContactNumber(Context context, Contact contact)
	{
		PhoneTypeEntries numbers = new PhoneTypeEntries();
		numbers.buildEntries(context, contact, filterFlags);
		VippieApplication.showChoiceDialog(context, contact.getName(), numbers.getLabels(),
				new NumberChoiceListener(this, numbers));
	}

	void showContactInfo(Contact contact)
	{
		Intent intent = new Intent(this, ContactInfoActivity.class);
		intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
		startActivity(intent);
	}

	/**
	 * Ends the activity with RESULT_OK, and the chosen address goes back to the caller in the
	 * "uri" extra.
	 */
	void returnUri(Uri uri)
	{
		Intent intent = new Intent();
		intent.putExtra("uri", uri);
		setResult(RESULT_OK, intent);
		finish();
	}

	// Remembers the XMPP contact and lets the user pick an address book entry for it
	void addToAddressBook(XmppContact contact)
	{
		pendingContact = contact;
		startActivityForResult(VippieApplication.getContactManager().createPickIntent(), 1);
	}

	void confirmDelete(String name, DialogInterface.OnClickListener listener)
	{
		String message = getResources().getString(R.string.contact_delete_confirmation_dialog_content, name);
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.contact_delete_confirmation_dialog_title).setMessage(message)
				.setPositiveButton(R.string.button_delete, listener).setNegativeButton(R.string.button_cancel, null)
				.show();
	}

	void callUri(Uri uri)
	{
		VippieApplication.dispatchAction(this, uri, 2);
	}

	// Gives helper classes access to the default menu handling
	boolean superOnMenuItemSelected(int featureId, MenuItem item)
	{
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Lets a caller set the mode on an intent; onCreate reads it back with
	 * ContactsMode.fromIntent.
	 */
	public static void applyIntent(ContactsMode mode, Intent intent)
	{
		mode.writeTo(intent);
	}

	synchronized void setActive(boolean on)
	{
		active = on;
		if (on && pendingRefresh)
		{
			scheduleRefresh(false);
		}
	}
	
	/**
	 * Synchronized together with setActive, so active and pendingRefresh change as one; repeated
	 * calls while inactive collapse into a single pending refresh, sent as message 4 once active.
	 */
	final synchronized void scheduleRefresh(boolean now)
	{
		if (active)
		{
			pendingRefresh = false;
			handler.sendEmptyMessage(4);
		}
		else
		{
			pendingRefresh = true;
		}
	}
	
	/**
	 * With clear set, the loading message appears first; in both cases the loader is restarted.
	 */
	final void reload(boolean clear)
	{
		if (clear)
		{
			contactsList.showLoading();
		}
		
		startLoader();
	}

	/**
	 * Clearing loader after destroy makes a second call do nothing.
	 */
	private synchronized void stopLoader()
	{
		if (loader != null)
		{
			loader.destroy();
			loader = null;
		}
	}
	
	/**
	 * Synchronized with stopLoader so that two reloads cannot leave two loaders running; minimum
	 * priority keeps loading below the UI thread.
	 */
	private synchronized void startLoader()
	{
		stopLoader();
		loader = new ContactLoaderThread(handler, filterFlags, adapters);
		loader.setPriority(Thread.MIN_PRIORITY);
		loader.start();
	}

	final void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search field's window token, so it needs searchField, which onDestroy sets to
		// null.
		imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
	}

	@Override
	public final void onRosterUpdated()
	{
		// Posts message 3, the same one onContactsChanged sends, instead of handling the update
		// here.
		handler.sendEmptyMessage(3);
	}
	
	@Override
	public final void onContactUpdated(XmppContact contact)
	{
		// The updated contact travels as the message object.
		Message message = handler.obtainMessage(5, contact);
		handler.sendMessage(message);
	}
	
	@Override
	public final void onContactsChanged()
	{
		handler.sendEmptyMessage(3);
	}
	
	@Override
	public final void onLoadStarted()
	{
		// Both load start and load finish ask for a refresh, which waits until the activity is
		// active.
		scheduleRefresh(false);
	}

	@Override
	public final void onLoadFinished()
	{
		scheduleRefresh(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			// Request 1 is the address book pick from addToAddressBook.
			case 1:
				if (resultCode == RESULT_OK)
				{
					android.net.Uri uri = data.getData();
	
					// Opens the editor for the picked entry with the Jabber IM protocol and the
					// roster contact's short URI prefilled, under keys supplied by the contact
					// manager.
					Intent intent = new Intent(Intent.ACTION_EDIT, uri);
					ContactActions actions = VippieApplication.getContactManager();
					intent.putExtra(actions.getIntentKey("intent_insert_im_protocol"), android.provider.ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER);
					intent.putExtra(actions.getIntentKey("intent_insert_im_handle"), pendingContact.getUri().getShortUri());
					startActivity(intent);
				}
				break;
            // Request 0 is the add contact screen from option item 0; its result data is not read,
            // the contact manager is asked for the inserted contact instead, and null opens
            // nothing.
            case 0:
                Contact selected = VippieApplication.getContactManager().getInsertedContact();
                if(selected != null)
                {
                    openContactEditor(selected);
                }
				break;
			// Request 101 returns a new XMPP contact in the "contact" extra.
			case 101:
				XmppContact contact = data.getParcelableExtra("contact");
				try
				{
					VippieApplication.getXmppService().addContact(contact);
				}
				catch (XmppException e)
				{
					// Error code 7 gets the not-registered message; any other XMPP error and any
					// other exception get the generic add error.
					if (e.getError().getCode() == 7)
					{
						showToast(R.string.xmpp_not_registered_error);
					}
					else
					{
						showToast(R.string.contact_add_error);
					}
				}
				catch (Exception e)
				{
					showToast(R.string.contact_add_error);
				}
				break;
			// Request 102 returns an edited XMPP contact and is handled like 101, but with the
			// edit error message.
			case 102:
				contact = data.getParcelableExtra("contact");
				try
				{
					VippieApplication.getXmppService().updateContact(contact);
				}
				catch (XmppException e)
				{
					if (e.getError().getCode() == 7)
					{
						showToast(R.string.xmpp_not_registered_error);
					}
					else
					{
						showToast(R.string.contact_edit_error);
					}
				}
				catch (Exception e)
				{
					showToast(R.string.contact_edit_error);
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setTitle(R.string.contacts_title);
		setContentView(R.layout.contacts);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		mode = ContactsMode.fromIntent(getIntent());
		
		searchField = (EditText) findViewById(R.id.contacts_search);
		contactsList = (ContactsList) findViewById(R.id.contacts_list);
		contactsList.setScrollListener(scrollListener);
		// an empty list until the first load, so clearing the search before it is safe
		contactsList.setItems((ContactsViewProvider[]) null);
		
		registerForContextMenu(contactsList.getListView());
		searchField.addTextChangedListener(textWatcher);
		
		VippieApplication.getContactManager().addListener(this);
		
		VippieApplication.getSipManager().getPresenceManager().addListener(presenceListener);
		VippieApplication.getXmppService().getRoster().addContactListener(this);
		
		// The Integer.MAX_VALUE default sets every bit, so no contact type is filtered out.
		numberTypesFilter = getIntent().getIntExtra("contact_number_types_filter", Integer.MAX_VALUE);
				
		contactsList.setFilterFlags(filterFlags = numberTypesFilter);
		
		// reload(true) shows the loading message until the first load arrives.
		reload(true);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		// Each entry's own presenter builds the menu, so regular and XMPP entries can offer
		// different items; menu info of another type or null gives no menu.
		hideKeyboard();

		AdapterView.AdapterContextMenuInfo info;
		try
		{
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		}
		catch (ClassCastException ignored)
		{
			return;
		}

		if (info == null)
		{
			return;
		}
		
		ContactsViewProvider ei = (ContactsViewProvider) contactsList.getAdapter().getItem(info.position);
		ContactMenuListener presenter = ei.getPresenter();
		presenter.onCreateContextMenu(ei, menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean result = super.onCreateOptionsMenu(menu);

		// Add items follow the current bits: filterFlags 1 shows only the regular add item, 3
		// shows both add items.
		if ((filterFlags & 1) != 0)
		{
			menu.add(Menu.NONE, 0, 1, R.string.menu_add_contact).setIcon(R.drawable.ic_menu_add_contact);
		}

		if ((filterFlags & 2) != 0)
		{
			menu.add(Menu.NONE, 1, 2, R.string.menu_add_xmpp_contact).setIcon(R.drawable.ic_menu_add_contact);
		}

		// The filter item appears only when the launching intent set no restriction.
		if (numberTypesFilter == Integer.MAX_VALUE)
		{
			menu.add(Menu.NONE, 2, 0, R.string.menu_filter).setIcon(R.drawable.ic_menu_settings);
		}

		return result;
	}

	@Override
	protected void onDestroy()
	{
		// Every listener registered in onCreate is removed, so the app-wide managers stop calling
		// this activity; the loader is stopped before the adapters it uses are dropped.
		unregisterForContextMenu(contactsList.getListView());
		stopLoader();
		adapters = null;
		searchField.removeTextChangedListener(textWatcher);
		searchField = null;
		contactsList.setScrollListener((AbsListView.OnScrollListener) null);
		
		scrollListener = null;		
		menuHandler = null;
		dataHandler = null;
		
		VippieApplication.getSipManager().getPresenceManager().removeListener(presenceListener);
		
		presenter.cancel();
		presenter = null;
		VippieApplication.getContactManager().removeListener(this);
		VippieApplication.getXmppService().getRoster().removeContactListener(this);
	
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// The call key is consumed and does nothing here.
		case KeyEvent.KEYCODE_CALL:
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onMenuItemSelected(int featureId,
			MenuItem item)
	{
		// Context menu items carry adapter menu info, option items carry null; those go to the
		// superclass, which passes them on to onOptionsItemSelected.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (info == null)
		{
			return super.onMenuItemSelected(featureId, item);
		}

		ContactsViewProvider options = (ContactsViewProvider) contactsList.getAdapter().getItem(info.position);
		return options.getPresenter().onContextItemSelected(options, featureId, item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case 0:
			Intent intent = VippieApplication.getContactManager().createAddIntent();
			startActivityForResult(intent, 0);
			return true;
		case 1:
			Intent xmppIntent = new Intent(this, XmppContactActivity.class);
			XmppContactActivity.putRequestCode(xmppIntent, 101);
			startActivityForResult(xmppIntent, 101);
			return true;
		case 2:
			// The dialog opens with the current bits checked, and the same flags array is passed
			// to both listeners; cancel leaves filterFlags unchanged.
			CharSequence[] choices = {
				getResources().getString(R.string.contacts_regular),
				getResources().getString(R.string.contacts_xmpp)
			};
			final boolean[] flags = new boolean[] {
				(filterFlags & 1) != 0,
				(filterFlags & 2) != 0
			};
			new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_menu_settings)
				.setTitle(R.string.menu_filter)
				.setMultiChoiceItems(choices, flags, new CheckedItemsListener(this, flags))
				.setPositiveButton(R.string.button_ok, new ViewOptionsListener(this, flags))
				.setNegativeButton(R.string.button_cancel, null)
				.create().show();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Replays any refresh that was deferred while the activity was inactive.
		setActive(true);
		
		hideKeyboard();
	}
}
