/*
 * Handles the dialog's uninstall button by starting an UninstallTask thread, without checking
 * which button was pressed.
 */
package net.zenvevia.god;

import android.content.DialogInterface;

class UninstallConfirmListener implements DialogInterface.OnClickListener {

	final OptionClickListener parent;

	UninstallConfirmListener(final OptionClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The busy flag set by OptionClickListener stays set while the task runs.
		new Thread(new UninstallTask(this)).start();
	}
}
