/*
 * Runnable whose run does nothing; it only holds an SuInstallTask reference.
 */
package net.zenvevia.god;

class NoopTask implements Runnable {

	final SuInstallTask owner;

	NoopTask(final SuInstallTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
	}
}
