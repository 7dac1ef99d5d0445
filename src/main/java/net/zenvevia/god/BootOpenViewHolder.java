/*
 * Caches one boot row's toggle button and path text for reuse.
 */
package net.zenvevia.god;

import android.widget.Button;
import android.widget.TextView;

class BootOpenViewHolder {

	Button openButton;
	TextView pathText;
}
