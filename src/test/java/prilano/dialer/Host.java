package prilano.dialer;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import prilano.dialer.service.SipService;
import prilano.dialer.settings.SettingsStore;

/**
 * What Android does for the app and Robolectric does not: creating and binding its services, an
 * address book, and the fresh process each test stands for (the app's singletons start anew).
 */
public final class Host {

	/** The device's address book, empty at start. */
	public static AddressBook addressBook;

	/** Services the app created through the host, and the names of those it stopped. */
	private static final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<String, ServiceController<? extends Service>>();
	public static final java.util.List<String> stopped = new java.util.ArrayList<String>();

	private Host() {
	}

	public static Application start() throws Exception {
		// Clears static singletons by reflection so each test acts as a new process. A renamed
		// field makes this throw NoSuchFieldException.
		for (String[] singleton : new String[][] { { "prilano.dialer.sip.SipServiceManager", "instance" },
				{ "prilano.dialer.settings.AppSettingsImpl", "instance" }, { "prilano.dialer.session.SessionRegistry", "instance" },
				{ "prilano.dialer.contacts.ContactsRepository", "instance" }, { "prilano.dialer.callslog.CallLogImpl", "instance" },
				{ "prilano.dialer.messages.MessageRepositoryManager", "instance" }, { "prilano.dialer.VippieApplication", "handler" },
				{ "prilano.dialer.VippieApplication", "sipListener" }, { "prilano.dialer.VippieApplication", "errorDialog" } }) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		// Drops what the wrapper received during an earlier test.
		com.jalvatra.pjsipwrapper.PJSIPWrapper.received.clear();
		Application app = RuntimeEnvironment.getApplication();
		addressBook = new AddressBook();
		addressBook.attachInfo(app, null);
		// Registered under the contacts authority, so the app's ContactsContract queries reach
		// this provider.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, addressBook);
		// Gives the ringback sound a 1000 ms length; without media info, Robolectric's player
		// cannot prepare the source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://prilano.dialer/" + R.raw.ringback)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		services.clear();
		stopped.clear();
		Intent bind = new Intent(app, SipService.class);
		ServiceController<SipService> sip = Robolectric.buildService(SipService.class, bind).create();
		services.put(SipService.class.getName(), sip);
		// Binding this intent yields the service's binder, so SIP needs no startServices round.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, SipService.class), sip.get().onBind(bind));
		return app;
	}

	/**
	 * Writes settings as the settings screen does: name, value, name, value ...
	 */
	public static void settings(String... pairs) {
		SettingsStore store = VippieApplication.getSettings().getSettingsStore();
		for (int i = 0; i < pairs.length; i += 2) {
			// Every name must be in the store, and pairs must be complete; an odd count throws
			// ArrayIndexOutOfBoundsException.
			store.getSetting(pairs[i]).setValue(pairs[i + 1]);
		}
		// One save after all values are set, as the settings screen does.
		store.save();
	}

	public static void account() {
		settings("settings_key_user_name", "1001", "settings_key_password", "secret", "settings_key_sip_server", "sip.example.com",
				"settings_key_g3_first_run", "false", "settings_key_g3_show_tip", "false");
	}

	/**
	 * Creates the services the app started since the last call (SIP's is bound at start), and
	 * destroys those it stopped.
	 */
	public static void startServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			// A service started again keeps its instance and only gets another start command.
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
			}
			services.get(name).startCommand(0, 1);
		}
		// Stops are taken after starts, so a service started and stopped in one round is created,
		// started, then destroyed.
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			String name = intent.getComponent().getClassName();
			stopped.add(name);
			if (services.containsKey(name)) {
				services.remove(name).destroy();
			}
		}
	}

	/**
	 * Runs the main thread and the services while the app's own threads work, until the
	 * condition holds or the time is up.
	 */
	public static boolean await(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
		// The condition is checked at least once, even when millis is 0.
		long end = System.currentTimeMillis() + millis;
		do {
			startServices();
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			// Leaves the app's own threads time between rounds.
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/**
	 * A context menu item for the list row at the position.
	 */
	public static android.view.MenuItem contextItem(final int id, final int position) {
		return (android.view.MenuItem) java.lang.reflect.Proxy.newProxyInstance(android.view.MenuItem.class.getClassLoader(),
				new Class<?>[] { android.view.MenuItem.class }, new java.lang.reflect.InvocationHandler() {
					public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
						if (method.getName().equals("getItemId")) {
							return id;
						}
						// All other methods return null; one with a primitive return type would
						// throw NullPointerException if called.
						return method.getName().equals("getMenuInfo")
								? new android.widget.AdapterView.AdapterContextMenuInfo(null, position, position) : null;
					}
				});
	}

	/**
	 * Presses and releases a view as a finger does.
	 */
	public static void tap(android.app.Activity activity, int id) {
		android.view.View view = activity.findViewById(id);
		long now = android.os.SystemClock.uptimeMillis();
		// Both events at one point and instant make a tap, not a long press.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/**
	 * Lets the main thread run what is due, and the given time pass.
	 */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		// Runs what the tasks run by idleFor posted for now.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
