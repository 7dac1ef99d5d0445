/*
 * Runnable that stops the given RootService by calling its stopSelf.
 */
package net.zenvevia.god;

class ServiceStopTask implements Runnable {

	final RootService service;

	ServiceStopTask(final RootService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.stopSelf();
	}

}
