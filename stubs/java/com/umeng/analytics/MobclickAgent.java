/*
 * Stand-in for the Umeng analytics SDK, which no registry here serves: only the calls that the app
 * makes. Nothing is sent anywhere; each call is written to the log under the tag "MobclickAgent".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String event, String value) {
		Log.i(TAG, "event " + event + " " + value);
	}
}
