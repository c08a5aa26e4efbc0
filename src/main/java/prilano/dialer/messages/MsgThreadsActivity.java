/*
 * Lists message threads of both types and lets the user start a new SIP or XMPP conversation,
 * call, delete a thread, or add an XMPP partner to the roster. onResume clears the list, shows a
 * loading text and starts an AllThreadsLoadThread, and each store change starts a
 * ThreadsLoadThread for the changed type. Both loaders report through the shared handler. Starting
 * a new loader first detaches the handler from the previous loader of the same kind. Store and
 * roster listeners are registered in onResume and removed in onPause.
 */
package prilano.dialer.messages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatra.messages.Conversation;
import com.jalvatra.messages.Message2;
import com.jalvatra.messages.MessageListener;
import com.jalvatra.messages.MessageStore;
import com.jalvatra.sip.SipUri;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.contacts.XmppContactActivity;
import prilano.dialer.messages.widget.MessageThreadsList;
import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppContactListener;
import prilano.dialer.service.xmpp.XmppException;
import prilano.dialer.service.xmpp.XmppRosterSource;
import prilano.dialer.widget.Button;

/**
 * Displays threads with message history.
 */
public class MsgThreadsActivity extends Activity implements View.OnClickListener, MessageListener {

    //Handler
    Handler handler = new ThreadsHandler(this);

    //Thread loader
    private ThreadsLoadThread typedLoader;
    /**
     * Kept so that the next load, or onDestroy, can detach the handler from it.
     */
    private AllThreadsLoadThread threadsLoader;

    //Stores
    private MessageStore messageStore;

    //Views
    MessageThreadsList threadsList;
    private TextView emptyView;
    private Button newButton;

    // Listener for xmpp roster changes
    private XmppContactListener rosterListener = new ThreadsXmppListener(this);

    /**
     * The message types the threads list shows: SIP, then XMPP.
     */
    static final int[] MESSAGE_TYPES = {0, 1};

    /**
     * Serves as the list's image filter and is cancelled in onDestroy.
     */
    private final AvatarCallback threadsListener = new AvatarCallback(this);

    /**
     * Opens the messages screen for a new message of given type.
     */
    void openMessages(final int type) {
        // No EXTRA_ADDRESS is added, so MessagesActivity opens in new-message mode with its
        // recipient picker showing.
        Intent intent = new Intent(this, MessagesActivity.class);
        intent.putExtra("MESSAGES_TYPE", type);
        startActivity(intent);
    }

    /**
     * Synchronized so that two quick store changes cannot replace typedLoader at the same time.
     * setHandler(null) leaves the previous loader without this activity's handler.
     */
    private synchronized void loadThreads(final int type) {

    //terminating previous loader
        if (typedLoader != null) {
            typedLoader.setHandler(null);
        }

        typedLoader = new ThreadsLoadThread(type);
        typedLoader.setHandler(handler);
        typedLoader.start();
    }

    private void showToast(final int messageResId) {
        Toast.makeText(this, messageResId, Toast.LENGTH_LONG).show();
    }

    private synchronized void loadXmppThreads() {

        // Terminate previous loader
        if (threadsLoader != null) {
            threadsLoader.setHandler(null);
        }

        // Same replacement scheme as loadThreads, but for the all-threads loader.
        threadsLoader = new AllThreadsLoadThread();
        threadsLoader.setHandler(handler);
        threadsLoader.start();
        return;
    }
    
