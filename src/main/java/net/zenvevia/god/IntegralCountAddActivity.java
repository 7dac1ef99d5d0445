/*
 * Shows the points earned today and starts the offers task on a new thread for each tap of the
 * button.
 */
package net.zenvevia.god;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import net.zenvevia.god.utils.CommandRunner;
import net.zenvevia.god.utils.ConfigStore;
import net.zenvevia.god.utils.PathConstants;
import net.zenvevia.god_qq.R;

/**
 * Points: shows today's points and opens the offers wall.
 */
public class IntegralCountAddActivity extends Activity implements View.OnClickListener {

	Handler handler = new IntegralCountHandler(this);
	int integral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_count_add);
		// the stored count belongs to the stored day
		String today = CommandRunner.executeCommand(PathConstants.getDateCommand(), null, this);
		// Today's date comes from a shell date command, and the stored counter counts only if the
		// stored day equals that output; otherwise the screen shows 0.
		integral = today.equals(ConfigStore.name) ? ConfigStore.counter : 0;
		((TextView) findViewById(R.id.integral_txt)).setText(getString(R.string.integral_today) + integral);
		findViewById(R.id.integral_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tap starts its own thread.
		new Thread(new IntegralOffersTask(this)).start();
	}
}
