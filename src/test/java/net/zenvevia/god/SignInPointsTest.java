/*
 * Tests the sign-in and points screens and the counters that ConfigStore keeps in static fields.
 * In these tests level is the max backup records, mode the sign-ins towards the next record, name
 * the date of the last sign-in or points, and counter the day's points. restart() clears those
 * fields and creates SplashActivity, so any value seen afterwards was read back from saved config.
 * Points arrive as an OffersManager.ACTION_EARN_POINTS broadcast, which earn() sends.
 */
package net.zenvevia.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;

import net.youmi.android.offers.EarnPointsOrderInfo;
import net.youmi.android.offers.OffersManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import net.zenvevia.god.utils.CommandRunner;
import net.zenvevia.god.utils.ConfigStore;
import net.zenvevia.god.utils.PathConstants;
import net.zenvevia.god_qq.R;

/** Jobs 15 and 16: the sign-in and points screens. */
public class SignInPointsTest extends AppTestBase {

	/**
	 * The date comes from the same date command the app runs, so it has the format stored in
	 * ConfigStore.name.
	 */
	String today() {
		return CommandRunner.executeCommand(PathConstants.getDateCommand(), null, context);
	}

	static void waitForToast(String text) throws Exception {
		// Polls until the latest toast has exactly this text, since the sign-in toast is shown
		// from background work.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** what a restart of the app reads back */
	void restart() {
		// Zeroing the fields first means any nonzero value after SplashActivity is created came
		// from saved config.
		ConfigStore.level = 0;
		ConfigStore.mode = 0;
		ConfigStore.name = "";
		ConfigStore.counter = 0;
		Robolectric.buildActivity(SplashActivity.class).create();
	}

	@Test
	public void signInOnceADayAndTheCountsSurviveARestart() throws Exception {
		SignCountAddActivity screen = Robolectric.buildActivity(SignCountAddActivity.class).setup().get();
		assertEquals("Max backup records: 5", screen.maxBackupText.getText().toString());
		screen.findViewById(R.id.sign_button).performClick();
		waitForToast("Signed in");
		assertEquals("Sign-ins towards the next record: 1", screen.signCountText.getText().toString());
		// reset drops the earlier toast, so the next wait can only pass on the toast the second
		// tap shows.
		ShadowToast.reset();
		screen.findViewById(R.id.sign_button).performClick();
		waitForToast("Already signed in today");

		restart();
		assertEquals(1, ConfigStore.mode);
		assertEquals(today(), ConfigStore.name);
	}

	@Test
	public void fifteenthSignInRaisesTheMaxRecords() throws Exception {
		// With 14 sign-ins counted, one more reaches 15: the max rises from 5 to 6 and the count
		// starts again at 0.
		ConfigStore.mode = 14;
		SignCountAddActivity screen = Robolectric.buildActivity(SignCountAddActivity.class).setup().get();
		screen.findViewById(R.id.sign_button).performClick();
		waitForToast("Signed in: one more backup record allowed");
		assertEquals("Max backup records: 6", screen.maxBackupText.getText().toString());
		assertEquals("Sign-ins towards the next record: 0", screen.signCountText.getText().toString());
		restart();
		assertEquals(6, ConfigStore.level);
	}

	@Test
	public void pointsScreenOpensTheOffersWallUntilTheDailyCap() throws Exception {
		IntegralCountAddActivity screen = Robolectric.buildActivity(IntegralCountAddActivity.class).setup().get();
		screen.findViewById(R.id.integral_button).performClick();
		// A log line under the tag "OffersManager" is what showOffersWall leaves, so it marks the
		// wall opening.
		waitUntil(() -> !ShadowLog.getLogsForTag("OffersManager").isEmpty());

		// 150 points today is at the cap, so the tap shows the refusal toast and the wall is not
		// opened a second time; the log count stays at 1.
		ConfigStore.name = today();
		ConfigStore.counter = 150;
		screen = Robolectric.buildActivity(IntegralCountAddActivity.class).setup().get();
		assertEquals("Today's points: 150", ((TextView) screen.findViewById(R.id.integral_txt)).getText().toString());
		screen.findViewById(R.id.integral_button).performClick();
		waitForToast("Today's points are all earned: come back tomorrow");
		assertEquals(1, ShadowLog.getLogsForTag("OffersManager").size());
	}

	void earn(int... points) {
		ArrayList<EarnPointsOrderInfo> orders = new ArrayList<EarnPointsOrderInfo>();
		for (int p : points)
			orders.add(new EarnPointsOrderInfo(p));
		// setPackage limits the broadcast to the app's own receiver, and idling the main looper
		// delivers it before earn() returns.
		context.sendBroadcast(new Intent(OffersManager.ACTION_EARN_POINTS).setPackage(context.getPackageName())
				.putExtra(OffersManager.EXTRA_ORDERS, orders));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void earnedPointsAreAddedToTheDayAndPersist() throws Exception {
		earn(30, 20);
		restart();
		assertEquals(50, ConfigStore.counter);
		assertEquals(today(), ConfigStore.name);
	}

	@Test
	public void pointsStartAgainOnANewDayAndStopAtTheCap() throws Exception {
		// The saved date lies in the past, so the first order starts a new day and counter becomes
		// 10 rather than adding to an old count.
		ConfigStore.saveConfig(context, true, 5, 0, "19700101");
		earn(10);
		assertEquals(10, ConfigStore.counter);
		// the cap is checked before each order is added
		earn(130, 30, 5);
		// 10 + 130 = 140, which is below 150, so 30 is added to make 170; then 170 is at or above
		// the cap, so the 5 is skipped.
		assertEquals(170, ConfigStore.counter);
	}
}
