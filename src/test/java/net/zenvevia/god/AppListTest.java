/*
 * Tests the app list screen: one row for each installed app and for each uninstalled app that
 * still has backups, a tap that hands the app to the detail screen and reloads the list on its
 * result, and the options menu. The helpers find and row are also used by AppTestBase.openDetail.
 */
package net.zenvevia.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import net.zenvevia.god.model.AppInfo;
import net.zenvevia.god.utils.BackupUtils;
import net.zenvevia.god_qq.R;

/** Job 2: the app list. */
public class AppListTest extends AppTestBase {

	/**
	 * Linear search on each record's label, which holds the package name here (see the assert on
	 * the handed app below). Gives -1 when no record matches, which the tap test uses to prove a
	 * row is gone.
	 */
	static int find(AppBackupListActivity list, String packageName) {
		for (int i = 0; i < list.apps.size(); i++) {
			if (list.apps.get(i).label.equals(packageName))
				return i;
		}
		return -1;
	}

	static String row(AppBackupListActivity list, int position) {
		// Reads the adapter's item map at that position and joins its "name" and "info" entries,
		// for example "Notes | com.example.notes · 1 backups".
		Map row = (Map) ((ListView) list.findViewById(R.id.app_list)).getAdapter().getItem(position);
		return row.get("name") + " | " + row.get("info");
	}

	@Test
	public void listsInstalledAppsAndGoneAppsWithBackups() throws Exception {
		installApp("com.example.notes", "Notes", false);
		installApp("com.example.gone", "Gone", false);
		AppBackupListActivity list = Robolectric.buildActivity(AppBackupListActivity.class).setup().get();
		// backupApp returns true when the backup succeeded.
		assertTrue(BackupUtils.backupApp(list, list.apps.get(find(list, "com.example.notes"))));
		AppInfo gone = list.apps.get(find(list, "com.example.gone"));
		BackupUtils.backupApp(list, gone);
		// Lets the clock move on between the two backups of the same app, so the list later counts
		// 2 backups for it.
		Thread.sleep(5);
		BackupUtils.backupApp(list, gone);
		// Removed only after the backups, so the package is gone but its backups remain.
		shadowOf(context.getPackageManager()).deletePackage("com.example.gone");

		// The reload marks the gone app "uninstalled" and still counts its two backups.
		list.loadApps();
		assertEquals("Notes | com.example.notes · 1 backups", row(list, find(list, "com.example.notes")));
		assertEquals("Gone | com.example.gone · 2 backups · uninstalled", row(list, find(list, "com.example.gone")));
		AppInfo record = list.apps.get(find(list, "com.example.gone"));
		// The record built for the uninstalled app is hidden, has sortOrder 2 and keeps the
		// versionName "2.1" that installApp set before the backups.
		assertTrue(record.hidden);
		assertEquals(2, record.sortOrder);
		assertEquals("2.1", record.versionName);
	}

	@Test
	public void tapOpensTheDetailScreenAndComingBackShowsTheChange() throws Exception {
		installApp("com.example.notes", "Notes", false);
		AppBackupListActivity list = Robolectric.buildActivity(AppBackupListActivity.class).setup().get();
		int position = find(list, "com.example.notes");
		// The click stores the app in BackupApplication.appInfo and starts the detail screen for a
		// result.
		shadowOf((ListView) list.findViewById(R.id.app_list)).performItemClick(position);

		AppInfo handed = ((BackupApplication) list.getApplication()).appInfo;
		assertEquals("com.example.notes", handed.label);
		// The first item is the BOOT_COMPLETED receiver declared in the manifest that installApp
		// builds.
		assertEquals("com.example.notes.BootReceiver", handed.items.get(0).value);
		ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(AppOptionDetailActivity.class.getName(), next.intent.getComponent().getClassName());

		// the app was uninstalled on the detail screen; without backups it is gone from the list
		shadowOf(context.getPackageManager()).deletePackage("com.example.notes");
		// A RESULT_OK result makes the list reload; the app now has neither a package nor backups,
		// so find gives -1.
		shadowOf(list).receiveResult(next.intent, Activity.RESULT_OK, null);
		assertEquals(-1, find(list, "com.example.notes"));
	}

	@Test
	public void menuOpensSignInAndPoints() throws Exception {
		AppBackupListActivity list = Robolectric.buildActivity(AppBackupListActivity.class).setup().get();
		// A RoboMenu gives onCreateOptionsMenu a real menu to fill, so the item order can be
		// checked: 0 is sign-in, 1 is points.
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		assertEquals("Sign in", menu.getItem(0).getTitle().toString());
		assertEquals("Points", menu.getItem(1).getTitle().toString());
		list.onOptionsItemSelected(menu.getItem(0));
		assertEquals(SignCountAddActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list.onOptionsItemSelected(menu.getItem(1));
		assertEquals(IntegralCountAddActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
