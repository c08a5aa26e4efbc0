/*
 * Backspace key for the dialpad. A normal tap deletes the last character of the attached text view
 * when the button is released, and a long press clears the whole field.
 */
package prilano.dialer.dialer.widget.buttons;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Represents backspace button in sip dialpad.
 * 
 */
public class BackspaceButton extends TextEditButton {
    
    /**
     * Constructs new button.
     */
    public BackspaceButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Constructs new button.
     */
    public BackspaceButton(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    @Override
    public final void press() {
        super.press();
        return;
    }

    @Override
    public final void onRelease() {
        super.onRelease();
        // Deletion happens on release, not on press. On an empty field deleteLastChar returns
        // without touching the view.
        deleteLastChar();
        return;
    }

    @Override
    public final void cancel() {
        super.cancel();
        return;
    }

    @Override
    public final boolean onLongPress() {
        super.onLongPress();
        clearText();
        // Returning true reports the long press as consumed once the field has been cleared.
        return true;
    }

}
