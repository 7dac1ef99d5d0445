/*
 * Clears the shared busy flag when the uninstall dialog's cancel button is pressed or the dialog
 * is cancelled, so later option taps are accepted again.
 */
package net.zenvevia.god;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	final OptionClickListener parent;

	CancelClickListener(final OptionClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		AppOptionDetailActivity.isRunning = false;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		AppOptionDetailActivity.isRunning = false;
	}
}
