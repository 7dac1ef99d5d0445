/*
 * Worker that decides whether to open the offers wall. It runs the command from
 * PathConstants.getDateCommand, and when the output matches ConfigStore.name while
 * ConfigStore.counter is 150 or more, it only posts message 1 to the activity's handler.
 */
package net.zenvevia.god;

import net.youmi.android.offers.OffersManager;

import net.zenvevia.god.utils.CommandRunner;
import net.zenvevia.god.utils.ConfigStore;
import net.zenvevia.god.utils.EventKeys;
import net.zenvevia.god.utils.PathConstants;

class IntegralOffersTask implements Runnable {

	final IntegralCountAddActivity activity;

	IntegralOffersTask(final IntegralCountAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String result = CommandRunner.executeCommand(PathConstants
				.getDateCommand(), null, activity);
		// The condition reduces to output equals name and counter >= 150: a matching output with
		// counter 150 is refused, while counter 149 or a different output continues.
		if (result.equals(ConfigStore.name)
				&& (!result.equals(ConfigStore.name) || ConfigStore.counter >= 150)) {
			activity.handler.sendEmptyMessage(1);
			return;
		}
		// The event carries the activity's integral value as a string.
		EventKeys.reportEvent(activity, EventKeys.moreIntegralGetEvent,
				new StringBuilder(String.valueOf(activity.integral)).toString());
		OffersManager.getInstance(activity).showOffersWall();
	}
}
