package net.zenvevia.god;

/**
 * Runnable whose run method returns at once, doing no work.
 */
class NoOpRunnable implements Runnable {

	final AppOptionDetailActivity activity;
	NoOpRunnable(AppOptionDetailActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
	}

}
