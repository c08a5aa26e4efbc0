package prilano.dialer.messages;

import android.os.Handler;
import android.util.SparseArray;

import prilano.dialer.VippieApplication;

import com.jalvatra.messages.Conversation;

import java.util.Vector;

/**
 * Queries the storage for all active message threads (grouped by the last sender).
 */
final class AllThreadsLoadThread extends Thread {
	private Handler handler;
	
	/**
	 * Creates a new thread loading all types of threads from the database.
	 */
	AllThreadsLoadThread() {}
	
	/**
	 * Gets a collection of threads of the indicated type (grouped by latest sender, at most one thread per participant).
	 * @param threadType type of threads extracted from the storage
	 * @return collection of threads with at most one thread per participant
	 */
	private static Vector loadThreads(final int threadType) {
		final Vector<Conversation> threads = VippieApplication.getMessageStore().getMessages(threadType);
		if (threads != null) {
				for (Conversation thread : threads)
					thread.setData(VippieApplication.getContactManager().findByNumber(thread.getTitle(), true));
			}
		return threads; 
	}
	
	/**
	 * Sets the handler that will process the loaded set of threads.
	 * @param handler handler that processes loaded threads (can be null)
	 */
	public final void setHandler(final Handler handler) {
		this.handler = handler;
	}
	
	@Override
	public final void run () {
		// Keyed by type; each value may be null for a type the store does not know.
		final SparseArray threads = new SparseArray(4);
		for (final int type : MsgThreadsActivity.MESSAGE_TYPES)
			threads.put(
					type,
					loadThreads(type));
		// Local copy so the null check and send use the same handler.
		final Handler handler = this.handler;
		if (handler != null)
			handler.sendMessage(
					handler.obtainMessage(
							1, 
							threads));
	}
}
