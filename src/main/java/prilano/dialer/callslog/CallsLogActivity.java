/*
 * Shows the call log as a list, either for every number or, when started with an EXTRA_NUMBER
 * extra, for that number only; each view can be narrowed to all, incoming, outgoing or missed
 * calls. Loading is asynchronous: setViewMode starts a QueryThread, which fills entries from the
 * CallLogStore and posts message 0 to handler. ActivityHandler then hands the array to the adapter
 * on the UI thread. From onCreate to onDestroy the activity listens to the store and the contact
 * manager, and it re-queries on each change. Its menus call, message or delete a row, open a
 * per-number view, switch view mode, show total duration and delete in bulk.
 */
package prilano.dialer.callslog;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.calllog.CallLogListener;
import com.jalvatra.calllog.CallLogStore;
import com.jalvatra.contacts.ContactListener;
import com.jalvatra.sip.SipUri;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;

public class CallsLogActivity extends ListActivity implements CallLogListener, ContactListener {

    // 0 all, 1 incoming, 2 outgoing, 3 missed
    int viewMode;

    /**
     * True only in the single-number view; passed to the adapter.
     */
    private boolean numberFilter;
    /**
     * True only in the full view; it also decides whether the context menu offers a details item.
     */
    private boolean showingAll;

    // for filtering view
    String number;

    CallLogAdapter adapter;
    /**
     * Queried by QueryThread and written by both delete paths.
     */
    CallLogStore callLogStore;
    /**
     * Latest query result. QueryThread writes it off the UI thread, and ActivityHandler,
     * formatTotalDuration and onContactsChanged read it; it may be null.
     */
    CallLogEntry[] entries;
    private TextView messageView;
    /**
     * Created while the activity is constructed, so its messages are handled on the thread that
     * builds the activity.
     */
    Handler handler = new ActivityHandler(this);

    /**
     * Sums getDuration over the current entries, treating each value as seconds, then splits the
     * total. For example, 3725 gives 1 hour, the remainder 125 gives 2 minutes, 5 seconds are
     * left, and the result is "01:02:05". Null entries give "00:00:00", and hours above 99 print
     * with more digits.
     */
    private String formatTotalDuration() {
        long totalDuration = 0;
        if (entries != null) {
            for (CallLogEntry entry : entries) {
                totalDuration += entry.getDuration();
            }
        }

        final int hours = (int)(totalDuration / 3600);
        totalDuration = totalDuration % 3600;
        final int mins = (int)(totalDuration / 60);
        totalDuration = totalDuration % 60;
        final int secs = (int)totalDuration;

        return String.format("%02d:%02d:%02d", hours, mins, secs);
    }

    /**
     * A null message hides the line; any other text shows it.
     */
    public final void showMessage(String message) {
        if (message==null) messageView.setVisibility(View.GONE);
        else messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    /**
     * Refreshes without clearing the list first, so the current rows stay visible until the new
     * query finishes.
     */
    @Override
	public final void onContactsChanged() {
        // invalidate cached data
        if (entries != null) {
            for (CallLogEntry entry : entries) entry.setData(null);
        }
        // update view
        refresh(false);
    }

    @Override
	public final void onCallLogChanged() {
        // Re-queries the current view mode and keeps the old rows until the result arrives.
        refresh(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both listeners added in onCreate, so neither source calls back into a destroyed
        // activity.
        callLogStore.removeListener(this);
        VippieApplication.getContactManager().removeListener(this);
    }

    public final void showEmptyMessage() {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.calllog_empty_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.calllog_title);
        setContentView(R.layout.callslog);


        messageView = (TextView)findViewById(R.id.calllog_message);

        // Enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(getListView());

        // var for filtering on single number
        this.number = getIntent().getStringExtra("EXTRA_NUMBER");

        // The extra is present in instances opened by showDetails; without it every number is
        // shown.
        if (this.number != null) {
            // single number
            this.showingAll = false;
            this.numberFilter = true;
        } else {
            // all numbers
            this.showingAll = true;
            this.numberFilter = false;
        }

        this.adapter = new CallLogActivityAdapter(
            this,    // parent
            this,    // context
            this.showingAll,
            this.numberFilter
        );

        setListAdapter(this.adapter);


        callLogStore = VippieApplication.getCallLog();
        // Registered before the first query starts, so a change during loading still triggers a
        // refresh.
        callLogStore.addListener(this);

        VippieApplication.getContactManager().addListener(this);

        this.viewMode = 0;
        // Passing true clears the list and shows the loading text until the first query completes.
        refresh(true);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        AdapterView.AdapterContextMenuInfo menuInfo;
        try {
            // Any other kind of menu info produces no menu.
            menuInfo = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
        } catch (ClassCastException e) {
            return;
        }
        final CallLogEntry entry = (CallLogEntry)getListAdapter().getItem(menuInfo.position);
        contextMenu.setHeaderTitle(VippieApplication.resolveContactName(entry.getAddress()));

        // Only the full view offers details, because details opens a per-number instance of this
        // same activity.
        if (showingAll) {
            contextMenu.add(0, 1, 0, R.string.menu_details);
        }
        // Item ids 1 to 4 are handled in onMenuItemSelected.
        contextMenu.add(0, 3, 0, R.string.menu_call);
        contextMenu.add(0, 4, 0, R.string.menu_send_msg);
        contextMenu.add(0, 2, 0, R.string.menu_delete);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 0, 1 and 2 are handled in onOptionsItemSelected, and onPrepareOptionsMenu looks up
        // id 1 again.
        final boolean result = super.onCreateOptionsMenu(menu);

        // view
        menu.add(0, 0, 0, getResources().getString(R.string.menu_view))
            .setIcon(android.R.drawable.ic_menu_view);
        // total duration
        menu.add(0, 1, 0, getResources().getString(
            R.string.menu_total_duration)
            ).setIcon(android.R.drawable.ic_menu_info_details);
        // delete all
        menu.add(0, 2, 0,
            getResources().getString(R.string.menu_delete_all))
                .setIcon(android.R.drawable.ic_menu_delete);
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        boolean eventWasHandled = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
                int selIndex = getListView().getSelectedItemPosition();
                // A negative position means no row is selected; the key still counts as handled.
                if (selIndex >= 0) {
                    final CallLogEntry entry = (CallLogEntry)this.adapter.getItem(selIndex);
                    if (entry != null) {
                        callNumber(entry.getAddress());
                    }
                }
                break;

            default:
                eventWasHandled = super.onKeyDown(keyCode, event);
                break;
        }

        return eventWasHandled;
    }

