/*
 * Button bar whose layout, button ids and setup come from a BottomBarListener once one is set.
 * Before that it inflates the default bottom_bar layout and wires no buttons.
 */
package prilano.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;

import prilano.dialer.R;

public class BottomBar extends ButtonGroupView {
	
	private BottomBarListener listener;
	
	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.bottom_bar);
	}
	
	@Override
	protected final int getLayoutId() {
		return listener != null ? listener.getLayoutId() : R.layout.bottom_bar;
	}

	@Override
	protected final void onButtonReleased(Button button) {
        // Unlike the base class, this calls onRelease even for a cancelled button, then forwards
        // the release to the listener.
        button.onRelease();
        if (listener != null)
        listener.onButtonReleased(button);
	}

	public final void setListener(BottomBarListener listener) {
		this.listener = listener;
		// Rebuilds the bar so that the listener's layout and button ids take effect.
		refresh();
	}

	@Override
	protected final int[] getButtonIds() {
		return listener != null ? listener.getButtonIds() : null;
	}
	
    @Override
    public final void refresh()
    {
        super.refresh();
        if (listener != null)
            listener.setup(this);
    }
 
    @Override
    public void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Drops the listener on detach; a later refresh falls back to the default layout with no
    	// buttons.
    	this.listener = null;
    }
}
