/*
 * Lets a LayoutRequester caller re-run the video content's onLayout with its current bounds and
 * the changed flag set to false.
 */
package prilano.dialer.dialer.widget;

final class ContentLayoutRequester implements LayoutRequester {

	final VideoContent content;

	ContentLayoutRequester(final VideoContent content) {
		this.content = content;
	}

	@Override
	public final void requestLayout() {
		content.onLayout(false, content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
	}

}
