/*
 * Keeps the views of one contact row, found once at inflation and reused when the row is recycled.
 */
package prilano.dialer.contacts;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Regular contact list row view holder.
 * 
 */
final class RegularRowHolder {
	public ImageView typeIcon;

	public ImageView statusIcon;

	public ImageView imIcon;

	public TextView nameText;

	public TextView numberText;

	public TextView presenceText;

	public ImageView actionIcon;
}
