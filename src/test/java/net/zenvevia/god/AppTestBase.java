/*
 * Shared base of the Robolectric tests. Before each test it resets the screens' static flags,
 * reloads the config, deletes the backup folder and notes the length of the root-shell log, so
 * each test reads only the scripts it caused itself. The helpers open the detail screen the way
 * the list does, tap options, pump the main looper until a condition holds, and install packages
 * whose APK aapt builds from a one-receiver manifest.
 */
package net.zenvevia.god;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.zenvevia.god.utils.ConfigStore;
import net.zenvevia.god.utils.PathConstants;
import net.zenvevia.god_qq.R;

/** Shared set-up: the app's static state, the backup folder, the root-shell log and test apps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * new File throws NullPointerException when ROOT_SHELL_LOG is unset, so every subclass fails
	 * to load without that variable.
	 */
	static final File ROOT_LOG = new File(System.getenv("ROOT_SHELL_LOG"));
	Application context;
	private long logStart;

	@Before
	public void resetApp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// These are static fields, reset so that a test does not start with the state another test
		// left behind.
		AppOptionDetailActivity.isRunning = false;
		AppOptionDetailActivity.isDone = false;
		RootService.rooted = false;
		SplashActivity.initialized = false;
		ConfigStore.loadConfig(context);
		File backupDir = new File(PathConstants.getBackupDir());
		// rm -rf removes a non-empty tree, which File.delete cannot; waitFor makes sure the folder
		// is gone before the test runs.
		if (backupDir.exists())
			new ProcessBuilder("rm", "-rf", backupDir.getPath()).start().waitFor();
		// The byte offset rootLog starts from; 0 if the log does not exist yet.
		logStart = ROOT_LOG.exists() ? ROOT_LOG.length() : 0;
	}

	/** what the root shell stand-in received since the test began */
	String rootLog() throws Exception {
		byte[] all = ROOT_LOG.exists() ? Files.readAllBytes(ROOT_LOG.toPath()) : new byte[0];
		// Returns only the bytes written after logStart: for example, with 120 bytes at set-up and
		// 150 now, the last 30 bytes, decoded with the platform charset.
		return new String(all, (int) logStart, all.length - (int) logStart);
	}

	/** runs the main looper until the condition holds, while the app's threads work */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Every 20 ms runs the work posted to the main looper, then checks the condition; once 30
		// seconds pass it checks one last time, so a timeout fails with "timed out".
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
		}
		assertTrue("timed out", condition.call());
	}

	/** opens the detail screen as the app list does, and waits for its backup records */
	AppOptionDetailActivity openDetail(String packageName) throws Exception {
		AppBackupListActivity list = Robolectric.buildActivity(AppBackupListActivity.class).setup().get();
		int position = AppListTest.find(list, packageName);
		shadowOf((ListView) list.findViewById(R.id.app_list)).performItemClick(position);
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		// Clears the application's queue of started activities, so what a test reads later comes
		// from the detail screen rather than from the list.
		shadowOf(context).clearNextStartedActivities();
		final AppOptionDetailActivity detail = Robolectric.buildActivity(AppOptionDetailActivity.class, intent)
				.setup().get();
		// itemList is set once the backup records are loaded.
		waitUntil(() -> detail.itemList != null);
		return detail;
	}

	/** taps the option at that grid position, and waits until the screen is free again */
	static void tapOption(AppOptionDetailActivity detail, int position) throws Exception {
		// Runs pending main-thread work first, so the grid's child views exist before one is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		detail.optionGridView.getChildAt(position).findViewById(R.id.item_option_button).performClick();
		waitUntil(() -> !AppOptionDetailActivity.isRunning);
	}

	/** installs an app whose APK, built by aapt, has one BOOT_COMPLETED receiver */
	PackageInfo installApp(String packageName, String name, boolean system) throws Exception {
		File dir = Files.createTempDirectory("app").toFile();
		File manifest = new File(dir, "AndroidManifest.xml");
		FileOutputStream out = new FileOutputStream(manifest);
		// One receiver with a BOOT_COMPLETED filter, which gives the detail screen exactly one
		// boot entry.
		out.write(("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ packageName + "\"><application><receiver android:name=\".BootReceiver\"><intent-filter>"
				+ "<action android:name=\"android.intent.action.BOOT_COMPLETED\"/></intent-filter>"
				+ "</receiver></application></manifest>").getBytes());
		out.close();
		File apk = new File(dir, "base.apk");
		Process aapt = new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		// aapt links the manifest against the framework resources; a non-zero exit fails the test
		// here.
		assertTrue(aapt.waitFor() == 0);
		// The package gets versionName "2.1" and versionCode 21; FLAG_SYSTEM is set only when
		// system is true, which selects the system-app uninstall path.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "2.1";
		info.versionCode = 21;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.name = name;
		info.applicationInfo.nonLocalizedLabel = name;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.uid = 10050;
		info.applicationInfo.enabled = true;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(context.getPackageManager()).installPackage(info);
		return info;
	}
}
