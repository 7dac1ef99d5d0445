package net.zenvevia.god.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports the app's events to the analytics service.
 */
public class EventKeys {

	public static final String moreIntegralGetEvent = "more_integral_get";

	public static void reportEvent(Context context, String event, String value) {
		// value is sent as the event's label.
		MobclickAgent.onEvent(context, event, value);
	}
}
