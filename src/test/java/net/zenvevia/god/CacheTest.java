/*
 * Tests the cache dialog that the option at grid position 5 opens: it shows the sizes of the app's
 * cache folders on the SD card and on the phone, empties the card folder itself, and empties the
 * phone folder through a root script.
 */
package net.zenvevia.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import net.zenvevia.god.utils.PathConstants;
import net.zenvevia.god_qq.R;

/** Job 9: the cache dialog. */
public class CacheTest extends AppTestBase {

	static String size(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void cacheDialogShowsTheCardCacheAndCleansIt() throws Exception {
		installApp("com.example.notes", "Notes", false);
		// The card cache lives under the SD card's Android/data folder for the package.
		File cache = new File(PathConstants.externalStorageRoot + "/Android/data/com.example.notes/cache");
		new File(cache, "images").mkdirs();
		// 2048 bytes plus 1024 bytes in a nested folder make 3072, shown as "3.0K", so the size
		// includes subfolders.
		new FileOutputStream(new File(cache, "a")).write(new byte[2048]);
		new FileOutputStream(new File(cache, "images/b")).write(new byte[1024]);
		AppOptionDetailActivity detail = openDetail("com.example.notes");
		tapOption(detail, 5);
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitUntil(() -> size(dialog, R.id.dialog_cache_clean_sdcard_size_txt).equals("3.0K"));
		assertEquals("Folder: " + cache.getPath(), size(dialog, R.id.dialog_cache_clean_sdcard_dir_txt));

		dialog.findViewById(R.id.dialog_cache_clean_sdcard_button).performClick();
		// After cleaning, the folder itself stays but holds no entries.
		waitUntil(() -> size(dialog, R.id.dialog_cache_clean_sdcard_size_txt).equals("0B"));
		assertEquals(0, cache.list().length);
		dialog.findViewById(R.id.dialog_cache_clean_flash_button).performClick();
		waitUntil(() -> rootLog().contains("rm -rf '" + PathConstants.getAppDataDir() + "com.example.notes/cache'/*\n"));
	}

	@Test
	public void missingCacheFoldersShowNothingToClean() throws Exception {
		installApp("com.example.notes", "Notes", false);
		AppOptionDetailActivity detail = openDetail("com.example.notes");
		tapOption(detail, 5);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With neither cache folder present both sizes read "0B" and the dialog stays open.
		waitUntil(() -> size(dialog, R.id.dialog_cache_clean_sdcard_size_txt).equals("0B")
				&& size(dialog, R.id.dialog_cache_clean_flash_size_txt).equals("0B"));
		assertTrue(dialog.isShowing());
	}
}
