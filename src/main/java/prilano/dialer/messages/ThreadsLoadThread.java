package prilano.dialer.messages;

import android.os.Handler;

import prilano.dialer.VippieApplication;

import com.jalvatra.messages.Conversation;

import java.util.Vector;

/**
 * Queries the storage for active message threads (grouped by the last sender).
 */
final class ThreadsLoadThread extends Thread {
	private int type;
	private Handler handler;
	
	/**
	 * Creates a new thread loading threads of the given type from the database.
	 */
	public ThreadsLoadThread(int type) {
		this.type = type;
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
		// Copied so the type sent to the handler matches the one queried.
		int threadType = type;
		Vector<Conversation> threads = VippieApplication.getMessageStore().getMessages(threadType);
		// Null for an unknown type; the handler receives null.
		if (threads != null) {
			for (Conversation thread : threads)
				thread.setData(VippieApplication.getContactManager().findByNumber(thread.getTitle(), true));
		}
		// Read once so a concurrent setHandler(null) cannot null it between check and use.
		final Handler handler = this.handler;
		if (handler != null)
			handler.sendMessage(
					handler.obtainMessage(
							0, 
							threadType,
							0,
							threads));
	}
}
