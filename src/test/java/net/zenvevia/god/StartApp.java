/*
 * Launches the app the way the launcher does: it finds the launch intent, builds that activity,
 * and polls for up to 30 seconds for the next activity it starts. It then builds that screen with
 * the same intent and prints the root state and each row of its app_list adapter as name and info.
 * It asserts nothing; its output is the printed lines.
 */
package net.zenvevia.god;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.zenvevia.god_qq.R;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the app as the phone's launcher
 * does, lets startup run against the stand-ins, follows the screen it opens and prints what that
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		System.out.println("launching " + launch.getComponent().getClassName());
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		Intent next = null;
		// Each pass sleeps 100 ms and idles the main looper so work posted by startup runs; the
		// loop ends when a started activity is found or 30 seconds pass, and next stays null if
		// none was started.
		for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		System.out.println("root: " + RootService.rooted + " (root shell log: " + System.getenv("ROOT_SHELL_LOG") + ")");
		System.out.println("opened " + next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		ListAdapter rows = ((ListView) screen.findViewById(R.id.app_list)).getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each adapter row is a Map with "name" and "info" keys.
			Map row = (Map) rows.getItem(i);
			System.out.println("  " + row.get("name") + " | " + row.get("info"));
		}
	}
}
