/*
 * A tap on a backup row starts a worker that deletes that record's file. The worker then posts the
 * boolean outcome and the row position to the result handler.
 */
package net.zenvevia.god;

import android.os.Message;
import android.view.View;

import net.zenvevia.god.model.AppInfo;
import net.zenvevia.god.utils.AppUtils;
import net.zenvevia.god.utils.PathConstants;

/**
 * Deletes one backup record off the UI thread and posts what 20 with the outcome and the row.
 */
class DeleteBackupListener implements View.OnClickListener, Runnable {

	final AppOptionDetailActivity activity;
	int position = 0;
	AppInfo info;

	public DeleteBackupListener(final AppOptionDetailActivity activity,
			final AppInfo info, final int position) {
		this.activity = activity;
		this.info = info;
		this.position = position;
	}

	@Override
	public void onClick(final View arg0) {
		// isRunning is shared by all options of the screen, and it is set before the thread starts
		// so that a second tap is refused.
		if (AppOptionDetailActivity.isRunning) {
			activity.showOptionRunning();
			return;
		}
		AppOptionDetailActivity.isRunning = true;
		new Thread(this).start();
	}

	@Override
	public void run() {
		// The file name is rebuilt from package and backup time: com.foo and 123 give com.foo_123
		// plus the properties suffix.
		final boolean result = AppUtils.deleteBackupRecord(PathConstants.getBackupDir() + "/"
				+ info.packageName + "_" + info.backupTime + PathConstants.propertiesSuffix);
		final Message message = new Message();
		message.obj = result;
		message.arg1 = position;
		message.what = 20;
		activity.resultHandler.sendMessage(message);
	}
}
