package net.zenvevia.god;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds the outcome of the root check made at startup.
 */
public class RootService extends Service {

	/**
	 * A static, so it lives per process and is false again after every process start.
	 */
	public static boolean rooted = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
