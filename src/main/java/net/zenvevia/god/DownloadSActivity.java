/*
 * Opens a full-screen WebView and loads the address passed in the download_url extra, once, at
 * creation.
 */
package net.zenvevia.god;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page named by the download_url extra.
 */
public class DownloadSActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("download_url"));
	}
}
