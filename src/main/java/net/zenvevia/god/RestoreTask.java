package net.zenvevia.god;

import android.os.Message;

import net.zenvevia.god.utils.AppUtils;
import net.zenvevia.god.utils.BackupUtils;
import net.zenvevia.god.utils.EventKeys;

/**
 * Restores one record off the UI thread and posts the result to the activity handler.
 */
class RestoreTask implements Runnable {

	final RestoreClickListener holder;

	RestoreTask(final RestoreClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {

		EventKeys.reportEvent(holder.activity, "app_restore",
				holder.activity.appInfo.path);
		final boolean result = BackupUtils.restoreApp(holder.activity,
				holder.info);
		final Message message = new Message();
		message.obj = result;
		// what 50 marks a restore result. obj is the boolean result, and arg2 is 0 when the
		// package under info.packageName is installed, 1 otherwise.
		message.what = 50;
		if (AppUtils.isPackageInstalled(holder.activity, holder.info.packageName)) {
			message.arg2 = 0;
		} else {
			message.arg2 = 1;
		}
		// isDone is set before sendMessage, so the handler sees the record's systemApp state.
		AppOptionDetailActivity.isDone = holder.info.systemApp;
		message.arg1 = holder.position;
		holder.activity.resultHandler.sendMessage(message);
	}
}
