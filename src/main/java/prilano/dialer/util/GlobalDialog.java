/*
 * Activity that shows a dialog handed over through a static registry. The int "id" extra of the
 * launching intent selects a DialogProvider from pendingDialogs. The entry is removed as it is
 * taken, so it is shown once. With no id or no matching entry, the activity finishes at once.
 */
package prilano.dialer.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;

public class GlobalDialog extends Activity {
	
	private static final SparseArray pendingDialogs;
	
	static {
	    pendingDialogs = new SparseArray();
	}

	/**
	 * Synchronized on the class, so lookup and removal happen together; a second call with the
	 * same id returns null.
	 */
	private static synchronized DialogProvider takeDialog(final int id) {
	    final DialogProvider dialog = (DialogProvider)pendingDialogs.get(id);
	    if (dialog != null) {
	        pendingDialogs.remove(id);
	    }
	    return dialog;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    final int dialogId = getIntent().getIntExtra("id", -1);
	    boolean ok = false;
	    if (dialogId != -1) {
	        final DialogProvider dialog = takeDialog(dialogId);
	        if (dialog != null) {
	            final Dialog d = dialog.getDialog();
	            d.show();
	            ok = true;
	        }
	    }
	    if (!ok) {
	        finish();
	        return;
	    }
	
	}
	
}
