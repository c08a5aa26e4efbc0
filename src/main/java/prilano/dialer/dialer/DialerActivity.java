/*
 * Main dialer screen, combining a dialpad, a status bar for SIP and XMPP registration, a contacts
 * list and a bottom bar, and reacting to call log, contact, presence and XMPP events. Helper
 * listener objects are registered in onCreate and removed in onDestroy, or added in onResume and
 * removed in onPause, so their callbacks reach the activity only while it is alive or in the
 * foreground. Events from other components funnel into requestUpdate and uiHandler messages, which
 * batch update requests. Voicemail and presence dialogs are kept in fields so that at most one of
 * each is open.
 */
package prilano.dialer.dialer;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatra.calllog.CallLogListener;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactListener;
import com.jalvatra.settings.AppSettings;
import com.jalvatra.sip.MessageWaitingInfo;
import com.jalvatra.sip.PresenceListener;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.callslog.CallsLogActivity;
import prilano.dialer.contacts.ContactInfoActivity;
import prilano.dialer.contacts.ContactsActivity;
import prilano.dialer.contacts.ContactsList;
import prilano.dialer.contacts.ContactsViewProvider;
import prilano.dialer.contacts.PresenceSubscriptions;
import prilano.dialer.dialer.widget.Dialpad;
import prilano.dialer.dialer.widget.StatusBar;
import prilano.dialer.messages.MsgThreadsActivity;
import prilano.dialer.service.xmpp.XmppAccount;
import prilano.dialer.service.xmpp.XmppError;
import prilano.dialer.service.xmpp.XmppService;
import prilano.dialer.session.listener.ListenerSource;
import prilano.dialer.session.listener.StringListener;
import prilano.dialer.settings.SettingsActivity;
import prilano.dialer.widget.BottomBar;
import prilano.dialer.widget.BottomBarListener;
import prilano.dialer.widget.Button;

