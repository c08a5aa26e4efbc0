package prilano.dialer.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvatra.sip.SipUri;

import prilano.dialer.R;

import java.util.HashSet;
import java.util.Set;

/**
 * List adapter class for presence subscriptions list.
 */
final class PresenceSubscriptionsAdapter extends BaseAdapter {
	private SipUri uris[];
	private final Set<SipUri> selectedUris = new HashSet<SipUri>();
	private Context context;

	/**
	 * Starts with an empty array, so the count is 0 before setUris is called.
	 */
	public PresenceSubscriptionsAdapter(Context context) {
		this.context = context;
		this.uris = new SipUri[0];
	}

	/**
	 * Sets a URI to selected or deselected.
	 * 
	 * @param uri
	 *            uri to set
	 * @param selected
	 *            if true, uri is set as selected
	 */
	public final void setSelected(SipUri uri, boolean selected) {
		if (selected) {
			selectedUris.add(uri);
		} else {
			selectedUris.remove(uri);
		}
	}

	/**
	 * Sets all URIs to selected or deselected.
	 * 
	 * @param selected
	 *            if true, all URIs are set as selected
	 */
	public final void setAllSelected(boolean selected) {
		// Only the URIs currently in the list are added; selections made earlier stay in the set.
		if (selected) {
			for (SipUri uri : uris) {
				selectedUris.add(uri);
			}
		} else {
			selectedUris.clear();
		}
	}

	/**
	 * Replace internal URIs set with the given one.
	 * 
	 * @param uris
	 *            an array of URIs to set
	 */
	public final void setUris(SipUri[] uris) {
		// A null array is stored as an empty one, so getCount and getView never see null.
		if (uris == null) {
			this.uris = new SipUri[0];
		} else {
			this.uris = uris;
		}
	}

	/**
	 * Returns all currently selected URIs.
	 * 
	 * @return an array of currently selected
	 */
	public final SipUri[] getSelectedUris() {
		SipUri[] ret = new SipUri[selectedUris.size()];
		selectedUris.toArray(ret);
		return ret;
	}

	/**
	 * Returns number of selected URIs.
	 * 
	 * @return number of selected URIs
	 */
	public final int getSelectedCount() {
		return selectedUris.size();
	}

	@Override
	public final int getCount() {
		return this.uris.length;
	}

	@Override
	public final Object getItem(int position) {
		return this.uris[position];
	}

	@Override
	public final long getItemId(int position) {
		// Every item reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		final SubscriptionRowHolder holder;

		// A recycled row reuses the holder stored in its tag, so no new views are inflated for it.
		if (convertView != null) {
			view = convertView;
			holder = (SubscriptionRowHolder) view.getTag();
		} else {

			holder = new SubscriptionRowHolder();
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = inflater.inflate(
					R.layout.presence_subscriptions_list_row, null);
			holder.iconView = (ImageView) view
					.findViewById(R.id.presence_subscriptions_icon);
			holder.nameView = (TextView) view
					.findViewById(R.id.presence_subscriptions_name);
			holder.listener = new SubscriptionCheckListener(this);
			holder.checkBox = (CheckBox) view
					.findViewById(R.id.presence_subscriptions_checked);
			holder.checkBox.setOnCheckedChangeListener(holder.listener);

			view.setTag(holder);
		}

		final SipUri uri = uris[position];

		holder.nameView.setText(uri.getDisplayName());
		holder.iconView.setImageResource(R.drawable.ic_list_contact);

		// The listener is unbound before the checkbox is set, so setting it for a recycled row
		// does not change the selection of the previous URI.
		holder.listener.setUri(null);
		holder.checkBox.setChecked(selectedUris.contains(uri));
		holder.listener.setUri(uri);

		return view;
	}
}
