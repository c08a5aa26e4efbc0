/*
 * Wraps the title icon and title text found under a parent view. Callers can set the text, show a
 * new-message title, and show or remove the icon.
 */
package prilano.dialer.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import prilano.dialer.R;

public final class TitleBar
{
	private ImageView icon;
	private TextView titleView;
	
	public TitleBar(View parent)
	{
		this.icon = (ImageView)parent.findViewById(R.id.activity_title_icon);
		this.titleView = (TextView)parent.findViewById(R.id.activity_title);
	}

	public final void showNewMessageTitle()
	{
		titleView.setText(R.string.menu_new_msg);
	}
	
	public final void setIcon(int resId)
	{
		icon.setImageResource(resId);
		icon.setVisibility(View.VISIBLE);
	}

	public final void setTitle(String title)
	{
		titleView.setText(title);
	}
	
	public final void hideIcon()
	{
		// GONE rather than INVISIBLE, so the icon stops taking layout space.
		icon.setVisibility(View.GONE);
	}
}