public class DialerActivity extends BaseDialerActivity implements OnDismissListener, CallLogListener,
  ContactListener, BottomBarListener {
  /**
   * Ids that getButtonIds hands to the bottom bar. setup looks up the dialpad toggle and more
   * buttons among them, and onButtonReleased switches on all three.
   */
  private static final int[] BUTTON_IDS = { R.id.btn_dialer_dialpad, R.id.btn_dialer_call, R.id.btn_dialer_more };

  /**
   * Added to callingStateHolder in onCreate and removed in onDestroy. It is held in a field so
   * that the same instance can be removed.
   */
  private StringListener accountListener = new DialerStatusListener(this);

  StatusBar statusBar;
  Dialpad dialpad;
  private Button dialpadToggleButton;
  private Button moreButton;

  private BottomBar bottomBar;

  private Animation showAnimation;
  private Animation hideAnimation;

  AlertDialog voicemailDialog;
  /**
   * paused and pendingUpdate are read and written only inside synchronized methods, so the pair
   * stays consistent when listeners call requestUpdate.
   */
  private boolean paused;
  private boolean pendingUpdate;
  /**
   * Non-null while a presence request dialog is open. It is guarded by this and cleared by
   * onDismiss, so the next request can show a new dialog.
   */
  private AlertDialog presenceDialog;
  /**
   * Taken from the contact lookup in onCreate and may be null. When it is null, no account
   * listener is registered and a 200 registration result requests no balance or account info.
   */
  private ListenerSource callingStateHolder;

  AlertDialog tipDialog;

  Handler uiHandler = new DialerHandler(this);

  ContactsList contactsList;

  final DialerContactListener contactsActionListener = new DialerContactListener(this);
  
  private final DialerXmppCallback xmppCallback = new DialerXmppCallback(this);
  private final DialerXmppListener xmppListener = new DialerXmppListener(this);

  final DialerBitmapListener contactsObserver = new DialerBitmapListener(this);
  private final PresenceListener sipListener = new DialerSipListener(this);
  
  private DialerKeypadListener dialpadListener = new DialerKeypadListener(this);

  void showContactInfo(Contact contact) {
    Intent intent = new Intent(this, ContactInfoActivity.class);
    intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
    startActivity(intent);
  }

  void filterContacts(String filter) {
    contactsList.setFilter(filter);
  }

  // Default menu handling, bypassing the contact context menu lookup
  boolean onMenuItemSelectedDefault(int featureId, MenuItem item) {
    return super.onMenuItemSelected(featureId, item);
  }
  
  /**
   * Any earlier voicemail dialog is cancelled first, so a newer count replaces the old dialog
   * instead of stacking a second one.
   */
  private void showNewVoicemailDialog(int newMessageCount) {
    if (voicemailDialog != null) {
      voicemailDialog.cancel();
    }

    Builder builder = new Builder(this);
    builder.setTitle(R.string.new_messages_title);
    builder.setMessage(String.format(getString(R.string.new_messages_voice_msg), newMessageCount));
    builder.setPositiveButton(R.string.new_messages_voice_btn, new DialerResetDialogListener(this));
    builder.setNegativeButton(R.string.button_cancel, new CallHangupDialogListener(this));
    voicemailDialog = builder.create();
    voicemailDialog.show();
  }

  void editContact(Contact contact) {
    Intent intent = new Intent(this, ContactInfoActivity.class);
    intent.setAction(Intent.ACTION_EDIT);
    intent.putExtra("EXTRA_CONTACT_ID", contact.getId());
    startActivity(intent);
  }

  /**
   * Suspending with an update still pending flushes it at once through requestUpdate(false),
   * which posts message 4 because paused is now true.
   */
  synchronized void setSuspended(boolean suspend) {
    paused = suspend;
    if (suspend && pendingUpdate) {
      requestUpdate(false);
    }
  }

  /**
   * True, or a paused activity, posts message 4 immediately and clears the flag; false while
   * running only records that an update is pending.
   */
  final synchronized void requestUpdate(boolean immediate) {
    // Example: three deferred requests while running set pendingUpdate three times and post
    // nothing. The next requestUpdate(true) posts a single message 4 and clears the flag.
    if (immediate || paused) {
      pendingUpdate = false;
      uiHandler.sendEmptyMessage(4);
    } else {
      pendingUpdate = true;
    }
  }

  private void showDialpad(boolean animated) {
    // Nothing happens when the dialpad is already visible, so the icon change and animation apply
    // only on a real change.
    if (!isDialpadVisible()) {
      dialpad.setVisibility(View.VISIBLE);
      if (animated) {
        dialpad.startAnimation(showAnimation);
      }
      // The toggle shows the hide drawable while the dialpad is visible; hideDialpad switches it
      // back.
      dialpadToggleButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_dialer_hide, 0, 0, 0);
    }
  }

  void openPresenceSubscriptions() {
    startActivity(new Intent(this, PresenceSubscriptions.class));
  }

  /**
   * Clears the flag that onCreate checks before showing the tip dialog, so later creations of this
   * activity skip the tip.
   */
  protected static void disableTip() {
    VippieApplication.getSettings().setTipShown(false);
  }

  final void showPresenceRequestDialog() {
    // Locks on the activity, the same lock onDismiss uses to clear presenceDialog, so the null
    // check and the assignment cannot interleave with clearing.
    synchronized (this) {
      if (presenceDialog == null) {
        Builder builder = new Builder(this);
        builder.setTitle(R.string.presence_subscriptions);
        builder.setMessage(R.string.presence_subscriptions_subscription_request_question);
        builder.setPositiveButton(R.string.button_display, new DialerConfirmListener(this));
        builder.setNegativeButton(R.string.button_close, null);
        presenceDialog = builder.create();
        presenceDialog.setOnDismissListener(this);
        presenceDialog.show();
      }
    }
  }

  private void updateRegistrationStatus() {
    // When registered, only the register text changes and the account text is left as it is. Both
    // other states clear the account text.
    if (isRegistered()) {
        statusBar.setRegisterText(R.string.account_registered);
    } else if (isConnected()) {
      statusBar.setAccountText(null);
      statusBar.setRegisterText(R.string.account_trying_register);
    } else {
      statusBar.setAccountText(null);
      statusBar.setRegisterText(R.string.account_not_registered);
    }
  }
  
  final void updateXmppStatus() {
    final XmppService service = VippieApplication.getXmppService();
    final XmppAccount account = service.getAccount();
    // ensure that account is set and has credentials
    if (account != null && account.hasCredentials()) {
      statusBar.setXmppAccount(account.getFullJid());
      if (service.isConnected()) {
        statusBar.setXmppStatusText(R.string.account_registered);
      } else {
        statusBar.setXmppStatusText(R.string.account_not_registered);
        // check if we should show login dialog
        final XmppService xmppService = VippieApplication.getXmppService();
        // A stored error is consumed by clearing it before login is called, so later status
        // refreshes do not start the login flow again for the same error.
        final XmppError error = xmppService.getError();
        if (error != null) {
          xmppService.setError((XmppError) null);
          final XmppAccount acc = xmppService.getAccount();
          if (acc != null) {
            VippieApplication.getXmppService().login(this, acc, error);
          }
        }
      }
    } else {
      // With no account or no credentials, the XMPP account field is cleared.
      statusBar.setXmppAccount(null);
    }
  }

  private boolean isDialpadVisible() {
    return dialpad.getVisibility() == View.VISIBLE;
  }

  private void openSettings() {
    startActivity(new Intent(this, SettingsActivity.class));
  }

  private void openCallsLog() {
    startActivity(new Intent(this, CallsLogActivity.class));
  }

  final void refreshContacts() {
    // The list is emptied and shows a loading state before the loader thread starts, so stale
    // entries are not shown while it runs.
    contactsList.showLoading();
    contactsList.setItems((ContactsViewProvider[]) null);
    final Thread thread = new ContactLoaderThread(this);
    // Lowest priority keeps contact loading from competing with the UI thread.
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
  }
  
  @Override
	protected final void onRegistrationResult(int registerState, int previous) {
		super.onRegistrationResult(registerState, previous);
		updateRegistrationStatus();
		// Codes of 400 and above are reported as registration errors. Exactly 200, with a listener
		// source present, requests balance and account info. Other codes only refresh the status
		// text.
		if (registerState >= 400) {
			VippieApplication.showRegistrationError(this, registerState);
		} else if (registerState == 200 && callingStateHolder != null) {
			VippieApplication.getSettings().requestBalance();
			VippieApplication.getSettings().requestAccountInfo();
		}
	}
	@Override
	protected final void onVoicemailNotice(MessageWaitingInfo event) {
		super.onVoicemailNotice(event);
		int unreadCount = event.getNewMessageCount();
		// A dialog appears only for a positive unread count that has not been acknowledged.
		if (unreadCount > 0 && !event.isAcknowledged()) {
			showNewVoicemailDialog(unreadCount);
		}
	}

  @Override
  public final int getLayoutId() {
    return R.layout.bottom_bar_dialer;
  }

  @Override
  public final void setup(BottomBar bar) {
    dialpadToggleButton = (Button)bar.findViewById(R.id.btn_dialer_dialpad);
    moreButton = (Button)bar.findViewById(R.id.btn_dialer_more);
  }
  
  @Override
  public final void onButtonReleased(Button button) {
    // The dialpad button toggles visibility with animation, the call button dials only while the
    // dialpad is visible, and the more button opens the calls log.
    switch (button.getId()) {
    case R.id.btn_dialer_dialpad:
      if (isDialpadVisible()) {
        hideDialpad(true);
      } else {
        showDialpad(true);
      }
      break;
    case R.id.btn_dialer_call:
      if (isDialpadVisible()) {
        // getNumber supplies the number that is dialled.
        dialNumber(dialpad.getNumber());
      }
      break;
    case R.id.btn_dialer_more:
      openCallsLog();
      break;
    }
  }
  
  public final void hideDialpad(boolean animated) {
    if (isDialpadVisible()) {
      if (animated) {
        dialpad.startAnimation(hideAnimation);
      }
      dialpad.setVisibility(View.GONE);
      dialpadToggleButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_dialer_show, 0, 0, 0);
    }
  }
  
  @Override
  protected final boolean isMenuKey(final int keyCode) {
    switch (keyCode) {
    // The call key counts as a menu key here; onKeyUp dials when it is released.
    case KeyEvent.KEYCODE_CALL:
      return true;
    default:
      return super.isMenuKey(keyCode);
    }
  }

  @Override
  public final void onContactsChanged() {
    // Contact and call log changes both post message 3 to uiHandler rather than updating views
    // directly.
    uiHandler.sendEmptyMessage(3);
  }
  
  @Override
	protected final void onNewMessageCountChanged(int newMessages, int previous) {
		super.onNewMessageCountChanged(newMessages, previous);
		// Unlike onVoicemailNotice, this shows the dialog for every count change, without checking
		// the count or the acknowledgement state.
		showNewVoicemailDialog(newMessages);
	}

  protected final void returnNumber(final String number) {
    Intent intent = new Intent(this, CheckrateActivity.class);
    // EXTRA_PREFIX is added only for a non-null, non-empty number; otherwise CheckrateActivity
    // starts without it.
    if (number != null && number.length() > 0) {
      intent.putExtra("EXTRA_PREFIX", number);
    }
    startActivity(intent);
  }

  @Override
  public final int[] getButtonIds() {
    return BUTTON_IDS;
  }

  @Override
  public final void onCallLogChanged() {
    uiHandler.sendEmptyMessage(3);
  }
  
  @Override
	protected final void onSipReady() {
		super.onSipReady();
		// After SIP becomes ready and before any registration result arrives, the status reads not
		// registered.
		statusBar.setRegisterText(R.string.account_not_registered);
	}

	@Override
	protected final void onSipReset() {
		super.onSipReset();
		updateRegistrationStatus();
	}

	@Override
	protected final void onVoicemailAcknowledged() {
		super.onVoicemailAcknowledged();
		// An acknowledged voicemail closes any voicemail dialog that is still open.
		if (voicemailDialog != null) {
			voicemailDialog.cancel();
		}
	}
	
	  protected final void callVoiceNumber() {
	    // An empty voicemail number shows a toast instead of dialling.
	    final String voiceNumber = VippieApplication.getSettings().getVoicemailNumber();
	    if (voiceNumber.length() == 0) {
	      Toast.makeText(this, R.string.empty_voice_number_error, Toast.LENGTH_LONG).show();
	    } else {
	      // The number is put on the dialpad before dialling, so the dialled number is visible
	      // there.
	      dialpad.setNumber(voiceNumber);
	      dialNumber(voiceNumber);
	    }
	  }
	
	  
	  @Override
	  public void onCreate(final Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // When setup is required, the settings screen opens and the tip is skipped, but the views
	    // and listeners below are still bound in both cases.
	    boolean settings = VippieApplication.getSettings().isSetupRequired();
	    if(settings) {
	    	openSettings();
	    } else{
	    final AppSettings settings2 = VippieApplication.getSettings();
	    // A true isTipShown means the tip should be displayed; disableTip sets it to false.
	    if (settings2.isTipShown()) {
	      final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      final View view = inflater.inflate(R.layout.tip_dialog, null);
	      
	      TextView tipText = (TextView) view.findViewById(R.id.tip_dialog_tip_text);
	      android.widget.Button okButton = (android.widget.Button) view.findViewById(R.id.tip_dialog_ok_button);
	      android.widget.Button dontShowButton = (android.widget.Button) view.findViewById(R.id.tip_dialog_dont_show_button);
	 
	      // Tip text comes from the settings entry "settings_key_tip_text_string".
	      tipText.setText(VippieApplication.getSettings().getSettingsStore().getSetting("settings_key_tip_text_string").getValue());
	      okButton.setOnClickListener(new DialerDismissClickListener(this));
	      dontShowButton.setOnClickListener(new DialerStaticDismissListener(this));
	     
	      final Builder builder = new Builder(this);
	      builder.setView(view);
	      tipDialog = builder.create();
	      tipDialog.show();
	    }
	    }
	    // Platform fade animations that showDialpad and hideDialpad use when animated.
	    showAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
	    hideAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

	    statusBar = (StatusBar)findViewById(R.id.dialpad_status_bar);

	    dialpad = (Dialpad)findViewById(R.id.dialer_dialpad);
	    dialpad.setListener(dialpadListener );

	    bottomBar = (BottomBar)findViewById(R.id.dialer_bottom_bar);
	    bottomBar.setListener(this);


	    contactsList = (ContactsList)findViewById(R.id.dialer_contacts);
	    contactsList.setScrollListener(new DialerScrollListener(this));
	    // With a non-zero account mode and a started service, onSipReset refreshes the
	    // registration text right away.
	    if( VippieApplication.getSettings().getAccountMode() !=0 && getService().isStarted() ) {
		    onSipReset();
		  } 
	    // Long presses on contact rows open context menus that each row's presenter builds.
	    registerForContextMenu(contactsList.getListView());

	    callingStateHolder = VippieApplication.getContactLookup().getListenerSource();
	    // The account listener is added only when the lookup supplies a source; onDestroy removes
	    // it under the same check.
	    if (callingStateHolder != null) {
	      callingStateHolder.addListener(accountListener);
	    }
	    VippieApplication.getCallLog().addListener(this);

	    VippieApplication.getContactManager().addListener(this);
	    // Starts the first contact load. Later changes arrive through onContactsChanged and
	    // onCallLogChanged.
	    refreshContacts();

	    VippieApplication.startXmpp();
	  }
	  

	  @Override
	  public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenuInfo menuInfo) {
	    AdapterContextMenuInfo info;
	    // Views whose menu info is not AdapterContextMenuInfo get no menu. Otherwise the row at
	    // the pressed position builds its own menu through its presenter.
	    try {
	      info = (AdapterContextMenuInfo)menuInfo;
	    } catch (final ClassCastException e) {
	      return;
	    }
	    final ContactsViewProvider item = (ContactsViewProvider) contactsList.getAdapter().getItem(info.position);
	    item.getPresenter().onCreateContextMenu(item, menu);
	  }

	  @Override
	  public boolean onCreateOptionsMenu(final Menu menu) {
	    final MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.dialer, menu);
	    return true;
	  }

	  @Override
	  protected void onDestroy() {
	    // Drops the dialpad listener reference and unregisters the account, call log and contact
	    // listeners added in onCreate before the base class tears down.
	    dialpadListener = null;
	    contactsObserver.cancel();
	    if (callingStateHolder != null) {
	      callingStateHolder.removeListener(accountListener);
	      callingStateHolder = null;
	    }
	    
	    VippieApplication.getCallLog().removeListener(this);
	    VippieApplication.getContactManager().removeListener(this);
	    super.onDestroy();
	  }

	  @Override
	  public void onDismiss(final DialogInterface dialog) {
	    // The identity check is repeated inside the lock because presenceDialog can be replaced
	    // before the lock is taken. Only the current dialog's dismissal clears the field.
	    if (dialog == presenceDialog) {
	      synchronized (this) {
	        if (presenceDialog == dialog) {
	          presenceDialog = null;
	        }
	      }
	    }
	  }

	  @Override
	  public boolean onKeyUp(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_CALL:
	      // The call key is consumed even when the dialpad is hidden, so nothing else reacts to
	      // it.
	      if (isDialpadVisible()) {
	        dialNumber(dialpad.getNumber());
	      };
	      return true;
	    default:
	      return super.onKeyUp(keyCode, event);
	    }
	  }

	  @Override
	  public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    // Options menu items carry no menu info and go to the default handler. Context items go to
	    // the presenter of the row they were opened on.
	    AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
	    if (menuInfo == null) {
	      return super.onMenuItemSelected(featureId, item);
	    }
	    final ContactsViewProvider contactItem = (ContactsViewProvider)contactsList.getAdapter().getItem(menuInfo.position);
	    return contactItem.getPresenter().onContextItemSelected(contactItem, featureId, item);
	  }

	  /**
	   * Hides the dialpad and clears the typed number.
	   */
	  void resetDialpad() {
	    // Makes the dialpad visible without animation, then clears the number.
	    showDialpad(false);
	    dialpad.clearNumber();
	  }

	  @Override
	  protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // Only intents with an action reset the dialpad; the null check skips the reset when the
	    // dialpad view is not yet bound.
	    if (intent.getAction() != null && dialpad != null) {
	      showDialpad(false);
	      dialpad.clearNumber();
	    }
	  }

	  @Override
	  public boolean onOptionsItemSelected(final MenuItem menuItem) {
	    final int menuOption = menuItem.getItemId();
	    switch (menuOption) {
	    case R.id.dialer_menu_quit:
	      // Quit marks the application as quitting before shutting it down and finishing this
	      // screen.
	      VippieApplication.setQuitting(true);
	      VippieApplication.shutdown();
	      finish();
	      return true;
	    case R.id.dialer_menu_preferences:
	      openSettings();
	      return true;
	    case R.id.dialer_menu_contacts:
	      startActivity(new Intent(this, ContactsActivity.class));
	      return true;
	    case R.id.dialer_menu_callslog:
	      openCallsLog();
	      return true;
	    case R.id.dialer_menu_messages:
	      startActivity(new Intent(this, MsgThreadsActivity.class));
	      return true;
	    default:
	      return super.onOptionsItemSelected(menuItem);
	    }
	  }

	  @Override
	  protected void onPause() {
	    super.onPause();
	    // Removes the listeners that onResume adds, so presence and XMPP events stop reaching the
	    // activity in the background.
	    VippieApplication.getSipManager().getPresenceManager().removeListener(sipListener);
	    VippieApplication.getXmppService().removeConnectionListener(xmppCallback);
	    VippieApplication.getXmppService().getRoster().removeContactListener(xmppListener);
	    dialpad.cancelButtons();
	  }

	  @Override
	  public boolean onPrepareOptionsMenu(final Menu menu) {
	    return super.onPrepareOptionsMenu(menu);
	  }

	  @Override
	  protected void onResume() {
	    super.onResume();

	    final XmppService xmppService = VippieApplication.getXmppService();
	    // register the xmpp connection callback
	    xmppService.addConnectionListener(xmppCallback);
	    updateXmppStatus();
	    xmppService.getRoster().addContactListener(xmppListener);
	    // request a contact list update
	    requestUpdate(true);

	    VippieApplication.getSipManager().getPresenceManager().addListener(sipListener);
	    updateRegistrationStatus();
	    
	    // Vibration and key tone settings are read again on each resume, so changes made in
	    // settings take effect on return.
	    AppSettings settings = VippieApplication.getSettings();
	    dialpad.setVibrateEnabled(settings.isVibrationEnabled());
	    dialpad.setSoundEnabled(settings.isKeyToneEnabled());
	    
	    // Presence requests that came in while paused are shown now, because the SIP listener was
	    // removed during the pause.
	    if ( VippieApplication.getSipManager().getPresenceManager().getPendingRequestCount() > 0) {
	      showPresenceRequestDialog();
	    }

	    requestUpdate(true);    
	    // Account mode 0 hides the status bar; every other mode shows it.
	    if(( VippieApplication.getSettings().getAccountMode() == 0) ) { 
	    	statusBar.setVisibility(View.GONE);
	    }else {
	    	statusBar.setVisibility(View.VISIBLE);
	    }
	  }
}
