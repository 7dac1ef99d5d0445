package net.zenvevia.god;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import net.zenvevia.god.utils.AppUtils;
import net.zenvevia.god.utils.PathConstants;
import net.zenvevia.god.utils.RootShell;
import net.zenvevia.god_qq.R;

/**
 * Moves the app from the phone to the SD card, or back, by installing it again at the other
 * location through the root helper.
 */
class MoveAppClickListener implements View.OnClickListener, Runnable {

	final AppOptionDetailActivity activity;
	/** {total, free} of the card as the dialog showed it */
	final long[] sdcardSpace;
	/** 2 to the SD card, 3 to the phone, as AppOptionMessageHandler reads it */
	int direction;

	/** The phone's sizes are handed too; the only refusal is a missing card. */
	MoveAppClickListener(final AppOptionDetailActivity activity, final long[] sdcardSpace,
			final long[] phoneSpace) {
		this.activity = activity;
		this.sdcardSpace = sdcardSpace;
	}

	@Override
	public void onClick(final View v) {
		if (AppOptionDetailActivity.isRunning) {
			activity.showOptionRunning();
			return;
		}
		// On the phone means a move to the card (2); anything else moves to the phone (3).
		direction = AppUtils.isInstalledOnPhone(activity, activity.appInfo.label) ? 2 : 3;
		// A total of 0 means no card, as DeviceInfo reports it. Free space is not checked.
		if (direction == 2 && sdcardSpace[0] == 0) {
			Toast.makeText(activity, activity.getString(R.string.move_fail_no_outlay_sd),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The flag is set only after the card check, so a refused move leaves the screen free.
		AppOptionDetailActivity.isRunning = true;
		new Thread(this).start();
	}

	@Override
	public void run() {
		// arg1 lets the handler pick both the button and the moveTo method.
		activity.moveDialogHandler.sendMessage(Message.obtain(activity.moveDialogHandler, 6, direction, 0));
		final String install = direction == 2 ? PathConstants.getInstallOnSdcardCommand() : PathConstants.getInstallOnPhoneCommand();
		// The app is installed again from its current APK path.
		RootShell.runCommand(install + activity.appInfo.apkPath, activity);
		activity.moveDialogHandler.sendMessage(Message.obtain(activity.moveDialogHandler, 7, direction, 0));
	}
}
