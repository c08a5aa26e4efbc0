/*
 * Builds and filters list rows for XMPP roster contacts. ContactEntryPool creates an entry or
 * recycles one through setContact. matchFilter stores the filter and records where each matching
 * word of the display name starts, and getView then draws the row, highlighting the filter's
 * length at each of those positions. The display name is computed once and cached until the
 * contact changes, and both listener roles go to the one provider passed in.
 */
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

import prilano.dialer.R;
import prilano.dialer.VippieApplication;
import prilano.dialer.service.xmpp.XmppContact;
import prilano.dialer.service.xmpp.XmppPresence;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class XmppContactEntry extends ContactsViewProvider {

	private XmppContact contact;

	private ContactActionListener provider;

	/** Display name cache. */
	private String displayName;

	/**
	 * Creates new XMPP contact entry.
	 * 
	 * @param contact
	 *            Contact data.
	 * @param provider
	 *            Data provider.
	 */
	public XmppContactEntry(XmppContact contact, ContactActionListener provider) {
		this.contact = contact;
		this.provider = provider;
	}

	/**
	 * Sets new contact for this view.
	 * 
	 * @param item
	 *            Contact to display.
	 */
	public final void setContact(XmppContact item) {
		// Clearing the cache makes getDisplayName rebuild the name from the new contact; without
		// it a recycled entry would show and filter on the previous contact's name.
		this.displayName = null;

		contact = item;
	}

	/**
	 * Returns contact associated with this view.
	 * 
	 * @return Contact object.
	 */
	public final XmppContact getContact() {
		return contact;
	}

	/**
	 * Both listener roles return the same provider given to the constructor.
	 */
	@Override
	public final ContactClickListener getModel() {
		return provider;
	}

	@Override
	public final ContactMenuListener getPresenter() {
		return provider;
	}

	/** Filter for contact name. */
	private String filterText;

	/** Positions of matches in contact name. */
	public final List matchPositions = new LinkedList();

	@Override
	public final boolean matchFilter(String prefix) {
		// A filter of only whitespace counts as no filter, so the entry matches and getView adds
		// no highlight.
		if (prefix != null && prefix.trim().equals("")) {
			prefix = null;
		}

		// Kept for getView, which uses its length as the width of each highlight.
		filterText = prefix;

		if (prefix != null) {
			// Filter and name are both lowercased, so letters match regardless of case.
			char[] cPref = prefix.toLowerCase().toCharArray();
			// Positions from the previous filter are dropped before the new scan.
			matchPositions.clear();
			String cn = getDisplayName();
			if (cn != null) {
				char[] cText = cn.toLowerCase().toCharArray();
				int len = cText.length;

				int start = 0;
				// Each pass handles one word: skip separators, find the word's end, then test
				// whether the word begins with the filter.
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
					// A word shorter than the filter cannot match. Example: filter "56" on "john
					// lee": 'j' is on key 5 and 'o' on key 6, so 0 is recorded; for "lee" at 5,
					// 'e' is not on key 6, so nothing more is added.
					if (end - start >= cPref.length) {
						for (int i = 0; i < cPref.length; ++i) {
							char patternChar = cPref[i];
							char sourceChar = cText[start + i];
							// Equal characters match directly; otherwise a digit in the filter
							// matches any letter on that phone keypad key, and any other character
							// fails the word.
							if (patternChar != sourceChar) {
								switch (patternChar) {
								// '0' matches '+'; '1' and non-digit characters fall to default
								// and never match a differing character.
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
								// The first mismatch ends this word's test with partial false.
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
					}
					// Continue from the word's end; the outer loop stops once start reaches the
					// name length.
					start = end;
				}

				// The entry matches when at least one word start was recorded.
				return !matchPositions.isEmpty();

			}
		} else {
			return true;
		}
		// Reached only when the display name is null.
		return false;

	}

	/**
	 * Only space, newline and tab split words, so punctuation stays inside a word: the "(uri)"
	 * part of the display name can only match a filter starting with '('.
	 */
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
	 * Built on first use and cached: a null or blank name gives just the short URI, otherwise the
	 * name followed by the short URI in parentheses, so name Ann and short URI x give "Ann (x)".
	 */
	private String getDisplayName() {
		if (displayName == null) {
			XmppContact cont = contact;
			String name = cont.getName();
			displayName = (name == null || name.trim().equals("")) ? cont.getUri().getShortUri()
					: String.format("%s (%s)", name, cont.getUri().getShortUri());
		}
		return displayName;
	}

	@Override
	public final View getView(Context context, LayoutInflater inflater, View convertView,
			int position) {

		// Loads the highlight color, a static shared by all XMPP entries, while the flag shows it
		// unset.
		if (!XmppResources.initialized) {
			final Resources res = context.getResources();
			XmppResources.selectedColor = res.getColor(R.color.contact_list_text_sel);
		}

		View itemView = convertView;
		XmppRowHolder holder;

		// A fresh row is inflated and its views are kept in a holder on its tag; a recycled row
		// reuses that holder, so convertView must be a row this method built.
		if (convertView == null) {
			itemView = inflater.inflate(R.layout.contacts_list_xmpp_row, null);

			holder = new XmppRowHolder();
			holder.nameText = (TextView) itemView.findViewById(R.id.contacts_row_name);
			holder.presenceText = (TextView) itemView
					.findViewById(R.id.contacts_row_presence_status);
			holder.typeIcon = (ImageView) itemView.findViewById(R.id.contacts_row_icon_type);
			holder.statusIcon = (ImageView) itemView.findViewById(R.id.contacts_row_status_icon);
			itemView.setTag(holder);
		} else {
			holder = (XmppRowHolder) convertView.getTag();
		}

		// contact name
		TextView name = holder.nameText;
		String cname = getDisplayName();
		SpannableString formattedText = new SpannableString(cname);

		// display matches if filtering is active
		if (filterText != null) {
			// Each recorded word start gets a background span as long as the filter, using
			// positions from this entry's last matchFilter call.
			int len = filterText.length();
			if (matchPositions != null) {
				for (Iterator it = matchPositions.iterator(); it.hasNext();) {
					Integer pos = (Integer) it.next();
					formattedText.setSpan(new BackgroundColorSpan(XmppResources.selectedColor),
							pos.intValue(), pos.intValue() + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}

		name.setText(formattedText);

		// fill in the icon
		ImageView pic = holder.typeIcon;
		// The roster avatar is looked up by the contact's short URI; without one, the default XMPP
		// contact icon is shown.
		Bitmap avatar = VippieApplication.getXmppService().getRoster().getAvatar(contact.getUri().getShortUri());
		if (avatar != null) {
			pic.setImageBitmap(avatar);
		} else {
			pic.setImageResource(R.drawable.ic_list_contact_xmpp);
		}

		// icon+status
		ImageView iconStatus = holder.statusIcon;
		int presence = VippieApplication.getXmppService().getRoster()
				.getPresence(contact).getPresence();
		iconStatus.setImageResource(XmppPresence.getPresenceIcon(presence));

		// presence status, the group is shown for presence codes -1 and 7
		TextView presenceStatus = holder.presenceText;
		XmppPresence xpresence = VippieApplication.getXmppService().getRoster().getPresence(contact);
		String group = contact.getGroup();
		String presenceText = (xpresence.getPresence() != -1 && xpresence
				.getPresence() != 7) ? xpresence.getStatus() : group;

		presenceStatus.setText(presenceText);

		return itemView;
	}
}
