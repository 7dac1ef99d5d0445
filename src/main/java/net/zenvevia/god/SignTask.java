/*
 * Worker that runs the date command off the UI thread and posts its output as obj with what 1 to
 * the activity's handler, where SignCountHandler decides whether it counts as a new sign-in.
 */
package net.zenvevia.god;

import android.os.Message;

import net.zenvevia.god.utils.CommandRunner;
import net.zenvevia.god.utils.PathConstants;

class SignTask implements Runnable {

	final SignCountAddActivity activity;

	SignTask(final SignCountAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final String result = CommandRunner.executeCommand(PathConstants
				.getDateCommand(), null, activity);
		final Message message = new Message();
		message.obj = result;
		message.what = 1;
		activity.handler.sendMessage(message);
	}
}
