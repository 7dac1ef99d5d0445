/*
 * Drives the move dialog of the app detail screen: each test sets the storage sizes, installs a
 * package, opens the dialog with option tile 3 and taps its buttons. The test phone does not act
 * on the move commands, so a tap can take a Runnable that edits the installed ApplicationInfo into
 * the state a finished script would leave. The dialog then reads that state back to choose its
 * location text, button labels and toast. Assertions on rootLog() check which shell commands were
 * sent and in what order.
 */
package net.zenvevia.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import net.zenvevia.god.utils.DigestHelper;
import net.zenvevia.god_qq.R;

/** Job 7: the move dialog. */
public class MoveTest extends AppTestBase {

	/** blocks of 4 KiB: total and free of the phone's data partition and of the card */
	static void storage(int phoneTotal, int phoneFree, int cardTotal, int cardFree) {
		// A mounted external storage state is what lets the card count as present;
		// moveToTheCardIsRefusedWithoutACard never calls storage() and gets "no SD card".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// registerStats takes the block count, free blocks and available blocks; free and
		// available are set equal, so the free space of each volume is one number. storage(1000,
		// 100, 2000, 1500), for example, gives the phone 100 free blocks and the card 1500.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), phoneTotal, phoneFree, phoneFree);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), cardTotal, cardFree, cardFree);
	}

