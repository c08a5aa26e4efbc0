package prilano.dialer.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactAddress;
import com.jalvatra.sip.PresenceManager;
import com.jalvatra.sip.SipBuddy;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Uri;

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.service.xmpp.XmppPresence;
import prilano.dialer.util.StringUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * View provider for {@link Contact contact} list item.
 * 
 */
public class RegularContactEntry extends ContactsViewProvider {

	/** Model. */
	Contact contact;

	/** Contacts view data display. */
	ContactRowListener display;

	/**
	 * Creates new contact entry view.
	 * 
	 * @param contact
	 *            Contact object.
	 * @param host
	 *            View adapter hosting this view.
	 */
	public RegularContactEntry(Contact contact, ContactRowListener host) {
		this.contact = contact;
		display = host;
	}

	/**
	 * Creates new contact entry view.
	 * 
	 * @param contact
	 *            Contact object.
	 * @param host
	 *            View adapter hosting this view.
	 * @return New contact entry object.
	 */
	public static ContactsViewProvider create(Contact contact, ContactRowListener host) {
		return new RegularContactEntry(contact, host);
	}

	/**
	 * Sets new contact for this view.
	 * 
	 * @param item
	 *            Contact to display.
	 */
	public final void setContact(Contact item) {
		contact = item;
	}

	/**
	 * Returns contact associated with this view.
	 * 
	 * @return Contact object.
	 */
	public final Contact getContact() {
		return contact;
	}

	@Override
	public final ContactClickListener getModel() {
		return display;
	}

	@Override
	public final ContactMenuListener getPresenter() {
		return display;
	}

	/** Filter for contact name. */
	private String filterText;

	/** Positions of matches in contact name. */
	public final List matchPositions = new LinkedList();

	@Override
	public final boolean matchFilter(String prefix) {
		// A blank filter counts as no filter, so every contact matches and all highlighting is
		// cleared.
		if (prefix != null && prefix.trim().equals("")) {
			prefix = null;
		}

		filterText = prefix;

		// match strings against name if present
		boolean match = false;
		if (prefix != null) {
			char[] cPref = prefix.toLowerCase().toCharArray();
			matchPositions.clear();
			String cn = contact.getName();
			if (cn != null) {
				// Name and filter are both lowercased, so letters match in either case.
				char[] cText = cn.toLowerCase().toCharArray();
				int len = cText.length;

				int start = 0;
				while (start < len) {
					// skip separators to the word start
					while ((start < len) && (isSeparator(cText[start]))) {
						++start;
					}

					// find word end
					int end = start;
					while ((end < len) && (!isSeparator(cText[end]))) {
						++end;
					}

					// match if words are of equal or greater length than the
					// filter
					boolean partial = true;
					// A word shorter than the filter can never match, so it is rejected before any
					// characters are compared.
					if (end - start >= cPref.length) {
						for (int i = 0; i < cPref.length; ++i) {
							char patternChar = cPref[i];
							char sourceChar = cText[start + i];
							if (patternChar != sourceChar) {
								// Filter digits match their keypad letters, so "26" matches "an"
								// or "bo"; '0' matches '+', and 1, * or # match only themselves.
								switch (patternChar) {
								case '0':
									partial = (sourceChar == '+');
									break;
								case '2':
									partial = (sourceChar == 'a' || sourceChar == 'b' || sourceChar == 'c');
									break;
								case '3':
									partial = (sourceChar == 'd' || sourceChar == 'e' || sourceChar == 'f');
									break;
								case '4':
									partial = (sourceChar == 'g' || sourceChar == 'h' || sourceChar == 'i');
									break;
								case '5':
									partial = (sourceChar == 'j' || sourceChar == 'k' || sourceChar == 'l');
									break;
								case '6':
									partial = (sourceChar == 'm' || sourceChar == 'n' || sourceChar == 'o');
									break;
								case '7':
									partial = (sourceChar == 'p' || sourceChar == 'q' || sourceChar == 'r' || sourceChar == 's');
									break;
								case '8':
									partial = (sourceChar == 't' || sourceChar == 'u' || sourceChar == 'v');
									break;
								case '9':
									partial = (sourceChar == 'w' || sourceChar == 'x' || sourceChar == 'y' || sourceChar == 'z');
									break;
								default:
									partial = false;
								}
								// The first mismatching character ends the comparison for this
								// word.
								if (!partial) {
									break;
								}
							}
						}
					} else {
						partial = false;
					}
					if (partial) {
						// partial match
						matchPositions.add(Integer.valueOf(start));
						match = true;
					}
					// Continues from the word end, so each word is tested once, at its start only.
					start = end;
				}
			}
		} else {
			// no filter, match
			matchPositions.clear();
			// With no filter, the first address becomes the selected one.
			contact.setSelectedIndex(0);
			return true;
		}
		boolean phoneMatch = false;
		int i = 0;
		for (Iterator it = contact.getItems().iterator(); it.hasNext();) {
			ContactAddress address = (ContactAddress) it.next();
			// The first address whose short URI starts with the filter, with or without a leading
			// '+', becomes selected and ends the search.
			phoneMatch = address.getUri().getShortUri().startsWith(prefix);
			if (phoneMatch) {
				contact.setSelectedIndex(i);
				return true;
			}
			if (address.getUri().getShortUri().startsWith("+" + prefix)) {
				contact.setSelectedIndex(i);
				return true;
			}
			++i;
		}
		// Reached only when no address matched, so this reflects the name match alone.
		return (match || phoneMatch);

	}

