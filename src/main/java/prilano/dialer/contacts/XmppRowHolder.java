/*
 * Caches an XMPP contact row's views in its tag for recycled rows.
 */
package prilano.dialer.contacts;

import android.widget.ImageView;
import android.widget.TextView;

final class XmppRowHolder {

	public TextView nameText;

	public TextView presenceText;

	public ImageView statusIcon;

	public ImageView typeIcon;

}
