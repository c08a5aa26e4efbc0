/*
 * Dialpad of twelve keys plus backspace that edits a shared number field and reports changes to a
 * VideoEventListener. Each key gets a character sequence from the letters table, or only its digit
 * after enableSingleDigitMode. Key release, setNumber and a long press on key 1 call the listener.
 * Key sound and vibration are switched through class-wide setters on DialpadButton, and detaching
 * drops the listener and frees the sound pool.
 */
package prilano.dialer.dialer.widget;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.TextView;

import prilano.dialer.R;
import prilano.dialer.dialer.widget.buttons.BackspaceButton;
import prilano.dialer.dialer.widget.buttons.DialpadButton;
import prilano.dialer.widget.Button;
import prilano.dialer.widget.ButtonGroupView;

public class Dialpad extends ButtonGroupView {
	/**
	 * Row i holds the sequence for the button at buttonIds[i]; for example, row 2, "2", "a", "b",
	 * "c", goes to dialpad_btn_2.
	 */
	private static final String[][] letters = new String[][] {
            new String[] { "0", "+", "-" }, new String[] { "1" }, new String[] { "2", "a", "b", "c" }, 
            new String[] { "3", "d", "e", "f" }, new String[] { "4", "g", "h", "i" }, new String[] { "5", "j", "k", "l" }, 
            new String[] { "6", "m", "n", "o" }, new String[] { "7", "p", "q", "r", "s" }, new String[] { "8", "t", "u", "v" }, 
            new String[] { "9", "w", "x", "y", "z" }, new String[] { "*", "@" }, new String[] { "#", "_", ".", "," }
	};
	/**
	 * The last entry is the backspace key, which gets no sequence; the other twelve pair by index
	 * with the rows of letters and singleDigits.
	 */
	private static final int[] buttonIds = { R.id.dialpad_btn_0, R.id.dialpad_btn_1, R.id.dialpad_btn_2, R.id.dialpad_btn_3, R.id.dialpad_btn_4, R.id.dialpad_btn_5, R.id.dialpad_btn_6, R.id.dialpad_btn_7, R.id.dialpad_btn_8, R.id.dialpad_btn_9, R.id.dialpad_btn_ast, R.id.dialpad_btn_hash, R.id.dialpad_btn_bckspace };
    private static final String[][] singleDigits = { { "0" }, { "1" }, { "2" }, { "3" }, { "4" }, { "5" }, { "6" }, { "7" }, { "8" }, { "9" }, { "*" }, { "#" } };

    private VideoEventListener listener;
    private SoundPool soundPool;
    private boolean singleDigitMode = false;
    /**
     * Looked up in a field initializer, which runs after the ButtonGroupView constructor returns
     * and before this constructor's body, so setupButtons can use it.
     */
    private TextView numberView = (TextView)this.findViewById(R.id.dialpad_number);

    public Dialpad(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setupButtons(Dialpad.letters);
		((BackspaceButton)this.findButton(Dialpad.buttonIds[-1 + Dialpad.buttonIds.length])).setTextView(this.numberView);
	}

    private void setupButtons(final String[][] array) {
        // Stops one short of the end, so the backspace key is skipped.
        for (int i = 0; i < -1 + Dialpad.buttonIds.length; ++i) {
            final DialpadButton dialpadButton = (DialpadButton)this.findButton(Dialpad.buttonIds[i]);
            dialpadButton.setTextView(this.numberView);
            dialpadButton.setSequence(array[i]);
        }
    }

	@Override
	protected final int getLayoutId() {
		return R.layout.dialer_dialpad;
	}
	
	public final void setListener(final VideoEventListener listener) {
        this.listener = listener;
    }
	
	@Override
    protected final void onButtonReleased(final Button button) {
        super.onButtonReleased(button);
        // The listener gets 1 for a backspace release and 0 for any other key; setNumber sends 2.
        int backspace = 0;
        if (button.getId() == R.id.dialpad_btn_bckspace) {
            backspace = 1;
        }
        if (this.listener != null) {
            this.listener.onSessionReady(this.numberView.getText().toString(), backspace);
        }
    }
	
