/*
 * Keeps three values for the rating prompt in the private preferences file "good_comment", one key
 * each: "time" and "count" as longs, "version" as a string. Callers read and write them one at a
 * time; LinksTest moves "time" four days back to make the prompt show again.
 */
package net.zenvevia.god.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the rating prompt was last shown, how often, and for which version of the app.
 */
public class PrefStore {

	/**
	 * Every getter and setter opens the same file by name, so all three values share one store.
	 */
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("good_comment", Context.MODE_PRIVATE);
	}

	public static long getGoodCommentTime(Context context) {
		// Gives 0 until a time has been stored.
		return getPrefs(context).getLong("time", 0);
	}

	public static void setGoodCommentTime(Context context, long time) {
		// commit writes at once and returns whether it worked; the result is ignored here.
		getPrefs(context).edit().putLong("time", time).commit();
	}

	public static long getGoodCommentCount(Context context) {
		return getPrefs(context).getLong("count", 0);
	}

	public static void setGoodCommentCount(Context context, long count) {
		getPrefs(context).edit().putLong("count", count).commit();
	}

	public static String getGoodCommentVersion(Context context) {
		// Gives an empty string until a version has been stored.
		return getPrefs(context).getString("version", "");
	}

	public static void setGoodCommentVersion(Context context, String version) {
		getPrefs(context).edit().putString("version", version).commit();
	}
}
