/*
 * Startup worker that installs a helper binary if needed, probes for root and then opens the main
 * screen. The binary at PathConstants.getBinaryPath is reinstalled from a raw resource when it is
 * absent or its length is not 34260 bytes. The probe writes a test file named from the start time,
 * first through a plain shell and then through a root shell, and RootService.rooted records
 * whether that file appears with content. It shares SplashActivity.initialized with
 * SplashDelayTask so that only the first of the two to finish starts AppBackupListActivity.
 */
package net.zenvevia.god;

import android.content.Intent;

import java.io.File;

import net.zenvevia.god.utils.BusyboxCommands;
import net.zenvevia.god.utils.ConfigStore;
import net.zenvevia.god.utils.CryptoUtils;
import net.zenvevia.god.utils.PathConstants;
import net.zenvevia.god.utils.RootShell;
import net.zenvevia.god_qq.R;

class SplashInitTask implements Runnable {

	final SplashActivity activity;

	SplashInitTask(final SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final long time = System.currentTimeMillis();
		// The same timestamp names the probe file below, so each launch checks a fresh file.
		ConfigStore.fileName = String.valueOf(time);
		String commandString = BusyboxCommands.getBusyboxCommand(activity);

		// 检测是否存在支持文件
		if (new File(PathConstants.getBinaryPath()) == null
				|| !new File(PathConstants.getBinaryPath()).exists()
				|| new File(PathConstants.getBinaryPath()).length() != 34260) {
			// The resource is first extracted into the app's files directory, and the root command
			// below then copies it into place.
			CryptoUtils.installBinary(activity, R.raw.e, PathConstants
					.getBinaryFileName());
			// The chain, run as root, remounts the target directory, chmods it, copies the
			// extracted file over the binary path, deletes the extracted copy, chowns the binary
			// to 0.0 (user and group 0) and chmods it. Each step ends with ';', so later steps
			// still run if one fails.
			commandString = new StringBuilder(String.valueOf(commandString)).append(
					BusyboxCommands.getBusyboxPath(activity)).append(
					PathConstants.getRemountCommand()).append(
					PathConstants.getTargetDir()).append(";").append(
					PathConstants.getChmodCommand()).append(
					PathConstants.getTargetDir()).append(";").append(
					PathConstants.getCopyCommand()).append(
					activity.getFilesDir()).append(File.separator).append(
					PathConstants.getBinaryFileName()).append(" > ").append(
					PathConstants.getBinaryPath()).append(";").append(
					PathConstants.getRemoveCommand()).append(activity.getFilesDir())
					.append(File.separator).append(PathConstants.getBinaryFileName())
					.append(";").append(PathConstants.getChownCommand()).append(
							" ").append(0).append(".").append(0).append(" ")
					.append(PathConstants.getBinaryPath()).append(";").append(
							PathConstants.getChmodCommand()).append(
							PathConstants.getBinaryPath()).append(";").toString();
			RootShell.runRootCommand(commandString, activity);
		}

		String busyboxCommmand = BusyboxCommands.getBusyboxCommand(activity);
		busyboxCommmand = new StringBuilder(String.valueOf(busyboxCommmand)).append(
				PathConstants.getWriteCommand()).append(
				PathConstants.getTestFilePrefix()).append(time).append(";").toString();
		// First probe without root: a non-empty test file afterwards means the write succeeded.
		RootShell.runCommand(busyboxCommmand, activity);

		if (new File(new StringBuilder(String.valueOf(PathConstants.getTestFilePrefix())).append(time)
				.toString()) != null
				&& new File(new StringBuilder(String.valueOf(PathConstants.getTestFilePrefix()))
						.append(time).toString()).exists()
				&& new File(new StringBuilder(String.valueOf(PathConstants.getTestFilePrefix()))
						.append(time).toString()).length() > 0) {
			RootService.rooted = true;

		} else {
			// Second probe through the root shell; this command also deletes the file at the
			// binary path.
			commandString = BusyboxCommands.getBusyboxCommand(activity);
			commandString = new StringBuilder(String.valueOf(commandString)).append(
					PathConstants.getWriteCommand()).append(
					PathConstants.getTestFilePrefix()).append(time).append(";")
					.toString();
			commandString = new StringBuilder(commandString).append(
					PathConstants.getRemoveCommand()).append(
					PathConstants.getBinaryPath()).append(";").toString();
			RootShell.runRootCommand(commandString, activity);
			if (new File(new StringBuilder(String.valueOf(PathConstants.getTestFilePrefix())).append(
					time).toString()) != null
					&& new File(new StringBuilder(String.valueOf(PathConstants.getTestFilePrefix()))
							.append(time).toString()).exists()
					&& new File(new StringBuilder(String.valueOf(PathConstants.getTestFilePrefix()))
							.append(time).toString()).length() > 0) {
				RootService.rooted = true;
			} else {
				RootService.rooted = false;
			}
		}

		// 如果已经初始完成
		if (SplashActivity.initialized) {
			return;
		}
		// Setting the flag keeps SplashDelayTask from opening the main screen again if it wakes
		// later; if that task already fired, the check above returns without navigating.
		SplashActivity.initialized = true;
		// 进入app缺省界面
		final Intent intent = new Intent(activity, AppBackupListActivity.class);
		activity.startActivity(intent);
		activity.finish();

	}
}
