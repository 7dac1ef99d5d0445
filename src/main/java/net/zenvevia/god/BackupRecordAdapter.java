/*
 * Feeds a list of backup records, each an AppInfo, into list rows that show its version and time
 * text with numbered delete and restore buttons. getView reuses inflated rows through a
 * BackupRecordViewHolder stored in the view tag. It then rebinds the texts and fresh click
 * listeners for the current position, so a recycled row acts on the record it now shows. The
 * activity supplies the strings, inflates the layout and is the target of every listener.
 */
package net.zenvevia.god;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import net.zenvevia.god.model.AppInfo;
import net.zenvevia.god_qq.R;

class BackupRecordAdapter extends BaseAdapter {
	/**
	 * Raw list whose elements getView casts to AppInfo; the constructor replaces this empty
	 * default.
	 */
	ArrayList records = new ArrayList();
	final AppOptionDetailActivity activity;

	public BackupRecordAdapter(final AppOptionDetailActivity activity,
			final ArrayList records) {
		super();
		this.activity = activity;
		this.records = records;

	}

	/**
	 * Swaps only the list reference and notifies no observer, so getCount and getView see the new
	 * records on their next call.
	 */
	public void setRecords(final ArrayList records) {
		this.records = records;
	}

	@Override
	public int getCount() {

		return records.size();
	}

	@Override
	public Object getItem(final int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(final int position) {

		// The id is the row position, so ids shift when records are removed or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		BackupRecordViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its four
		// child views are cached in a holder kept as the tag; otherwise the holder comes back from
		// the tag.
		if (convertView == null) {
			holder = new BackupRecordViewHolder();
			convertView = View.inflate(activity,
					R.layout.item_backup_record_listview, null);
			holder.deleteButton = (Button) convertView
					.findViewById(R.id.item_bakcup_record_delete);
			holder.restoreButton = (Button) convertView
					.findViewById(R.id.item_bakcup_record_restore);
			holder.versionText = (TextView) convertView
					.findViewById(R.id.item_bakcup_record_version);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.item_bakcup_record_time);

			convertView.setTag(holder);
		} else {
			holder = (BackupRecordViewHolder) convertView.getTag();
		}
		final AppInfo info = (AppInfo) records.get(position);

		// The version line shows versionName and the time line shows category, each after its
		// label.
		holder.versionText.setText(new StringBuilder(activity
				.getString(R.string.version)).append(info.versionName)
				.toString());
		holder.timeText.setText(new StringBuilder(activity
				.getString(R.string.time)).append(info.category).toString());
		// Button labels are 1-based: position 0 yields "(1)" before the delete or restore text.
		holder.deleteButton
				.setText("(" + (position + 1) + ")"
						+ activity.getString(R.string.delete));
		holder.restoreButton.setText("(" + (position + 1) + ")"
				+ activity.getString(R.string.restore));
		holder.restoreButton.setBackgroundColor(Color.parseColor("#a37ac0"));
		holder.deleteButton.setBackgroundColor(Color.parseColor("#ff8a5b"));

		// New listeners are attached on every bind so the record and position they carry match
		// this row, even when the view was recycled from another position.
		holder.deleteButton.setOnClickListener(new DeleteBackupListener(
				activity, info, position));
		holder.restoreButton.setOnClickListener(new RestoreClickListener(
				activity, info, position));
		return convertView;
	}
}
