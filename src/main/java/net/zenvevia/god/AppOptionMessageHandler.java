package net.zenvevia.god;

import android.os.Handler;
import android.os.Message;

import net.zenvevia.god_qq.R;

/**
 * Messages of the moves: 6 before a move, 7 after it. arg1 is the direction: 0 to system, 1 to
 * user, 2 to the SD card, 3 to the phone. After a move the matching moveTo method reads the
 * result back, and the screen is free again.
 */
class AppOptionMessageHandler extends Handler {

	final AppOptionDetailActivity activity;

	AppOptionMessageHandler(final AppOptionDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 6:
			// arg1 0 and 1 are directions of the force move button, 2 and 3 of the other button.
			if (msg.arg1 < 2)
				activity.forceMoveButton.setText(activity.getString(R.string.moving));
			else
				activity.moveToOtherButton.setText(activity.getString(R.string.moving));
			break;
		case 7:
			// This frees the screen for the next option. Any arg1 above 2 reads as a move to the
			// phone.
			AppOptionDetailActivity.isRunning = false;
			if (msg.arg1 == 0)
				activity.moveToSystem();
			else if (msg.arg1 == 1)
				activity.moveToUser();
			else if (msg.arg1 == 2)
				activity.moveToSdcard();
			else
				activity.moveToPhone();
			break;
		}
	}
}
