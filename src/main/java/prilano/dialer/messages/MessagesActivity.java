/*
 * Chat screen for one conversation over SIP (type 0) or XMPP (type 1), or a new-message screen
 * when no address is set. onNewIntent reads the type and address from the intent, and a null
 * address shows a recipient picker until the send button supplies one. Loading is coordinated
 * through requestLoad, finishLoading and reloadIfRequested, which share the loading and
 * reloadRequested flags under the activity's lock. Store, roster and presence listeners are
 * registered in onResume and removed in onPause. Presence icons and changed messages are posted to
 * the handler.
 */
package prilano.dialer.messages;

import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatra.contacts.Contact;
import com.jalvatra.messages.Message2;
import com.jalvatra.messages.MessageListener;
import com.jalvatra.messages.MessageStore;
import com.jalvatra.sip.PresenceListener;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipBuddy;
import com.jalvatra.sip.SipMessage;
import com.jalvatra.sip.SipMessageBuilder;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Uri;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.contacts.RecipientPicker;
import prilano.dialer.contacts.TitleBar;
import prilano.dialer.messages.widget.MessageListAdapter;
import prilano.dialer.service.xmpp.XmppConnectionListener;
import prilano.dialer.service.xmpp.XmppContactListener;
import prilano.dialer.service.xmpp.XmppPresence;
import prilano.dialer.service.xmpp.XmppService;
import prilano.dialer.service.xmpp.XmppUri;
import prilano.dialer.widget.Button;

import java.util.Calendar;
import java.util.Vector;

/**
 * Messages exchanged between one sender and one reciever.
 */
public class MessagesActivity extends ListActivity implements View.OnClickListener, MessageListener {

    /**
     * A null address means the screen is in new-message mode with the recipient picker showing.
     */
    private boolean hasAddress() {
        return this.address != null;
    }

    /**
     * With no address nothing happens. Otherwise the loader callback gets setSip(true), whereas
     * requestLoad passes false.
     */
    private void loadMessages() {
        if (this.address != null) {
            this.loader.setSip(true);
        }
        return;
    }

    /**
     * Builds the address string for the current message type.
     */
    String getRecipientAddress(final String address) {
        String uri;
        // Type 0 prefixes the sip scheme and type 1 the xmpp scheme. Any other type returns the
        // address unchanged; for example, type 2 with "100" yields "100".
        switch (this.messagesType) {
            case 0:
                uri = MessageAddresses.prefixScheme("sip", address);
                break;
            case 1:
                uri = MessageAddresses.prefixScheme("xmpp", address);
                break;
            default:
                uri = address;
                break;
        }
        return uri;
    }

    /**
     * Starts loading messages of given type for given address.
     */
    void startLoading(final int type, final String address, final boolean showProgress) {
        // The empty view doubles as the progress indicator here, and it is only changed when
        // showProgress is true.
        if (showProgress) {
            this.emptyView.setText(R.string.msg_loading);
            this.emptyView.setVisibility(View.VISIBLE);
        }
        // Loading runs on a new thread, so this method returns before any messages are read.
        new MessagesLoadThread(this, type, address).start();
    }

    void resendXmppMessage(final Message2 message) {
        XmppService xmpp = VippieApplication.getXmppService();
        // Credentials are checked before the connection, so an account without credentials shows
        // the account error even when it is also offline.
        if (!xmpp.getAccount().hasCredentials()) {
            showAccountNotSetError();
        } else if (!xmpp.isConnected()) {
            showNotRegisteredError();
        } else {
            MessageListenerRegistrar messenger = VippieApplication.getMessageQueue();
            // Sending runs on a new thread with the application's message queue, so this method
            // returns before the send completes.
            new XmppSendThread(messenger, message).start();
        }
    }

    void sendXmppMessage(final String address, final String text) {
        // Same checks in the same order as resendXmppMessage, but the message is built from the
        // given address and text.
        XmppService xmpp = VippieApplication.getXmppService();
        if (!xmpp.getAccount().hasCredentials()) {
            showAccountNotSetError();
        } else if (!xmpp.isConnected()) {
            showNotRegisteredError();
        } else {
            MessageListenerRegistrar messenger = VippieApplication.getMessageQueue();
            new XmppSendThread(messenger, address, text).start();
        }
    }

