/*
 * Supplies a BottomBar's layout and button ids, configures the bar after each refresh, and
 * receives button releases.
 */
package prilano.dialer.widget;

public interface BottomBarListener {
    public void onButtonReleased(Button button);
    public int[] getButtonIds();
    public int getLayoutId();
    public void setup(BottomBar ownerView);
}
