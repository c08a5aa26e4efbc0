package prilano.dialer;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedList;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;


/**
 * Starts the app as Android would, with Robolectric as the host: the launcher intent opens Main,
 * each activity started is built in turn, and services the app starts or binds are created. It
 * prints the activity that stays and writes its screen to target/screen.png.
 * -Dlaunch.settings=FILE puts a settings file in place first, as on a device that has one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String settings = System.getProperty("launch.settings");
		if (settings != null && settings.length() > 0) {
			// Copied before Host.start so the file is in place when the app first reads its
			// settings. A file already at that path is overwritten.
			Files.copy(new File(settings).toPath(), app.getFileStreamPath("settings").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Host.start();

		LinkedList<Intent> starts = new LinkedList<Intent>();
		starts.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Activity top = null;
		while (!starts.isEmpty()) {
			Intent intent = starts.poll();
			// Only intents that have a component reach this queue, so the class name is always
			// set.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			// An activity that finishes during setup only hands on to another one. top keeps the
			// last one that stays open.
			if (!controller.get().isFinishing()) {
				top = controller.get();
			}
			Host.startServices();
			shadowOf(Looper.getMainLooper()).idle();
			// the host hands back the most recent start first: keep the order they were started in
			LinkedList<Intent> started = new LinkedList<Intent>();
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				// Implicit intents name no class to build, so they are dropped here.
				if (intent.getComponent() != null) {
					started.addFirst(intent);
				}
			}
			starts.addAll(started);
		}
		// the app's own threads (SIP, XMPP login) report back within a few seconds
		for (int i = 0; i < 40; i++) {
			Host.startServices();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		System.out.println("Activity: " + top.getClass().getName());
		View screen = top.getWindow().getDecorView();
		// A view that was never laid out measures 0 by 0, and a bitmap needs at least 1 by 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