	/**
	 * getLatestDialog returns the most recently shown dialog, which is the one this tap opened;
	 * hintFollowsTheFreeSpace calls this again to get a dialog built from newer stats.
	 */
	static Dialog openMoveDialog(AppOptionDetailActivity detail) throws Exception {
		tapOption(detail, 3);
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** the package state that the phone has after a move script */
	ApplicationInfo installed(String packageName) {
		// The mutable package record is the shadow package manager's own entry, so changing its
		// flags or sourceDir changes what the app reads back after the script.
		return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(packageName).applicationInfo;
	}

	/** taps, lets the phone reach the given state while the script runs, and waits for the result */
	void tap(Dialog dialog, int id, Runnable phoneState) throws Exception {
		// phoneState runs right after the click, while the script started by the click is expected
		// to still be running, so the changed package state is in place before the result is read;
		// waitUntil then polls until the static isRunning flag clears.
		dialog.findViewById(id).performClick();
		phoneState.run();
		waitUntil(() -> !AppOptionDetailActivity.isRunning);
	}

	void tap(Dialog dialog, int id) throws Exception {
		// The package state is left unchanged, which the dialog reports as "Moving failed".
		tap(dialog, id, () -> {});
	}

	@Test
	public void moveToTheCardAndBackReadsThePackageManager() throws Exception {
		// 1500 free card blocks against 100 on the phone, so moving to the card has room.
		storage(1000, 100, 2000, 1500);
		String apk = installApp("com.example.notes", "Notes", false).applicationInfo.sourceDir;
		Dialog dialog = openMoveDialog(openDetail("com.example.notes"));
		assertEquals("Location: phone", text(dialog, R.id.app_move_hours_position_txt));
		assertEquals("Move to SD card", text(dialog, R.id.app_move_hours_button1));

		// FLAG_EXTERNAL_STORAGE is what marks the package as being on the card; the dialog checks
		// it to switch the location text and the button to "Move to phone".
		tap(dialog, R.id.app_move_hours_button1,
				() -> installed("com.example.notes").flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE);
		assertEquals("Location: SD card", text(dialog, R.id.app_move_hours_position_txt));
		assertEquals("Move to phone", text(dialog, R.id.app_move_hours_button1));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Moved"));

		tap(dialog, R.id.app_move_hours_button1);  // the package stays on the card: the move failed
		assertEquals("Moving failed", ShadowToast.getTextOfLatestToast());

		// Clearing the flag puts the package back on the phone, which the location text then
		// shows.
		tap(dialog, R.id.app_move_hours_button1,
				() -> installed("com.example.notes").flags &= ~ApplicationInfo.FLAG_EXTERNAL_STORAGE);
		assertEquals("Location: phone", text(dialog, R.id.app_move_hours_position_txt));
		String log = rootLog();
		// The install with -s (to the card) must appear in the log before the install with -f (to
		// internal storage).
		assertTrue(log, log.indexOf("pm install -r -s " + apk + "\n") < log.indexOf("pm install -r -f " + apk + "\n"));
	}

	@Test
	public void moveToTheCardIsRefusedWithoutACard() throws Exception {
		// storage() is not called, so external storage is never marked mounted and the dialog
		// refuses before any pm install command is sent.
		installApp("com.example.notes", "Notes", false);
		Dialog dialog = openMoveDialog(openDetail("com.example.notes"));
		tap(dialog, R.id.app_move_hours_button1);
		assertEquals("Moving failed: no SD card", ShadowToast.getTextOfLatestToast());
		assertFalse(rootLog().contains("pm install"));
	}

	@Test
	public void forceMoveToSystemAndBackToUser() throws Exception {
		storage(1000, 100, 2000, 1500);
		String apk = installApp("com.example.notes", "Notes", false).applicationInfo.sourceDir;
		AppOptionDetailActivity detail = openDetail("com.example.notes");
		Dialog dialog = openMoveDialog(detail);
		assertEquals("Move to system", text(dialog, R.id.app_move_hours_button2));
		// A sourceDir under /system/app is what makes the dialog treat the app as moved to system.
		tap(dialog, R.id.app_move_hours_button2, () -> installed("com.example.notes").sourceDir = "/system/app/notes.apk");
		assertEquals("Location: system", text(dialog, R.id.app_move_hours_position_txt));
		assertEquals("Move to user", text(dialog, R.id.app_move_hours_button2));
		// While the app is in system, the card button is hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.app_move_hours_button1).getVisibility());
		assertTrue(detail.appInfo.selected);
		String hash = DigestHelper.digest("com.example.notes");
		String log = rootLog();
		// The apk is copied to /data/local/tmp under a name taken from the last six characters of
		// DigestHelper.digest of the package name, and only then is the user copy uninstalled.
		assertTrue(log, log.contains("cat " + apk + " >  /data/local/tmp/" + hash.substring(hash.length() - 6) + ".apk;pm uninstall com.example.notes;"));

		tap(dialog, R.id.app_move_hours_button2);  // still in the system folder: the move failed
		assertEquals("Moving failed", ShadowToast.getTextOfLatestToast());
		// A sourceDir under /data/app reads as the phone location, and selected is cleared again.
		tap(dialog, R.id.app_move_hours_button2, () -> installed("com.example.notes").sourceDir = "/data/app/notes.apk");
		assertEquals("Location: phone", text(dialog, R.id.app_move_hours_position_txt));
		assertFalse(detail.appInfo.selected);
		// Moving back to user removes the system copy of the apk.
		assertTrue(rootLog().contains("rm -f /system/app/notes.apk;"));
	}

	@Test
	public void hintFollowsTheFreeSpace() throws Exception {
		installApp("com.example.notes", "Notes", false);
		AppOptionDetailActivity detail = openDetail("com.example.notes");
		// The stats are set after the detail screen opens but before each dialog opens, so each
		// dialog judges the storage as it is when it opens.
		storage(1000, 100, 1000, 100);
		Dialog dialog = openMoveDialog(detail);
		// Equal totals and equal free counts (1000/100 on both) are read as one shared storage;
		// the three cases below vary the numbers: card freer (1500 > 100), phone freer (900 >
		// 100), and equal free space (100 = 100) with different totals.
		assertEquals("The phone and the SD card are the same storage: no need to move", text(dialog, R.id.app_move_hours_propose_txt));
		storage(1000, 100, 2000, 1500);
		assertEquals("The SD card has more free space: you can move the app there", text(openMoveDialog(detail), R.id.app_move_hours_propose_txt));
		storage(1000, 900, 2000, 100);
		assertEquals("The phone has more free space, and the app is already there", text(openMoveDialog(detail), R.id.app_move_hours_propose_txt));
		storage(1000, 100, 2000, 100);
		assertEquals("The phone and the SD card have the same free space", text(openMoveDialog(detail), R.id.app_move_hours_propose_txt));
	}
}
