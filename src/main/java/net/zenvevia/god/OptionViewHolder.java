/*
 * Caches the single option button of a grid cell for reuse.
 */
package net.zenvevia.god;

import android.widget.Button;

class OptionViewHolder {

	Button optionButton;
}
