package prilano.dialer.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvatra.contacts.ContactAddress;
import com.jalvatra.sip.SipUri;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;

import java.util.List;

/**
 * Lists a contact's addresses with a type label and, for SIP addresses only, their presence
 * subscription state.
 */
final class ContactNumbersAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater inflater;

	private List items;

	/**
	 * Source constructor.
	 * 
	 * @param context
	 *            Context used for inflating and resources.
	 * @param list
	 *            Source list.
	 */
	public ContactNumbersAdapter(Context context, List list) {
		this.items = list;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * @return int Elements count.
	 */
	@Override
	public final int getCount() {
		return items.size();
	}

	/**
	 * @param position
	 *            Element position in list.
	 * @return Object Element at <code>position</code> position.
	 */
	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * @param position
	 *            Element position.
	 * @return long Element id.
	 */
	@Override
	public final long getItemId(int position) {
		// The row position serves as its id, so ids are stable only while the list is not
		// reordered.
		return position;
	}

	/**
	 * @param position
	 *            Element position.
	 * @param convertView
	 *            Recycled row view or <code>null</code>.
	 * @param parent
	 *            Unused parameter.
	 * @return View
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		NumberRowHolder holder;
		ContactAddress row = (ContactAddress) getItem(position);

		if (convertView == null) {
			view = inflater.inflate(R.layout.contact_info_number_row, null);

			holder = new NumberRowHolder(this);
			holder.typeText = (TextView) view.findViewById(R.id.contacts_info_numbers_type);
			holder.numberText = (TextView) view.findViewById(R.id.contacts_info_numbers_number);
			holder.extraInfo = (TextView) view.findViewById(R.id.contacts_info_additional_info);

			view.setTag(holder);
		} else {
			holder = (NumberRowHolder) convertView.getTag();
		}

		// type label
		TextView type = holder.typeText;
		int resId;
		// Types 1 to 5 are SIP, home, mobile, work and XMPP; any other value is shown as other.
		switch (row.getType()) {
		case 1:
			resId = R.string.phone_type_sip_uri;
			break;

		case 2:
			resId = R.string.phone_type_home;
			break;

		case 3:
			resId = R.string.phone_type_mobile;
			break;

		case 4:
			resId = R.string.phone_type_work;
			break;

		case 5:
			resId = R.string.phone_type_xmpp;
			break;

		default:
			resId = R.string.phone_type_other;
			break;
		}
		type.setText(resId);

		// number
		holder.numberText.setText(row.getUri().getShortUri());

		// SIP address: show presence subscription state
		if (row.getType() == 1) {
			// A type 1 address is cast to SipUri, so its URI must be a SipUri.
			SipUri uri = (SipUri) row.getUri();
			boolean enabled = VippieApplication.getSipManager().getPresenceManager().isSubscribed(uri);
			Resources res = context.getResources();
			int textId = enabled ? R.string.contact_info_presence_subscription_enabled
					: R.string.contact_info_presence_subscription_disabled;
			String prefix = res.getString(textId);
			String postfix = res
					.getString(R.string.contact_info_presence_subscription_status, prefix);
			holder.extraInfo.setText(postfix);
			holder.extraInfo.setVisibility(View.VISIBLE);
		} else {
			// Hidden explicitly so that a recycled row does not keep the text from a SIP row.
			holder.extraInfo.setVisibility(View.GONE);
		}

		return view;
	}

}
