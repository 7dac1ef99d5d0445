/*
 * Handles a tap on a boot-entry toggle: while another option runs it shows the busy notice,
 * otherwise it sets the shared busy flag and starts a BootToggleTask thread that reads this
 * listener's fields.
 */
package net.zenvevia.god;

import android.view.View;

import net.zenvevia.god.model.SettingItem;

class BootOpenClickListener implements View.OnClickListener {

	final AppOptionDetailActivity activity;
	int position = 0;
	SettingItem item;

	public BootOpenClickListener(final AppOptionDetailActivity activity,
			final SettingItem item, final int position) {
		this.activity = activity;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(final View arg0) {
		if (AppOptionDetailActivity.isRunning) {
			activity.showOptionRunning();
			return;
		}
		// Set before the thread starts, so a second tap is refused at once; the task itself does
		// not clear it.
		AppOptionDetailActivity.isRunning = true;
		new Thread(new BootToggleTask(this)).start();
	}
}
