/*
 * Fallback timer for the splash screen: after the wait it checks the shared initialized flag, and
 * if SplashInitTask has not finished it marks root as unavailable and opens AppBackupListActivity
 * itself.
 */
package net.zenvevia.god;

import android.content.Intent;

class SplashDelayTask implements Runnable {

	final SplashActivity activity;

	SplashDelayTask(final SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		// 等待约18秒，如果仍未初始完成，则强制进入
		final long start = System.currentTimeMillis();

		// The check passes at about 0, 5, 10 and 15 seconds, each followed by a 5-second sleep, so
		// the loop ends near 20 seconds.
		while (System.currentTimeMillis() - start <= 18000) {
			try {
				Thread.sleep(5000);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		// 如果已经初始完成
		if (SplashActivity.initialized) {
			return;
		}
		// Setting the flag before opening the next screen keeps SplashInitTask from opening it a
		// second time.
		SplashActivity.initialized = true;

		// Reaching this point means the root probe did not finish in time, so root is treated as
		// unavailable.
		RootService.rooted = false;

		// 进入app缺省界面
		final Intent intent = new Intent(activity, AppBackupListActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
