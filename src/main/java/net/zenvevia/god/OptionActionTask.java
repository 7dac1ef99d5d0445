/*
 * Runs the chosen option off the UI thread by passing the listener's activity, option and position
 * to AppOptionDetailActivity.runOption.
 */
package net.zenvevia.god;

class OptionActionTask implements Runnable {
	final OptionClickListener parent;

	OptionActionTask(final OptionClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		AppOptionDetailActivity.runOption(parent.activity, parent.option, parent.position);
	}
}
