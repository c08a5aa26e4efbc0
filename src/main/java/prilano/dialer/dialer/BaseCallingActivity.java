/*
 * Base activity for in-call screens. On creation it takes a full wake lock, starts the SIP manager
 * and looks at the current calls. With no calls it finishes and brings the dialer back; otherwise
 * it registers a listener on the calls manager and keeps the audio handler for the volume keys.
 * Subclasses can override the protected no-op call-event hooks. A transfer runs in two steps:
 * startCallTransfer stores the call and opens the dialer in get-number mode, and the dialer sends
 * the chosen number back through onNewIntent, which transfers the stored call. Two static flags
 * record whether an instance exists and whether it is paused, so the dialer can check them.
 */
package prilano.dialer.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;

import com.jalvatra.sip.SipUri;

import prilano.dialer.VippieApplication;

public abstract class BaseCallingActivity extends Activity
{
    /**
     * Static, so it is shared by every instance of every subclass: set in onCreate, cleared in
     * onDestroy, read through isCreated.
     */
    private static boolean isActivityCreated = false;

    /**
     * Starts true and stays true until the first onResume; onPause sets it back.
     */
    private static boolean isPaused = true;

    private com.jalvatra.sip.SipCallsManager callManager;

    /**
     * Built with this activity; it is added to the calls manager in onCreate only when calls
     * exist, and removed and nulled in onDestroy.
     */
    private com.jalvatra.sip.SipCallsManagerListener callListener = new CallingListenerAdapter(this);

    private com.jalvatra.sip.VoipAudioHandler conferenceHandler;

    /**
     * Null when not held; it is acquired once in onCreate and released in onDestroy.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Call waiting for a transfer target from the dialer; it is cleared when the ACTION_GET_NUMBER
     * intent comes back, whether or not a number came with it.
     */
    private com.jalvatra.sip.SipCall pendingTransferCall;

    protected void onConferenceEnd(com.jalvatra.sip.SipConference conference)
    {
    }

    protected void onConferenceStart(com.jalvatra.sip.SipConference conference)
    {
    }

    protected void onIncomingCall(com.jalvatra.sip.SipCall call)
    {
    }

    protected void onOutgoingCall(com.jalvatra.sip.SipCall call)
    {
    }

    protected void onCallRinging(com.jalvatra.sip.SipCall call)
    {
    }

    protected void onCallConfirmed(com.jalvatra.sip.SipCall call)
    {
    }

    protected void onCallEnded(com.jalvatra.sip.SipCall call)
    {
    }

    protected void onMediaStateChanged(com.jalvatra.sip.SipCall call, int mediaState)
    {
    }

    protected void onActiveCallChanged(com.jalvatra.sip.SipCall call)
    {
    }

    protected void onCallTransferTo(com.jalvatra.sip.SipCall call, SipUri uri)
    {
    }

    protected void onCallTransferReplace(com.jalvatra.sip.SipCall call1, com.jalvatra.sip.SipCall call2)
    {
    }

    protected void onCallDtmf(com.jalvatra.sip.SipCall call, String digits)
    {
    }

    protected void onCallVideoMode(com.jalvatra.sip.SipCall call, int videoMode)
    {
    }

