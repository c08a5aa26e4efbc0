/*
 * Opens MessagesActivity for the tapped row of the threads list, passing the thread's title as
 * EXTRA_ADDRESS and its type as MESSAGES_TYPE; a position for which getThread returns null opens
 * nothing.
 */
package prilano.dialer.messages;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalvatra.messages.Conversation;

/**
 * Opens a selected message thread listing all messages sent and received from the thread.
 */
final class ThreadClickListener implements AdapterView.OnItemClickListener {
	final MsgThreadsActivity activity;
	
	ThreadClickListener(final MsgThreadsActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		final Conversation thread = activity.threadsList.getThread(position);
		if (thread != null) {
			final Intent intent = new Intent(activity, MessagesActivity.class);
			intent.putExtra("EXTRA_ADDRESS", thread.getTitle());
			intent.putExtra("MESSAGES_TYPE", thread.getType());
			activity.startActivity(intent);
		}
    }
}
