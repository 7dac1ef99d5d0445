/*
 * Checks the start: the launch intent names SplashActivity, the list screen AppBackupListActivity
 * is opened exactly once, and the root log shows the helper install and the su checks in order.
 * The second test runs SplashDelayTask by hand to show that it opens the list when startup has not
 * finished.
 */
package net.zenvevia.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the start. */
public class StartupTest extends AppTestBase {

	@Test
	public void startInstallsTheHelperChecksRootAndOpensTheListOnce() throws Exception {
		long start = System.currentTimeMillis();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(SplashActivity.class, launch).setup();
		waitUntil(() -> shadowOf(context).peekNextStartedActivity() != null);

		Intent next = shadowOf(context).getNextStartedActivity();
		assertEquals(AppBackupListActivity.class.getName(), next.getComponent().getClassName());
		// the stand-in runs no script, so the test file never appears: not rooted
		assertFalse(RootService.rooted);
		String log = rootLog();
		String files = context.getFilesDir().getPath();
		// The first "### su" block is the helper install, then "### godsu" is the helper check;
		// the second "### su" is searched from helperCheck onward so it is the later su check.
		int install = log.indexOf("### su\n");
		int helperCheck = log.indexOf("### godsu\n");
		int suCheck = log.indexOf("### su\n", helperCheck);
		assertTrue(log, install >= 0 && install < helperCheck && helperCheck < suCheck);
		assertTrue(log.contains("cat " + files + "/godsu > /system/xbin/godsu;"));
		assertTrue(log.contains("echo 1 > /data/local/tmp/godroot_"));
		assertTrue(log.contains("rm -rf /system/xbin/godsu;"));

		// the delay task wakes after about 20 s and finds startup done
		Thread.sleep(Math.max(0, start + 21000 - System.currentTimeMillis()));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(context).getNextStartedActivity());
	}

	@Test
	public void delayTaskOpensTheListWhenStartupHangs() throws Exception {
		// get() without setup() runs no lifecycle, so only the delay task acts; rooted is set
		// first to see the task clear it.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
		RootService.rooted = true;
		// run() is called on this thread, so its effects (initialized set, rooted cleared, the
		// list started) can be checked straight after.
		new SplashDelayTask(splash).run();
		assertTrue(SplashActivity.initialized);
		assertFalse(RootService.rooted);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AppBackupListActivity.class.getName(), next.getComponent().getClassName());
	}
}
