/*
 * Tests the links: the "more apps" market search, the rating prompt that follows success messages
 * at most once in three days, and the root alert's download button, which opens the download
 * screen with a URL that depends on the locale. A rooted phone gets no root alert.
 */
package net.zenvevia.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.zenvevia.god.utils.PrefStore;
import net.zenvevia.god_qq.R;

/** Jobs 13 and 14: the market links and the download screen. */
public class LinksTest extends AppTestBase {

	@Test
	public void moreAppsLinkOpensTheMarketSearch() throws Exception {
		installApp("com.example.notes", "Notes", false);
		AppOptionDetailActivity detail = openDetail("com.example.notes");
		detail.findViewById(R.id.backup_more_app_tn).performClick();
		Intent market = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The search uses the package name given in the code, not the running app's own.
		assertEquals("market://search?q=pname:net.zenvevia.god", market.getDataString());
	}

	@Test
	public void successMessagesAskForARatingAtMostEveryThreeDays() throws Exception {
		installApp("com.example.notes", "Notes", false);
		AppOptionDetailActivity detail = openDetail("com.example.notes");
		tapOption(detail, 1);
		// The first success toast is followed by the rating text and a market search for the
		// running app's package.
		assertEquals("App hidden Please rate us!", ShadowToast.getTextOfLatestToast());
		assertEquals("market://search?q=pname:net.zenvevia.god_qq", shadowOf(detail).getNextStartedActivity().getDataString());
		tapOption(detail, 1);
		assertEquals("App shown", ShadowToast.getTextOfLatestToast());
		// A second success within three days shows no prompt and starts nothing.
		assertNull(shadowOf(detail).getNextStartedActivity());

		// Moving the stored prompt time four days back makes the next success prompt again.
		PrefStore.setGoodCommentTime(context, System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000L);
		tapOption(detail, 1);
		assertEquals("App hidden Please rate us!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Shared by the two root-alert tests: the alert's negative button starts the download screen
	 * with download_type 1, and the intent is returned so each test can check the URL.
	 */
	static Intent downloadFromRootAlert(AppTestBase test) throws Exception {
		test.installApp("com.example.notes", "Notes", false);
		AppOptionDetailActivity detail = test.openDetail("com.example.notes");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The start can come after the click, so the test waits for it.
		waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent download = shadowOf(detail).getNextStartedActivity();
		assertEquals(DownloadSActivity.class.getName(), download.getComponent().getClassName());
		assertEquals(1, download.getIntExtra("download_type", 0));
		return download;
	}

	@Test
	public void rootAlertOpensTheDownloadPage() throws Exception {
		Intent download = downloadFromRootAlert(this);
		assertEquals("http://www.google.com", download.getStringExtra("download_url"));
		DownloadSActivity page = Robolectric.buildActivity(DownloadSActivity.class, download).setup().get();
		// The download screen puts its WebView as the first child of the content view and loads
		// the handed URL.
		WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.google.com", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void rootAlertUsesTheChinaPageInChina() throws Exception {
		assertEquals(AppBackupListActivity.downloadUrl, downloadFromRootAlert(this).getStringExtra("download_url"));
	}

	@Test
	public void noRootAlertOnARootedPhone() throws Exception {
		// Set before the screen opens, so its root check finds root and shows no alert.
		RootService.rooted = true;
		installApp("com.example.notes", "Notes", false);
		openDetail("com.example.notes");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
