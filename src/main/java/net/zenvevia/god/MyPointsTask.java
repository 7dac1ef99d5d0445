/*
 * Worker that credits the points of an earned-points order into ConfigStore. It compares the date
 * command's output with ConfigStore.name, resets or adds to ConfigStore.counter, stores the output
 * as the new name and saves the config.
 */
package net.zenvevia.god;

import android.content.Context;

import net.youmi.android.offers.EarnPointsOrderInfo;

import net.zenvevia.god.utils.CommandRunner;
import net.zenvevia.god.utils.ConfigStore;
import net.zenvevia.god.utils.PathConstants;

class MyPointsTask implements Runnable {

	final MyPointsReceiver receiver;
	private final Context context;

	private final EarnPointsOrderInfo orderInfo;

	MyPointsTask(final MyPointsReceiver receiver, final Context context,
			final EarnPointsOrderInfo orderInfo) {
		this.receiver = receiver;
		this.context = context;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		final String result = CommandRunner.executeCommand(PathConstants
				.getDateCommand(), null, context);
		// Same gate as IntegralOffersTask: when the output equals name and counter is already 150
		// or more, the order's points are dropped.
		if (result.equals(ConfigStore.name)
				&& (!result.equals(ConfigStore.name) || ConfigStore.counter >= 150)) {
			return;
		}

		// A new output restarts the counter at the order's points, while the same output adds to
		// it. For example, counter 140 plus 20 points gives 160, after which further orders with
		// that output are dropped.
		if (!result.equals(ConfigStore.name)) {
			ConfigStore.counter = orderInfo.getPoints();
		} else {
			ConfigStore.counter += orderInfo.getPoints();
		}
		ConfigStore.name = result;
		try {
			// saveConfig receives enabled, level, mode and name, and counter is not among its
			// arguments; a failure is only printed.
			ConfigStore.saveConfig(context, ConfigStore.enabled,
					ConfigStore.level, ConfigStore.mode, ConfigStore.name);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