    protected final void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
        emptyView.setText(null);
        return;
    }

    public final void onStoreChanged(final int type) {
        // Each store change reloads only the threads of the changed type.
        loadThreads(type);
        return;
    }

    public final void onMessageChanged(final Message2 newMessage) {
        // Single-message changes do not reload the list; only onStoreChanged does.
        return;
    }

    protected final void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.messages_empty_list);
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 101, started by the add-contact menu item, is handled, and only when the
        // result is OK.
        if (resultCode == RESULT_OK) {
            // Get extra
            XmppContact contact;
            switch (requestCode) {
                case 101:
                    contact = (XmppContact) data.getParcelableExtra("contact");
                    String msg = String.format("XMPP adding contact: %s", contact);

                    try {
                        // XMPP error code 7 shows the not-registered message, and any other
                        // failure shows the generic add-contact error.
                        VippieApplication.getXmppService().addContact(contact);
                    } catch (XmppException e) {
                  // Check xmpp error
                        if (e.getError().getCode() == 7) {
                            showToast(R.string.xmpp_not_registered_error);
                        } else {
                            showToast(R.string.contact_add_error);
                        }
                    } catch (Exception e) {
                        showToast(R.string.contact_add_error);
                    }
                    break;
            }
        }
        return;
    }

    public void onClick(View v) {
        if (v == newButton) {

            // A new dialog is built on each click, and each type button's listener receives the
            // dialog along with the activity.
            Dialog sipXmppSelector = new Dialog(this);
            sipXmppSelector.setContentView(R.layout.message_type_dialog);
            sipXmppSelector.setTitle(R.string.message_type_dialog_title);
            android.widget.Button sipButton =
                    (android.widget.Button) sipXmppSelector.findViewById(R.id.message_type_dialog_sip);
            sipButton.setOnClickListener(new ClearSipHistoryListener(this, sipXmppSelector));

            android.widget.Button xmppButton =
                (android.widget.Button) sipXmppSelector.findViewById(R.id.message_type_dialog_xmpp);
            xmppButton.setOnClickListener(new ClearXmppHistoryListener(this, sipXmppSelector));

            sipXmppSelector.show();
        }
        return;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        setTitle(R.string.messages_title);
        setContentView(R.layout.messages_threads);

    // Views
        emptyView = (TextView) findViewById(R.id.messages_message);

        newButton = (Button) findViewById(R.id.btn_messages_new);
        newButton.setOnClickListener(this);

        threadsList = (MessageThreadsList) findViewById(R.id.messages_threads_list);
        threadsList.setOnItemClickListener(new ThreadClickListener(this));
        threadsList.setImageFilter(threadsListener);

    //Store
        messageStore = VippieApplication.getMessageStore();

        registerForContextMenu(threadsList);
        return;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Get menu info
        AdapterView.AdapterContextMenuInfo contextInfo;
        try {
            contextInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }

        // Find the selected thread
        Conversation thread = (Conversation) threadsList.getAdapter().getItem(contextInfo.position);

        // The header shows the contact name resolved from the thread title.
        menu.setHeaderTitle(VippieApplication.resolveContactName(thread.getTitle()));

        // Create menu
        switch (thread.getType()) {
            // SIP threads offer call and delete, and XMPP threads offer delete plus, when needed,
            // adding the contact.
            case 0:
                menu.add(0, 0, 0, R.string.menu_call);
                menu.add(0, 1, 0, R.string.menu_delete);
                break;
            case 1:
                String jid = thread.getTitle();
                // A failed roster lookup only leaves out the add item; delete is still offered.
                try {

                    // Offer adding the contact if it is not in the roster
                    if (VippieApplication.getXmppService().getRoster().findContact(jid) == null) {
                        menu.add(0, 2, 0, R.string.menu_add_xmpp_contact);
                    }
                } catch (Exception e) {
                // Do nothing
                }
                menu.add(0, 1, 0, R.string.menu_delete);
                break;
        }
        return;
    }

    @Override
    protected void onDestroy() {
        // Both loaders are detached from the handler and their references dropped before the
        // superclass is destroyed.
        unregisterForContextMenu(threadsList);

    // Clean views
        threadsList = null;

    // Clean threads loader
        if (typedLoader != null) {
            typedLoader.setHandler(null);
        }
        typedLoader = null;

    // Clean loader
        if (threadsLoader != null) {
            threadsLoader.setHandler(null);
        }
        threadsLoader = null;

    // Dispose listeners
        threadsListener.cancel();
        super.onDestroy();
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:

                // Ignore call key
                handled = true;
                break;
            default:

                // Handle default keys
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
        boolean handled = false;
        AdapterView.AdapterContextMenuInfo contextInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (contextInfo == null) {
            // Handle default menu events
            handled = super.onMenuItemSelected(featureId, item);
        } else {

            //Find selected list item
            Conversation thread = (Conversation) threadsList.getAdapter().getItem(contextInfo.position);
            switch (item.getItemId()) {
                case 0: {
                    String title = thread.getTitle();
                    if (title != null) {
                        // Calls use the thread title as a SIP address, and the URI is released
                        // after dispatch.
                        SipUri uri = SipUri.create(title, null, null, "");
                        VippieApplication.dispatchAction(this, uri, 1);
                        uri.release();
                    }
                    handled = true;
                    break;
                }
                case 1: {
                    //delete conversation
                    String address = thread.getTitle();
                    if (address != null) {
                        try {
                            // Deletes by thread type and title. Failures are logged, and the event
                            // is still reported as handled.
                            VippieApplication.getMessageStore().deleteConversation(thread.getType(), address);
                        } catch (Exception e) {
                            com.jalvatra.util.Log2.error("Error while deleting conversation", e);
                        }
                    }
                    handled = true;
                    break;
                }

                //add jid from the thread to roster
                case 2:
                    //Obtain jid
                    String jid = thread.getTitle();

                    // Add contact
                    Intent i = new Intent(MsgThreadsActivity.this, XmppContactActivity.class);
                    // Request code 101 goes both into the intent and to startActivityForResult,
                    // and onActivityResult adds the returned contact for that code.
                    XmppContactActivity.putRequestCode(i, 101);
                    if (jid != null) {
                        i.putExtra("jid", jid);
                    }
                    startActivityForResult(i, 101);
                    handled = true;
                    break;

                default: {
                    //Handle default menu events
                    handled = super.onMenuItemSelected(featureId, item);
                    break;
                }
            }
        }
        return handled;
    }

    @Override
    protected void onPause() {

        XmppRosterSource roster;

        //roster
        roster = VippieApplication.getXmppService().getRoster();
        // The roster may be null, in which case the listener is not removed. onResume performs the
        // same check before adding it.
        if (roster != null) {
            roster.removeContactListener(rosterListener);
        }

        //store
        messageStore.removeListener(this);

        super.onPause();
        return;
    }

    @Override
    protected void onResume() {
        XmppRosterSource roster;
        super.onResume();

        //store
        messageStore.addListener(this);

        //roster
        roster = VippieApplication.getXmppService().getRoster();
        if (roster != null) {
            roster.addContactListener(rosterListener);
        }

        //view
        threadsList.clearThreads();
        // The list is cleared and the loading text shown first, so old threads are not displayed
        // while the all-threads loader runs.
        emptyView.setText(R.string.msg_loading);
        emptyView.setVisibility(View.VISIBLE);

        //load threads
        loadXmppThreads();
        return;
    }


}
