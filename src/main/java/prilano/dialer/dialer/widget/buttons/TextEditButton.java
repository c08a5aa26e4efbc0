package prilano.dialer.dialer.widget.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import prilano.dialer.widget.Button;

/**
 * Button which edits the text of an attached text view.
 *
 */
public class TextEditButton extends Button {

    /**
     * Must be set through setTextView before any edit method runs; every edit method dereferences
     * it without a check.
     */
    private TextView txtGhep;

    /**
     * Constructs new button.
     */
    public TextEditButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructs new button.
     */
    public TextEditButton(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    /**
     * Sets view which should be targeted by calls to #appendText().
     *
     */
    public final void setTextView(final TextView textView) {
        this.txtGhep = textView;
        return;
    }

    /**
     * Appends text to our text view.
     * @param text
     * 		Text to be appended.
     */
    public final void appendText(final String text) {
        txtGhep.append(text);
        return;
    }

    /**
     * Deletes last character in the edit field.
     */
    public final void deleteLastChar() {
        // Nothing happens when the field is empty; otherwise one trailing character goes, so "123"
        // becomes "12".
        CharSequence chars = txtGhep.getText();
        String current = chars.toString();
        if (current.length() == 0) {
            return;
        }


        current = current.substring(0, current.length() - 1);
        if (current.length() <= 0) {
            // An emptied field is set to null rather than to an empty string.
            txtGhep.setText(null);
        } else {
            txtGhep.setText(current);
        }
        
        return;
    }

    /**
     * Clears the edit test field.
     */
    public final void clearText() {
        txtGhep.setText(null);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropped on detach so the button does not keep the text view alive; edits after this
        // point would fail.
        txtGhep = null;
        return;
    }

}
