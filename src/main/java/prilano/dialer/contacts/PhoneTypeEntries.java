package prilano.dialer.contacts;

import android.content.Context;
import android.content.res.Resources;

import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactAddress;
import com.jalvatra.util.Uri;

import prilano.dialer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores phone numbers as entry objects.
 */
public final class PhoneTypeEntries {
	/**
	 * Voice address types.
	 */
	private static final int voiceTypeIds[] = {1, 2, 3, 4, -1};

	/**
	 * Instant messaging address types.
	 */
	private static final int imTypeIds[] = {5};

	/**
	 * Uri elements.
	 */
	private Uri[] uris;

	/**
	 * Display elements.
	 */
	private String[] labels;

	/**
	 * @param types Types to search
	 * @param type Type id
	 * @return True if the type is in the list
	 */
	private static boolean containsType(int[] types, int type) {
		for(int i : types) {
			if(i == type)
				return true;
		}
		return false;
	}

	/**
	 * Compares filter value with type.
	 * 
	 * @param filterFlags Filter value
	 * @param typeId Type id.
	 * @return True if addresses matches a filter.
	 */
	private static boolean matchesFilter(int filterFlags, int typeId) {
		// Bit 1 selects voice types and bit 2 selects instant messaging types, so a filter of 3
		// matches types 1 to 5 and -1.
		return ((filterFlags &	1) != 0 && containsType(voiceTypeIds, typeId)) ||
				((filterFlags &	2) != 0 && containsType(imTypeIds, typeId));
	}

	/**
	 * Counts contact items of a type.
	 * 
	 * @param contact Contact reference
	 * @param numberTypes Number types filter.
	 * @return Number of matching addresses.
	 */
	public static int countMatches(Contact contact, int numberTypes) {
		// Uses the same filter as buildEntries, so the count here equals the number of entries
		// built.
		int result = 0;
		for (ContactAddress address : (List<ContactAddress>)contact.getItems()) {
			if(matchesFilter(numberTypes, address.getType()))
				result++;
		}
		return result;
	}

	/**
	 * Finds URI of a type.
	 * 
	 * @param contact Contact reference
	 * @param numberTypes Number types filter.
	 * @return Found URI
	 */
	public static Uri findUri(Contact contact, int numberTypes) {
		// Returns the first match in item order, or null when no address passes the filter.
		for (ContactAddress address : (List<ContactAddress>)contact.getItems()) {
			if(matchesFilter(numberTypes, address.getType()))
				return address.getUri();
		}
		return null;
	}

	/**
	 * Finds primary type of of a contact.
	 * 
	 * @param contact Contact reference
	 * @param numberTypes Number types filter.
	 * @return Found type.
	 */
	public static int findPrimaryTypeId(Contact contact, int numberTypes) {
		// Only voice filters use the selected address, so an instant messaging-only filter always
		// yields -1.
		if((numberTypes &	1) != 0) {
			ContactAddress address = contact.getSelectedAddress();
			if(address != null)
				return address.getType();
		} 
		return -1;
	}

	/**
	 * Rebuilds entries from provided contact.
	 * 
	 * @param context Android context
	 * @param contact Contact with phones
	 * @param numberTypes Number types filter.
	 */
	public final void buildEntries(Context context, Contact contact, int numberTypes) {
		ArrayList<String> labels = new ArrayList<String>(10);
		ArrayList<Uri> uris = new ArrayList<Uri>(10);

		for (ContactAddress address : (List<ContactAddress>)contact.getItems()) {
			if(!matchesFilter(numberTypes, address.getType()))
				continue;

			// Types that pass the filter but have no case below, such as -1, are labelled as
			// other.
			Resources resources = context.getResources();
			int resID = R.string.phone_type_other;
			switch(address.getType()) {
			case 1:
				resID = R.string.phone_type_sip_uri;
				break;
			case 2:
				resID = R.string.phone_type_home;
				break;
			case 3:
				resID = R.string.phone_type_mobile;
				break;
			case 4:
				resID = R.string.phone_type_work;
				break;
			case 5:
				resID = R.string.phone_type_xmpp;
				break;
			}

			String labelString = resources.getString(resID);
			Uri uri = address.getUri();

			uris.add(uri);
			// For example, a mobile address is labelled as the mobile type name, a space, then its
			// short uri.
			labels.add(labelString + " " + uri.getShortUri());
		}

		// uris and labels stay index-aligned, so a dialog position indexes both arrays.
		this.uris = new Uri[uris.size()];
		uris.toArray(this.uris);

		this.labels = new String[labels.size()];
		labels.toArray(this.labels);
	}

	/**
	 * @return Uri elements.
	 */
	public Uri[] getUris() {
		return uris;
	}

	/**
	 * @return Display elements.
	 */
	public String[] getLabels() {
		return labels;
	}
}
