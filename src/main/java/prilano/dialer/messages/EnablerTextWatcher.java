/*
 * A text watcher that passes each text change to its RequiredFieldsEnabler, which then checks the
 * watched fields again. The before-change and after-change callbacks are left empty.
 */
package prilano.dialer.messages;

import android.text.Editable;
import android.text.TextWatcher;

final class EnablerTextWatcher implements TextWatcher
{
	final RequiredFieldsEnabler enabler;
	
	EnablerTextWatcher(RequiredFieldsEnabler enabler)
	{
		this.enabler = enabler;
	}
	
	public final void afterTextChanged(Editable s)
	{
		
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
		
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count)
	{
		enabler.updateEnabled();
	}
}
