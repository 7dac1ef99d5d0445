/*
 * Runs the confirmed uninstall off the UI thread through AppOptionDetailActivity.runOption, using
 * the activity, option and position of the OptionClickListener behind the dialog. This is the same
 * call OptionActionTask makes for the other options.
 */
package net.zenvevia.god;

class UninstallTask implements Runnable {

	final UninstallConfirmListener listener;

	UninstallTask(final UninstallConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		AppOptionDetailActivity.runOption(listener.parent.activity,
				listener.parent.option, listener.parent.position);
	}
}
