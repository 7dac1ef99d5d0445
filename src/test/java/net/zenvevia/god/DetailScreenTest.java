/*
 * Tests the detail screen: the root alert, the app's name and package, the six options in grid
 * order and the boot entries; then Run, Hide/Show, Uninstall for a user app and a system app, and
 * the busy lock that refuses taps and back while an option runs. Results are read from the labels
 * of the options, toasts, the screen's finishing state and the scripts recorded in the root log.
 */
package net.zenvevia.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.zenvevia.god.model.ProgressInfo;
import net.zenvevia.god_qq.R;

/** Jobs 3 to 6 and 12: the detail screen and its options. */
public class DetailScreenTest extends AppTestBase {

	/**
	 * Text of a TextView under that view.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Current label of the option at that grid position, which changes as options run.
	 */
	static String label(AppOptionDetailActivity detail, int position) {
		return ((ProgressInfo) detail.optionList.get(position)).name;
	}

	@Test
	public void showsTheAppItsOptionsAndBootEntriesAfterTheRootAlert() throws Exception {
		installApp("com.example.notes", "Notes", false);
		AppOptionDetailActivity detail = openDetail("com.example.notes");
		// RootService.rooted is false after set-up, so the screen opens with the "No root" alert.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No root", shadowOf(alert).getTitle().toString());
		assertEquals("Notes", text(detail.getWindow().getDecorView(), R.id.app_option_detail_name_txt));
		assertEquals("com.example.notes", text(detail.getWindow().getDecorView(), R.id.app_option_detail_packname_txt));
		// Grid positions 0 to 5; the other tests tap options by these positions.
		String[] options = { "Run", "Hide", "Uninstall", "Move", "Backup", "Cache" };
		for (int i = 0; i < options.length; i++)
			assertEquals(options[i], label(detail, i));
		assertEquals(View.VISIBLE, detail.bootOpenListView.getVisibility());
		// One boot entry, from the single receiver of the test APK.
		assertEquals(1, detail.bootOpenListView.getAdapter().getCount());
		// no backups yet
		assertEquals(View.GONE, detail.backupRecordsListView.getVisibility());
	}