    /**
     * Dispatches action code 1, the code the context menu's call item also uses, and releases the
     * URI once dispatch returns.
     */
    private void callNumber(String number) {
        final SipUri uri = SipUri.create(number, null, null, "");
        VippieApplication.dispatchAction(this, uri, 1);
        uri.release();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // The clicked row is the adapter's entry, which a reload may have replaced in entries.
        final SipUri uri = SipUri.create(((CallLogEntry) getListAdapter().getItem(position)).getAddress(), null, null, "");
        // A plain tap uses action code 0, unlike 1 for a call and 2 for a message.
        VippieApplication.dispatchAction(this, uri, 0);
        uri.release();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, final MenuItem item) {
        final boolean result;
        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        // Options-menu items carry no menu info and go to the base class, which routes them to
        // onOptionsItemSelected. Context items are resolved to the row the menu was opened on.
        if (menuInfo == null) {
            result = super.onMenuItemSelected(featureId, item);
        } else {
            final CallLogEntry entry = (CallLogEntry)getListAdapter().getItem(menuInfo.position);

            switch (item.getItemId()) {
                case 1: // details
                    showDetails(entry);
                    result = true;
                    break;

                case 2: // delete
                    callLogStore.deleteEntry(entry);
                    result = true;
                    break;

                case 3: // call
                    callNumber(entry.getAddress());
                    result = true;
                    break;

                case 4: // send message
                    final SipUri uri = SipUri.create(entry.getAddress(), null, null, "");
                    VippieApplication.dispatchAction(this, uri, 2);
                    uri.release();
                    result = true;
                    break;

                default:
                    result = super.onMenuItemSelected(featureId, item);
                    break;
            }
        }
        return result;
    }

    /**
     * The new instance reads the address from EXTRA_NUMBER and shows only that number's calls.
     */
    final void showDetails(CallLogEntry entry) {
        final Intent intent = new Intent(this, CallsLogActivity.class);
        intent.putExtra("EXTRA_NUMBER", entry.getAddress());
        startActivity(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final boolean result;
        switch (item.getItemId()) {
            // view
            case 0: {
                final String[] viewModes = new String[] {
                        getResources().getString(R.string.calllog_view_all),
                        getResources().getString(R.string.calllog_view_incoming),
                        getResources().getString(R.string.calllog_view_outgoing),
                        getResources().getString(R.string.calllog_view_missed) };

                // Modes 0 to 3 check the matching dialog row; any other value leaves no row
                // checked.
                int selected = -1;

                switch (viewMode) {
                case 0:
                    selected = 0; break;
                case 1:
                    selected = 1; break;
                case 2:
                    selected = 2; break;
                case 3:
                    selected = 3; break;
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.calllog_view);
                // ViewModeListener applies the chosen row and closes the dialog.
                builder.setSingleChoiceItems(
                    viewModes, selected, new ViewModeListener(this));
                builder.create().show();
                result = true;
            } break;

            // total duration
            case 1: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.calllog_total_duration)
                    .setMessage(formatTotalDuration()).setPositiveButton(R.string.button_ok,
                        new CloseDialogListener(this));
                builder.create().show();
                result = true;
            } break;

            // delete
            case 2: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable, so the user must answer. ConfirmDeleteListener deletes according
                // to the current mode and number.
                builder.setMessage(R.string.calllog_confimr_delete_all).setCancelable(false)
                        .setPositiveButton(R.string.button_yes, new ConfirmDeleteListener(this))
                        .setNegativeButton(R.string.button_no, new CancelDeleteListener(this));
                builder.create().show();
                result = true;
                } break;
            // base impl
            default: result = super.onOptionsItemSelected(item); break;
        }

        return result;
    }

    /**
     * Runs before each showing of the options menu, so the total-duration item follows the current
     * view mode.
     */
    @Override 
    public boolean onPrepareOptionsMenu(Menu menu) {
        // total duration is hidden for missed calls
        menu.findItem(1).setVisible(
            viewMode != 3);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Does nothing when the mode is unchanged. With now true, the list is emptied and the loading
     * text shown; with false, the old rows stay until the QueryThread result replaces them. Each
     * accepted change starts a new thread.
     */
    final void setViewMode(int viewMode, boolean now) {
        if (this.viewMode != viewMode) {
            this.viewMode = viewMode;
            if (now) {
                adapter.setCalls((CallLogEntry[])null);
                messageView.setText(R.string.msg_loading);
                messageView.setVisibility(View.VISIBLE);
            }
            (new QueryThread(this, viewMode)).start();
        }
    }

    final void refresh(boolean now) {
        final int viewMode = this.viewMode;

        // Setting -1 forces a difference, so setViewMode re-queries. For example, viewMode 2
        // becomes -1, then setViewMode(2, now) restores 2 and starts a query for outgoing calls.
        this.viewMode = -1;

        setViewMode(viewMode, now);
    }

}
