/*
 * Binds each ProgressInfo option to a grid button labelled with its name and coloured by its grid
 * position. Cells are reused through an OptionViewHolder kept in the view tag. Each bind attaches
 * a new OptionClickListener for that option and position, which either runs the option on a thread
 * or first asks for uninstall confirmation.
 */
package net.zenvevia.god;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;

import net.zenvevia.god.model.ProgressInfo;
import net.zenvevia.god_qq.R;

class OptionGridAdapter extends BaseAdapter {
	ArrayList options = new ArrayList();
	final AppOptionDetailActivity activity;

	public OptionGridAdapter(final AppOptionDetailActivity activity,
			final ArrayList options) {
		super();
		this.activity = activity;
		this.options = options;

	}

	public void setItems(final ArrayList options) {
		// Replaces the list reference without notifying the grid.
		this.options = options;
	}

	@Override
	public int getCount() {

		return options.size();
	}

	@Override
	public Object getItem(final int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(final int position) {

		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		OptionViewHolder holder;
		if (convertView == null) {
			holder = new OptionViewHolder();
			convertView = View.inflate(activity,
					R.layout.item_option_gridview, null);
			holder.optionButton = (Button) convertView
					.findViewById(R.id.item_option_button);
			convertView.setTag(holder);
		} else {
			holder = (OptionViewHolder) convertView.getTag();
		}
		final ProgressInfo option = (ProgressInfo) options.get(position);

		holder.optionButton.setText(option.name);
		// Positions 0 to 5 each get a fixed colour; position 6 and above get none here, so the
		// button keeps whatever background it already has.
		switch (position) {
		case 0:
			holder.optionButton.setBackgroundColor(Color.parseColor("#b4cf56"));
			break;
		case 1:
			holder.optionButton.setBackgroundColor(Color.parseColor("#fd8197"));
			break;
		case 2:
			holder.optionButton.setBackgroundColor(Color.parseColor("#ff8a5b"));
			break;
		case 3:
			holder.optionButton.setBackgroundColor(Color.parseColor("#74c5e7"));
			break;
		case 4:
			holder.optionButton.setBackgroundColor(Color.parseColor("#a37ac0"));
			break;
		case 5:
			holder.optionButton.setBackgroundColor(Color.parseColor("#d5417c"));
			break;
		}
		// A fresh listener on every bind keeps a recycled cell tied to its current option and
		// position.
		holder.optionButton.setOnClickListener(new OptionClickListener(
				activity, option, position));
		return convertView;
	}
}
