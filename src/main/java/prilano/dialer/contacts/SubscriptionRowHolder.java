/*
 * Holds a subscription row's views and check listener, stored as the row's tag for reuse.
 */
package prilano.dialer.contacts;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Class holding row view components.
 */
final class SubscriptionRowHolder {
	ImageView iconView;
	TextView nameView;
	SubscriptionCheckListener listener;
	CheckBox checkBox;
}
