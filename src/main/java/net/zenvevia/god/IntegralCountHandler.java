/*
 * Shows a short toast on the activity for message 1 and ignores any other what value; it runs on
 * the looper of the thread that created the handler.
 */
package net.zenvevia.god;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import net.zenvevia.god_qq.R;

class IntegralCountHandler extends Handler {

	final IntegralCountAddActivity activity;

	IntegralCountHandler(final IntegralCountAddActivity activity) {
		this.activity = activity;
	}

	/*
	 * update UI
	 */
	@Override
	public void handleMessage(final Message msg) {

		switch (msg.what) {
		// Posted by IntegralOffersTask when it declines to open the offers wall.
		case 1:
			Toast.makeText(activity,
					activity.getString(R.string.integral_use_lose),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
