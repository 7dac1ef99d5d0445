/*
 * Stand-in for the Youmi offers SDK, which no registry here serves. The offers wall is a service
 * of the offers network and is not rebuilt: showOffersWall only says, in the log under the tag
 * "OffersManager", that the wall would open, and it awards no points. The service hands earned
 * points to the app as a broadcast of ACTION_EARN_POINTS to the app's receiver, with the orders,
 * an ArrayList of EarnPointsOrderInfo, under EXTRA_ORDERS; here only a test sends one.
 */
package net.youmi.android.offers;

import android.content.Context;
import android.util.Log;

public class OffersManager {

	public static final String ACTION_EARN_POINTS = "net.youmi.android.offers.EARN_POINTS";
	public static final String EXTRA_ORDERS = "orders";

	private final Context context;

	private OffersManager(Context context) {
		this.context = context;
	}

	public static OffersManager getInstance(Context context) {
		return new OffersManager(context);
	}

	public void showOffersWall() {
		Log.i("OffersManager", "offers wall opened for " + context.getPackageName());
	}
}
