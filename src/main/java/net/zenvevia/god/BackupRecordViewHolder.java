/*
 * Caches one backup row's two buttons and two text views for reuse.
 */
package net.zenvevia.god;

import android.widget.Button;
import android.widget.TextView;

class BackupRecordViewHolder {

	Button deleteButton;
	Button restoreButton;
	TextView versionText;
	TextView timeText;
}
