package net.zenvevia.god.utils;

import android.content.Context;

/**
 * The busybox builds that AppUtils installs in the app's files folder.
 */
public class BusyboxCommands {

	public static String getBusyboxPath(Context context) {
		return context.getFilesDir() + "/busybox";
	}

	public static String getBusyboxsPath(Context context) {
		return context.getFilesDir() + "/busyboxs";
	}

	/**
	 * The script that the callers run before they write to /system: it makes /system writable.
	 */
	public static String getBusyboxCommand(Context context) {
		// No separator comes before the remount text, so that text must start with a space. The
		// trailing ";" lets callers append commands directly.
		return getBusyboxPath(context) + PathConstants.getRemountCommand()
				+ PathConstants.getTargetDir() + ";";
	}
}
