/*
 * Callback screen with a source and a destination number field, each of which can be filled by
 * picking a contact, plus a connection-type spinner and a bottom bar with accept and end-call
 * buttons. onCreate takes the status check from the contact lookup and finishes at once when there
 * is none; otherwise it binds the views and sets itself as the bottom-bar listener, supplying the
 * layout, the button ids and the setup for the two buttons. Accept and end-call switch the form
 * through setButtonsEnabled, which keeps exactly one of the two buttons enabled and locks the
 * inputs while a callback is running. Contact picks return to onActivityResult with request codes
 * 1 and 2.
 */
package prilano.dialer.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvatra.util.Log2;
import com.jalvatra.util.Uri;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.contacts.ContactsActivity;
import prilano.dialer.contacts.ContactsMode;
import prilano.dialer.session.status.StatusCheck;
import prilano.dialer.session.status.StatusMarker;
import prilano.dialer.settings.DialerSettings;
import prilano.dialer.widget.BottomBar;
import prilano.dialer.widget.BottomBarListener;
import prilano.dialer.widget.Button;

public class CallbackActivity extends Activity implements BottomBarListener
{
    /**
     * Ids of the two bottom-bar buttons, which setup finds and onButtonReleased switches on.
     */
    private static final int[] BUTTON_IDS = new int[]
    { R.id.btn_callback_accept, R.id.btn_callback_endcall };

    TextView statusText;

    private EditText sourceNumberEdit;

    private EditText destNumberEdit;

    private Button sourceNumberButton;

    private Button destNumberButton;

    private Button acceptButton;

    private Button endCallButton;

    private Spinner connectionTypeSpinner;

    private BottomBar bottomBar;

    /**
     * Status check from the contact lookup; when it is null onCreate finishes, and onDestroy drops
     * the reference.
     */
    private StatusCheck callbackSession;

    private Handler handler = new CallbackHandler(this);

    private StatusMarker callbackListener = new CallbackActivityListener(this);

    private void hideKeyboard(EditText txt)
    {
        InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(txt.getWindowToken(), 0);
    }

    /**
     * Sets selected contact number to specified edit text.
     *
     * @param editText
     *            - edit text to set number.
     * @param data
     *            - data with contact information.
     */
    private static void setNumberFromContact(EditText editText, Intent data)
    {
        Uri uri = (Uri)data.getParcelableExtra("uri");
        // A result without a uri extra leaves the field untouched and only logs.
        if (uri != null)
        {
            editText.setText(uri.getShortUri());
        }
        else
        {
            Log2.info("No contact in activity result!");
        }
    }

    /**
     * Opens the contacts list to pick a phone number; the result comes back
     * to onActivityResult with the given request code.
     */
    void pickContactNumber(int requestCode)
    {
        Intent intent = new Intent(this, ContactsActivity.class);
        // onActivityResult handles only request codes 1 (source field) and 2 (destination field).
        ContactsActivity.applyIntent(ContactsMode.PICK_PHONE_NUMBER, intent);
        startActivityForResult(intent, requestCode);
    }

    void setStatusText(String message)
    {
        statusText.setText(message);
    }

    /**
     * true is the idle form (accept, pickers, spinner and fields on, end-call off); false is the
     * reverse and also hides the soft keyboard for both fields.
     */
    void setButtonsEnabled(boolean enabled)
    {
        acceptButton.setEnabled(enabled);
        endCallButton.setEnabled(!enabled);

        if (!enabled)
        {
            hideKeyboard(sourceNumberEdit);
            hideKeyboard(destNumberEdit);
        }

        sourceNumberButton.setEnabled(enabled);
        destNumberButton.setEnabled(enabled);
        connectionTypeSpinner.setEnabled(enabled);

        sourceNumberEdit.setEnabled(enabled);
        destNumberEdit.setEnabled(enabled);
    }

    private static String removeDashes(String original)
    {
        // replaceAll takes a regex, but a lone dash has no special meaning there, so 12-34-56
        // becomes 123456.
        return original.replaceAll("-", "");
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.bottom_bar_callback;
    }

    @Override
    public final void setup(BottomBar bar)
    {
        acceptButton = (Button)bar.findViewById(R.id.btn_callback_accept);
        endCallButton = (Button)bar.findViewById(R.id.btn_callback_endcall);

        // End-call starts disabled, matching the idle state that setButtonsEnabled(true) sets.
        endCallButton.setEnabled(false);
    }

    @Override
    public final void onButtonReleased(Button button)
    {
        switch (button.getId())
        {
            case R.id.btn_callback_accept:
            {
                // Locks the form and shows the connecting status, then reads both numbers without
                // dashes, the access number and realm from the settings, and the spinner position.
                setButtonsEnabled(false);
                
                statusText.setText(R.string.callback_status_connecting);

                final String srcNumber = removeDashes(sourceNumberEdit
                        .getText().toString());
                final String dstNumber = removeDashes(destNumberEdit.getText()
                        .toString());

                DialerSettings settings = VippieApplication.getSettings();
                
                final String displayName = settings.getAccessNumber();
                final String authId = settings.getRealm();

                final int connectionTypeIndex = connectionTypeSpinner
                        .getSelectedItemPosition();
                break;
            }
            case R.id.btn_callback_endcall:
            {
                // Restores the idle form and clears the status text, then blocks the UI thread for
                // 100 ms; an interrupt cuts the wait short and is ignored.
                setButtonsEnabled(true);
                setStatusText(null);

                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException exception)
                {
                }
                break;
            }
        }
    }

    @Override
    public final int[] getButtonIds()
    {
        return BUTTON_IDS;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results other than RESULT_OK, and request codes other than 1 and 2, go to the
        // superclass.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
            case 1:
                setNumberFromContact(sourceNumberEdit, data);
                return;
            case 2:
                setNumberFromContact(destNumberEdit, data);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // With no status check the activity closes before any layout is set, so none of the view
        // fields are bound.
        callbackSession = VippieApplication.getContactLookup().getStatusCheck();
        if (callbackSession == null)
        {
            finish();
            return;
        }

        setContentView(R.layout.callback);
        setTitle(R.string.callback_title);

        statusText = (TextView)findViewById(R.id.callback_status_text);
        sourceNumberEdit = (EditText)findViewById(R.id.callback_edit_number_src);
        destNumberEdit = (EditText)findViewById(R.id.callback_edit_number_dst);
        sourceNumberButton = (Button)findViewById(R.id.callback_btn_number_src);
        destNumberButton = (Button)findViewById(R.id.callback_btn_number_dst);
        connectionTypeSpinner = (Spinner)findViewById(R.id.callback_type_select);

        // Spinner items come from a string-array resource; onButtonReleased reads only the
        // selected position.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(this, R.array.callback_connection_type_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        connectionTypeSpinner.setAdapter(adapter);

        bottomBar = (BottomBar)findViewById(R.id.callback_bottom_bar);
        bottomBar.setListener(this);

        // Each picker button gets its own listener built with this activity.
        sourceNumberButton.setOnClickListener(new CallbackOneClickListener(this));
        destNumberButton.setOnClickListener(new CallbackTwoClickListener(this));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // When the session is still available, the thread waits 100 ms before the reference is
        // dropped, and this happens after super.onDestroy.
        if (callbackSession != null)
        {
            if (callbackSession.isAvailable())
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                }
            }
            callbackSession = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // The hardware call key triggers accept only while accept is enabled, and it is always
            // consumed, so the default key handling never sees it.
            case KeyEvent.KEYCODE_CALL:
            {
                if (acceptButton.isEnabled())
                    acceptButton.performClick();

                return true;
            }

            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
