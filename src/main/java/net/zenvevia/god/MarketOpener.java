package net.zenvevia.god;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MarketOpener implements View.OnClickListener {

	final AppOptionDetailActivity activity;
	MarketOpener(AppOptionDetailActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Opens the store search for this package. Any failure, such as no app handling the URI, is
	 * ignored.
	 */
	public void onClick(View v) {
        try {
            Uri uri = Uri.parse("market://search?q=pname:net.zenvevia.god");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
        catch (Exception e) {
        }
	}

}
