/*
 * Button with press feedback. A press vibrates through a shared static Vibrator and plays a sound
 * from getSoundPool, which returns null here unless a subclass overrides it. A cancelled flag
 * records touches that were aborted before release. When the button has a side icon and no text,
 * it pads to centre the icon.
 */
package prilano.dialer.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.AttributeSet;

public class Button extends android.widget.Button {
	/**
	 * -1 means no sound; press plays only ids of 0 or above.
	 */
	private int soundId = -1;
	private boolean cancelled;
    /**
     * Shared by all instances. It is set by setVibrator and cleared when any button detaches;
     * after that, vibrate does nothing until it is set again.
     */
    private static Vibrator vibrator;

    public Button(final Context context) {
		super(context);
	}

	public Button(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public Button(final Context context, final AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}
	
	public static void setVibrator(final Vibrator vibrator) {
        Button.vibrator = vibrator;
    }

    public static final void vibrate() {
        if (vibrator != null) {
            vibrator.vibrate(30L);
        }
    }

	public void press() {
		// Each new press clears an earlier cancel, so isCancelled reflects only the current touch.
		this.cancelled = false;
		vibrate();
        final SoundPool soundPool = getSoundPool();
        if (soundPool != null && soundId >= 0) {
            // Full volume on both channels, priority 1, no loop, normal playback rate.
            soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

	public final void setSoundId(final int soundId) {
		this.soundId = soundId;
	}
	public void onRelease() {
    }
	public void cancel() {
		this.cancelled = true;
    }
	
	public boolean onLongPress() {
		return false;
	}
	
	public SoundPool getSoundPool() {
		return null;
	}
	
	public final boolean isCancelled() {
		return cancelled;
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setOnTouchListener(null);
		setOnClickListener(null);
		setOnLongClickListener(null);
		vibrator = null;
	}
	
	@Override 
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Drawable[] d = getCompoundDrawables();
		// d[0] is the left drawable and d[2] the right. With empty text, that side's padding
		// becomes half the leftover width; for example, width 100 and a 40-pixel icon give 30.
		if (d[0] != null && length() <= 0) {
			setPadding((w - d[0].getIntrinsicWidth()) / 2, getPaddingTop(), getPaddingRight(), getPaddingBottom());
		} else if (d[2] != null && length() <= 0) {
			setPadding(getPaddingLeft(), getPaddingTop(), (w - d[2].getIntrinsicWidth()) / 2, getPaddingBottom());
		}
	}
}
