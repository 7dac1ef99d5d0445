/*
 * Worker body for a boot toggle: it logs an event, disables or enables the boot entry through
 * BackupUtils and posts the outcome to the activity's resultHandler, since it runs off the UI
 * thread.
 */
package net.zenvevia.god;

import android.os.Message;

import net.zenvevia.god.utils.BackupUtils;
import net.zenvevia.god.utils.EventKeys;

class BootToggleTask implements Runnable {

	final BootOpenClickListener holder;

	BootToggleTask(final BootOpenClickListener holder) {
		this.holder = holder;
	}

	@Override
	public void run() {

		final Message message = new Message();
		boolean result = false;
		// The target is appInfo.label, then "/", then item.value. When flag is true it is
		// disabled, otherwise it is enabled.
		if (holder.item.flag) {
			EventKeys.reportEvent(holder.activity, "auto_boot_disable",
					holder.activity.appInfo.path);
			result = BackupUtils.disableTarget(holder.activity.appInfo.label + "/"
					+ holder.item.value, holder.activity);
			// arg1 records the direction: 0 for disable, 1 for enable.
			message.arg1 = 0;
		} else {
			EventKeys.reportEvent(holder.activity, "auto_boot_enable",
					holder.activity.appInfo.path);
			message.arg1 = 1;
			result = BackupUtils.enableTarget(holder.activity.appInfo.label + "/"
					+ holder.item.value, holder.activity);
		}

		// Posted fields are what 30, obj the row position, arg1 the direction and arg2 0 on
		// success or 1 on failure; for example a failed enable gives arg1 1 and arg2 1.
		message.obj = holder.position;
		message.what = 30;
		if (result) {
			message.arg2 = 0;
		} else {
			message.arg2 = 1;
		}
		holder.activity.resultHandler.sendMessage(message);
	}
}
