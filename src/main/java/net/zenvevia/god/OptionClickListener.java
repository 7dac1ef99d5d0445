package net.zenvevia.god;

import android.app.AlertDialog;
import android.view.View;

import net.zenvevia.god.model.ProgressInfo;
import net.zenvevia.god_qq.R;

/**
 * Runs the chosen option. The strong uninstall option first asks for confirmation.
 */
class OptionClickListener implements View.OnClickListener {

	final AppOptionDetailActivity activity;
	int position = 0;

	ProgressInfo option;

	public OptionClickListener(final AppOptionDetailActivity activity,
			final ProgressInfo option, final int position) {
		this.activity = activity;
		this.option = option;
		this.position = position;
	}

	@Override
	public void onClick(final View arg0) {
		// The shared busy flag allows only one action at a time.
		if (AppOptionDetailActivity.isRunning) {
			activity.showOptionRunning();
			return;
		}
		AppOptionDetailActivity.isRunning = true;
		// The option is found by comparing its shown name with the localized string, so both must
		// match exactly.
		if (option.name.equals(activity.getString(R.string.strong_uninstall))) {
			String prompt = "";
			// For a selected app the prompt is the path followed by the SMS warning text.
			// Otherwise the path is formatted into the confirmation text.
			if (activity.appInfo.selected) {
				prompt = new StringBuilder(String.valueOf(activity.appInfo.path))
						.append(activity.getString(R.string.uninstall_dialog_sms))
						.toString();
			} else {
				prompt = activity.getString(R.string.make_sure_uninstall,
						activity.appInfo.path);
			}
			// The negative button runs the uninstall and the positive one cancels. The busy flag
			// stays set until one of them runs, or the dialog is cancelled with back or a tap outside.
			new AlertDialog.Builder(activity)
					.setTitle(activity.getString(R.string.uninstall_prompt))
					.setMessage(prompt)
					.setNegativeButton(activity.getString(R.string.uninstall),
							new UninstallConfirmListener(this))
					.setPositiveButton(activity.getString(R.string.cancel),
							new CancelClickListener(this))
					.setOnCancelListener(new CancelClickListener(this)).show();
		} else {
			new Thread(new OptionActionTask(this)).start();
		}
	}
}
