/*
 * Handles a restore tap: it refuses while the shared busy flag is set, otherwise it sets the flag,
 * updates the backup record title to name the record being restored and starts a RestoreTask
 * thread.
 */
package net.zenvevia.god;

import android.view.View;

import net.zenvevia.god.model.AppInfo;
import net.zenvevia.god_qq.R;

class RestoreClickListener implements View.OnClickListener {

	final AppOptionDetailActivity activity;
	int position = 0;

	AppInfo info;

	public RestoreClickListener(final AppOptionDetailActivity activity,
			final AppInfo info, final int position) {
		this.activity = activity;
		this.info = info;
		this.position = position;
	}

	@Override
	public void onClick(final View arg0) {
		if (AppOptionDetailActivity.isRunning) {
			activity.showOptionRunning();
			return;
		}
		AppOptionDetailActivity.isRunning = true;
		// The title is updated here on the UI thread before the worker starts, and position 0 is
		// shown as record 1.
		activity.backupRecordTitle.setText(new StringBuilder(
				activity.getResources().getString(R.string.backup_record))
				.append(activity.getString(R.string.restoring_n_backup_record,
						String.valueOf(position + 1))).toString());
		new Thread(new RestoreTask(this)).start();
	}
}
