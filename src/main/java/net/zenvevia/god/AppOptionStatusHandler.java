package net.zenvevia.god;

import android.os.Handler;
import android.os.Message;

import net.zenvevia.god_qq.R;

/**
 * Shows that an option is under way: what 1 uninstall, 2 backup, 3 hide, 4 show; arg1 is the grid
 * position. The result handler sets the label again.
 */
class AppOptionStatusHandler extends Handler {

	final AppOptionDetailActivity activity;

	AppOptionStatusHandler(final AppOptionDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		int label;
		switch (msg.what) {
		case 1:
			label = R.string.uninstalling;
			break;
		case 2:
			label = R.string.backing_up;
			break;
		case 3:
			label = R.string.hiding;
			break;
		case 4:
			label = R.string.showing;
			break;
		default:
			// Any other what is not a status message and leaves the list alone.
			return;
		}
		// arg1 must be a valid index into optionList. The list is handed to the adapter again
		// before it redraws.
		activity.optionList.get(msg.arg1).name = activity.getString(label);
		activity.optionAdapter.setItems(activity.optionList);
		activity.optionAdapter.notifyDataSetChanged();
	}
}