	public final void setNumber(final String text) {
        this.numberView.setText((CharSequence)text);
        if (this.listener != null) {
            this.listener.onSessionReady(text, 2);
        }
    }
	
	public final void setVibrateEnabled(final boolean b) {
        if (b) {
            DialpadButton.setVibrator((Vibrator)this.getContext().getSystemService(Context.VIBRATOR_SERVICE));
            return;
        }
        // Passing null turns vibration off for every DialpadButton, because the setter is static.
        DialpadButton.setVibrator((Vibrator)null);
    }
	
	public final void setSoundEnabled(final boolean b) {
        if (b) {
        	// Enabling again while a pool exists does nothing, so the sounds load only once.
        	if (soundPool == null) {
                final Context context = this.getContext();
                // Up to 12 streams play at once, matching the twelve keys, and each sound is
                // loaded at priority 1.
                this.soundPool = new SoundPool(12, 2, 0);
                ((DialpadButton)this.findButton(R.id.dialpad_btn_0)).setSoundId(this.soundPool.load(context, R.raw.btn_0, 1));
                ((DialpadButton)this.findButton(R.id.dialpad_btn_1)).setSoundId(this.soundPool.load(context, R.raw.btn_1, 1));
                ((DialpadButton)this.findButton(R.id.dialpad_btn_2)).setSoundId(this.soundPool.load(context, R.raw.btn_2, 1));
                ((DialpadButton)this.findButton(R.id.dialpad_btn_3)).setSoundId(this.soundPool.load(context, R.raw.btn_3, 1));
                ((DialpadButton)this.findButton(R.id.dialpad_btn_4)).setSoundId(this.soundPool.load(context, R.raw.btn_4, 1));
                ((DialpadButton)this.findButton(R.id.dialpad_btn_5)).setSoundId(this.soundPool.load(context, R.raw.btn_5, 1));
                ((DialpadButton)this.findButton(R.id.dialpad_btn_6)).setSoundId(this.soundPool.load(context, R.raw.btn_6, 1));
                ((DialpadButton)this.findButton(R.id.dialpad_btn_7)).setSoundId(this.soundPool.load(context, R.raw.btn_7, 1));
                ((DialpadButton)this.findButton(R.id.dialpad_btn_8)).setSoundId(this.soundPool.load(context, R.raw.btn_8, 1));
                ((DialpadButton)this.findButton(R.id.dialpad_btn_9)).setSoundId(this.soundPool.load(context, R.raw.btn_9, 1));
                ((DialpadButton)this.findButton(R.id.dialpad_btn_ast)).setSoundId(this.soundPool.load(context, R.raw.btn_ast, 1));
                ((DialpadButton)this.findButton(R.id.dialpad_btn_hash)).setSoundId(this.soundPool.load(context, R.raw.btn_hash, 1));
                DialpadButton.setSoundPool(this.soundPool);
        	}
        	return;
        }
        if (this.soundPool != null) {
            // The class-wide pool is cleared before the release, so no button is left with the
            // released pool.
            DialpadButton.setSoundPool((SoundPool)null);
            this.soundPool.release();
            this.soundPool = null;
        }
    }
	
	@Override
    protected final boolean onButtonLongPress(final Button button) {
        boolean onButtonLongPress = super.onButtonLongPress(button);
        // A long press on key 1 calls onStarted, except in single-digit mode; it is then reported
        // as handled, and otherwise the superclass result stands.
        if (button.getId() == R.id.dialpad_btn_1 && !this.singleDigitMode && this.listener != null) {
            this.listener.onStarted();
            onButtonLongPress = true;
        }
        return onButtonLongPress;
    }
	
	@Override
	protected final int[] getButtonIds() {
		return buttonIds;
	}
	
	public final void enableSingleDigitMode() {
        this.singleDigitMode = true;
        // Replaces every key's sequence with its digit alone; singleDigitMode is never reset here.
        this.setupButtons(Dialpad.singleDigits);
    }

    public final String getNumber() {
        return this.numberView.getText().toString();
    }

    public final void clearNumber() {
        this.numberView.setText((CharSequence)null);
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.listener = null;
        // Releases the sound pool through the disable branch of setSoundEnabled.
        setSoundEnabled(false);
    }
}