    /**
     * Stores a sent message for the current address.
     */
    void storeSentMessage(final String text, final boolean sent) {
        try {
            MessageStore store = VippieApplication.getMessageStore();
            // The message is created for thread 0 with the current time, and the sent flag is
            // applied afterwards.
            Message2 message = DbMessage.createPending(0, this.address, text, Calendar.getInstance().getTime());
            message.setSent(sent);
            // Any failure while creating or saving is swallowed, so a message that could not be
            // stored leaves no trace and shows no error.
            store.saveMessage(message);
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Sends text to the current address over sip.
     */
    boolean sendSipMessage(final String text) {
        boolean sent;
        // Null, empty and whitespace-only text are not sent and yield false; for example, "  "
        // trims to "".
        if (text != null && !text.trim().equals("")) {
            // The stored address is parsed as a SIP URI, then completed with the server address
            // and a contact name before use.
            SipUri recipient = VippieApplication.withContactName(VippieApplication.withServerAddress(SipUri.parse(this.address)));
            SipMessage message;
            // In messaging mode 1 the message is built with SipMessageBuilder, including a sender
            // and a timestamp. The sender is null when the SIP manager has no account.
            if (VippieApplication.getSettings().getMessagingMode() == 1) {
                SipAccount account = VippieApplication.getSipManager().getAccount();
                SipUri sender = account != null ? new SipUri(account.username, account.domain, account.port, "") : null;
                message = new SipMessageBuilder().build(recipient, sender, Calendar.getInstance().getTime(), text);
            } else {
                // Any other messaging mode sends a plain text/plain message instead.
                message = new SipMessage("text/plain", recipient, null, text);
            }
            // The return value is whatever the SIP messenger's send reports.
            sent = VippieApplication.getSipManager().getMessenger().send(message);
        } else {
            sent = false;
        }
        return sent;
    }

    private void updateTitle() {
        // In chat mode the recipient field is removed from the binder that controls the send
        // button, and the picker is hidden. In new-message mode the field is watched again and the
        // picker is shown.
        if (hasAddress()) {
            this.titlePanel.setTitle(displayName);
            inputBinder.unwatch(this.contactPicker.getRecipientNumber());
            this.contactPicker.setPanelVisible(false);

        } else {
            this.titlePanel.showNewMessageTitle();
            this.titlePanel.hideIcon();
            inputBinder.watch(this.contactPicker.getRecipientNumber());
            this.contactPicker.setPanelVisible(true);
        }
        return;
    }

    /**
     * Must be called before reloadIfRequested. Otherwise loading is still true, and requestLoad
     * would only set reloadRequested again.
     */
    void finishLoading() {
        synchronized (this) {
            this.loading = false;
        }
    }

    /**
     * requestLoad takes the same lock inside this block, which works because Java monitors are
     * reentrant.
     */
    void reloadIfRequested() {
        synchronized (this) {
            if (this.reloadRequested) {
                requestLoad();
            }
        }
    }

    /**
     * Marks unread messages as read.
     */
    void markMessagesRead() {
        // Only messages with unread flag 0 that are not yet read are changed, and each is written
        // back to the store one at a time. The raw cast expects messages to hold only Message2
        // objects.
        for (Message2 message : (Vector<Message2>) this.messages) {
            if (message.getUnreadFlag() == 0 && !message.isRead()) {
                message.markRead();
                this.messageStore.updateMessage(message);
            }
        }
    }

    /**
     * Receives message 1 carrying a changed Message2 and message 3 carrying a presence icon
     * resource in arg1.
     */
    Handler handler = new MessagesActivityHandler(this);

    //message
    Vector messages;

    /**
     * 0 for SIP and 1 for XMPP, read from the MESSAGES_TYPE extra. Other values take the SIP
     * branch in requestPresence and leave the address unprefixed in getRecipientAddress.
     */
    int messagesType;

    //stores
    MessageStore messageStore;

    //views
    TextView emptyView;
    MessageListAdapter adapter;
    private Button sendButton;
    TitleBar titlePanel;
    private EditText messageInput;
    private RequiredFieldsEnabler inputBinder;

    private RecipientPicker contactPicker;
    Contact contact; //contact	
    /**
     * Null while composing a new message. It is set from the intent, or from the recipient field
     * on the first send.
     */
    String address; //address
    private String displayName;
    /**
     * Cached result of requestPresence, cleared by onNewIntent.
     */
    private Uri resolvedUri;

    private final SipSendCallback messageSender = new SipSendCallback(this);

  /**
   * Callback for resending previously sent messages.
   */
  private final SipResendCallback resender = new SipResendCallback(this);

  /**
   * Callback for message loading.
   */
  private final MessagesAddressCallback loader = new MessagesAddressCallback(this);

  /**
   * Xmpp listener.
   */
  private final XmppConnectionListener xmppConnectionListener = new MessagesXmppStatusListener(this);

  private final XmppContactListener xmppRosterListener = new MessagesXmppListener(this);

  /**
   * State variables.
   */
  protected boolean loading;
  private PresenceListener sipPresenceListener = new MessagesSipListener(this);

  /**
   * Set when a load is requested while another one is running, so that one more load follows after
   * finishLoading.
   */
  boolean reloadRequested;
    
    /**
     * Only one load runs at a time: the first request sets loading and starts it, and later
     * requests only set reloadRequested. For example, three requests during one load lead to a
     * single extra load afterwards.
     */
    final void requestLoad() {

        synchronized (this) {
            if (!this.loading) {
                this.loading = true;
                this.reloadRequested = false;

                // Still under the lock, so loading is already true before the callback starts its
                // work.
                this.loader.setSip(false);
            } else {
                this.reloadRequested = true;
            }
        }
        return;
    }

    final void showNotRegisteredError() {
        Toast.makeText(this, R.string.xmpp_not_registered_error, Toast.LENGTH_LONG).show();
        return;
    }

    final void showAccountNotSetError() {
        Toast.makeText(this, R.string.xmpp_message_send_account_not_set_error, Toast.LENGTH_LONG).show();
        return;
    }


    final void requestPresence() {
        // Resolve address as a Uri
        if (this.resolvedUri == null) {
            // The uri is resolved once and cached; onNewIntent resets it for another chat.
            switch (this.messagesType) {
                case 1:
                    this.resolvedUri = XmppUri.parse(this.address);
                    break;
                case 0:
                default:
                    SipUri parsed = SipUri.parse(this.address);
                    if ((parsed != null) && parsed.needsHost()) {
                        // A SIP address without a host gets the configured domain, and the
                        // intermediate URI is released once the new one is built.
                        SipUri resolved = SipUri.withHost(parsed, VippieApplication.getSettings().getDomain());
                        parsed.release();
                        parsed = resolved;
                    }
                    this.resolvedUri = parsed;
                    break;
            }
        }

        // Check presence manager tracks any uris we resolved to
        Uri[] uris = new Uri[] {this.resolvedUri};
        for (Uri uri : uris) {
            if (uri == null) {
                continue;
            }

            if ("xmpp".equals(uri.getScheme())) {
                XmppUri xmppUri = (XmppUri) uri;

                // XMPP presence is looked up in the roster by the short form of the JID.
                int presenceIcon = XmppPresence.getPresenceIcon(VippieApplication.
                        getXmppService().getRoster().getPresenceByJid(xmppUri.getShortUri()).
                        getPresence());

                // The icon reaches the UI as handler message 3 with the resource id in arg1.
                Message hMsg = this.handler.obtainMessage(3, presenceIcon, 0);
                this.handler.sendMessage(hMsg);
            }

            if ("sip".equals(uri.getScheme())) {
                SipUri sipUri = (SipUri) uri;

                // SIP presence comes from the presence manager's buddy for this URI and is posted
                // the same way as message 3.
                SipBuddy presence = VippieApplication.getSipManager().getPresenceManager().getBuddy(sipUri);

                int presenceIcon = presence.getStatusIcon();

                Message hMsg = this.handler.obtainMessage(3, presenceIcon, 0);
                this.handler.sendMessage(hMsg);
            }
        }
        return;
    }

    protected final void hideEmptyView() {
        this.emptyView.setVisibility(View.GONE);
        this.emptyView.setText(null);
        return;
    }

    public final void onStoreChanged(final int type) {
        // Only store changes of types 0 and 1 trigger a reload, and only while a chat address is
        // set.
        if ((type == 0) || (type == 1)) {
            if (this.address != null) {
                requestLoad();
            }
        }
        return;
    }

    public final void onMessageChanged(final Message2 newMessage) {
        // Changed messages of thread 0 or 1 are handed to the handler as message 1, so the list is
        // updated on the handler's thread rather than the caller's.
        if ((newMessage.getThreadId() == 0) || (newMessage.getThreadId() == 1)) {
            Message message = handler.obtainMessage(1, newMessage);
            handler.sendMessage(message);
        }
        return;
    }

    protected final void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.messages_empty_list);
        return;
    }

