/*
 * A ListPreference whose click handler and dialog-builder hook are both overridden with empty
 * bodies, so a tap runs none of the base class's click handling.
 */
package prilano.dialer.settings.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class CustomListPreference extends ListPreference {
	
	public CustomListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	@Override
	protected void onClick() {}
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {}
}
