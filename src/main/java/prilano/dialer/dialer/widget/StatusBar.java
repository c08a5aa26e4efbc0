/*
 * Status strip showing the registration state, the account and an optional XMPP row. The child
 * views are looked up in onFinishInflate, so the setters work only after that.
 */
package prilano.dialer.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import prilano.dialer.R;

public class StatusBar extends LinearLayout {
	@SuppressWarnings("unused")
	private TextView registerText;
	@SuppressWarnings("unused")
	private TextView accountText;
	@SuppressWarnings("unused")
	private View xmppRow;
	@SuppressWarnings("unused")
	private TextView xmppAccountText;
	@SuppressWarnings("unused")
	private TextView xmppStatusText;

	public StatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.dialer_status_bar, this);
	}

	/**
	 * Takes a string resource id rather than text.
	 */
	public final void setRegisterText(final int resId) {
        this.registerText.setText(resId);
    }
	
	public final void setAccountText(final String text) {
        this.accountText.setText((CharSequence)text);
    }
	
	public final void setXmppStatusText(final int resId) {
        this.xmppStatusText.setText(resId);
    }
	
	public final void setXmppAccount(final String text) {
        // A null, empty or blank name such as "  " hides the row; any other text shows the row
        // with that text.
        if (text == null || text.trim().equals("")) {
            this.xmppRow.setVisibility(View.GONE);
        } else {
            this.xmppRow.setVisibility(View.VISIBLE);
            this.xmppAccountText.setText((CharSequence)text);
        }
    }
	
	@Override
    protected void onFinishInflate() {
        // Each id must exist in dialer_status_bar, or findViewById returns null and the matching
        // setter throws.
        this.registerText = (TextView)this.findViewById(R.id.status_register);
        this.accountText = (TextView)this.findViewById(R.id.status_account);
        this.xmppRow = this.findViewById(R.id.xmpp_panel_row);
        this.xmppAccountText = (TextView)this.findViewById(R.id.xmpp_account);
        this.xmppStatusText = (TextView)this.findViewById(R.id.xmpp_account_status);
    }
}
