/*
 * Applies a sign-in result on the handler's thread by comparing the command output in msg.obj with
 * ConfigStore.name. A new value advances the sign count, updates the activity's texts and saves
 * the config, while an equal value only shows an already-signed toast.
 */
package net.zenvevia.god;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import net.zenvevia.god.utils.ConfigStore;
import net.zenvevia.god_qq.R;

class SignCountHandler extends Handler {

	final SignCountAddActivity activity;

	SignCountHandler(final SignCountAddActivity activity) {
		this.activity = activity;
	}

	/*
	 * update UI
	 */
	@Override
	public void handleMessage(final Message msg) {
		String result = "";
		switch (msg.what) {
		case 1:
			result = msg.obj.toString();
			if (result.equals(ConfigStore.name)) {
				Toast.makeText(activity, activity.getString(R.string.tody_already_sign_success),
						Toast.LENGTH_SHORT).show();

			} else {
				// mode counts sign-ins, and reaching 15 raises level by one and restarts mode at
				// 0; for example mode 14 becomes 15, so level 3 becomes 4 and mode returns to 0.
				ConfigStore.mode++;
				if (ConfigStore.mode == 15) {
					ConfigStore.level++;
					ConfigStore.mode = 0;
					// The max backup text shows the new level, and the count text shows mode,
					// which is now 0.
					activity.maxBackupText.setText(new StringBuilder(activity
							.getResources()
							.getString(R.string.max_backup_record)).append(
							ConfigStore.level).toString());
					activity.signCountText
							.setText(new StringBuilder(activity
									.getString(R.string.already_sign_count))
									.append(ConfigStore.mode).toString());
					Toast.makeText(
							activity,
							activity.getString(R.string.sign_success_backup_add),
							Toast.LENGTH_SHORT).show();
				} else {
					activity.signCountText
							.setText(new StringBuilder(activity
									.getString(R.string.already_sign_count))
									.append(ConfigStore.mode).toString());
					Toast.makeText(activity,
							activity.getString(R.string.sign_success),
							Toast.LENGTH_SHORT).show();
				}
				// Storing the output as name sends a repeat with the same output down the
				// already-signed branch. A save failure is only printed, and the in-memory values
				// stay changed.
				ConfigStore.name = result;
				try {
					ConfigStore.saveConfig(activity, ConfigStore.enabled,
							ConfigStore.level, ConfigStore.mode,
							ConfigStore.name);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
