/*
 * Lists every installed package, plus every package that still has backup records but is no longer
 * installed, with the number of records each one has in the backup folder. loadApps fills apps and
 * the two-line adapter in the same order, so a row position indexes apps directly. A tap hands the
 * chosen AppInfo to the detail screen through the application object, and the list is rebuilt when
 * that screen returns.
 */
package net.zenvevia.god;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.zenvevia.god.model.AppInfo;
import net.zenvevia.god.utils.AppUtils;
import net.zenvevia.god.utils.BackupUtils;
import net.zenvevia.god.utils.PathConstants;
import net.zenvevia.god_qq.R;

/**
 * The installed apps and the apps that are gone but have backups (hidden), each with its number
 * of backup records in sortOrder. A tap opens the detail screen for that app.
 */
public class AppBackupListActivity extends Activity implements AdapterView.OnItemClickListener {

	/** download type handed to the download screen */
	public static int downloadType = 1;
	/** download page used in the CN locale */
	public static String downloadUrl = "http://www.baidu.com";

	/**
	 * Rebuilt by each loadApps call, and onItemClick relies on its order matching the adapter
	 * rows.
	 */
	ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
	ListView appListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_backup_list);
		appListView = (ListView) findViewById(R.id.app_list);
		appListView.setOnItemClickListener(this);
		loadApps();
	}

	/**
	 * Each installed app gets the names of both screens and of a backup; a gone app is its newest
	 * record.
	 */
	final void loadApps() {
		HashMap<String, Integer> recordCounts = new HashMap<String, Integer>();
		HashMap<String, String> newestRecords = new HashMap<String, String>();
		// listFiles gives null when the folder is missing or cannot be read, hence the null check
		// below.
		File[] files = new File(PathConstants.getBackupDir()).listFiles(new BackupSuffixFilter(this));
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				// A name with no underscore cannot be split into package and record, so it is
				// ignored.
				if (name.lastIndexOf('_') < 0)
					continue;
				// The package is everything before the last underscore, so underscores inside a
				// package name survive: com.a_b_5 gives com.a_b.
				String packageName = name.substring(0, name.lastIndexOf('_'));
				Integer count = recordCounts.get(packageName);
				recordCounts.put(packageName, count == null ? 1 : count + 1);
				String newest = newestRecords.get(packageName);
				// This is a plain string comparison of the paths, so the record kept is the
				// lexicographically greatest path for that package.
				if (newest == null || newest.compareTo(file.getPath()) < 0)
					newestRecords.put(packageName, file.getPath());
			}
		}
		apps.clear();
		PackageManager packageManager = getPackageManager();
		for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
			ApplicationInfo info = packageInfo.applicationInfo;
			AppInfo app = new AppInfo();
			app.label = app.packageName = packageInfo.packageName;
			app.path = app.appName = info.loadLabel(packageManager).toString();
			app.locked = info.enabled;
			app.icon = info.loadIcon(packageManager);
			app.apkPath = info.sourceDir;
			// updated system apps count as user apps
			app.selected = app.systemApp = ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
					&& (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
					|| app.apkPath.contains(PathConstants.getSystemPathFragment());
			app.versionName = packageInfo.versionName == null ? "" : packageInfo.versionName;
			app.versionCode = String.valueOf(packageInfo.versionCode);
			// Removing the count of each installed package leaves only packages that are gone in
			// the map, and the next loop turns those into rows.
			Integer count = recordCounts.remove(app.packageName);
			app.sortOrder = count == null ? 0 : count;
			apps.add(app);
		}
		for (String packageName : recordCounts.keySet()) {
			// The newest record supplies the name and flags of an app that is no longer installed.
			AppInfo app = BackupUtils.loadBackupInfo(newestRecords.get(packageName), this);
			// If that record cannot be read, the whole package is left out of the list.
			if (app == null)
				continue;
			app.label = app.packageName;
			app.path = app.appName;
			app.selected = app.systemApp;
			// Marks the row as gone, which picks the other info text and stops onItemClick from
			// scanning an APK.
			app.hidden = true;
			app.sortOrder = recordCounts.get(packageName);
			apps.add(app);
		}
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (AppInfo app : apps) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("name", app.path);
			row.put("info", getString(app.hidden ? R.string.app_list_gone : R.string.app_list_info,
					app.label, app.sortOrder));
			rows.add(row);
		}
		appListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "info" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppInfo app = apps.get(position);
		// Boot receivers are read only for installed apps, since a gone app has no APK to scan.
		if (!app.hidden)
			app.items = AppUtils.getBootReceivers(this, app.apkPath);
		((BackupApplication) getApplication()).appInfo = app;
		startActivityForResult(new Intent(this, AppOptionDetailActivity.class), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads after any return from the detail screen, whatever the codes, so changes
		// made there show in the counts.
		loadApps();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.sign_in);
		menu.add(0, 2, 0, R.string.integral);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item 1 is sign-in; any other id, here only 2, opens the points screen.
		startActivity(new Intent(this, item.getItemId() == 1 ? SignCountAddActivity.class
				: IntegralCountAddActivity.class));
		return true;
	}
}