	private static boolean isSeparator(char c) {
		switch (c) {
		case ' ':
		case '\n':
		case '\t':
			return true;
		}
		return false;
	}

	/**
	 * Sets presence icon for contact if present.
	 * 
	 * @param contact
	 *            Contact to check.
	 * @param view
	 *            Image view to put icon into.
	 * @return <code>true</code> if there is an icon to display.
	 */
	private static boolean setPresenceIcon(Contact contact, ImageView view) {
		if (contact != null) {
			for (Iterator it = contact.getItems().iterator(); it.hasNext();) {
				ContactAddress address = (ContactAddress) it.next();
				// type 5 is an XMPP address
				if (address.getType() == 5) {
					Uri uri = address.getUri();
					XmppPresence presence = VippieApplication.getXmppService().getRoster()
							.getPresenceByJid(uri.getShortUri());
					int icon;
					switch (presence.getPresence()) {
					case 2:
					case 4:
						icon = R.drawable.ic_xmpp_online;
						break;
					case 5:
						icon = R.drawable.ic_xmpp_dnd;
						break;
					default:
						icon = R.drawable.ic_xmpp_away;
						break;
					}
					view.setImageResource(icon);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View getView(Context context, LayoutInflater inflater, View convertView, int position) {

		// Nothing here sets the flag, so the labels and colour are reloaded on every call.
		if (!ContactResources.initialized) {
			final Resources res = context.getResources();
			ContactResources.selectedColor = res.getColor(R.color.contact_list_text_sel);

			ContactResources.sipLabel = context.getString(R.string.phone_type_sip_uri_short);
			ContactResources.mobileLabel = context.getString(R.string.phone_type_mobile_short);
			ContactResources.homeLabel = context.getString(R.string.phone_type_home_short);
			ContactResources.workLabel = context.getString(R.string.phone_type_work_short);
			ContactResources.otherLabel = context.getString(R.string.phone_type_other_short);
		}

		View itemView = convertView;
		RegularRowHolder holder;

		if (convertView == null) {
			itemView = inflater.inflate(R.layout.contacts_list_row, null);

			holder = new RegularRowHolder();
			holder.typeIcon = (ImageView) itemView.findViewById(R.id.contacts_row_icon_type);
			holder.statusIcon = (ImageView) itemView.findViewById(R.id.contacts_row_status_icon);
			holder.nameText = (TextView) itemView.findViewById(R.id.contacts_row_name);
			holder.numberText = (TextView) itemView.findViewById(R.id.contacts_row_number);
			holder.imIcon = (ImageView) itemView.findViewById(R.id.contacts_row_im_icon);
			holder.actionIcon = (ImageView) itemView.findViewById(R.id.contacts_row_icon_action);
			holder.presenceText = (TextView) itemView.findViewById(R.id.contacts_row_presence);

			itemView.setTag(holder);
		} else {
			holder = (RegularRowHolder) convertView.getTag();
		}

		// contact icon
		ImageView icon = holder.typeIcon;
		Bitmap pic;
		// The photo is used only for selectable contacts; otherwise the row shows the contact's
		// icon.
		if (display.isSelectable(contact) && (pic = display.getPhoto(contact)) != null) {
			// photo
			icon.setImageBitmap(pic);
		} else {
			// default icon
			icon.setImageResource(display.getIconResource(contact));
		}

		// display name
		TextView name = holder.nameText;
		String cname = VippieApplication.resolveDisplayName(contact, context.getResources().getString(
				R.string.contact_name_default));
		SpannableString formattedText = new SpannableString(cname);

		// display matches if filtering is active
		if (filterText != null) {
			int len = filterText.length();
			if (matchPositions != null) {
				for (Iterator it = matchPositions.iterator(); it.hasNext();) {
					Integer pos = (Integer) it.next();
					// Each highlight spans the filter length from a matched word start, for
					// example start 4 with filter "26" covers characters 4 and 5.
					formattedText.setSpan(new BackgroundColorSpan(ContactResources.selectedColor),
							pos.intValue(), pos.intValue() + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		name.setText(formattedText);

		// number
		TextView number = holder.numberText;

		int plen = 0;
		String pnum = "";

		if (PhoneTypeEntries.countMatches(contact, position) > 0) {
			String label;
			switch (PhoneTypeEntries.findPrimaryTypeId(contact, position)) {
			case 1:
				label = ContactResources.sipLabel;
				break;
			case 2:
				label = ContactResources.homeLabel;
				break;
			case 3:
				label = ContactResources.mobileLabel;
				break;
			case 4:
				label = ContactResources.workLabel;
				break;
			default:
				label = ContactResources.otherLabel;
				break;
			}
			// The label length marks where the number starts inside pnum.
			plen = label.length();
			pnum = label + PhoneTypeEntries.findUri(contact, position).getShortUri();
		}

		SpannableString number_f = null;
		if (filterText != null) {
			number_f = new SpannableString(pnum);
			int flen = filterText.length();
			int start = pnum.indexOf(filterText);

			// The number is highlighted only when the filter begins right after the label, or
			// right after a '+' that follows it, matching the prefix test in matchFilter.
			if (start == plen || (start == plen + 1 && number_f.charAt(plen) == '+')) {
				number_f.setSpan(new BackgroundColorSpan(ContactResources.selectedColor), start,
						start + flen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		number.setText(number_f != null ? number_f : new SpannableString(pnum));

		// handler button
		ImageView call_btn = holder.actionIcon;
		int resId = display.getActionIconResource(contact);
		// A non-positive id means there is no action, so the button is hidden.
		if (resId <= 0) {
			call_btn.setVisibility(View.GONE);
		} else {
			call_btn.setVisibility(View.VISIBLE);
			call_btn.setImageResource(resId);
			call_btn.setOnClickListener(new ContactActionListener2(this));
		}

		// IM
		ImageView im = holder.imIcon;
		boolean hasIm = setPresenceIcon(contact, im);
		im.setVisibility(hasIm ? View.VISIBLE : View.GONE);

		// presence status icon
		boolean hasPresence = false;
		boolean hasPresenceStatus = false;
		ImageView status_icon = holder.statusIcon;
		TextView presence_status = holder.presenceText;
		if (display.isSelectable(contact)) {
			PresenceManager pm = VippieApplication.getSipManager().getPresenceManager();
			SipUri uri = contact.getSipUri();
			if (uri != null) {
				SipBuddy info = pm.getBuddy(uri);
				status_icon.setImageResource(info.getStatusIcon());
				hasPresence = true;
				// get status
				String status = info.getStatusText();
				// A "?" status text is treated the same as having no status.
				if (!StringUtils.isBlank(status) && !status.equals("?")) {
					presence_status.setText(status);
					hasPresenceStatus = true;
				}

			}
		}
		// Visibility is set on every call because recycled rows may still show the state of the
		// previous contact.
		status_icon.setVisibility((hasPresence) ? View.VISIBLE : View.GONE);
		presence_status.setVisibility((hasPresenceStatus) ? View.VISIBLE : View.GONE);

		return itemView;
	}
}
