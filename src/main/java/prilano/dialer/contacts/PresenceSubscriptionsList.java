/*
 * Lists SIP presence subscriptions for the group given by the "type" extra and lets the user
 * allow, deny or delete them, one at a time through a context menu or in bulk through options that
 * act on the selected rows. A PresenceFetchThread fetches the data; it is started on create,
 * restarted on each presence request from the presence manager and after every bulk change, and
 * starting one interrupts the previous. Allow applies state 2, deny 3 and delete 0, and the type
 * decides which of these actions each menu offers.
 */
package prilano.dialer.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvatra.sip.PresenceListener;
import com.jalvatra.sip.PresenceManager;
import com.jalvatra.sip.SipUri;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;

public class PresenceSubscriptionsList extends Activity
		implements AdapterView.OnItemClickListener, PresenceListener
{
	/**
	 * Built in the constructor; also keeps the row selection used by the bulk actions.
	 */
	PresenceSubscriptionsAdapter adapter;
	private ListView listView;
	/**
	 * 1 pending, 2 allowed and 3 denied, as set by the tabs; 0 when the extra is missing, in which
	 * case neither the context menu nor the option checks add anything per type.
	 */
	int type;
	private Thread worker;
	Handler handler;

	public PresenceSubscriptionsList()
	{
		adapter = new PresenceSubscriptionsAdapter(this);
		handler = new PresenceHandler(this);
	}
	
	/**
	 * The listener is removed for the loop, so callbacks fired during the state changes do not
	 * reach this activity once per URI; one fetch is restarted afterwards instead. Each URI is
	 * deselected before its state changes, so the selection is empty when the loop ends.
	 */
	private void applyToSelected(int sipPresenceSubscriptionState)
	{
		SipUri[] uris = adapter.getSelectedUris();
		PresenceManager presence = VippieApplication.getSipManager().getPresenceManager();

		presence.removeListener(this);

		for (SipUri uri : uris)
		{
			adapter.setSelected(uri, false);
			presence.setSubscriptionState(uri, sipPresenceSubscriptionState);
		}
		
		presence.addListener(this);
		
		startWorker();
	}

	/**
	 * Synchronized on this, like stopWorker, so the old thread is interrupted and replaced as one
	 * step.
	 */
	private synchronized void startWorker()
	{
		stopWorker();
		
		worker = new PresenceFetchThread(this);
		worker.start();
	}
	
	final void stopWorker()
	{
		synchronized (this)
		{
			if (worker != null)
			{
				worker.interrupt();
				worker = null;
			}
		}
	}
	
	/**
	 * Presence updates are not acted on; only presence requests restart the fetch.
	 */
	@Override
	public final void onPresenceUpdated()
	{
	}

	@Override
	public final void onPresenceRequested()
	{
		startWorker();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		SipUri peerUri = (SipUri) adapter.getItem(menuInfo.position);
		PresenceManager presence = VippieApplication.getSipManager().getPresenceManager();

		// Allow sets state 2, deny sets 3 and delete sets 0, using the same item ids the context
		// menu adds.
		switch (item.getItemId())
		{
		case 1:
			presence.setSubscriptionState(peerUri, 2);
			break;
		case 2:
			presence.setSubscriptionState(peerUri, 3);
			break;
		case 3:
			presence.setSubscriptionState(peerUri, 0);
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.presence_subscriptions_list);
		
		listView = (ListView) findViewById(R.id.presence_subscriptions_list);
		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(R.id.empty_view));
		listView.setOnItemClickListener(this);
		
		registerForContextMenu(listView);
		
		// Defaults to 0 when the extra is missing.
		type = getIntent().getIntExtra("type", 0);
		
		startWorker();
		
		VippieApplication.getSipManager().getPresenceManager().addListener(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		SipUri uri = (SipUri) adapter.getItem(info.position);

		menu.setHeaderTitle(uri.getShortUri());

		// Pending rows offer allow, deny and delete; allowed rows offer deny and delete; denied
		// rows offer allow and delete.
		switch (type)
		{
		case 1:
			menu.add(0, 1, 0, R.string.presence_subscriptions_allow);
			menu.add(0, 2, 1, R.string.presence_subscriptions_deny);
			menu.add(0, 3, 2, R.string.button_delete);
			break;
		case 2:
			menu.add(0, 2, 0, R.string.presence_subscriptions_deny);
			menu.add(0, 3, 1, R.string.button_delete);
			break;
		case 3:
			menu.add(0, 1, 0, R.string.presence_subscriptions_allow);
			menu.add(0, 3, 1, R.string.button_delete);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.presence_subscriptions, menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		VippieApplication.getSipManager().getPresenceManager().removeListener(this);
		stopWorker();
		super.onDestroy();
	}

	/**
	 * A tap opens the same context menu as a long press.
	 */
	@Override
	public void onItemClick(AdapterView parent, View v,
			int position, long id)
	{
		openContextMenu(v);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.presence_subscriptions_select_all:
			adapter.setAllSelected(true);
			adapter.notifyDataSetChanged();

			return true;
		case R.id.presence_subscriptions_deselect_all:
			adapter.setAllSelected(false);
			adapter.notifyDataSetChanged();
			
			return true;
		// Bulk actions use the same states as the context menu, then redraw the list so the
		// cleared selection shows.
		case R.id.presence_subscriptions_allow_selected:
			applyToSelected(2);
			adapter.notifyDataSetChanged();

			return true;
		case R.id.presence_subscriptions_deny_selected:
			applyToSelected(3);
			adapter.notifyDataSetChanged();

			return true;
		case R.id.presence_subscriptions_delete_selected:
			applyToSelected(0);
			adapter.notifyDataSetChanged();
		default:
			return super.onMenuItemSelected(featureId, item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// all is true when every row is selected: 3 of 3 hides select all and shows deselect all.
		// An empty list gives 0 - 0 = 0, so it counts as all selected too.
		int selected = adapter.getSelectedCount();
		boolean all = selected - adapter.getCount() == 0;
		boolean any = selected != 0;
		
		menu.findItem(R.id.presence_subscriptions_select_all).setVisible(!all);
		menu.findItem(R.id.presence_subscriptions_deselect_all).setVisible(all);
		
		MenuItem item;

		// In each group the action that would leave the state unchanged is hidden, and the others
		// are enabled only while some row is selected; pending rows have no bulk delete.
		switch (type)
		{
		case 1:
			menu.findItem(R.id.presence_subscriptions_allow_selected).setEnabled(any);
			menu.findItem(R.id.presence_subscriptions_deny_selected).setEnabled(any);
			menu.findItem(R.id.presence_subscriptions_delete_selected).setVisible(false);
			break;
		case 2:
			item = menu.findItem(R.id.presence_subscriptions_allow_selected);
			item.setVisible(false);

			item = menu.findItem(R.id.presence_subscriptions_deny_selected);
			item.setVisible(true);
			item.setEnabled(any);

			item = menu.findItem(R.id.presence_subscriptions_delete_selected);
			item.setVisible(true);
			item.setEnabled(any);
			break;
		case 3:
			item = menu.findItem(R.id.presence_subscriptions_allow_selected);
			item.setVisible(true);
			item.setEnabled(any);

			menu.findItem(R.id.presence_subscriptions_deny_selected).setVisible(false);

			item = menu.findItem(R.id.presence_subscriptions_delete_selected);
			item.setVisible(true);
			item.setEnabled(any);
			break;
		}

		return super.onPrepareOptionsMenu(menu);
	}
}
