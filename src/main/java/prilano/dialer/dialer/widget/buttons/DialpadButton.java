/*
 * Dialpad key that appends characters to a text view and can cycle through several characters
 * while it is held. press() appends entry 0 of its sequence. When the sequence has more than one
 * entry, press() also posts a delayed message to its DialpadButtonHandler, which replaces the last
 * character with the next entry and posts again. Release or cancel removes the pending message and
 * so stops the cycle. For example, with sequence {"0","+"} a press types "0", and after 600 ms the
 * handler turns it into "+", then back into "0" after another 600 ms.
 */
package prilano.dialer.dialer.widget.buttons;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;

public class DialpadButton extends TextEditButton {

    /**
     * Static, so setSoundPool affects every dialpad button, and onDetachedFromWindow on any one of
     * them clears it for all of them.
     */
    private static SoundPool soundPool;

    /**
     * Repeat interval in milliseconds
     */
    private static final int REPEAT_INTERVAL = 600;
    private Handler handler = new DialpadButtonHandler(this);

    String[] sequence;
    /**
     * Position in sequence of the character currently shown. It is reset to 0 on each press and
     * advanced by the handler.
     */
    int index;

    /**
     * Constructs new button.
     */
    public DialpadButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructs new button.
     */
    public DialpadButton(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    /**
     * Sets sound pool for this button.
     */
    public static void setSoundPool(final SoundPool soundPool) {
        DialpadButton.soundPool = soundPool;
        return;
    }

    /**
     * Message 1 is the only message the handler acts on, and onRelease and cancel remove pending
     * messages by the same code.
     */
    final void scheduleRepeat() {
        handler.sendEmptyMessageDelayed(1, REPEAT_INTERVAL);
    }

    @Override
    public final void press() {
        super.press();
        this.index = 0;
        // The sequence must have been set and must hold at least one entry, because entry 0 is
        // read unconditionally.
        appendText(sequence[this.index]);
        if (sequence.length > 1) {
            scheduleRepeat();
        }
        
        return;
    }

    /**
     * Sets sequence of characters which should be
     * entered by each consecutive button press.
     */
    public final void setSequence(final String[] sequence) {
        this.sequence = sequence;
        return;
    }

    @Override
    public final void onRelease() {
        super.onRelease();
        handler.removeMessages(1);
        return;
    }

    @Override
    public final void cancel() {
        super.cancel();
        handler.removeMessages(1);
        return;
    }

    @Override
    public final boolean onLongPress() {
        return super.onLongPress();
    }

    @Override
    public final SoundPool getSoundPool() {
        return soundPool;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        soundPool = null;
        return;
    }


}
