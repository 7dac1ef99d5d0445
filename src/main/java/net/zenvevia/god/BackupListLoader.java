/*
 * Runs as a worker that lists the backup records of one app and loads each one. It stamps each
 * record's backup time for display, sorts the list with the activity's comparator, and hands it to
 * the result handler.
 */
package net.zenvevia.god;

import android.os.Message;
import android.text.format.DateFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import net.zenvevia.god.model.AppInfo;
import net.zenvevia.god.utils.BackupUtils;
import net.zenvevia.god.utils.PathConstants;

/**
 * Reads the app's backup records from the backup folder and posts them, newest first, to the
 * result handler as what 11.
 */
class BackupListLoader implements Runnable {

	final AppOptionDetailActivity activity;
	final AppInfo appInfo;

	BackupListLoader(final AppOptionDetailActivity activity, final AppInfo appInfo) {
		this.activity = activity;
		this.appInfo = appInfo;
	}

	@Override
	public void run() {
		final ArrayList<AppInfo> records = new ArrayList<AppInfo>();
		// The prefix is the label plus an underscore, so com.foo matches com.foo_123 but not
		// com.foobar_123.
		final File[] files = new File(PathConstants.getBackupDir()).listFiles(
				new PrefixBackupFileFilter(activity, appInfo.label + "_"));
		if (files != null) {
			for (final File file : files) {
				final AppInfo record = BackupUtils.loadBackupInfo(file.getAbsolutePath(), activity);
				if (record == null)
					continue;
				record.lastModified = record.backupTime;
				record.category = DateFormat.format("yyyy-MM-dd kk:mm:ss", record.backupTime).toString();
				records.add(record);
			}
		}
		Collections.sort(records, activity.itemComparator);
		final Message message = new Message();
		message.obj = records;
		message.what = 11;
		// The message is sent even when the folder is missing or empty, so the screen always gets
		// an answer, possibly an empty list.
		activity.resultHandler.sendMessage(message);
	}
}
