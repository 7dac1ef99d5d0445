package net.zenvevia.god;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import net.youmi.android.offers.EarnPointsOrderInfo;
import net.youmi.android.offers.OffersManager;

import net.zenvevia.god.utils.ConfigStore;

/**
 * Takes the points that the offers service reports and adds each order to the day's count.
 */
public class MyPointsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// the service may start the app's process just for this broadcast
		ConfigStore.loadConfig(context);
		// The list is raw. Each element is cast to EarnPointsOrderInfo, and anything else throws
		// ClassCastException.
		ArrayList orders = (ArrayList) intent.getSerializableExtra(OffersManager.EXTRA_ORDERS);
		if (orders == null)
			return;
		for (Object order : orders) {
			// Orders run one after another on the receiver's thread, so all of them finish before
			// onReceive returns.
			new MyPointsTask(this, context, (EarnPointsOrderInfo) order).run();
		}
	}
}
