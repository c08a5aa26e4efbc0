/*
 * Base for a LinearLayout that inflates a layout chosen by the subclass and wires the listed
 * button ids to one shared touch listener and one shared long-click listener. These listeners
 * route events back to onButtonReleased and onButtonLongPress, which subclasses may override. The
 * constructor calls refresh, so a subclass's getLayoutId and getButtonIds run before its own
 * fields are initialised.
 */
package prilano.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class ButtonGroupView extends LinearLayout{

    private Button [] buttons;    
	/**
	 * One listener pair serves every button in the group, and each listener holds a reference back
	 * to the group.
	 */
	private View.OnTouchListener touchListener = new ButtonTouchListener(this);
	private View.OnLongClickListener longClickListener = new ButtonLongClickListener(this);
    
    public ButtonGroupView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }
    
    private void clearButtons() {
    	if (buttons != null) {
	    	for(Button button : buttons) {
	    		button.setOnTouchListener(null);
	    		button.setOnLongClickListener(null);
	        }
	    	buttons = null;
    	}
    }
    
    protected abstract int getLayoutId();
    
    protected final Button findButton(final int id) {
        return (Button)findViewById(id);
    }
    
    protected void onButtonReleased(final Button button) {
    	// A button cancelled by ACTION_CANCEL or ACTION_OUTSIDE skips its release action.
    	if (!button.isCancelled()) {
    		button.onRelease();
    	}
    }
    
    /*
     * returns:
     * true if long action was processed
     * false otherwise (long click action is ignored)
     */
    protected boolean onButtonLongPress(final Button button) {
        return button.onLongPress();
    }
    
    protected abstract int[] getButtonIds();

    public void refresh() {
    	final int layoutId = getLayoutId();
    	// A layout id of 0 skips the rebuild entirely and leaves the current children and
    	// listeners as they are.
    	if (layoutId != 0) {
    		removeAllViewsInLayout();
    		final LayoutInflater inflater = LayoutInflater.from(getContext());
    		inflater.inflate(layoutId, this);
    		// Old button references are unhooked after the new layout is inflated. Every listed id
    		// must name a Button in that layout, or the cast or the listener call throws.
    		clearButtons();
    		final int ids[] = getButtonIds();
    		Button [] buttons = null;
    		if (ids != null) {
    			buttons = new Button[ids.length];
    			for (int i=0; i < ids.length; i++) {
    				final Button button = (Button)findViewById(ids[i]);
    				buttons[i] = button;
    				button.setOnTouchListener(touchListener);
    				button.setOnLongClickListener(longClickListener);
    			}
    		}
    		this.buttons = buttons;
   		}
    }
    
    final public void cancelButtons() {
    	// Unlike refresh, this does not check for a null id array, so getButtonIds must return an
    	// array here.
    	int [] buttonIds = getButtonIds();
        for (int i=0; i < buttonIds.length; i++) {
        	Button button = (Button)findViewById(buttonIds[i]);
        	button.cancel();
        }
    }
    
    @Override
    public void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	clearButtons();
    }
}
