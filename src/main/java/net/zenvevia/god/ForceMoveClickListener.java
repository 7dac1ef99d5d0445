package net.zenvevia.god;

import android.os.Message;
import android.view.View;

import net.zenvevia.god.utils.AppUtils;
import net.zenvevia.god.utils.BusyboxCommands;
import net.zenvevia.god.utils.PathConstants;
import net.zenvevia.god.utils.RootShell;

/**
 * Moves a user app into the system app folder (BackupTask), or a system app back to the user
 * apps, through the root helper.
 */
class ForceMoveClickListener implements View.OnClickListener, Runnable {

	final AppOptionDetailActivity activity;

	/** The dialog also hands its phone and system sizes; no move here depends on them. */
	ForceMoveClickListener(final AppOptionDetailActivity activity, final long[] phoneSpace,
			final long[] systemSpace) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// Only one option at a time. The 7 message clears the flag.
		if (AppOptionDetailActivity.isRunning) {
			activity.showOptionRunning();
			return;
		}
		AppOptionDetailActivity.isRunning = true;
		final String apkPath = activity.appInfo.apkPath;
		// the odex next to the APK, moved along with it when there is one
		activity.odexPath = apkPath.substring(0, apkPath.lastIndexOf(PathConstants.apkSuffix))
				+ PathConstants.getOdexSuffix();
		// selected holds the system-app flag from the list, so true means a move back to user.
		if (activity.appInfo.selected) {
			new Thread(this).start();
		} else {
			// BackupTask derives its file names from the package name held here
			activity.systemBaseName = activity.appInfo.label;
			new Thread(new BackupTask(this)).start();
		}
	}

	/** The move back to user: the APK is installed again from a work copy. */
	@Override
	public void run() {
		// 6 with arg1 1 marks the force move button as moving.
		activity.moveDialogHandler.sendMessage(Message.obtain(activity.moveDialogHandler, 6, 1, 0));
		// The command below starts with the busybox remount, so busybox must be installed first.
		AppUtils.installBusybox(activity);
		final String apkPath = activity.appInfo.apkPath;
		final String workCopy = PathConstants.getWorkPathPrefix() + activity.appInfo.label + PathConstants.apkSuffix;
		// Order matters. The copy comes before the deletes, the install reads the copy, and only
		// then is the copy removed. sync flushes the result.
		RootShell.runCommand(BusyboxCommands.getBusyboxCommand(activity)
				+ PathConstants.getCopyCommand() + apkPath + " > " + workCopy
				+ ";" + PathConstants.getDeleteFileCommand() + apkPath
				+ ";" + PathConstants.getDeleteFileCommand() + activity.odexPath
				+ ";" + PathConstants.getInstallOnPhoneCommand() + workCopy
				+ ";" + PathConstants.getDeleteFileCommand() + workCopy
				+ ";" + PathConstants.getSyncCommand(), activity);
		// 7 clears isRunning and lets moveToUser read the outcome.
		activity.moveDialogHandler.sendMessage(Message.obtain(activity.moveDialogHandler, 7, 1, 0));
	}
}
