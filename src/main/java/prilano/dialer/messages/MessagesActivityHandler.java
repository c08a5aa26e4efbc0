/*
 * Applies results to MessagesActivity on the handler's thread, chosen by msg.what: 0 installs a
 * freshly loaded conversation and contact, 1 replaces one changed message, 2 only redraws, and 3
 * sets the title icon from arg1.
 */
package prilano.dialer.messages;

import android.os.Handler;
import android.os.Message;

import com.jalvatra.messages.Message2;

/**
 * Updates the UI when a change in the data set occurs.
 */
final class MessagesActivityHandler extends Handler {
	final MessagesActivity activity;
	
	MessagesActivityHandler(final MessagesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
			case 0:
				activity.adapter.setContactCache(activity.contact);
				activity.adapter.setMessages(activity.messages);
				activity.markMessagesRead();
				// The load thread calls finishLoading before queuing what 0, so this check sees
				// loading as already over.
				activity.reloadIfRequested();
				// A null list counts as empty and shows the empty view.
				if (activity.messages != null && activity.messages.size() > 0)
					activity.hideEmptyView();
				else
					activity.showEmptyView();
				activity.adapter.notifyDataSetChanged();				
				break;
			case 1:
				final Message2 message = (Message2) msg.obj;
				// A null payload is ignored without a redraw.
				if (message != null) {
					activity.adapter.updateMessage(message);
					activity.adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				//avatar or display name changed							
				activity.adapter.notifyDataSetChanged();			
				break;
			case 3:
				activity.titlePanel.setIcon(msg.arg1);
				break;
		}		
	}
}
