/*
 * Supplies the Dialog that GlobalDialog shows inside its own activity.
 */
package prilano.dialer.util;

import android.app.Dialog;

public interface DialogProvider {
    public abstract Dialog getDialog();
}
