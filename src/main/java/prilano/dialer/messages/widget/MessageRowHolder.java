/*
 * Caches the child views of one message row so getView does not look them up again on every bind.
 */
package prilano.dialer.messages.widget;

import android.widget.ImageView;
import android.widget.TextView;

final class MessageRowHolder
{
	public ImageView icon;
	public TextView address;
	public TextView text;
	public TextView date;
}
