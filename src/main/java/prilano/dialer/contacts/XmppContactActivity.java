/*
 * Screen for adding or editing an XMPP contact, opened with a request-code extra of 101, 102 or
 * 103, where 103 is the default. onCreate reads that code and the optional contact extra, then
 * registers itself as the BottomBar listener. setup binds the two buttons and fills the form for
 * the mode. The left button returns RESULT_OK, carrying a new XmppContact built from the fields in
 * modes 101 and 102. The right button finishes without setting a result.
 */
package prilano.dialer.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import prilano.dialer.R;
import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppUri;
import prilano.dialer.widget.BottomBar;
import prilano.dialer.widget.BottomBarListener;
import prilano.dialer.widget.Button;

public class XmppContactActivity extends Activity implements BottomBarListener{

	private TextView contactNameView;
	private TableLayout editTable;
	private EditText jidEdit;
	private EditText nameEdit;
	private BottomBar bottomBar;
	private Button okButton;
	private Button cancelButton;
	/**
	 * Falls back to 103 here and in onCreate when the intent has no code. In that mode setup shows
	 * no form.
	 */
	private int requestCode = 103;

	private static final int buttonIds[] = new int [] {
		R.id.btn_left,
		R.id.btn_right,
	};
	
	static public void putRequestCode(Intent intent, int requestCode){
		intent.putExtra("request_code", requestCode);
	}
	
	/**
	 * Passing true shows the edit table, prefilled from the contact extra or, when there is none,
	 * from the jid extra. Passing false hides it.
	 */
	private void populateViews(boolean isReadOnlyMode){
		if(isReadOnlyMode){
			XmppContact xmppContact = getContact();
			if(xmppContact != null){
				nameEdit.setText(xmppContact.getName());
				jidEdit.setText(xmppContact.getUri().getShortUri());
			}
			else{
				String jid = getIntent().getStringExtra("jid");
				jidEdit.setText(jid);
			}
			editTable.setVisibility(View.VISIBLE);
		}
		else{
			editTable.setVisibility(View.GONE);
		}
		okButton.setText(R.string.button_ok);
		cancelButton.setText(R.string.button_cancel);
	}

	private XmppContact getContact(){
		XmppContact contact = (XmppContact) getIntent().getParcelableExtra("contact");
		return contact;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xmpp_contact_info);
		
		contactNameView = (TextView)findViewById(R.id.contact_info_name);
    	editTable = (TableLayout)findViewById(R.id.contact_info_edit);
    	jidEdit = (EditText)findViewById(R.id.jid_edt);
		nameEdit = (EditText)findViewById(R.id.name_edt);
		
		bottomBar = (BottomBar)findViewById(R.id.contact_info_bottom_bar);
		
		requestCode = getIntent().getIntExtra("request_code", 103);
		
		XmppContact xmppContact = getContact();
		if(xmppContact != null)
			contactNameView.setText(xmppContact.getName());

		bottomBar.setListener(this);
	}

	/*
	 * BottomBarListener
	 */
	@Override
	public final int getLayoutId()
	{
		return R.layout.bottom_bar_left_right;
	}

	@Override
	public final void setup(BottomBar bar)
	{
		// The button fields are set only here, and populateViews sets their text, which is why it
		// is called only from setup.
		this.okButton = (Button)bottomBar.findViewById(R.id.btn_left);
		this.cancelButton = (Button)bottomBar.findViewById(R.id.btn_right);
		
		switch(requestCode){
		case 101:
			//new contact
			populateViews(true);
			// For a new contact the JID can be typed. Edit mode keeps it fixed to the loaded
			// contact.
			jidEdit.setEnabled(true);
			break;
		case 102:
			//edit contact
			populateViews(true);
			jidEdit.setEnabled(false);
			break;
		case 103:
			populateViews(false);
			break;
		}
	}

	@Override
	public final void onButtonReleased(Button b)
	{
		switch (b.getId())
		{
			case R.id.btn_left:
				Intent intent = new Intent();
				switch(requestCode){
				case 101:
				case 102:{
					// A new contact is built from the edited fields and sent back under the same
					// contact extra.
					XmppUri uri = XmppUri.parse(jidEdit.getText().toString());
					String name = nameEdit.getText().toString();
					XmppContact contact = new XmppContact(uri, name, (byte) 0);
					intent.putExtra("contact", contact);
					}
					break;
				}
				// In mode 103 the result is RESULT_OK with an empty intent.
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			case R.id.btn_right:
				finish();
				break;
		}
	}

	@Override
	public final int[] getButtonIds()
	{
		return buttonIds;
	}
	
}
