/*
 * Base for call-screen panels: it inflates the subclass's layout into itself at construction and
 * offers runOnHandler to post work to the thread that built the view.
 */
package prilano.dialer.dialer.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class CallingContent extends FrameLayout {
	abstract protected int getLayoutId();
	
	public CallingContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateView(context);
	}
	
	public CallingContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateView(context);
	}
	
	private void inflateView(Context context) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Called from the constructor, so getLayoutId must not read subclass fields, which are not
		// yet set.
		inflater.inflate(getLayoutId(), this);
	}
	
	private final Handler handler = new Handler();

	protected final void runOnHandler(final Runnable runnable) {
		handler.post(runnable);
	}
}
