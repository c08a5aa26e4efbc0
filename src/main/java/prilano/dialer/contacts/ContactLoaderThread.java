package prilano.dialer.contacts;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Contact loader thread. Collects list items from the sources
 * and posts them to the handler.
 */
final class ContactLoaderThread extends Thread {
	/**
	 * Filter type mask.
	 */
	private int filterType;

	/**
	 * Message target.
	 */
	private Handler handler;
	
	/**
	 * Sources that should be populated.
	 */
	private ListPopulator sources[];
	
	/**
	 * Populates specified adapter on the background.
	 * @param handler Loaded list target.
	 * @param filterType Types that should be loaded.
	 * @param sources Sources that compile further data.
	 */
	public ContactLoaderThread(Handler handler, int filterType, ListPopulator[] sources) {
		super();
		
		this.handler = handler;
		this.filterType = filterType;
		this.sources = sources;
	}
	
	/**
	 * Destroys method data.
	 */
	public void destroy() {
		// Clearing these fields while run is in progress can make run fail with a null reference.
		this.handler = null;
		this.sources = null;
	}
	
	@Override
	public void run() {
		// Sources append in array order, so the list order follows the source order.
		ArrayList<ContactsViewProvider> newItems = new ArrayList<ContactsViewProvider>(); 
		for(ListPopulator source : sources) {
			source.populate(newItems, filterType);
		}

		ContactsViewProvider[] items = new ContactsViewProvider[newItems.size()];
		newItems.toArray(items);
		// Hands the items to the UI thread; ContactsHandler case 1 expects the array in obj.
		Message msg = handler.obtainMessage(1, items);
		handler.sendMessage(msg);
	}
}
