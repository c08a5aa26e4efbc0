/*
 * Drives the repeat cycle of a held DialpadButton. Each message 1 deletes the last typed
 * character, appends the next entry of the button's sequence (wrapping to entry 0 past the end),
 * vibrates and schedules the next step.
 */
package prilano.dialer.dialer.widget.buttons;

import android.os.Handler;
import android.os.Message;

//Handler
final class DialpadButtonHandler extends Handler {

    final DialpadButton button;
    
    DialpadButtonHandler(final DialpadButton button) {
        this.button = button;
    }
    
    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what != 1) {
            return;
        }

        button.deleteLastChar();
        button.index++;

        // Get next character
        if (button.index >= button.sequence.length) {
            button.index = 0;
        }
        button.appendText(button.sequence[button.index]);                

        DialpadButton.vibrate();
        button.scheduleRepeat();
        return;
    }
}
