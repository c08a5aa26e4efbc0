/*
 * Shows one contact's name, photo and numbers, or a form to edit its SIP URI and presence
 * subscription, driven by a two-button bottom bar. onCreate reads the intent, where ACTION_EDIT
 * sets editAction and EXTRA_CONTACT_ID picks the contact, and binds the views; when there is no
 * saved contact it starts the contact manager's add flow instead. setup then shows either the edit
 * form or the details. The editing flag records which of the two is on screen and steers both
 * buttons and the back key. Results from the add, view and edit screens return through
 * onActivityResult, and onResume refreshes the screen.
 */
package prilano.dialer.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jalvatra.contacts.Contact;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Uri;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.messages.RequiredFieldsEnabler;
import prilano.dialer.util.StringUtils;
import prilano.dialer.widget.BottomBar;
import prilano.dialer.widget.BottomBarListener;
import prilano.dialer.widget.Button;

public class ContactInfoActivity extends Activity implements BottomBarListener {

	private static final int[] buttonIds = { R.id.btn_left, R.id.btn_right };

	ImageView photo;
	Contact contact;
	private TextView nameView;
	private ListView numberList;
	private TableLayout editTable;
	private EditText sipUriEdit;
	private CheckBox subscribeCheck;

	final Handler handler = new Handler();

	/**
	 * editAction is set once from the intent, while editing changes with each form switch. So back
	 * from an edit form opened with the right button returns to details, but back ends the
	 * activity when it was launched for editing.
	 */
	private boolean editAction;
	private boolean editing;
	private BottomBar bottomBar;
	private Button leftButton;
	private Button rightButton;

	/**
	 * Passed to loadPhoto on each refresh and cancelled in onDestroy.
	 */
	private final ContactPhotoLoader2 imageCallback = new ContactPhotoLoader2(this);

	static void makeCall(ContactInfoActivity activity, Uri uri) {
		VippieApplication.dispatchAction(activity, uri, 0);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.bottom_bar_left_right;
	}

	@Override
	public final void setup(BottomBar bottomBar) {

		// The SIP URI extra takes precedence. The contact's stored URI is used only when the extra
		// yields none and a contact exists.
		SipUri uri = SipUri.parse(getIntent().getStringExtra("EXTRA_CONTACT_SIP_URI"));
		if (contact != null && uri == null)
			uri = contact.getSipUri();

		// Buttons are looked up on the bottomBar field set in onCreate, so onCreate must run
		// before this.
		leftButton = (Button)this.bottomBar.findViewById(R.id.btn_left);
		rightButton = (Button)this.bottomBar.findViewById(R.id.btn_right);

		if (editAction) {
			showEditForm(uri);
		} else {
			showDetails();
		}
	}

	@Override
	public final void onButtonReleased(Button button) {
		switch (button.getId()) {
			case R.id.btn_left :
				// Request code 3 is used when leaving the edit form for the contact editor, and 1
				// when opening the contact viewer. Only request 0 gets special handling in
				// onActivityResult.
				startActivityForResult(editing ? VippieApplication.getContactManager().createEditIntent(contact) : VippieApplication.getContactManager().createViewIntent(contact),
						editing ? 3 : 1);
				break;
			case R.id.btn_right :
				if (editing) {
					String uriString = sipUriEdit.getText().toString();
					// A blank field removes the SIP URI. The subscription checkbox is applied only
					// when a URI is given.
					if (StringUtils.isBlank(uriString)) {
						contact.removeSipUri();
					} else {
						SipUri uri = SipUri.parse(uriString);
						contact.setSipUri(uri);
						VippieApplication.getSipManager().getPresenceManager().setSubscribed(uri, subscribeCheck.isChecked());
					}
					// Saving ends the activity at once, whichever way it was opened.
					VippieApplication.getContactManager().saveContact(contact);
					finish();
				} else {
					// In details mode the right button opens the edit form with the contact's
					// current URI.
					showEditForm(contact.getSipUri());
				}
			default :
				break;
		}
	}

	private void showEditForm(SipUri uri) {

		numberList.setVisibility(View.GONE);
		editTable.setVisibility(View.VISIBLE);
		subscribeCheck.setVisibility(View.VISIBLE);

		sipUriEdit.setText(uri != null ? uri.toUriString() : "");

		leftButton.setText(R.string.button_details);
		rightButton.setText(R.string.button_save);
		editing = true;
	}

	private void showDetails() {

		editTable.setVisibility(View.GONE);
		subscribeCheck.setVisibility(View.GONE);
		numberList.setVisibility(View.VISIBLE);

		leftButton.setText(R.string.button_details);
		rightButton.setText(R.string.button_edit);
		editing = false;

	}

	@Override
	public final int[] getButtonIds() {
		return buttonIds;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Any successful result refreshes the screen. For request 0, the add flow, the newly
		// inserted contact is swapped in first.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0)
				contact = VippieApplication.getContactManager().getInsertedContact();
			refreshContact();

		} else if (requestCode == 0) {
			// A cancelled add flow leaves no contact to show, so the activity closes. Cancelled
			// view or edit screens are ignored.
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_info);

		editAction = false;
		if ((getIntent().getAction() != null) && getIntent().getAction().equals(Intent.ACTION_EDIT))
			editAction = true;

		// -1 is the default when the extra is missing, and it leaves contact null.
		long id = getIntent().getLongExtra("EXTRA_CONTACT_ID", -1);
		if (id >= 0) {
			this.contact = VippieApplication.getContactManager().findById(id, true);
		}

		photo = (ImageView)findViewById(R.id.contact_info_image);
		nameView = (TextView)findViewById(R.id.contact_info_name);
		numberList = (ListView)findViewById(R.id.contact_info_numbers);
		editTable = (TableLayout)findViewById(R.id.contact_info_edit);
		sipUriEdit = (EditText)findViewById(R.id.contact_info_edit_sip_uri);
		bottomBar = (BottomBar)findViewById(R.id.contact_info_bottom_bar);
		subscribeCheck = (CheckBox)findViewById(R.id.contact_info_presence_subscription);

		bottomBar.setListener(this);

		numberList.setOnItemClickListener(new ContactItemClickListener(this));

		// A missing or unsaved contact (id below 0) starts the system insert flow instead of
		// showing details.
		// The subscribe checkbox is enabled only while the SIP URI field has text.
		new RequiredFieldsEnabler(subscribeCheck).watch(sipUriEdit);
		if ((contact == null) || (contact.getId() < 0)) {
			startActivityForResult(VippieApplication.getContactManager().createAddIntent(), 0);
		} else {
			if (contact != null) {
				SipUri uri = contact.getSipUri();
				// The checkbox takes the presence manager's state only when the contact already
				// has a SIP URI. Otherwise it keeps its layout default.
				if (uri != null) {
					boolean subscribed = VippieApplication.getSipManager().getPresenceManager().isSubscribed(uri);
					subscribeCheck.setChecked(subscribed);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the callback given to loadPhoto before the activity is torn down.
		imageCallback.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 5) { // call key is consumed
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (editing && !editAction) {
				showDetails();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return from a started screen, so the name, photo and
		// numbers follow the current contact object.
		refreshContact();
	}

	private void refreshContact() {
		if (contact != null) {
			nameView.setText(contact.getName());
			// A null bitmap leaves the current image in place. The numbers adapter is rebuilt from
			// contact.getItems() on every refresh.
			Bitmap image = VippieApplication.getContactManager().loadPhoto(contact, imageCallback);
			if (image != null) {
				photo.setImageBitmap(image);
			}
			numberList.setAdapter(new ContactNumbersAdapter(this, contact.getItems()));
		}
	}

}
