package prilano.dialer.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.jalvatra.util.Log2;
import com.jalvatra.util.Uri;

import prilano.dialer.R;
import prilano.dialer.widget.Button;

/**
 * Adds a contact picker button that forwards results to an edit box.
 * 
 * <strong>WARNING</strong>: You must call handleActivityResult() manually
 * from your activity.
 */
public final class RecipientPicker implements OnClickListener {
	/**
	 * The host activity.
	 */
	private Activity activity;

	/**
	 * Edit box where picked contacts are placed.
	 */
	private EditText recipientNumber;
	
	/**
	 * A panel with this widget.
	 */
	private View inputPanel;
	
	/**
	 * Button that opens contacts.
	 */
	private Button pickButton;

	/**
	 * Filters number types shown.
	 */
	private int numberTypesFilter;

	/**
	 * Creates a new picker.
	 * 
	 * <strong>WARNING</strong>: This class requires a panel with
	 * id contact_input_panel with an input box and button.
	 * 
	 * @param activity Activity holding the panel
	 */
	private RecipientPicker(Activity activity) {
		// Integer.MAX_VALUE sets every filter bit, so by default both voice (bit 1) and instant
		// messaging (bit 2) addresses are offered.
		this.numberTypesFilter = Integer.MAX_VALUE;

		this.activity = activity;
		this.inputPanel = activity.findViewById(R.id.contact_input_panel);
		// Fail fast here, before the input box and button are looked up, so that a layout without
		// the panel is reported clearly.
		if(inputPanel == null)
			throw new IllegalArgumentException("Panel view with specified id not defined!");

		this.recipientNumber = (EditText)activity.findViewById(R.id.edt_recipient_number);
		this.pickButton = (Button)activity.findViewById(R.id.btn_pick_contact);
		// The button must exist in the same layout; a missing btn_pick_contact makes this line
		// throw.
		this.pickButton.setOnClickListener(this);
	}

	/**
	 * Creates a new picker.
	 * 
	 * @param activity Activity holding the panel
	 * @param unused Not used
	 */
	public RecipientPicker(Activity activity, byte unused) {
		this(activity);
	}

	/**
	 * @return View containing recipients. 
	 */
	public EditText getRecipientNumber() {
		return recipientNumber;
	}

	/**
	 * Sets a hint on the number edit box.
	 * 
	 * @param resId Resource id.
	 */
	public void setRecipientHint(int resId) {
		recipientNumber.setHint(resId);
	}

	/**
	 * Sets the visibility of the panel.
	 * 
	 * @param visible Visibility.
	 */
	public void setPanelVisible(boolean visible) {
		inputPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Handles contacts result.
	 * 
	 * @param requestCode Activity request code.
	 * @param resultCode Activity result code.
	 * @param data The result.
	 * @return True if event was consumed.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean consumed = false;
		switch(requestCode) {
		// Must match the request code passed to startActivityForResult in onClick.
		case 10001:
			if(resultCode == Activity.RESULT_OK) {
				// Assumes data is non-null whenever the result is RESULT_OK.
				Uri uri = (Uri)data.getParcelableExtra("uri");
				if(uri != null) {
					recipientNumber.setText(uri.getShortUri());
				} else {
					Log2.info("No uri in activity result!");
				}
				// The result counts as consumed even without a uri, so the host activity does not
				// handle it a second time.
				consumed = true;
			}
			break;
		}
		return consumed;
	}

	/**
	 * @param numberTypesFilter Types for filtering.
	 */
	public void setNumberTypesFilter(int numberTypesFilter) {
		this.numberTypesFilter = numberTypesFilter;
	}

	@Override
	public void onClick(View v) {
		if(v == pickButton) {
			Intent intent = new Intent(activity, ContactsActivity.class);
			ContactsMode.PICK_PHONE_NUMBER.writeTo(intent);
			// A zero filter sends no extra, so ContactsActivity falls back to its own default
			// types.
			if(numberTypesFilter != 0) {
				intent.putExtra("contact_number_types_filter", numberTypesFilter);
			}
			activity.startActivityForResult(intent, 10001);
		}
	}
}
