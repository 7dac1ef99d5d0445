/*
 * Shows the stored maximum of backup records and the sign-in count, and starts a sign-in task on a
 * new thread for each tap.
 */
package net.zenvevia.god;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import net.zenvevia.god.utils.ConfigStore;
import net.zenvevia.god_qq.R;

/**
 * Daily sign-in: every 15th sign-in raises the max backup records.
 */
public class SignCountAddActivity extends Activity implements View.OnClickListener {

	Handler handler = new SignCountHandler(this);
	TextView maxBackupText;
	TextView signCountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_count_add);
		maxBackupText = (TextView) findViewById(R.id.max_backup_txt);
		signCountText = (TextView) findViewById(R.id.sign_count_txt);
		// Both values come from the static ConfigStore fields as they were loaded earlier; they
		// are not read again from preferences here.
		maxBackupText.setText(getString(R.string.max_backup_record) + ConfigStore.level);
		signCountText.setText(getString(R.string.already_sign_count) + ConfigStore.mode);
		findViewById(R.id.sign_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		new Thread(new SignTask(this)).start();
	}
}
