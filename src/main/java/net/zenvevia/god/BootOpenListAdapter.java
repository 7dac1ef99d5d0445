/*
 * Binds each SettingItem of a boot list to a row showing its value and a toggle button whose label
 * follows item.flag. Rows are reused through a BootOpenViewHolder kept in the view tag, and each
 * bind attaches a new BootOpenClickListener for that item and position.
 */
package net.zenvevia.god;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import net.zenvevia.god.model.SettingItem;
import net.zenvevia.god_qq.R;

class BootOpenListAdapter extends BaseAdapter {
	ArrayList items = new ArrayList();
	final AppOptionDetailActivity activity;

	public BootOpenListAdapter(final AppOptionDetailActivity activity,
			final ArrayList items) {
		super();
		this.activity = activity;
		this.items = items;

	}

	public void setItems(final ArrayList items) {
		// Replaces the list reference without notifying the view.
		this.items = items;
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(final int position) {

		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		BootOpenViewHolder holder;
		if (convertView == null) {
			holder = new BootOpenViewHolder();
			convertView = View.inflate(activity,
					R.layout.item_boot_open_listview, null);
			holder.openButton = (Button) convertView
					.findViewById(R.id.item_boot_open_btn);
			holder.pathText = (TextView) convertView
					.findViewById(R.id.item_boot_open_openpath_txt);
			convertView.setTag(holder);
		} else {
			holder = (BootOpenViewHolder) convertView.getTag();
		}
		final SettingItem item = (SettingItem) items.get(position);

		holder.pathText.setText(item.value);
		// A true flag shows the close label, matching BootToggleTask, which disables the entry
		// when flag is true.
		if (item.flag) {
			holder.openButton.setText(activity.getResources().getString(
					R.string.close_boot));
		} else {
			holder.openButton.setText(activity.getResources().getString(
					R.string.open_boot));
		}
		holder.openButton.setBackgroundColor(Color.parseColor("#d5417c"));
		holder.openButton.setOnClickListener(new BootOpenClickListener(
				activity, item, position));
		return convertView;
	}
}
