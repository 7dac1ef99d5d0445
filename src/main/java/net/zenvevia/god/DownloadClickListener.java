package net.zenvevia.god;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * A dialog button that opens the download screen. Which button was pressed is ignored.
 */
class DownloadClickListener implements DialogInterface.OnClickListener {

	final AppOptionDetailActivity activity;
	DownloadClickListener(AppOptionDetailActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Starts DownloadSActivity with the list's downloadType as download_type. download_url is
	 * downloadUrl only when the locale country is CN, and a fixed URL otherwise.
	 */
	public void onClick(DialogInterface dialog, int which) {
		Intent flag = new Intent();
		flag.setClass(activity, DownloadSActivity.class);
		flag.putExtra("download_type", AppBackupListActivity.downloadType);
		// The comparison is case-sensitive; Locale reports country codes in upper case.
		if(activity.getResources().getConfiguration().locale.getCountry().equals("CN"))
			flag.putExtra("download_url", AppBackupListActivity.downloadUrl);
		else
			flag.putExtra("download_url", "http://www.google.com");
		activity.startActivity(flag);
	}

}
