/*
 * Caches the child views of one thread row, including the presence icon, so recycled rows skip the
 * lookups.
 */
package prilano.dialer.messages.widget;

import android.widget.ImageView;
import android.widget.TextView;

final class ThreadRowHolder
{
	public ImageView icon;
	public ImageView statusIcon;
	public TextView address;
	public TextView thumbnail;
	public TextView date;
}