	@Test
	public void closesWhenNoAppIsHandedOver() throws Exception {
		// Built without an intent, so no app is handed over and the screen finishes at once.
		AppOptionDetailActivity detail = org.robolectric.Robolectric.buildActivity(AppOptionDetailActivity.class).setup().get();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void runStartsTheAppsLauncherActivity() throws Exception {
		installApp("com.example.notes", "Notes", false);
		// Registers an activity with a MAIN/LAUNCHER filter, so Run finds a launcher activity to
		// start.
		android.content.ComponentName main = new android.content.ComponentName("com.example.notes", "com.example.notes.Main");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
		android.content.IntentFilter filter = new android.content.IntentFilter("android.intent.action.MAIN");
		filter.addCategory("android.intent.category.LAUNCHER");
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
		AppOptionDetailActivity detail = openDetail("com.example.notes");
		tapOption(detail, 0);
		// The start can come after the tap, so the test waits for it.
		waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals(main, shadowOf(detail).getNextStartedActivity().getComponent());
	}

	@Test
	public void hideThenShowFlipTheLabel() throws Exception {
		installApp("com.example.notes", "Notes", false);
		AppOptionDetailActivity detail = openDetail("com.example.notes");
		tapOption(detail, 1);
		assertEquals("Show", label(detail, 1));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("App hidden"));
		tapOption(detail, 1);
		assertEquals("Hide", label(detail, 1));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("App shown"));
		// Hide sends pm disable and Show sends pm enable, in that order, to the root shell.
		String log = rootLog();
		assertTrue(log, log.indexOf("pm disable com.example.notes\n") < log.indexOf("pm enable com.example.notes\n"));
	}

	@Test
	public void failedHideOrShowPutsTheLabelBack() throws Exception {
		installApp("com.example.notes", "Notes", false);
		AppOptionDetailActivity detail = openDetail("com.example.notes");
		detail.appInfo.label = "com.example.notes(";  // a script that does not parse fails as on a phone
		tapOption(detail, 1);
		assertEquals("Hide", label(detail, 1));
		assertEquals("Hiding failed", ShadowToast.getTextOfLatestToast());
		// Forces the label to "Show" so the second tap takes the showing path, which also fails
		// and puts the label back.
		detail.optionList.get(1).name = "Show";
		tapOption(detail, 1);
		assertEquals("Show", label(detail, 1));
		assertEquals("Showing failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uninstallAsksFirstAndClosesWhenNoBackupIsLeft() throws Exception {
		installApp("com.example.notes", "Notes", false);
		AppOptionDetailActivity detail = openDetail("com.example.notes");
		// Clicked directly because a confirm dialog now waits; tapOption would wait for the screen
		// to be free first.
		detail.optionGridView.getChildAt(2).findViewById(R.id.item_option_button).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Uninstall Notes for good?", shadowOf(confirm).getMessage().toString());
		// In this dialog the positive button backs out and the negative one uninstalls, as the
		// rest of the test shows; backing out frees the screen.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A condition that is always true just runs the main looper once.
		waitUntil(() -> true);
		assertFalse(AppOptionDetailActivity.isRunning);
		// back frees the screen as well
		detail.optionGridView.getChildAt(2).findViewById(R.id.item_option_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		waitUntil(() -> !AppOptionDetailActivity.isRunning);

		detail.optionGridView.getChildAt(2).findViewById(R.id.item_option_button).performClick();
		// the phone has no such package after the script
		shadowOf(context.getPackageManager()).deletePackage("com.example.notes");
		// The package is already gone when the script's result is checked, so the uninstall counts
		// as done and, with no backup left, the screen closes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> detail.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Uninstalled"));
		assertTrue(rootLog().contains("pm uninstall com.example.notes\n"));
	}

	@Test
	public void uninstallKeepsASystemAppsApkAsideAndSaysWhenItFails() throws Exception {
		String apk = installApp("com.example.sys", "Sys", true).applicationInfo.sourceDir;
		String odex = apk.replace(".apk", ".odex");
		Files.write(new File(odex).toPath(), new byte[] { 1 });
		// A backup exists before the uninstall, which decides what happens once the package is
		// gone.
		AppOptionDetailActivity detail = RecordsTest.backUp(openDetail("com.example.sys"));
		detail.optionGridView.getChildAt(2).findViewById(R.id.item_option_button).performClick();
		// The package is still installed after the script, so the uninstall is reported as failed
		// and the label stays "Uninstall".
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> !AppOptionDetailActivity.isRunning);
		assertEquals("Uninstalling failed", ShadowToast.getTextOfLatestToast());
		assertEquals("Uninstall", label(detail, 2));
		assertFalse(detail.isFinishing());
		// The system app's APK and its odex are copied with cat into the folder kept for system
		// APKs before the uninstall.
		assertTrue(rootLog().contains("cat " + apk + " > " + net.zenvevia.god.utils.PathConstants.getDontDeleteMarkerPath() + "/base.apk\n"));
		assertTrue(rootLog().contains("cat " + odex + " > " + net.zenvevia.god.utils.PathConstants.getDontDeleteMarkerPath() + "/base.odex\n"));

		// with the package gone after the script, the backup keeps the screen open
		detail.optionGridView.getChildAt(2).findViewById(R.id.item_option_button).performClick();
		shadowOf(context.getPackageManager()).deletePackage("com.example.sys");
		// This time the package is gone after the script; with a backup left the screen stays open
		// and the label turns to "Uninstalled".
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> !AppOptionDetailActivity.isRunning);
		assertEquals("Uninstalled", label(detail, 2));
	}

	@Test
	public void busyScreenRefusesTapsAndBack() throws Exception {
		installApp("com.example.notes", "Notes", false);
		AppOptionDetailActivity detail = openDetail("com.example.notes");
		// Marks an option as running without starting one.
		AppOptionDetailActivity.isRunning = true;
		detail.optionGridView.getChildAt(1).findViewById(R.id.item_option_button).performClick();
		assertEquals("An option is running", ShadowToast.getTextOfLatestToast());
		assertEquals("Hide", label(detail, 1));
		// onKeyDown returns true for back, consuming it, so the screen does not finish while busy.
		assertTrue(detail.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
		assertEquals("An option is running: wait for it to end", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
	}
}
