/*
 * Covers backup, the list of backup records, restore, delete and the boot-receiver entries on the
 * app detail screen. A test backs an app up with option tile 4 and waits for a new record in
 * itemList. It then checks the record row, the files in PathConstants.getBackupDir(), the toasts
 * and the root log. The .prop info file is written by BackupUtils.saveBackupInfo and read back by
 * loadBackupInfo. Restore, delete and the boot toggles run in the background and are awaited
 * through the static AppOptionDetailActivity.isRunning flag.
 */
package net.zenvevia.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import net.zenvevia.god.model.AppInfo;
import net.zenvevia.god.utils.BackupUtils;
import net.zenvevia.god.utils.FileDigest;
import net.zenvevia.god.utils.PathConstants;
import net.zenvevia.god_qq.R;

/** Jobs 8, 10 and 11: backup, the backup records, the boot entries. */
public class RecordsTest extends AppTestBase {

	/**
	 * The record count is read on each call, so a second backUp on the same screen waits for one
	 * more record again; the new record showing up in itemList marks the end of the backup.
	 */
	static AppOptionDetailActivity backUp(AppOptionDetailActivity detail) throws Exception {
		int before = detail.itemList.size();
		tapOption(detail, 4);
		waitUntil(() -> detail.itemList.size() == before + 1);
		return detail;
	}

	static View recordRow(AppOptionDetailActivity detail, int position) {
		// Idling the main looper lets the ListView lay out its adapter rows; getChildAt returns
		// only rows that are laid out.
		shadowOf(Looper.getMainLooper()).idle();
		return detail.backupRecordsListView.getChildAt(position);
	}

	@Test
	public void backupWritesTheEncryptedInfoFileAndListsTheRecord() throws Exception {
		String apk = installApp("com.example.notes", "Notes", false).applicationInfo.sourceDir;
		AppOptionDetailActivity detail = backUp(openDetail("com.example.notes"));
		assertEquals("Backup", DetailScreenTest.label(detail, 4));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Backup done"));
		// sortOrder follows the number of records: 1 after the first backup, back to 0 once it is
		// deleted.
		assertEquals(1, detail.appInfo.sortOrder);
		assertEquals("Version: 2.1", DetailScreenTest.text(recordRow(detail, 0), R.id.item_bakcup_record_version));

		AppInfo record = (AppInfo) detail.itemList.get(0);
		// The info file is named packageName_backupTime.prop, so each backup time gets its own
		// file.
		File info = new File(PathConstants.getBackupDir(), "com.example.notes_" + record.backupTime + ".prop");
		// The info file must not hold the package name as plain text and must consist only of
		// Base64 characters and newlines, so it is stored encoded.
		assertFalse(new String(Files.readAllBytes(info.toPath()), "ISO-8859-1").contains("com.example.notes"));
		assertTrue(new String(Files.readAllBytes(info.toPath()), "ISO-8859-1").matches("[A-Za-z0-9+/=\\n]+"));
		// loadBackupInfo decodes the file back into an AppInfo with the fields it was saved with.
		record = BackupUtils.loadBackupInfo(info.getPath(), context);
		assertEquals("com.example.notes", record.packageName);
		assertEquals("Notes", record.appName);
		assertEquals("21", record.versionCode);
		assertEquals(FileDigest.digestFile(apk), record.apkDigest);
		String log = rootLog();
		String backupDir = PathConstants.getBackupDir();
		// The apk copy is named by the apk's digest, while the data archive is named by
		// backupTime.
		assertTrue(log, log.contains("cat " + apk + " > " + backupDir + "/com.example.notes_" + record.apkDigest + ".apk\n"));
		assertTrue(log, log.contains(" tar -czf " + backupDir + "/com.example.notes_" + record.backupTime + ".tar.gz"));
	}

	@Test
	public void recordsAreListedNewestFirst() throws Exception {
		installApp("com.example.notes", "Notes", false);
		// The list screen supplies a filled-in AppInfo for the package, which is then saved under
		// three backup times.
		AppBackupListActivity list = org.robolectric.Robolectric.buildActivity(AppBackupListActivity.class).setup().get();
		AppInfo app = list.apps.get(AppListTest.find(list, "com.example.notes"));
		// Times are in days and written out of order (1000, 1060, 1030), so a list kept in file
		// order would fail; newest first gives v1060, v1030, v1000.
		long day = 24L * 60 * 60 * 1000;
		for (long time : new long[] { 1000 * day, 1060 * day, 1030 * day }) {
			app.backupTime = time;
			app.versionName = "v" + time / day;
			// No backup has run in this test yet, so the backup directory is created before
			// saving.
			new File(PathConstants.getBackupDir()).mkdirs();
			BackupUtils.saveBackupInfo(PathConstants.getBackupDir() + "/com.example.notes_" + time + ".prop", app, context);
		}
		AppOptionDetailActivity detail = openDetail("com.example.notes");
		assertEquals(3, detail.itemList.size());
		String[] versions = { "v1060", "v1030", "v1000" };
		for (int i = 0; i < 3; i++)
			assertEquals(versions[i], ((AppInfo) detail.itemList.get(i)).versionName);
	}

