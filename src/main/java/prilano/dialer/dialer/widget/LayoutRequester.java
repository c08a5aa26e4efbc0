/*
 * Callback that asks its owner to lay out its content again.
 */
package prilano.dialer.dialer.widget;

interface LayoutRequester {
	void requestLayout();
}
