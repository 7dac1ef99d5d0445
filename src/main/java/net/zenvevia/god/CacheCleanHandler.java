package net.zenvevia.god;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import net.zenvevia.god.utils.AppUtils;
import net.zenvevia.god.utils.PathConstants;
import net.zenvevia.god.utils.RootShell;
import net.zenvevia.god.utils.ShellExecutor;

/**
 * The cache dialog: shows the size of each cache folder as CacheScanRunnable reports it, and
 * cleans a folder when its button is tapped. The flash cache belongs to the app and needs the
 * root helper; the card cache does not.
 */
class CacheCleanHandler extends Handler implements View.OnClickListener {

	final AppOptionDetailActivity activity;
	final TextView sdcardSizeText;
	final TextView flashSizeText;
	final Button sdcardCleanButton;
	final Button flashCleanButton;
	final File cacheSdcardFolder;
	final File cacheFlashFolder;

	CacheCleanHandler(final AppOptionDetailActivity activity, final TextView sdcardSizeText,
			final TextView flashSizeText, final Button sdcardCleanButton,
			final Button flashCleanButton, final File cacheSdcardFolder, final File cacheFlashFolder) {
		this.activity = activity;
		this.sdcardSizeText = sdcardSizeText;
		this.flashSizeText = flashSizeText;
		this.sdcardCleanButton = sdcardCleanButton;
		this.flashCleanButton = flashCleanButton;
		this.cacheSdcardFolder = cacheSdcardFolder;
		this.cacheFlashFolder = cacheFlashFolder;
		sdcardCleanButton.setOnClickListener(this);
		flashCleanButton.setOnClickListener(this);
		// the dialog scans the card folder; the flash folder is scanned here
		new Thread(new CacheScanRunnable(activity, cacheFlashFolder)).start();
	}

	@Override
	public void handleMessage(final Message msg) {
		final CacheScanRunnable scan = (CacheScanRunnable) msg.obj;
		// Compared by identity: a scan of any File other than cacheSdcardFolder itself is shown as
		// the flash size.
		final TextView sizeText = scan.folder == cacheSdcardFolder ? sdcardSizeText : flashSizeText;
		sizeText.setText(AppUtils.formatFileSize(scan.size));
	}

	@Override
	public void onClick(final View v) {
		final File folder = v == sdcardCleanButton ? cacheSdcardFolder : cacheFlashFolder;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String command = PathConstants.getRemoveCommand() + "'"
						+ folder.getAbsolutePath() + "'/*";
				// The app can write the card cache with a plain shell. The flash cache needs root.
				if (folder == cacheSdcardFolder)
					ShellExecutor.runShell(command);
				else
					RootShell.runCommand(command, activity);
				// The rescan runs on this thread after the clean, so the size shown afterwards is
				// what remains.
				new CacheScanRunnable(activity, folder).run();
			}
		}).start();
	}
}