    protected final void startCallTransfer(com.jalvatra.sip.SipCall call)
    {
        pendingTransferCall = call;
        // REORDER_TO_FRONT brings an existing dialer forward instead of stacking a new one; the
        // dialer replies with the same action and the number in a NUMBER extra.
        startActivity(new Intent(this, DialerActivity.class).setAction("ACTION_GET_NUMBER").addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    protected final void openRestoreDialer()
    {
        startActivity(new Intent(this, DialerActivity.class).setAction("ACTION_RESTORE").addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    /**
     * Failures from the calls manager are swallowed, so the caller never learns whether the call
     * was answered.
     */
    protected final void answerCall(com.jalvatra.sip.SipCall call, boolean video)
    {
		try
		{
			callManager.answerCall(call, video);
		}
		catch (Exception ignored)
		{
		}
    }

    /**
     * Like answerCall, any exception from hangupCall is ignored.
     */
    protected final void endCall(com.jalvatra.sip.SipCall call)
    {
		try
		{
			callManager.hangupCall(call);
		}
		catch (Exception ignored)
		{
		}
    }

    protected final com.jalvatra.sip.SipCall getActiveCall()
    {
		return callManager.getActiveCall();
    }

    protected final boolean hasActiveCall()
    {
		return callManager.hasActiveCall();
    }

    protected final int getCallCount()
    {
		return callManager.getCallCount();
    }

    protected final int getActiveCallCount()
    {
		return callManager.getActiveCallsCount();
    }

    protected final com.jalvatra.sip.SipCallsManager getCallManager()
    {
        return callManager;
    }

    protected final com.jalvatra.sip.VoipAudioHandler getConferenceHandler()
    {
        return conferenceHandler;
    }

    public static final boolean isCreated()
    {
		return isActivityCreated;
    }

    public static final boolean isPausedState()
    {
		return isPaused;
    }

    /**
     * Takes a View so a layout can name it as a click handler; it does nothing.
     */
    public final void nop(View view)
    {
    	/*No Operation*/
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed()
    {
		// While any call exists, Back only sends the task to the background and the call screen
		// stays alive; with zero calls the activity finishes.
		if (callManager.getCallCount() > 0)
		{
            moveTaskToBack(true);
			return;
		}

		/* No calls - kill activity */
		finish();
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		// Set before super.onCreate, so the flag is true even when this method finishes the
		// activity early.
		isActivityCreated = true;

		super.onCreate(savedInstanceState);

		// FULL_WAKE_LOCK keeps the screen lit for as long as this activity lives, until onDestroy
		// releases it.
		if (wakeLock == null)
		{
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Vippie");
			wakeLock.acquire();
		}

        com.jalvatra.sip.SipManager service = VippieApplication.getSipManager();
        // A start failure is ignored; the calls manager is fetched anyway.
        try
        {
            service.start();
        }
        catch (com.jalvatra.sip.SipServiceException exc)
        {
        }
		callManager = service.getCalls();
		// On the no-call path the listener is not registered and conferenceHandler stays null, and
		// ACTION_RESTORE reopens the dialer.
		if (callManager.getCallCount() == 0)
		{
			/* No calls - kill activity */
			finish();
            openRestoreDialer();
			return;
		}

		callManager.addListener(callListener);
        conferenceHandler = service.getAudioConfig();
    }

	@Override
    protected void onDestroy()
    {
		if (wakeLock != null)
		{
			wakeLock.release();
			wakeLock = null;
		}

		// Undoes the addListener from onCreate before the references are dropped.
		callManager.removeListener(callListener);
		callListener = null;
		callManager = null;
		conferenceHandler = null;
        pendingTransferCall = null;

		isActivityCreated = false;

		super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Each volume key goes to the audio handler, whose result decides whether the key is
		// consumed; MENU is consumed on key down so the menu opens only on key up.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_VOLUME_UP:
				return conferenceHandler.volumeUp();

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return conferenceHandler.volumeDown();

			case KeyEvent.KEYCODE_MENU:
				return true;

			default:
				return super.onKeyDown(keyCode, event);
		}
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
        // Only ACTION_GET_NUMBER is handled: a non-null NUMBER is parsed into a SIP URI, given the
        // server address and the contact name, and the pending call is transferred to it, with
        // transfer errors ignored.
        if (intent.getAction() != null)
        {
            if (intent.getAction().equals("ACTION_GET_NUMBER"))
            {
                String selectedNumber = intent.getStringExtra("NUMBER");
                if (selectedNumber != null)
                {
                    SipUri from = VippieApplication.withContactName(VippieApplication.withServerAddress(SipUri.parse(selectedNumber)));
                    final com.jalvatra.sip.SipCall call = pendingTransferCall;
                    try
                    {
                        callManager.transferCall(call, from);
                    }
                    catch (com.jalvatra.sip.SipCallException exc)
                    {
                    }
                }
                // Cleared even when no number came back, so a cancelled pick leaves no stale call
                // for the next transfer.
                pendingTransferCall = null;
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause()
    {
		super.onPause();

		// Set after super.onPause and cleared before super.onResume, so it reads false only while
		// the activity is resumed.
		isPaused = true;
    }

    @Override
    protected void onResume()
    {
		isPaused = false;

		super.onResume();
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
