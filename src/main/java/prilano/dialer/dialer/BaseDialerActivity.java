/*
 * Base dialer screen. On creation it shows the dialer layout, starts SIP when the account mode is
 * nonzero, adds a listener to the SIP manager and passes the launch intent through onNewIntent.
 * The incoming intent picks one of two modes: normal mode, where contacts and numbers are called
 * through the application, and get-number mode (ACTION_GET_NUMBER), where the choice goes back to
 * the calling activity to finish a transfer. The UI state listener is added in onResume and
 * removed in onPause, so it is attached only while the screen is in front. Subclasses can override
 * the empty protected hooks.
 */
package prilano.dialer.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.jalvatra.contacts.Contact;
import com.jalvatra.sip.SipUri;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;

public class BaseDialerActivity extends Activity
{
    private com.jalvatra.sip.SipManager service;

    /**
     * True after an ACTION_GET_NUMBER intent; any other action and returnNumber reset it, so each
     * pick answers one request.
     */
    private boolean getNumberMode;

    private com.jalvatra.sip.SipManagerListener serviceListener = new DialerSipListener2(this);

    private com.jalvatra.sip.SipStateListener uiListener = new DialerCallListener(this);

    protected void onVoicemailNotice(com.jalvatra.sip.MessageWaitingInfo event)
    {
    }

    protected void onVoicemailAcknowledged()
    {
    }

    protected void onSipReset()
    {
    }

    protected void onSipReady()
    {
    }

    protected void onNewMessageCountChanged(int newMessages, int previous)
    {
    }

    protected boolean isMenuKey(int keyCode)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return false;
    }

    protected void onRegistrationResult(int code, int previous)
    {
    }

    protected final com.jalvatra.sip.SipManager getService()
    {
        return service;
    }

    protected final boolean isRegistered()
    {
    	return service.isRegistered();
    }

    /**
     * Reports the service's isRegistering state.
     */
    protected final boolean isConnected()
    {
    	return service.isRegistering();
    }

    protected final void callContact(Contact contact)
    {
        // In get-number mode the contact's selected address is sent back in short form instead of
        // being called.
        if (!getNumberMode)
	        VippieApplication.callContact(this, contact, 1);
        else
        	returnNumber(contact.getSelectedAddress().getUri().getShortUri());
    }

    protected final void dialNumber(String number)
    {
        if (!getNumberMode)
        {
            // The parsed URI is released right after dispatchAction.
            SipUri temp = SipUri.parse(SipUri.isNumber(number) ? "" + number : number);
            VippieApplication.dispatchAction(this, temp, 1);
            temp.release();
        }
        else
        	returnNumber(number);
    }

    private void returnNumber(String number)
    {
        
        // Cleared first, so later choices place calls unless another ACTION_GET_NUMBER arrives.
        getNumberMode = false;
        
        Intent i = new Intent(this, CallingActivity.class);
        i.setAction("ACTION_GET_NUMBER");
        // A null or empty number adds no NUMBER extra; the calling side then only clears its
        // pending transfer.
        if (number != null && number.length() > 0)
            i.putExtra("NUMBER", number);
        
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        startActivity(i);
    }

    public void nop(View view)
    {
    }

    @Override
    public void onBackPressed()
    {
        // While a calling activity exists, Back never leaves the task: it returns to the call
        // screen if that screen is paused and otherwise does nothing; with no calling activity the
        // task moves to the background.
        if (CallingActivity.isCreated())
        {
            if (CallingActivity.isPausedState())
                startActivity(new Intent(this, CallingActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

            return;
        }

        moveTaskToBack(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer);
		// Account mode 0 skips starting SIP, both here and in onResume.
		if (VippieApplication.getSettings().getAccountMode() != 0)
			VippieApplication.startSip();

		service = VippieApplication.getSipManager();
		service.addListener(serviceListener);

    	// The launch intent goes through the same handling as later intents, so a launch with
    	// ACTION_GET_NUMBER turns on get-number mode.
    	onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy()
    {
		super.onDestroy();
		service.removeListener(serviceListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (isMenuKey(keyCode))
            return true;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_MENU:
				openOptionsMenu();
				return true;

			default:
				return super.onKeyUp(keyCode, event);
		}
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
		super.onNewIntent(intent);
    	// Any action resets the mode; an intent with no action instead checks the settings and
    	// opens the splash screen when they are not configured.
    	if (intent.getAction() != null)
    		{
    		getNumberMode = false;
    		if (intent.getAction().equals("ACTION_GET_NUMBER"))
    			getNumberMode = true;
    		}
    	else
	        if (!VippieApplication.getSettings().isConfigured())
	        {
	        	startActivity(new Intent(this, SplashActivity.class));
	        }
    }

    @Override
    protected void onPause()
    {
		super.onPause();

		service.getStateNotifier().removeListener(uiListener);
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onResume()
    {
		super.onResume();

		if (VippieApplication.getSettings().getAccountMode() != 0)
		{
            // A start failure is ignored and the UI listener is still added.
            if (!service.isStarted())
                try
                {
                    service.start();
                }
                catch (com.jalvatra.sip.SipServiceException exc)
                {
                }

			service.getStateNotifier().addListener(uiListener);
		}
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
