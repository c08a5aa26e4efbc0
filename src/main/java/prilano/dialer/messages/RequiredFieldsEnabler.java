package prilano.dialer.messages;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Enables the target view only while every watched field holds non-blank text.
 */
public final class RequiredFieldsEnabler
{
	/**
	 * Object targeted for enabling/disabling.
	 */
	private View target;
	
	/**
	 * Fields watched for changes.
	 */
	private final Set watchedFields = new CopyOnWriteArraySet();

	/**
	 * Text watcher for observing changes.
	 */
	private final TextWatcher watcher = new EnablerTextWatcher(this);
	
	/**
	 * Create new enabler for the specified view.
	 * 
	 * @param target View to enable or disable.
	 */
	public RequiredFieldsEnabler(View target)
	{
		this.target = target;
	}
	
	/**
	 * Trimmed text is tested, so a field of only spaces counts as empty; with no watched fields
	 * the target is enabled.
	 */
	final void updateEnabled()
	{
		boolean enabled = true;
		Iterator it = watchedFields.iterator();
		String text;
		
		while (it.hasNext())
		{
			text = ((EditText)it.next()).getText().toString().trim();
			
			if (text.equals(""))
			{
				enabled = false;
				break;
			}
		}
		
		if (enabled)
		{
			target.setEnabled(true);
		}
		else
		{
			target.setEnabled(false);
		}
	}
	
	public final void watch(EditText field)
	{
		// One shared watcher serves all fields; state is recomputed at once so the target matches
		// the new field.
		field.addTextChangedListener(watcher);
		watchedFields.add(field);
		updateEnabled();
	}
	
	public final void unwatch(EditText field)
	{
		// Fields not watched are ignored, so the listener is never removed from a field it was not
		// added to.
		if (watchedFields.contains(field))
		{
			field.removeTextChangedListener(watcher);
			watchedFields.remove(field);
			updateEnabled();
		}
	}
}
