package net.zenvevia.god;

import android.os.Message;

import java.io.File;

import net.zenvevia.god.utils.AppUtils;

/**
 * Measures one cache folder off the UI thread and posts itself, with the size, to the activity's
 * cache handler.
 */
class CacheScanRunnable implements Runnable {

	final AppOptionDetailActivity activity;
	final File folder;
	/**
	 * Set before the message is posted. The handler reads it on the UI thread.
	 */
	long size;

	CacheScanRunnable(final AppOptionDetailActivity activity, final File folder) {
		this.activity = activity;
		this.folder = folder;
	}

	@Override
	public void run() {
		size = AppUtils.getDirSize(folder);
		// The message carries the runnable itself as obj, and the handler tells the folders apart
		// by its folder field.
		activity.cacheHandler.sendMessage(Message.obtain(activity.cacheHandler, 0, this));
	}
}