    /** Called when an activity launched with an intent returns. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Don't handle the return if we are inside a chat view
        if (hasAddress() || !this.contactPicker.handleActivityResult(requestCode, resultCode, data)) {
            // The picker only gets a chance at results in new-message mode. Results it does not
            // handle, and all results in chat mode, go to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }

        return;
    }

    public void onClick(View v) {
        // Only the send button is handled, and other clicks are ignored.
        if (v == this.sendButton) {

            // Check if new address was entered
            if (!hasAddress()) {
                String recipient = contactPicker.getRecipientNumber().getText().toString();
                // A blank recipient keeps the screen in new-message mode, but presence is still
                // requested below.
                if (!recipient.trim().equals("")) {
              // Show this address and enable title panel
                    address = recipient;
                    displayName = VippieApplication.resolveContactName(recipient);
                    // updateTitle must follow the address change so that the picker is replaced by
                    // the chat title.
                    loadMessages();
                    updateTitle();
                }
                
                // Runs only when the send started in new-message mode. In chat mode presence is
                // requested in onResume.
                requestPresence();
            }

            // Get message text
            String messageText = messageInput.getText().toString();
            // Sending is delegated to the SIP send callback. The text is read before the input
            // field is cleared below.
            this.messageSender.setBody(messageText);

            // Remove keyboard and text
            InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.messageInput.getWindowToken(), 0);
            this.messageInput.setText("");
        }
        return;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom title feature must be requested before setContentView, or the window rejects
        // the request.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.messages);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_activity_title);
        // The soft keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //other fields
        messageStore = VippieApplication.getMessageStore();

        // Layout
        emptyView = (TextView) findViewById(R.id.messages_message);
        sendButton = (Button) findViewById(R.id.btn_message_send);
        sendButton.setOnClickListener(this);
        messageInput = (EditText) findViewById(R.id.edt_message_content);
        // The binder watches the message input from the start, and updateTitle adds or removes the
        // recipient field.
        this.inputBinder = new RequiredFieldsEnabler(this.sendButton);
        this.inputBinder.watch(this.messageInput);

        // Setup adapters
        adapter = new MessageListAdapter(this);
        setListAdapter(adapter);
        registerForContextMenu(getListView());

        // The picker and the title bar must exist before onNewIntent runs at the end of onCreate,
        // because it configures the picker and calls updateTitle.
        contactPicker = new RecipientPicker(this, (byte) 0);

        // Create object for controlling the title panel
        titlePanel = new TitleBar(findViewById(R.id.activity_title_panel));

        // Handle the starting intent
        onNewIntent(getIntent());
        return;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Get menu info
        AdapterView.AdapterContextMenuInfo contextInfo;
        try {
            // A ClassCastException here means the menu was not opened on a list item, so no menu
            // is built.
            contextInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }

        // Find the selected message
        Message2 message = (Message2) getListAdapter().getItem(contextInfo.position);

        // Create menu
        menu.setHeaderTitle(this.displayName);
        // Call is offered only for messages of thread 0. Item ids 0 (call), 1 (resend), 4 (copy)
        // and 2 (delete) are matched in onMenuItemSelected.
        if (message.getThreadId() == 0) {
            menu.add(0, 0, 0, R.string.menu_call);
        }
        menu.add(0, 1, 0, R.string.menu_resend);
        menu.add(0, 4, 0, R.string.menu_copy_to_clipboard);
        menu.add(0, 2, 0, R.string.menu_delete);
        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        return;
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            // The call key is consumed and does nothing on this screen.
            case KeyEvent.KEYCODE_CALL:
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
        boolean handled;

        // Get menu context info
        AdapterView.AdapterContextMenuInfo contextInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Options-menu items carry no context info and are passed to the superclass.
        if (contextInfo == null) {

            // Handle default menu events
            handled = super.onMenuItemSelected(featureId, item);
        } else {

            // Get selected message
            Message2 message = (Message2) getListAdapter().getItem(contextInfo.position);

            switch (item.getItemId()) {
                case 0: {

                    String address = this.address;
                    if (address != null) {
                        // The call goes to the chat address, not to the selected message, and the
                        // created URI is released after dispatch.
                        SipUri uri = SipUri.create(address, null, null, "");
                        VippieApplication.dispatchAction(this, uri, 1);
                        uri.release();
                    }
                    handled = true;
                    break;
                }
                case 1: {
                    // Resending is delegated to the resend callback along with the selected
                    // message.
                    this.resender.setMessage(message);

                    // Event processed
                    handled = true;
                    break;
                }
                case 2: {

                    long messageId = message.getId();
                    try {
                        // Deletes by the message's thread id and its own id, and any error is
                        // ignored.
                        VippieApplication.getMessageStore().deleteMessage(message.getThreadId(), messageId);
                    } catch (Exception e) {
                    // Do nothing
                    }

                    // Event processed
                    handled = true;
                    break;
                }
                case 4: {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the message body through the text clipboard API.
                    clipboard.setText(message.getBody());

                    // Event processed
                    handled = true;
                    break;
                }
                default: {
              // Handle default menu events
                    handled = super.onMenuItemSelected(featureId, item);
                    break;
                }
            }
        }
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Get message type (0 for sip, 1 for xmpp)
        messagesType = intent.getIntExtra("MESSAGES_TYPE", 0);
        // another chat: its partner's presence is looked up anew
        resolvedUri = null;
        
        // Only types 0 and 1 set the picker hint and number filter, so any other type keeps the
        // previous settings.
        switch (messagesType) {
            case 0:
                contactPicker.setRecipientHint(R.string.contacts_enter_sip_uri_hint);
                contactPicker.setNumberTypesFilter(1);
                break;
            case 1:
                contactPicker.setRecipientHint(R.string.contacts_enter_jid_uri_hint);
                contactPicker.setNumberTypesFilter(2);
                break;
        }

        // Get address
        String chatAddress = intent.getStringExtra("EXTRA_ADDRESS");

    // Check if setting address to null
        if (chatAddress == null) {
            // A missing address switches the screen to new-message mode.
            this.address = null;
            this.displayName = null;
            updateTitle();
        } else if (!chatAddress.equals(this.address)) {

          // Load messages
            this.address = chatAddress;
            // Reached only for an address different from the current one, so reopening the same
            // chat reloads nothing.
            this.displayName = VippieApplication.resolveContactName(chatAddress);

            // Update and load names
            updateTitle();
            loadMessages();
        }
        return;
    }

    @Override
    protected void onPause() {

        // Stop tracking messages
        messageStore.removeListener(this);
        // Stop tracking xmpp connection status
        VippieApplication.getXmppService().removeConnectionListener(this.xmppConnectionListener);
        // Each listener removed here is added again in onResume, so the screen gets no callbacks
        // while paused.
        VippieApplication.getXmppService().getRoster().removeContactListener(this.xmppRosterListener);
        VippieApplication.getSipManager().getPresenceManager().removeListener(sipPresenceListener);

        super.onPause();
        return;
    }

    @Override
    protected void onResume() {
        super.onResume();

    // Close the message notification
        NotificationManager manager = (NotificationManager) (getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));
        try {
            // Notification id 2 is cancelled on every resume, and any failure in doing so is
            // ignored.
            manager.cancel(2);
        } catch (Throwable t) {
        }

        // Start tracking messages
        messageStore.addListener(this);

        // Track xmpp connection status
        VippieApplication.getXmppService().addConnectionListener(this.xmppConnectionListener);
        VippieApplication.getXmppService().getRoster().addContactListener(this.xmppRosterListener);
        VippieApplication.getSipManager().getPresenceManager().addListener(sipPresenceListener);
      
      
        // Presence is queried on each resume because the presence listeners were detached while
        // paused.
        requestPresence();
        return;
    }

}
