/*
 * Stand-in for the Youmi offers SDK (see OffersManager): one order of earned points.
 */
package net.youmi.android.offers;

import java.io.Serializable;

public class EarnPointsOrderInfo implements Serializable {

	private final int points;

	public EarnPointsOrderInfo(int points) {
		this.points = points;
	}

	public int getPoints() {
		return points;
	}
}
