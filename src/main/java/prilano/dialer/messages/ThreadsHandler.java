/*
 * Applies loaded thread lists to MsgThreadsActivity on the handler's thread. what 0 carries one
 * type's Vector with the type in arg1, as ThreadsLoadThread sends it. what 1 carries a SparseArray
 * from type to Vector, as AllThreadsLoadThread sends it. what 2 only redraws. Both loading cases
 * then recount all threads and show or hide the empty view.
 */
package prilano.dialer.messages;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.jalvatra.messages.Conversation;

import java.util.Vector;

/**
 * Updates the UI when a change in the data set occurs.
 */
final class ThreadsHandler extends Handler {
	final MsgThreadsActivity activity;
	
	ThreadsHandler(final MsgThreadsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				final Vector<Conversation> threads = (Vector) msg.obj;
				// Only the section for arg1 is replaced; sections of other types keep their
				// content.
				activity.threadsList.setSection(msg.arg1, threads);
				if (activity.threadsList.getThreadCount() == 0)
					activity.showEmptyView();
				else
					activity.hideEmptyView();
				break;
			case 1:
				final SparseArray threadsMap = (SparseArray) msg.obj;
				for (int i=0; i<threadsMap.size(); ++i) {
					final int threadType = threadsMap.keyAt(i);
					// getMessages returns null for types other than 0 and 1, and such a null goes
					// to setSection unchanged.
					final Vector<Conversation> typedThreads = (Vector<Conversation>) threadsMap.get(threadType);
					activity.threadsList.setSection(threadType, typedThreads);
				}
				if (activity.threadsList.getThreadCount() == 0)
					activity.showEmptyView();
				else
					activity.hideEmptyView();
				break;
			case 2:
				// an avatar may arrive after the screen is gone
				if (activity.threadsList != null)
					activity.threadsList.notifyChanged();
				break;
		}		
	}
}