	@Test
	public void restoreSendsTheRestoreScriptAndSaysSo() throws Exception {
		installApp("com.example.notes", "Notes", false);
		AppOptionDetailActivity detail = backUp(openDetail("com.example.notes"));
		AppInfo record = (AppInfo) detail.itemList.get(0);
		// The title names the record by its 1-based position while the restore runs and goes back
		// to "Backup records" once it ends.
		recordRow(detail, 0).findViewById(R.id.item_bakcup_record_restore).performClick();
		assertEquals("Backup records (restoring record 1)", detail.backupRecordTitle.getText().toString());
		waitUntil(() -> !AppOptionDetailActivity.isRunning);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Restored"));
		assertEquals("Backup records", detail.backupRecordTitle.getText().toString());
		String log = rootLog();
		// The restore script quotes the package name and unpacks the archive of this record's
		// backupTime into /data/local/tmp/godbackup.
		assertTrue(log, log.contains(" tar -xzf " + PathConstants.getBackupDir() + "/'com.example.notes'_"
				+ record.backupTime + ".tar.gz -C /data/local/tmp/godbackup;"));
		// The package is disabled and then enabled again after its data is put back.
		assertTrue(log, log.contains("pm disable 'com.example.notes';pm enable 'com.example.notes';"));
	}

	@Test
	public void restoreAsksForARebootForSystemDataOrAGoneApp() throws Exception {
		// The third argument true installs the app as a system app, whose restored data needs a
		// reboot to be seen.
		installApp("com.example.sys", "Sys", true);
		AppOptionDetailActivity detail = backUp(openDetail("com.example.sys"));
		recordRow(detail, 0).findViewById(R.id.item_bakcup_record_restore).performClick();
		waitUntil(() -> !AppOptionDetailActivity.isRunning);
		assertEquals("Restored: reboot the phone to see the system data", ShadowToast.getTextOfLatestToast());

		installApp("com.example.gone", "Gone", false);
		detail = backUp(openDetail("com.example.gone"));
		// The package is deleted after its backup, so the restore finds the app gone: it asks for
		// a reboot, marks appInfo hidden and hides the option grid.
		shadowOf(context.getPackageManager()).deletePackage("com.example.gone");
		recordRow(detail, 0).findViewById(R.id.item_bakcup_record_restore).performClick();
		waitUntil(() -> !AppOptionDetailActivity.isRunning);
		assertEquals("Restored: reboot the phone to finish", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.appInfo.hidden);
		assertEquals(View.GONE, detail.optionGridView.getVisibility());
	}

	@Test
	public void deleteRemovesTheRecordsFiles() throws Exception {
		installApp("com.example.notes", "Notes", false);
		AppOptionDetailActivity detail = backUp(openDetail("com.example.notes"));
		AppInfo record = (AppInfo) detail.itemList.get(0);
		File archive = new File(PathConstants.getBackupDir(), "com.example.notes_" + record.backupTime + ".tar.gz");
		archive.createNewFile();  // as the phone's backup script would have made it
		recordRow(detail, 0).findViewById(R.id.item_bakcup_record_delete).performClick();
		waitUntil(() -> !AppOptionDetailActivity.isRunning);
		assertEquals("Record deleted", ShadowToast.getTextOfLatestToast());
		// Any file left that starts with this package's prefix would fail here, so the .prop and
		// .tar.gz of the record are both removed.
		assertEquals(0, new File(PathConstants.getBackupDir()).list((dir, name) -> name.startsWith("com.example.notes_")).length);
		assertEquals(0, detail.itemList.size());
		assertEquals(0, detail.appInfo.sortOrder);
		assertEquals(View.GONE, detail.backupRecordTitle.getVisibility());
		// The app is still installed, so the screen stays open with no records; the next test
		// covers a gone app.
		assertFalse(detail.isFinishing());
	}

	@Test
	public void deletingTheLastRecordOfAGoneAppClosesTheScreen() throws Exception {
		installApp("com.example.gone", "Gone", false);
		// The first screen is finished so that openDetail below builds a new screen, which must
		// find the package gone.
		backUp(openDetail("com.example.gone")).finish();
		shadowOf(context.getPackageManager()).deletePackage("com.example.gone");
		AppOptionDetailActivity detail = openDetail("com.example.gone");
		assertTrue(detail.appInfo.hidden);
		recordRow(detail, 0).findViewById(R.id.item_bakcup_record_delete).performClick();
		// Deleting the last record of an app that is no longer installed closes the screen and
		// clears the appInfo held by BackupApplication.
		waitUntil(() -> detail.isFinishing());
		assertNull(((BackupApplication) detail.getApplication()).appInfo);
	}

	@Test
	public void bootEntryShowsItsStateAndTurnsOnAndOff() throws Exception {
		installApp("com.example.notes", "Notes", false);
		ComponentName receiver = new ComponentName("com.example.notes", "com.example.notes.BootReceiver");
		// Starting with the receiver disabled makes the row's button read "Turn on".
		context.getPackageManager().setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		AppOptionDetailActivity detail = openDetail("com.example.notes");
		shadowOf(Looper.getMainLooper()).idle();
		Button button = (Button) detail.bootOpenListView.getChildAt(0).findViewById(R.id.item_boot_open_btn);
		assertEquals("Turn on", button.getText().toString());
		button.performClick();
		waitUntil(() -> !AppOptionDetailActivity.isRunning);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Boot entry turned on"));
		// The button is looked up again after the toggle, since the row shown after the change may
		// be a different view.
		button = (Button) detail.bootOpenListView.getChildAt(0).findViewById(R.id.item_boot_open_btn);
		assertEquals("Turn off", button.getText().toString());
		button.performClick();
		waitUntil(() -> !AppOptionDetailActivity.isRunning);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Boot entry turned off"));
		String log = rootLog();
		// The enable command must come before the disable command in the log.
		assertTrue(log, log.indexOf("pm enable com.example.notes/com.example.notes.BootReceiver\n")
				< log.indexOf("pm disable com.example.notes/com.example.notes.BootReceiver\n"));
	}
}
