package net.zenvevia.god.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sign-in and points counters. name is the day of the last sign-in or points, mode the
 * sign-ins towards the next level, level the max backup records, counter the points of that day.
 */
public class ConfigStore {

	public static boolean enabled = true;
	/** success messages may ask for a rating */
	public static boolean flagged = true;
	public static int level = 5;
	public static int mode = 0;
	public static String name = "";
	public static int counter = 0;
	/** the launch time, set at startup */
	public static String fileName = "";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static void saveConfig(Context context, boolean enabled, int level, int mode, String name) {
		// counter is written from the static field, not from a parameter. Only the preferences
		// change, not the static fields.
		getPrefs(context).edit().putBoolean("enabled", enabled).putInt("level", level)
				.putInt("mode", mode).putString("name", name).putInt("counter", counter).commit();
	}

	public static void loadConfig(Context context) {
		SharedPreferences prefs = getPrefs(context);
		// These defaults match the field initial values, so a first run and an empty file agree.
		enabled = prefs.getBoolean("enabled", true);
		level = prefs.getInt("level", 5);
		mode = prefs.getInt("mode", 0);
		name = prefs.getString("name", "");
		counter = prefs.getInt("counter", 0);
	}
}
